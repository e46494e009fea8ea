/*
 * Keeps a local LitePal table of message-center rows in step with the server and the chat SDK, and
 * pushes the resulting list to the web UI as JSON events. update asks the server for rows newer
 * than the stored "maxTime" and merges them into the table by type or imGroupId. loadLocalMessage
 * then copies the newest non-ignored chat message of each group onto its rows, and
 * updateMessageList reads the last seven days and posts them. The shared lock is taken only around
 * the merge step of a server response; the other helpers read and write the same table from
 * GlobalScope coroutines without it. isIgnore decides which chat messages are skipped when
 * choosing a row's digest.
 */
package com.obtevia.lawyer.im.listCache

import android.text.TextUtils
import app.jaltero.framework.extend.module.utilcode.util.ToastUtils
import app.jaltero.framework.ui.eeui
import cn.brimetec.chat.kit.ChatManagerHolder
import cn.wildfirechat.message.Message
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.model.ConversationInfo
import cn.wildfirechat.remote.ChatManager
import cn.wildfirechat.remote.GetRemoteMessageCallback
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtevia.global.MyApplication
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.interfac.AutoCall
import com.obtevia.lawyer.interfac.HttpResultCall
import com.obtevia.lawyer.interfac.ResultCall
import com.obtevia.lawyer.utils.JsonUtil
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.taobao.weex.bridge.JSCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.litepal.LitePal
import org.litepal.extension.find

/**
 * Has no instance members; every entry point is on the companion object, so callers use
 * UpdateMsg.update() and so on.
 */
class UpdateMsg {

    companion object {

        /**
         * Held only while a server response is parsed, merged and saved, so two overlapping
         * responses cannot interleave their read-modify-save of the same rows.
         */
        val lock = Any()

        /**
         * 向服务端同步最新消息
         */
        fun update() {
            // The request is built off the caller's thread. Exceptions thrown while building or
            // sending it are printed and swallowed, and the result arrives later through the
            // callback.
            GlobalScope.launch {
                try {
                    val params = JSONObject();
                    // maxTime is the sync cursor. It is 0 on first run or after deleteMessages, so
                    // the server returns everything; afterwards it holds the newest time taken
                    // from a response.
                    params.put("maxTime", SharedPreferencesUtil.Obtain("maxTime", 0L));
                    WebHttp().postHttp("sendmessage", "/api/lawyerMsg/homeMsgV207", params, object : HttpResultCall {
                        override fun OnSuccess(result: String) {
                            try {
                                synchronized(lock) {

                                    val type = object : TypeToken<HttpBean<ArrayList<MsgCenterBean>>>() {

                                    }.type
                                    val bean: HttpBean<ArrayList<MsgCenterBean>> =  Gson().fromJson<HttpBean<ArrayList<MsgCenterBean>>>(result, type)

                                    // Returning here leaves the synchronized block and releases
                                    // the lock; the finally below still calls updateMessageList,
                                    // so the UI is refreshed from local data.
                                    if (bean.data == null || bean.data.isEmpty()) {
                                        return
                                    } else {


                                        // The cursor only advances while a token is stored.
                                        // Element 0 is taken as the newest; if its type is 11,
                                        // element 1's time is used instead. For example, [type 11
                                        // at 500, type 3 at 480] saves 480, and a lone type 11 row
                                        // leaves maxTime unchanged.
                                        if (!bean.data!!.isEmpty() && SharedPreferencesUtil.Obtain("token", "") != "") {
                                            if (bean.data!![0].type != 11) {
                                                SharedPreferencesUtil.Save("maxTime", bean.data!![0].time)
                                            } else if (bean.data!!.size > 1) {
                                                SharedPreferencesUtil.Save("maxTime", bean.data!![1].time)
                                            }
                                        }

                                        //同步数据到localDB
                                        val rowsToSave =  ArrayList<MsgCenterBean>()
                                        // Each incoming row is merged by kind. Types 7 and 6 are
                                        // single rows keyed by type. Types 1, 2, 8 and 9 are
                                        // inserted once per imGroupId. Any other type updates its
                                        // stored row by imGroupId or is inserted.
                                        for (msc in bean.data!!) {
                                            if (msc.type == 7) {
                                                // With no wildcard in the argument, like behaves as
                                                // an equality match here. Only the first match is
                                                // refreshed and saved; any further matches are left
                                                // as they were.
                                                val cbs = LitePal.where("type like ?", "7").find<MsgCenterBean>()
                                                if (!cbs.isEmpty()) {

                                                    cbs[0].des = msc.des;
                                                    cbs[0].time = msc.time;
                                                    cbs[0].num = msc.num;

                                                    rowsToSave.add(cbs[0]);
                                                } else {

                                                    // No stored row of this type yet, so the server
                                                    // object itself is queued for insert.
                                                    rowsToSave.add(msc)
                                                }


                                            } else  if (msc.type == 6) {
                                                val cbs = LitePal.where("type like ?", "6").find<MsgCenterBean>()
                                                if (!cbs.isEmpty()) {

                                                    cbs[0].des = msc.des;
                                                    cbs[0].time = msc.time;
                                                    cbs[0].num = msc.num;

                                                    rowsToSave.add(cbs[0]);
                                                } else {

                                                    rowsToSave.add(msc)
                                                }
                                            } else {
                                                // An existing chat-backed row is not touched here.
                                                // Its des, time and num are refreshed from the chat
                                                // SDK in loadLocalMessage instead.
                                                if (msc.type == 1 || msc.type == 2 || msc.type == 8 || msc.type == 9) {
                                                    //查询是否已经保存
                                                    val mm = LitePal.where("imGroupId like ?", msc.imGroupId).find<MsgCenterBean>()
                                                    if (mm.isEmpty()) {
                                                        rowsToSave.add(msc);
                                                    }
                                                } else {
                                                    //非IM消息直接更新数据库
                                                    val mm = LitePal.where("imGroupId like ?", msc.imGroupId).find<MsgCenterBean>()
                                                    // Unlike the type 6 and 7 branches, this path also
                                                    // copies direction onto the stored row.
                                                    if (!mm.isEmpty()) {
                                                        mm[0].des = msc.des;
                                                        mm[0].time = msc.time;
                                                        mm[0].num = msc.num;
                                                        mm[0].direction = msc.direction;
                                                        rowsToSave.add(mm[0]);
                                                    } else {
                                                        rowsToSave.add(msc);
                                                    }
                                                }
                                            }
                                        }

                                        // Rows fetched from the DB are updated in place; new
                                        // objects from the response are inserted.
                                        LitePal.saveAll(rowsToSave)
                                        // Emptied so that loadLocalMessage reuses the list to
                                        // collect only the chat-derived updates.
                                        rowsToSave.clear();

                                        // Passes the response rows, not the saved ones;
                                        // loadLocalMessage reads only their type and imGroupId to
                                        // find conversations.
                                        loadLocalMessage(bean.data!!, rowsToSave)
                                    }
                                }
                            } catch (ex : Exception) {
                                // Parse and DB errors are only printed. Rows saved before the
                                // failure stay saved.
                                ex.printStackTrace()
                            } finally {
                                //界面更新
                                updateMessageList();
                            }
                        }

                        override fun OnFail(msg: String) {
                            // On failure the message is shown and the list is still rebuilt from
                            // local data, so the UI receives a list either way.
                            ToastUtils.showLong(msg);

                            //界面更新
                            updateMessageList();
                        }
                    });
                } catch (ex : Exception) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Runs synchronously on the caller's thread. For each chat-type row with a non-empty
         * imGroupId, it finds the group conversation in the chat SDK and picks its newest message
         * that isIgnore lets through. getIMMsg then copies that message onto every local row with
         * the same imGroupId, and all of them are saved in one call at the end. Rows whose
         * conversation the SDK does not return are skipped.
         */
        internal fun loadLocalMessage(rows: ArrayList<MsgCenterBean>, rowsToSave: ArrayList<MsgCenterBean>) {
            val res = ArrayList<ConversationInfo>()

            for (row in rows) {
                //获取IM目标Id
                val targetId  = row.imGroupId;

                //只有IM消息才需要更新
                if ((row.type == 1 || row.type == 2 || row.type == 8 || row.type == 9) && !TextUtils.isEmpty(targetId)) {
                    //查询IM会话
                    val conversation = Conversation(Conversation.ConversationType.Group, targetId)
                    val conv = ChatManager.Instance().getConversation(conversation)
                    if (conv != null) {

                        // Sets the conversation target back to the row's id, so getIMMsg queries
                        // by exactly that imGroupId.
                        conv.conversation.target = targetId;
                        //判断最后一条消息是不是要忽略的消息
                        if (isIgnore(conv.lastMessage)) {
                            //加载十条消息
                            val messages = ChatManager.Instance().getMessages(conversation, 0, true, 10, null);

                            //从后向前遍历
                            if (messages != null && messages.size > 0) {
                                // Walks from the last element toward the first and stops at the
                                // first message for which isIgnore is false. If all ten are
                                // ignored, the rows keep their stored values.
                                var i = messages.size - 1;
                                while (i >= 0) {
                                    val message = messages.get(i);
                                    if (!isIgnore(message)) {
                                        // getIMMsg does not save; the modified rows are saved by
                                        // saveAll below.
                                        rowsToSave.addAll(getIMMsg(conv, message));

                                        break;
                                    }

                                    i--;
                                }
                            }
                        } else {
                            // Not null here, because isIgnore(null) returns true and sends a null
                            // lastMessage down the other branch.
                            val message = conv.lastMessage

                            //需要保存到DB
                            rowsToSave.addAll(getIMMsg(conv, message));
                        }
                    }
                }
            }

            //保存最后的数据
            LitePal.saveAll(rowsToSave);
        }

        /**
         * Posts to the chat SDK's work handler only when connectionStatus is 1; otherwise the
         * callback is never called. It fetches up to ten remote messages and builds a new unsaved
         * MsgCenterBean for each non-ignored one, in reverse of the returned order. An empty
         * result calls back nothing, and a failure calls back null. invokeAndKeepAlive keeps the
         * callback alive so imModelsWithTargets can use it once per target.
         */
        private fun loadRemoteMessage(conversationInfo: ConversationInfo, callback: JSCallback) {
            if (ChatManagerHolder.gChatManager.connectionStatus != 1) {
                return;
            }

            ChatManager.Instance().workHandler.post {

                ChatManager.Instance().getRemoteMessages(conversationInfo.conversation, null, 0, 10,
                    object : GetRemoteMessageCallback {


                        override fun onSuccess(messages: List<Message>) {
                            if (!messages.isEmpty()) {
                                val cbs =  ArrayList<MsgCenterBean>()
                                for (i in messages.size - 1 downTo 0) {
                                    val message = messages[i]
                                    if (!isIgnore(message)) {
                                        val cb = MsgCenterBean()
                                        // serverTime is in milliseconds and rows store seconds,
                                        // the unit updateMessageList compares against. For
                                        // example, 123456789 ms becomes 123456.
                                        cb.time = message.serverTime / 1000
                                        cb.des = message.digest
                                        cb.direction = message.fromUserType

                                        // A missing unread count is stored as 0 rather than
                                        // failing.
                                        cb.num = if (conversationInfo.unreadCount == null) 0 else conversationInfo.unreadCount.unread

                                        cbs.add(cb)
                                    }
                                }


                                callback.invokeAndKeepAlive(cbs);
                            }
                        }

                        override fun onFail(errorCode: Int) {
                            callback.invokeAndKeepAlive(null)
                        }
                    });
            }
        }


        /**
         * 更新指定聊天内容
         */
        fun updateMessage(target: String?) {
            // Reads every row for target and posts them all as one IM_MSG event on the main
            // thread. If no row matches, nothing is posted.
            GlobalScope.launch {
                val mm = LitePal.where("imGroupId like ?", target).find<MsgCenterBean>()
                if (!mm.isEmpty()) {
                    //type 消息类型
                    val re = JSONObject();
                    re.put("type", "IM_MSG");
                    re.put("info", mm);
                    withContext(Dispatchers.Main) {
                        eeui().postMessage(MyApplication.context, re.toJSONString())
                    }
                }
            }
        }

        //更新消息列表
        fun updateMessageList() {
            GlobalScope.launch {
                //每次只提供最近一周的消息
                val sevenDays: Long = 1000 * 60 * 60 * 24 * 7;
                // The cutoff is in seconds. sevenDays is 604800000 ms, so 604800 s is subtracted
                // from the current epoch seconds. Rows with a time strictly after it are returned
                // newest first.
                val mm  = LitePal.where("time > ?", ((System.currentTimeMillis() / 1000) - sevenDays / 1000).toString()).order("time desc").find<MsgCenterBean>();
                var re = JSONObject();
                re.put("isSuccess", true);
                // Above the limit, only the first SHOW_NUM rows are kept, plus the type 6 and type
                // 7 rows when they fall outside that window. With a limit of 3, type 6 at index 5
                // and type 7 at index 1, the result is rows 0 to 2 followed by the type 6 row.
                if (mm.size > TypeConstant.SHOW_NUM) {
                    val items = ArrayList<MsgCenterBean?>();
                    var index6 = -1;
                    var index7 = -1;
                    var msg6 : MsgCenterBean? = null;
                    var msg7 : MsgCenterBean? = null;
                    // Records the index of the type 6 and type 7 rows and stops once both have
                    // been seen.
                    for (i in 0..(mm.size-1)) {
                        val mc = mm[i];
                        if (mc.type == 6) {
                            msg6 = mc;
                            index6 = i;
                        } else if (mc.type == 7) {
                            msg7 = mc;
                            index7 = i;
                        }

                        if (index6 != -1 && index7 != -1) {
                            break;
                        }
                    }

                    items.addAll(mm.subList(0, TypeConstant.SHOW_NUM));

                    // The lower index is appended first, so the extra rows stay newest first. A
                    // kind that was not found keeps index -1, which is below the limit, so nothing
                    // is appended for it.
                    if (index6 < index7) {
                        if (index6 >= TypeConstant.SHOW_NUM) {
                            items.add(msg6);
                        }

                        if (index7 >= TypeConstant.SHOW_NUM) {
                            items.add(msg7);
                        }
                    } else {
                        if (index7 >= TypeConstant.SHOW_NUM) {
                            items.add(msg7);
                        }

                        if (index6 >= TypeConstant.SHOW_NUM) {
                            items.add(msg6);
                        }
                    }

                    re.put("data", items);
                } else {
                    re.put("data", mm);
                }
                // The event has the form {type: UPDATEMESSAGES_NOTIFY, result: {isSuccess, data}}
                // and is posted on the main thread.
                val result = JSONObject();
                result.put("type", "UPDATEMESSAGES_NOTIFY");
                result.put("result", re);
                withContext(Dispatchers.Main) {
                    eeui().postMessage(MyApplication.context, result.toJSONString())
                }
            }
        }

        //保存IM消息到MsgCenter
        fun saveIMMsg(conversationInfo: ConversationInfo, message: Message, call: ResultCall?) {
            //开始异步执行
            GlobalScope.launch {
                // Updates and saves every row whose imGroupId matches the conversation target,
                // using the given message. call is invoked in finally, so success is reported even
                // if the lookup or a save throws.
                try {
                    val mm = LitePal.where("imGroupId like ?", conversationInfo.conversation.target).find<MsgCenterBean>()
                    for (mb : MsgCenterBean in mm) {
                        mb.time = message.serverTime / 1000
                        mb.des = message.digest
                        mb.direction = message.fromUserType
                        mb.num = if (conversationInfo.unreadCount == null) 0 else conversationInfo.unreadCount.unread

                        mb.save()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    call?.success()
                }
            }
        }


        /**
         * Uses the same field mapping as saveIMMsg but does not save; the caller saves the
         * returned rows. The result is empty when nothing matches. The lookup sits outside the
         * try, so a DB error reaches the caller.
         */
        fun getIMMsg(conversationInfo: ConversationInfo, message: Message): List<MsgCenterBean> {
            //查询数据
            val mm = LitePal.where("imGroupId like ?", conversationInfo.conversation.target).find<MsgCenterBean>()
            try {
                for (mb : MsgCenterBean in mm) {
                    mb.time = message.serverTime / 1000
                    mb.des = message.digest
                    mb.direction = message.fromUserType
                    mb.num = if (conversationInfo.unreadCount == null) 0 else conversationInfo.unreadCount.unread
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return mm
        }

        /**
         * Returns true for null and for content types 0, 1002, 104 and 113. It also returns true
         * for type 90 or any type above 1000 whose extra JSON carries a positive userType and
         * userId that differ from the stored userType and lawyerId. With stored (2, 55), extra
         * {userType 2, userId 56} is ignored and {2, 55} is kept.
         */
        fun isIgnore(message: Message?): Boolean {
            if (message == null) {
                return true;
            }

            // Only these types have their extra JSON inspected. Type 1002 is also caught by this
            // test, but it is ignored by the return anyway.
            val isType = message.content.messageContentType == 90 || message.content.messageContentType > 1000;

            var isSelfMessage = false;

            try {
                if (isType) {
                    val jsonObj = JsonUtil.fromJsonToObject(
                        message.content.extra,
                        JSONObject::class.java
                    )

                    if (jsonObj != null) {

                        // If either field is absent from the JSON, unboxing it for the comparison
                        // throws. The catch then leaves isSelfMessage false, so the message is not
                        // ignored on that ground.
                        val userType = SharedPreferencesUtil.Obtain("userType", 0) as Int
                        val userId = SharedPreferencesUtil.Obtain("lawyerId", 0L) as Long
                        if (jsonObj.getInteger("userType") > 0 && jsonObj.getLong("userId") > 0) {
                            isSelfMessage = !(userType == jsonObj.getInteger("userType") && userId == jsonObj.getLong(
                                "userId"
                            ));
                        }
                    }
                }
            } catch (ex : Exception) {
                ex.printStackTrace();
            }


            // && binds tighter than ||, so the last term adds only the inspected types that were
            // flagged.
            return message.content.messageContentType == 0 ||
                    message.content.messageContentType == 1002 ||
                    message.content.messageContentType == 104 ||
                    message.content.messageContentType == 113 ||
                    isType && isSelfMessage;
        }


        /**
         * The table is cleared in a coroutine, while maxTime is reset at once, so the next update
         * requests the full history from the server.
         */
        fun deleteMessages() {
            GlobalScope.launch {
                LitePal.deleteAll(MsgCenterBean::class.java);
            }
            SharedPreferencesUtil.Save("maxTime", 0L);
        }

        /**
         * Zeroes num on the first type 7 or type 6 row, or else on the first row with this
         * imGroupId. Nothing is posted to the UI.
         */
        fun clearNum(type: Int, imGroupId: String?) {
            GlobalScope.launch {
                if (type == 7) {
                    val cbs = LitePal.where("type like ?", "7").find<MsgCenterBean>()
                    if (!cbs.isEmpty()) {
                        cbs[0].num = 0;
                        cbs[0].save();
                    }
                } else if (type == 6) {
                    val cbs = LitePal.where("type like ?", "6").find<MsgCenterBean>()
                    if (!cbs.isEmpty()) {
                        cbs[0].num = 0;
                        cbs[0].save();
                    }
                } else {
                    val cbs = LitePal.where("imGroupId like ?", imGroupId).find<MsgCenterBean>()
                    if (!cbs.isEmpty()) {
                        cbs[0].num = 0;
                        cbs[0].save();
                    }
                }
            }
        }

        /**
         * Removes every type 6 or type 7 row by type; any other type removes every row with this
         * imGroupId.
         */
        fun deleteItem(type: Int, imGroupId: String?) {
            GlobalScope.launch {
                if (type == 7 || type == 6) {
                    //删除
                    LitePal.deleteAll(MsgCenterBean::class.java, "type like ?", type.toString())
                } else {
                    //删除
                    LitePal.deleteAll(MsgCenterBean::class.java, "imGroupId like ?", imGroupId)
                }
            }
        }

        //根据targets返回最近会话数据
        fun updateModelsWithTargets(targets: Array<String>?): ArrayList<MsgCenterBean> {
            // A null target list yields an empty list.
            val msgCs  = ArrayList<MsgCenterBean>();
            if (targets == null) {
                return msgCs;
            }

            // Builds unsaved type 1 rows so that loadLocalMessage refreshes the stored rows for
            // each target from the chat SDK, on the calling thread. The rows then returned are the
            // stored ones in target order. A target with no stored row adds nothing, because the
            // unsaved rows are never saved.
            val placeholders = ArrayList<MsgCenterBean>();
            for (imG in targets) {
                val item = MsgCenterBean();
                item.imGroupId = imG;
                item.type = 1;
                placeholders.add(item);
            }

            loadLocalMessage(placeholders, ArrayList<MsgCenterBean>())

            //查询数据库
            for (imG in targets) {
                val cbs = LitePal.where("imGroupId like ?", imG).find<MsgCenterBean>()
                msgCs.addAll(cbs);
            }

            return msgCs;
        }

        //根据targets返回最近会话数据
        fun imModelsWithTargets(targets: Array<String>?, callback: JSCallback?) {
            // A null target list does nothing. callback must be non-null, and every target must
            // have a conversation in the chat SDK; otherwise the !! below throws.
            if (targets == null) {
                return
            }

            for (imG in targets) {
                //获取单个会话信息
                val conversation = ChatManager.Instance().getConversation(Conversation(Conversation.ConversationType.Group, imG))

                loadRemoteMessage(conversation!!, callback!!)
            }
        }


        /**
         * Clears the chat SDK's message history for the group of every type 1 row, while the rows
         * themselves stay. onSuccess runs after all groups are cleared. The first exception stops
         * the loop and reports its message through onFail.
         */
        fun clearAllIMMessagesCache(callback: AutoCall) {
            GlobalScope.launch {
                try {
                    val mm  = LitePal.where("type like ?", "1").find<MsgCenterBean>();
                    //批量删除会话记录信息
                    for (mb in mm) {
                        ChatManager.Instance().clearMessages(Conversation(Conversation.ConversationType.Group, mb.imGroupId));
                    }

                    callback.onSuccess();
                } catch (ex: Exception) {
                    ex.printStackTrace();
                    callback.onFail(ex.message);
                }
            }
        }
    }
}
