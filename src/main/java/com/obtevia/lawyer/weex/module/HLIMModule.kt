/*
 * Weex module that lets the front end read and manage the lawyer's IM conversations. Four methods
 * hand their arguments straight to UpdateMsg. updateModelsWithTargets and getConversations read
 * ChatManager's local store in a GlobalScope coroutine and answer through the JSCallback with
 * fastjson output. Both skip a last message that isIgnore rejects and look back through recent
 * local history for one it accepts. When local history is empty and the connection status is 1,
 * they fall back to a remote fetch. isIgnore is the one filter: it checks fixed content types and
 * compares the message's extra data with userType and lawyerId from SharedPreferencesUtil.
 */
package com.obtevia.lawyer.weex.module

import app.jaltero.framework.ui.eeui
import cn.brimetec.chat.kit.ChatManagerHolder
import cn.wildfirechat.message.Message
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.model.ConversationInfo
import cn.wildfirechat.remote.ChatManager
import cn.wildfirechat.remote.GetRemoteMessageCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.obtevia.global.MyApplication
import com.obtevia.lawyer.im.listCache.MsgCenterBean
import com.obtevia.lawyer.im.listCache.UpdateMsg
import com.obtevia.lawyer.utils.JsonUtil
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HLIMModule: WXModule() {

    /**
     * 获取消息列表
     */
    @JSMethod
    fun imModelsWithTargets(targets: Array<String>, callback: JSCallback?) {
        // targets and callback go to UpdateMsg unchanged, and any reply comes from there, not from
        // this module.
        UpdateMsg.imModelsWithTargets(targets, callback)
    }

    /**
     * 刷新消息列表
     */
    @JSMethod
    fun refreshMessages() {
        // It takes no callback, so the JS side gets no direct answer from this call.
        UpdateMsg.update()
    }

    /**
     * 将指定的会话全部已读
     * @param type
     * @param imGroupId
     */
    @JSMethod
    fun changeReadWithType(type: Int, imGroupId: String?) {
        // type and imGroupId (which may be null) are passed through as they are, and this class
        // does not check them.
        UpdateMsg.clearNum(type, imGroupId)
    }

    /**
     * 删除指定的会话
     * @param type
     * @param imGroupId
     */
    @JSMethod
    fun deleteMsgWithType(type: Int, imGroupId: String?) {
        UpdateMsg.deleteItem(type, imGroupId)
    }

    /**
     * 取第一个会话中最后一条可展示的消息回调给前端
     */
    @JSMethod
    fun updateModelsWithTargets(targets: Array<String>?, callback: JSCallback?) {
        // The coroutine runs on GlobalScope's default dispatcher, so the local reads stay off the
        // main thread. Unlike getConversations, the callback is invoked straight from here or from
        // the remote callback, with no switch to Main.
        GlobalScope.launch {
            val maps = ArrayList<MsgCenterBean>()
            if (!targets.isNullOrEmpty()) {

                // Only targets[0] is read: for ["g1", "g2"] the reply concerns g1 alone.
                targets[0].let {
                    // The target is always wrapped as a Group conversation.
                    val conversation = Conversation(Conversation.ConversationType.Group, it)
                    val info = ChatManager.Instance().getConversation(conversation)
                    if (info != null) {
                        // The requested target string is written back onto the returned info, so
                        // the reply carries exactly what the caller passed in.
                        info.conversation.target = it
                        var content: Message? = null

                        // When the stored last message is ignorable, up to 5 local messages are
                        // read (index 0L, flag true) and searched instead.
                        if (isIgnore(info.lastMessage)) {
                            //如果是，取第一条可用的
                            val temp = ChatManager.Instance().getMessages(conversation, 0L, true,5,null)
                            // Empty or null local history leads to the remote branch. A non-empty
                            // history never does, even when all 5 messages are ignorable.
                            if (temp != null && temp.size > 0) {
                                var hasHistoryMsg = false
                                // The list is scanned from its last index back to the first, and
                                // the first message that is not ignorable wins. At most the 5
                                // fetched messages are checked.
                                for (i in temp.size-1 downTo 0) {
                                    if (!isIgnore(temp[i])) {
                                        content = temp[i]
                                        hasHistoryMsg = true
                                        break
                                    }
                                }
                                if (hasHistoryMsg && content != null) {
                                    // serverTime / 1000 is integer division, so 1700000123456
                                    // becomes 1700000123; the remainder is dropped, not rounded.
                                    var item  = MsgCenterBean()
                                    //具体的时间戳
                                    item.time = content.serverTime / 1000
                                    //描述信息
                                    item.des = content.digest
                                    item.direction = content.fromUserType
                                    maps.add(item)
                                }
                                // This fires even when no usable message was found, so the front
                                // end gets an empty list rather than no answer.
                                callback?.invoke(JSON.toJSON(maps))
                            } else {
                                //连接的情况下远端拉数据（1 为已连接）
                                if (ChatManagerHolder.gChatManager.getConnectionStatus() == 1) {
                                    // The result arrives later on the SDK's callback. The `maps`
                                    // list is filled and sent from inside that callback, not after
                                    // this call returns.
                                    ChatManager.Instance().getRemoteMessages(conversation, null, 0, 5, object : GetRemoteMessageCallback {
                                        // This is the same backward scan as the local loop, so at
                                        // most one item is added, taken from the end of the batch.
                                        override fun onSuccess(messages: List<Message>) {
                                            // Both branches send the same list, and the
                                            // empty-batch branch only skips the scan, so the reply
                                            // holds zero or one item.
                                            if (messages.isNotEmpty()) {
                                                for (i in messages.size-1 downTo 0) {
                                                    if (!isIgnore(messages[i])) {
                                                        val item = MsgCenterBean()
                                                        item.time = messages[i].serverTime / 1000
                                                        item.des = messages[i].digest
                                                        item.direction = messages[i].fromUserType
                                                        maps.add(item)
                                                        break
                                                    }
                                                }
                                                callback?.invoke(JSON.toJSON(maps))
                                            } else {
                                                callback?.invoke(JSON.toJSON(maps))
                                            }
                                        }

                                        // A remote failure also answers, with the list still
                                        // empty, and errorCode is not passed on.
                                        override fun onFail(errorCode: Int) {
                                            callback?.invoke(JSON.toJSON(maps))
                                        }

                                    })
                                } else {
                                    // When not connected there is no remote attempt, and the empty
                                    // list goes back at once.
                                    callback?.invoke(JSON.toJSON(maps))
                                }
                            }
                        } else {
                            // The stored last message passes the filter, so it is sent without
                            // reading history.
                            var item = MsgCenterBean()
                            content = info.lastMessage
                            item.time = content.serverTime / 1000
                            item.des = content.digest
                            item.direction = content.fromUserType
                            maps.add(item)
                            callback?.invoke(JSON.toJSON(maps))
                        }
                    } else {
                        // With no local conversation for the target, the reply is an empty list
                        // and there is no remote lookup.
                        callback?.invoke(JSON.toJSON(maps))
                    }
                }

            } else {
                // Null or empty targets send null, not an empty list.
                callback?.invoke(null)
            }
        }


    }

    //所有原生会话列表
    @JSMethod
    fun getConversations(targets: Array<String?>?, callback: JSCallback?) {
        // Unlike updateModelsWithTargets, every target is handled, and a single reply goes back at
        // the end on the main thread.
        GlobalScope.launch {
            val maps = ArrayList<ConversationInfo>()
            if (!targets.isNullOrEmpty()) {
                // Entries keep the order of targets. A target with no local conversation, or with
                // only ignorable local messages, is simply absent. For ["g1","g2","g3"] with g2
                // unknown, the reply holds two entries, g1 then g3.
                targets.forEach {

                    val conversation = Conversation(Conversation.ConversationType.Group, it)
                    val info = ChatManager.Instance().getConversation(conversation)
                    if (info != null) {
                        info.conversation.target = it
                        // Here the local look-back reads up to 10 messages, twice the 5 of
                        // updateModelsWithTargets.
                        if (isIgnore(info.lastMessage)) {
                            //如果是，取第一条可用的
                            val temp = ChatManager.Instance().getMessages(conversation, 0L, true,10,null)
                            if (temp != null && temp.size > 0) {
                                // If all 10 local messages are ignorable, this conversation is
                                // left out, and no remote fetch starts for it.
                                for (i in temp.size-1 downTo 0) {
                                    if (!isIgnore(temp[i])) {
                                        // `lastMessage` is overwritten on the info object, so the
                                        // serialized entry shows the usable message instead of the
                                        // ignorable one.
                                        info.lastMessage = temp[i]
                                        maps.add(info)
                                        break
                                    }
                                }
                            } else{
                                // The remote result is not added to `maps`. It is announced later
                                // as a separate IM_MSG event that carries the target.
                                loadRemoteMessage(conversation)
                            }
                        } else {
                            // When the last message is accepted, the info is added as read, with
                            // only its target rewritten above.
                            maps.add(info)
                        }
                    }
                }

            } else {
                val conversationTypes = ArrayList<Conversation.ConversationType>()
                val lines = ArrayList<Int>()
                conversationTypes.add(Conversation.ConversationType.Single)
                conversationTypes.add(Conversation.ConversationType.Group)
                lines.add(0)
                val list = ChatManager.Instance().getConversationList(conversationTypes, lines)
                maps.addAll(list)
            }

            //回到主线程回调
            withContext(Dispatchers.Main) {
                // The callback is invoked exactly once per call, even with an empty list.
                callback?.invoke(JSON.toJSON(maps))
            }
        }
    }

    //远端拉取,放到后台一劳永逸
    fun loadRemoteMessage(conversation: Conversation) {
        //1 为已连接
        if (ChatManagerHolder.gChatManager.getConnectionStatus() == 1) {
            // This runs only when the status is 1. Otherwise nothing is fetched and no event
            // follows.
            ChatManager.Instance().getRemoteMessages(conversation, null, 0, 10, object : GetRemoteMessageCallback {
                override fun onSuccess(messages: List<Message>) {
                    // An event is posted only when the remote side returned messages. Failures and
                    // empty results stay silent.
                    if (messages.size > 0) {
                        // The event carries only the target, never the messages: for target g1 the
                        // string is {"type":"IM_MSG","info":["g1"]}.
                        val array = JSONArray()
                        array.add(conversation.target)
                        val dic = JSONObject()
                        dic["type"] = "IM_MSG"
                        dic["info"] = array
                        eeui().postMessage(MyApplication.context, dic.toJSONString())
                    }
                }

                override fun onFail(errorCode: Int) {}

            })
        }
    }

    //判断是否为忽略的消息
    fun isIgnore(message: Message?): Boolean {
        // A null message counts as ignorable, which makes callers look further back for one they
        // can show.
        if (message == null) {
            return true
        } else {
            // These content types are always ignorable, whatever their extra data says.
            when(message.content.messageContentType) {
                0,
                1002,
                104,
                113 -> {
                    return true
                }
            }
            // The extra data is parsed with JsonUtil. If that gives null, the inner block is
            // skipped and the final return keeps the message.
            try {
                //判读其他消息是否需要区分呢找个 userTypePerson  传过来的 --- 存本地的对比过滤
                val extraJson: JSONObject? = JsonUtil.fromJsonToObject<JSONObject>(message.content.extra, JSONObject::class.java)
                if (extraJson != null) {
                    // Fallbacks are 0 and 0L when nothing has been stored.
                    val userType = SharedPreferencesUtil.Obtain("userType",0) as Int
                    val lawyerId = SharedPreferencesUtil.Obtain("lawyerId",0L) as Long
                    // Example with stored userType 1 and lawyerId 42: extra
                    // {"userType":2,"userId":7} is ignored, while userType 1, userId 42 or userId
                    // 0 keeps the message. A missing userType reads as null and so counts as
                    // different.
                    try {
                        // A message is ignorable only when all three hold: its userType differs
                        // from the stored one, its userId is positive, and that userId is not the
                        // stored lawyerId. A missing userId throws here, and the catch below keeps
                        // the message.
                        if ( userType != extraJson.getInteger("userType") && extraJson.getLong("userId") > 0 &&extraJson.getLong("userId") != lawyerId) {
                            return true
                        } else {
                            return false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return false
                    }
                }
            } catch (e: Exception) {
                // Any failure while parsing the extra also keeps the message.
                e.printStackTrace()
                return false
            }
        }
        // This is reached when extraJson is null, so such messages are kept.
        return false
    }

}
