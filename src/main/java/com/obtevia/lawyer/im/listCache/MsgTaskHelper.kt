/*
 * Keeps the home message-center list in three lists: the latest server batch, the rows read from
 * the local database, and the merged list the UI shows. refreshMessages starts a fixed chain. It
 * loads the database, then calls getHomeMsgTask. The server reply is merged by
 * dataIntegrationTask, which then calls getImWithMessages to lay each group row's latest chat
 * message and unread count over it. Each change to the shown list is followed by a ReFreshUI event
 * on EventBus, and saveMsg writes the merged list back to the database. Work moves between
 * GlobalScope coroutines and the main thread, and only resultMsgListData is locked, during the
 * chat pass, deletion and clearing.
 */
package com.obtevia.lawyer.im.listCache

import android.text.TextUtils
import android.util.Log

import cn.brimetec.chat.kit.ChatManagerHolder
import cn.wildfirechat.message.Message
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.model.ConversationInfo
import cn.wildfirechat.remote.ChatManager
import cn.wildfirechat.remote.GetRemoteMessageCallback

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.im.model.MsgCenterEvent
import com.obtevia.lawyer.interfac.HttpResultCall
import com.obtevia.lawyer.utils.MsgCenterDBUtil
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.obtevia.lawyer.utils.UserCenterUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class MsgTaskHelper {
    /**
     * The latest server batch. It is replaced whole on each successful request and read by
     * dataIntegrationTask.
     */
    private var originalMsgListData = arrayListOf<MsgCenterBean>()
    /**
     * Set while a merge runs so that a second call returns at once. It is cleared on the main
     * thread when the merge ends.
     */
    internal var isIntegrating = false
    /**
     * Rows read from the local database. They are loaded only while this list is empty, and
     * saveMsg passes them to the database sync together with the merged list.
     */
    internal var dataBankMsgListData = arrayListOf<MsgCenterBean>()
    /**
     * The merged list the UI reads. Methods here edit it by index or through indexOf, so its order
     * decides which row an update lands on.
     */
    var resultMsgListData = arrayListOf<MsgCenterBean>()
    /**
     * Stops overlapping server requests. It is cleared in both the fail and the success callback.
     */
    private var isGettingApi = false
    /*
     *刷新我的消息
	 */
    fun refreshMessages(){
        // Starts the chain database, then server, then merge, then chat data. Each step calls the
        // next one when it finishes.
        loadMsgFromDB()

    }

    /**
     * 通过API 获取数据
     */
    fun getHomeMsgTask() {
        if (isGettingApi) {
            return
        }
        isGettingApi = true
        val params = JSONObject()
        // Sends the saved maxTime, which is 0 when never saved or after an empty database load.
        params["maxTime"] = SharedPreferencesUtil.Obtain("maxTime", 0L)
        WebHttp().postHttp("sendmessage", "/api/lawyerMsg/homeMsgV207", params, object : HttpResultCall {
            override fun OnFail(msg: String) {
                isGettingApi = false

            }

            override fun OnSuccess(result: String) {
                isGettingApi = false
                // The TypeToken keeps the generic type, so Gson builds an ArrayList of
                // MsgCenterBean inside HttpBean.
                val type = object : TypeToken<HttpBean<ArrayList<MsgCenterBean>>?>() {}.type
                val bean = Gson().fromJson<HttpBean<ArrayList<MsgCenterBean>>>(result, type)
                originalMsgListData = bean.data

                // With no server rows there is nothing to merge, so it goes straight to the chat
                // pass.
                if(originalMsgListData.isEmpty()){
                    getImWithMessages()
                    return
                }

                // The merge runs in a coroutine, so the maxTime saved below is written before the
                // merge has finished.
                dataIntegrationTask()



                // Saves only when a token is stored. The first row's time becomes maxTime, or the
                // second row's when the first has type 11. For example, times [900 (type 11), 850]
                // store 850, and a lone type-11 row stores nothing.
                if (SharedPreferencesUtil.Obtain("token", "") != "") {
                    if (originalMsgListData[0].type != 11) {
                        SharedPreferencesUtil.Save("maxTime", originalMsgListData[0].time)
                    } else { //去掉置顶的线索后， 重新设置时间
                        if (originalMsgListData.size > 1) {
                            SharedPreferencesUtil.Save("maxTime", originalMsgListData[1].time)
                        }
                    }
                }

            }
        })
    }

    /**
     * 数据整合
     * 1、服务器数据为空时，直接使用本地缓存
     * 2、否则按照时间与已有数据、本地缓存合并
     */
    fun dataIntegrationTask() {
        if (isIntegrating) {
            return
        }
        isIntegrating = true
        // Runs off the main thread. Its flag and the refresh are handled back on the main thread
        // at the end.
        GlobalScope.launch {
            run {
                // With an empty server batch, the cache is copied in only when nothing is shown
                // yet, so shown rows are not doubled.
                if (originalMsgListData.isEmpty()) { //服务器无数据
                    if (resultMsgListData.isEmpty()) {
                        resultMsgListData.addAll(dataBankMsgListData)
                    }
                } else { //合并服务器数据
                    // Each server row looks for a shown row with the same imGroupId, or with the
                    // same type when it has no group id. The inner loop does not break, so the
                    // last match wins.
                    for (i in 0 until originalMsgListData.size) {
                        val msgCenterBean = originalMsgListData[i]
                        var targetMsgCenterBean: MsgCenterBean? = null
                        var targetIndex: Int = -1
                        if (resultMsgListData.isNotEmpty()) {
                            for (j in 0 until resultMsgListData.size) {
                                if (!msgCenterBean.imGroupId.isNullOrEmpty() && msgCenterBean.imGroupId == resultMsgListData[j].imGroupId) {
                                    targetMsgCenterBean = resultMsgListData[j]
                                    targetIndex = j
                                }
                                if (msgCenterBean.imGroupId.isNullOrEmpty() && msgCenterBean.type == resultMsgListData[j].type) {
                                    targetMsgCenterBean = resultMsgListData[j]
                                    targetIndex = j
                                }
                            }
                        }
                        // With no shown match, the database is searched by imGroupId only. A row
                        // without a group id is therefore added as it is.
                        if (targetMsgCenterBean == null) {
                            // 当结果数据列表没有的时候，则从数据库数据列表中查找
                            var tmpDBMsgCenterBean: MsgCenterBean? = null
                            if (dataBankMsgListData.isNotEmpty()) {
                                for (j in 0 until dataBankMsgListData.size) {
                                    if (!msgCenterBean.imGroupId.isNullOrEmpty() && msgCenterBean.imGroupId == dataBankMsgListData[j].imGroupId) {
                                        tmpDBMsgCenterBean = dataBankMsgListData[j]
                                    }
                                }
                            }
                            if (tmpDBMsgCenterBean != null) {
                                // A strictly newer server row replaces the cached one but keeps
                                // the cached pinned flag. On equal times the cached row is added,
                                // e.g. 100 against 100 keeps the database row.
                                if (msgCenterBean.time > tmpDBMsgCenterBean.time) { //原始数据更新
                                    msgCenterBean.stickyOnTopMsgStatus = tmpDBMsgCenterBean.stickyOnTopMsgStatus
                                    resultMsgListData.add(msgCenterBean)
                                } else {
                                    resultMsgListData.add(tmpDBMsgCenterBean)
                                }
                            } else {
                                resultMsgListData.add(msgCenterBean)
                            }
                        } else {
                            // Against a shown row, equal times also let the server row win. The
                            // pinned flag is carried over, and an older server row leaves the
                            // shown row untouched.
                            if (msgCenterBean.time >= targetMsgCenterBean.time) { //原始数据更新
                                msgCenterBean.stickyOnTopMsgStatus = targetMsgCenterBean.stickyOnTopMsgStatus
                                resultMsgListData[targetIndex] = msgCenterBean
                            }
                        }
                    }
                }

                // Back on the main thread the flag is cleared before the refresh, so a new merge
                // can start once the chat pass begins.
                withContext(Dispatchers.Main) {
                    isIntegrating = false
                    EventBus.getDefault().post(MsgCenterEvent(MsgCenterEvent.ReFreshUI))
                    //紧接着请求IM数据
                    getImWithMessages()
                }
            }
        }
    }

    //加载本地数据缓存
    fun loadMsgFromDB() {
        GlobalScope.launch {
            run {
                // The database is read only on the first load or after clearAll has emptied the
                // list.
                if (dataBankMsgListData.isEmpty()) {
                    dataBankMsgListData = MsgCenterDBUtil.getInstance().localData()
                }
                withContext(Dispatchers.Main) {
                    // An empty database resets maxTime to 0 so the next request starts from
                    // nothing. Otherwise the cache is shown only if the list is still empty. The
                    // server request follows in both cases.
                    if (dataBankMsgListData.isEmpty()) {
                        SharedPreferencesUtil.Save("maxTime", 0L)
                    } else if (resultMsgListData.isEmpty()) {
                        resultMsgListData.addAll(dataBankMsgListData)
                        EventBus.getDefault().post(MsgCenterEvent(MsgCenterEvent.ReFreshUI))
                    }
                    getHomeMsgTask()
                }
            }
        }
    }

    fun saveMsg() {
        GlobalScope.launch {
            run {
                // Syncs only when there are merged rows and a stored token. Both the loaded
                // database rows and the merged rows go to sync.
                if (resultMsgListData.isNotEmpty()) {
                    if (SharedPreferencesUtil.Obtain("token", "") != "") {
                        MsgCenterDBUtil.getInstance().sync(dataBankMsgListData, resultMsgListData)
                    }
                }
            }
        }
    }

    /**
     * Finds the first row whose imGroupId equals target. An empty target matches no row, so no
     * chat pass runs.
     */
    fun getImWithMessages(target: String) { // 按IM群ID更新对应消息
        var index = -1
        for ((i, item) in resultMsgListData.withIndex()) {
            if (target.isNotEmpty()) {
                if (item.imGroupId == target) {
                    index = i
                    break
                }
            }
        }
        if (index >= 0 && resultMsgListData.size >= index + 1) {
            getImWithMessages(index)
        }
    }

    // 更新指定消息的IM数据
    fun getImWithMessages(msgCenterBean: MsgCenterBean) {
        // indexOf finds the first row equal to the bean. A bean not in the list causes nothing.
        var index = resultMsgListData.indexOf(msgCenterBean)
        if (index >= 0 && resultMsgListData.size >= index + 1) {
            getImWithMessages(index)
        }
    }

    /**
     * The default of -1 updates every row. Any other value limits the pass to that index.
     */
    fun getImWithMessages(position: Int = -1) {
        if (!UserCenterUtil.isLogin()) { //没登录则直接返回
            return
        }
        GlobalScope.launch {
            run {
                // Holds the list while it runs, so a row deleted or cleared on the main thread waits
                // and no write here lands on another row's index.
                synchronized(resultMsgListData) { for (itIndex in 0 until resultMsgListData.size) {
                    if (position != -1 && position != itIndex) {
                        continue
                    }
                    // Re-reads the size on each step. Deletes and clears wait for this loop, so the
                    // list can only grow while it runs.
                    if (resultMsgListData.size <= itIndex) {
                        continue
                    }
                    val msgCenterBean = resultMsgListData[itIndex]
                    val imGroupId = msgCenterBean.imGroupId
                    // Only rows of type 1, 2, 8, 9 or 12 with a group id read chat data. Types 1,
                    // 9 and 12 build a two-argument Conversation, while 2 and 8 also pass 50.
                    if ((msgCenterBean.type == 1 || msgCenterBean.type == 2 || msgCenterBean.type == 8 || msgCenterBean.type == 12 || msgCenterBean.type == 9) && !TextUtils.isEmpty(imGroupId)) {
                        val conversation = if (msgCenterBean.type == 1 || msgCenterBean.type == 9 || msgCenterBean.type == 12) {
                            Conversation(Conversation.ConversationType.Group, imGroupId)
                        } else {
                            Conversation(Conversation.ConversationType.Group, imGroupId, 50)
                        }

                        val conversationInfo = ChatManager.Instance().getConversation(conversation)
                        if (conversationInfo != null) {

                            //使用消息列表中的群ID作为会话目标
                            conversationInfo.conversation.target = imGroupId

                            // When UpdateMsg ignores the last message, it asks getMessages for up
                            // to 5 messages. It walks them from the last entry toward the first,
                            // looking for one that is not ignored.
                            if (UpdateMsg.isIgnore(conversationInfo.lastMessage)) { //如果忽略掉的的消息,则继续找新的消息
                                val messages = ChatManager.Instance().getMessages(conversation, 0, true, 5, null)
                                if (messages != null && messages.size > 0) {
                                    for (i in messages.size - 1 downTo 0) {
                                        if (!UpdateMsg.isIgnore(messages[i])) {

                                            // direction is copied from each message that is not
                                            // ignored. The row is only updated, and the loop only
                                            // stops, when that message is newer than the row, so
                                            // older ones let the walk go on.
                                            msgCenterBean.direction = messages[i].fromUserType
                                            // serverTime is divided by 1000 before comparing, and
                                            // integer division drops the rest: 5_000_999 gives
                                            // 5000. A row at 5000 is then not updated.
                                            if (msgCenterBean.time < messages[i].serverTime / 1000) {
                                                msgCenterBean.time = messages[i].serverTime / 1000
                                                msgCenterBean.des = messages[i].digest
                                                msgCenterBean.num = if (conversationInfo.unreadCount != null) conversationInfo.unreadCount.unread else 0
                                                resultMsgListData[itIndex] = msgCenterBean
                                                break
                                            }
                                        }
                                    }
                                } else {
                                    //从服务器拉取 ，然后刷新页面
                                    loadRemoteMessage(conversationInfo, itIndex)

                                }
                            } else {
                                val messageBean = conversationInfo.lastMessage
                                // direction follows the last message even when the time is not
                                // newer, while des, num and time change only on a newer time.
                                msgCenterBean.direction = messageBean.fromUserType
                                if (msgCenterBean.time < messageBean.serverTime / 1000) {
                                    msgCenterBean.time = messageBean.serverTime / 1000
                                    msgCenterBean.des = messageBean.digest
                                    msgCenterBean.num = if (conversationInfo.unreadCount != null) conversationInfo.unreadCount.unread else 0

                                    if (resultMsgListData.size > itIndex)
                                        resultMsgListData[itIndex] = msgCenterBean
                                }
                            }

                        }
                    }
                } }
                // One refresh is posted after the whole pass, whether or not any row changed.
                withContext(Dispatchers.Main) {
                    EventBus.getDefault().post(MsgCenterEvent(MsgCenterEvent.ReFreshUI))
                }
            }
        }
    }

    private fun loadRemoteMessage(conversationInfo:ConversationInfo, position:Int) {
        // Remote loading is attempted only when the connection status equals 1. Otherwise the row
        // keeps its current values.
        if (ChatManagerHolder.gChatManager.connectionStatus != 1) {
            return
        }
        ChatManager.Instance().getRemoteMessages(conversationInfo.conversation, null, 0, 5, object : GetRemoteMessageCallback {
            override fun onSuccess(list: List<Message>) {
                Log.e("TAG", conversationInfo.conversation.target + " loadRemoteMessage" + list.size)
                if (list.isNotEmpty()) {
                    // The callback can arrive after the list has shrunk. A position past the end
                    // is dropped.
                    if (resultMsgListData.size < position + 1) {
                        return
                    }
                    val msgCenterBean = resultMsgListData[position]
                    // Walks from the last message toward the first, skipping ignored ones. The
                    // first one not ignored decides: older than the row stops the walk, otherwise
                    // its data is copied and one refresh is posted. Equal times update: row 500
                    // and serverTime 500_000 give 500.
                    for (i in list.size - 1 downTo 0) {

                        if (UpdateMsg.isIgnore(list[i])) {
                            continue
                        }
                        if (msgCenterBean.time > list[i].serverTime / 1000) { //如果小于当前的最小时间，则表示已经无更新的消息
                            return
                        }
                        msgCenterBean.time = list[i].serverTime / 1000
                        msgCenterBean.des = list[i].digest
                        msgCenterBean.direction = list[i].fromUserType
                        msgCenterBean.num = if (conversationInfo.unreadCount != null) conversationInfo.unreadCount.unread else 0
                        resultMsgListData[position] = msgCenterBean
                        EventBus.getDefault().post(MsgCenterEvent(MsgCenterEvent.ReFreshUI))
                        return
                    }


                }

            }


            override fun onFail(errorCode: Int) {

            }

        })
    }


    //清空某一个的未读数
    fun clearReadWithMessage(msgCenterBean: MsgCenterBean) {
        // The unread count is zeroed and the refresh posted before des changes. The placeholder
        // text for type 7 or 11 therefore shows on the next refresh.
        var index = resultMsgListData.indexOf(msgCenterBean)
        if (index >= 0 && resultMsgListData.size >= index + 1) {
            msgCenterBean.num = 0
            resultMsgListData[index] = msgCenterBean
            EventBus.getDefault().post(MsgCenterEvent(MsgCenterEvent.ReFreshUI))
            if (msgCenterBean.type == 7) {
                msgCenterBean.des = "暂无最新订单"
            }
            // Type 11 gets its placeholder and makes no server call. Every other type, 7 included,
            // sends cleanUnReadMsg with its type and group id, and the reply is not used.
            if (msgCenterBean.type == 11) {
                msgCenterBean.des = "暂无新线索"
            } else {
                val params = JSONObject()
                params["type"] = msgCenterBean.type
                params["imGroupId"] = msgCenterBean.imGroupId
                WebHttp().postHttp("sendmessage", "/api/lawyerMsg/cleanUnReadMsg", params, object : HttpResultCall {
                    override fun OnFail(msg: String) {}
                    override fun OnSuccess(result: String) {}
                })
            }
        }
    }

    //置顶一个消息
    fun topMessage(msgCenterBean: MsgCenterBean) {
        var index = resultMsgListData.indexOf(msgCenterBean)
        if (index >= 0 && resultMsgListData.size >= index + 1) {
            // Toggles the pinned flag locally with no server call. Merges keep it, because
            // dataIntegrationTask copies the flag onto newer server rows.
            msgCenterBean.stickyOnTopMsgStatus = !msgCenterBean.stickyOnTopMsgStatus
            resultMsgListData[index] = msgCenterBean
            EventBus.getDefault().post(MsgCenterEvent(MsgCenterEvent.ReFreshUI))
        }
    }

    //删除一个消息
    fun deleteMessage(msgCenterBean: MsgCenterBean) {
        var index = resultMsgListData.indexOf(msgCenterBean)
        if (index >= 0 && resultMsgListData.size >= index + 1) {
            // Removes the row under the same lock as the chat pass, so the delete waits for a
            // running pass.
            synchronized(resultMsgListData) { resultMsgListData.removeAt(index) }
            EventBus.getDefault().post(MsgCenterEvent(MsgCenterEvent.ReFreshUI))
            val params = JSONObject()
            params["type"] = msgCenterBean.type
            params["keyId"] = msgCenterBean.keyId
            // Sends -1 as lawyerId when none is saved. The delete reply is not used, so the local
            // row stays removed whatever the server answers.
            params["lawyerId"] = SharedPreferencesUtil.Obtain("lawyerId", -1L) as Long

            WebHttp().postHttp("sendmessage", "/api/lawyerMsg/deleteHomeMsg", params, object : HttpResultCall {
                override fun OnFail(msg: String) {

                }

                override fun OnSuccess(result: String) {
                }
            })

        }
    }

    //清空所有的数据
    fun clearAll() {
        // Empties all three lists, taking the lock only for the shown list. The next loadMsgFromDB
        // then reads the database again.
        originalMsgListData.clear()
        dataBankMsgListData.clear()
        synchronized(resultMsgListData) { resultMsgListData.clear() }
    }

}
