/*
 * Handles push messages from the GTIntentService push SDK for a logged-in user and turns each one
 * into a system notification, in-app events and messages to the eeui page layer.
 * onReceiveMessageData parses the payload and, only when MyApplication.runInBackground is set,
 * calls sendNotification before dealWithPush. dealWithPush routes each message by its "type" field
 * to EventBus events, alerters or dialogs, then forwards the message to the top page and to
 * HomeEvent. getCurrentWeexPage reads the top activity so that alerts and dialogs are skipped on
 * certain pages. Alias bind and unbind results keep the "bindAlias" preference in step with
 * "pushAlias".
 */
package com.obtevia.lawyer.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi

import app.jaltero.framework.activity.PageActivity
import app.jaltero.framework.ui.eeui

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtevia.global.MyApplication
import com.obtevia.lawyer.R
import com.obtevia.lawyer.bean.PushOrderBean
import com.obtevia.lawyer.event.HomeEvent
import com.obtevia.lawyer.im.model.CooperationEvent
import com.obtevia.lawyer.im.model.MsgCenterEvent
import com.obtevia.lawyer.im.model.ReassignEvent
import com.obtevia.lawyer.im.model.StartPhotoOrderEvent
import com.obtevia.lawyer.utils.AlerterUtil
import com.obtevia.lawyer.utils.LoginUtil
import com.obtevia.lawyer.utils.OfflineUtil
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.obtevia.lawyer.utils.UrgeUtil
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage

import org.greenrobot.eventbus.EventBus
import org.json.JSONException

/**
 * Only transmitted messages and command results do any work; the other SDK callbacks are empty
 * overrides.
 */
class PushService : GTIntentService() {

    override fun onReceiveServicePid(context: Context, pid: Int) {
    }

    override fun onReceiveClientId(context: Context, clientid: String) {

    }

    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        // A stored empty token means no user is logged in, so the push is dropped entirely, with
        // no notification and no events.
        var token = SharedPreferencesUtil.Obtain("token","") as String
        if (!TextUtils.isEmpty(token)){
            // The payload is parsed to a generic JSON value and its string form is parsed again as
            // a JSONObject, so the typed getters below can be used.
            val data = JSONObject.parseObject(JSONObject.parse(msg.payload).toString())
            Log.e("TAG", "data=$data")
            try {
                //当前应用退到后台，才发送通知
                if (MyApplication.runInBackground) {
                    sendNotification(data)
                }

                // This runs whether or not a notification was posted, so a user in the foreground
                // still gets the in-app events.
                dealWithPush(data)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Works in three passes: an action for the message type, an unconditional forward to the eeui
     * layer and HomeEvent, then a message-centre refresh for the listed types. A type matched by
     * neither when block still gets the middle pass.
     */
    private fun dealWithPush(data: JSONObject) {
        val type = data.getString("type")
        when (type) {
            "INVITE_COOPERATION_REFUSED", "MESSAGE_FRESH",
            "INVITE_COOPERATION", "OFF_THE_SHELF", "INVITE_COOPERATION_TIMEOUT",
            "INVITE_COOPERATION_AGREE" -> {
                if (data.containsKey("conversationId")) {
                    val conversationId = data.getString("conversationId")
                    EventBus.getDefault().post(CooperationEvent(conversationId))
                }
            }
            //打电话、短信、商城订单
            "QUICK_TEL_TRADE","QUICK_TXT_TRADE","MALL_TRADE" -> {
                dealNewOrderPush(data)
            }
            //即时提示
            "INSTANT_CONSULT_NOTICE","ONECASE_GRAB_NOTICE" -> {
                if (data.containsKey("originType")){
                    // Only originType 14, marked as free consultation, shows an alerter; any other
                    // value gets only the later passes.
                    val originType = data.getIntValue("originType")
                    if (originType == 14){ //免费咨询
                        dealFreePush(data)
                    }
                }
            }

            "REASSIGN" -> {
                if (data.containsKey("tradeId")) {
                    val tradeId = data.getString("tradeId")
                    EventBus.getDefault().post(ReassignEvent(tradeId))
                }
            }
            "USER_CONFIRM_COMPLETED" -> {
                // keyId is taken as the order id, so keyId "123" stores true under
                // "trade_finished_123" before the event is posted.
                val orderId = data.getString("keyId")
                SharedPreferencesUtil.Save("trade_finished_$orderId", true)
                EventBus.getDefault().post(StartPhotoOrderEvent(orderId, StartPhotoOrderEvent.TAG_CANCEL_TIME))
            }
            "LOGIN_AUTH_NOTICE" -> {
                EventBus.getDefault().post(MsgCenterEvent(MsgCenterEvent.RefreshByPush))
            }
            "FORCED_OFFLINE" -> {
                // The push acts only if it was sent after the stored login time, so an offline
                // push from an earlier session cannot end a newer login. For example,
                // pushEventTime 1000 with loginTimeMills 2000 is ignored, and a stored 0 lets any
                // later push time act.
                val pushMills = data.getLong("pushEventTime")
                val loginMills: Long = (SharedPreferencesUtil.Obtain("loginTimeMills", 0L)) as Long
                if (pushMills > loginMills){
                    // Empty content logs out at once; otherwise a dialog shows the push's title
                    // and content.
                    if (TextUtils.isEmpty(data.getString("content"))){
                        OfflineUtil.offline()
                    }else{
                        val title = data.getString("title")
                        val msg = data.getString("content")
                        OfflineUtil.showDialog(title,msg)
                    }
                }
            }
            "REMINDER_LAWYER_SERVICE" -> {
                if (type == "REMINDER_LAWYER_SERVICE") {
                    // The urge dialog is skipped when the top activity's simple class name is
                    // ConversationActivity.
                    if (getCurrentWeexPage() != "ConversationActivity") {
                        val target = data.getString("target")
                        val tradeId = data.getString("tradeId")
                        UrgeUtil.showDialog(target, tradeId)

                    }
                }
            }
            "GEO_SYSTEM_COMMON_MSG" -> {
                if (type.equals("GEO_SYSTEM_COMMON_MSG")) {

                }
            }

        }
        val invokeObj = JSONObject()
        invokeObj["type"] = type
        invokeObj["info"] = data

        // With no open activity, the message is posted against the application context.
        val last = eeui.getActivityList().lastOrNull() ?: MyApplication.context
        eeui().postMessage(last,invokeObj.toString())
        EventBus.getDefault().post(HomeEvent(1, invokeObj))
        // This list overlaps the first when block. REASSIGN, for example, posts a ReassignEvent
        // there and a refresh here, while LOGIN_AUTH_NOTICE is refreshed only in the first block.
        when (type) {
            "ONECASE_GRAB_NOTICE", "CASE_SOURCE_CONTACT_NOTICE",
            "OPERATIONAL_NOTIFY", "ONT_TO_ONE_ASK", "ONE_TO_ONE_COUNSEL",
            "COOPERATION_AUDIT_PASS", "COOPERATION_AUDIT_REFUSE", "SPECIAL_NOTIFY",
            "OFF_THE_SHELF", "QUICK_TEL_TRADE", "QUICK_TXT_TRADE",
            "CITY_DUTY_LAWYER_NOTICE", "REASSIGN", "SPECIAL_REASSIGN",
            "INSTANT_PRIORITY_NOTICE", "INSTANT_CONSULT_NOTICE", "INVITE_COOPERATION",
            "INVITE_COOPERATION_REFUSED", "MESSAGE_FRESH", "INVITE_COOPERATION_TIMEOUT",
            "INVITE_COOPERATION_AGREE", "SPECIAL_TRADE", "USER_ASK","USER_COMPLAIN",
            "USER_CONFIRM_COMPLETED","USER_EVALUATE","USER_REFUND","USER_AGAIN_ASK","MALL_TRADE" ->
                EventBus.getDefault().post(MsgCenterEvent(MsgCenterEvent.RefreshByPush))
        }
    }

    /**
     * 处理打电话接单、签订合同、签名、短信接单、商城订单
     */
    private fun dealNewOrderPush(data: JSONObject) {
        // Gson fills PushOrderBean from the fastjson object's JSON string, so only field names
        // that match the bean are copied.
        val pushOrderBean = Gson().fromJson<PushOrderBean>(data.toString(), object : TypeToken<PushOrderBean>() {}.type)
        val activity = eeui.getActivityList().lastOrNull()
        // The alert is skipped when the top page is the eeui index page, HomeRouterActivity or the
        // grab-order list page.
        if (getCurrentWeexPage() != "file://assets/eeui/pages/index.js"
            && getCurrentWeexPage() != "HomeRouterActivity"
            && getCurrentWeexPage() != "file://assets/eeui/pages/grabOrder/grabOrderList/index.js"){
            // The alerter is shown on the top activity's UI thread, not on the thread that
            // delivered the push. With no activity open there is nothing to show it on.
            activity?.runOnUiThread {
                AlerterUtil().showTradeAlerter(activity,pushOrderBean)
            }
        }
    }

    /**
     * Works like dealNewOrderPush, but the third page it skips is the free-order public list
     * instead of the grab-order list.
     */
    private fun dealFreePush(data: JSONObject) {
        val pushOrderBean = Gson().fromJson<PushOrderBean>(data.toString(), object : TypeToken<PushOrderBean>() {}.type)
        val activity = eeui.getActivityList().lastOrNull()
        if (getCurrentWeexPage() != "file://assets/eeui/pages/index.js"
            && getCurrentWeexPage() != "HomeRouterActivity"
            && getCurrentWeexPage() != "file://assets/eeui/pages/freeOrder/publicList.js"){
            activity?.runOnUiThread {
                AlerterUtil().showTradeAlerter(activity,pushOrderBean)
            }
        }
    }

    /**
     * 获取当前页面， weex返回当前页面的url，java原生页面返回页面的类名
     */
    private fun getCurrentWeexPage(): String {
        // Returns "" when no activity is open. It matches no page the callers skip, but they then
        // have no activity to show an alert on.
        val list = eeui.getActivityList()
        val size = list.size
        if (size > 0) {
            val activity = list.last()
            if (activity is PageActivity) {
                return activity.pageInfo.url
            }
            if (activity != null) {
                return activity.javaClass.simpleName
            }
        }
        return ""

    }

    /**
     * Posts a system notification that starts NotifyService with the whole message as a JSON
     * string in the "params" extra when tapped.
     */
    private fun sendNotification(message: JSONObject) {
        //指派推送只转发给页面，不弹通知
        if (message.containsKey("type")) {
            val type = message.getString("type")
            // A REASSIGN message posts no notification; if it has a tradeId, it is only forwarded
            // to the top page here.
            if (type == "REASSIGN") {
                if (message.containsKey("tradeId")) {
                    val invokeObj = JSONObject()
                    invokeObj["type"] = type
                    invokeObj["info"] = message
                    val lastActivity = eeui.getActivityList().lastOrNull() ?: MyApplication.context
                    eeui().postMessage(lastActivity, invokeObj.toString())
                }
                return
            }
        }

        val intent = Intent()
        val systemService = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder: Notification.Builder
        // From Android O a notification needs a channel; creating a channel whose id already
        // exists again does not change its importance, lights or vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "hlLawyer"
            val channelName = "示例律师端通知"
            val importance = NotificationManager.IMPORTANCE_HIGH
            createNotificationChannel(systemService, channelId, channelName, importance)
            builder = Notification.Builder(this, channelId)

        } else {
            builder = Notification.Builder(this)
            builder.setPriority(Notification.PRIORITY_HIGH)
        }
        val notifyIntent = Intent(this, NotifyService::class.java)
        notifyIntent.putExtra("params", message.toString())
        // The current time in milliseconds, cut to its low 32 bits, serves as both notification id
        // and request code, so pushes arriving in different milliseconds get separate
        // notifications.
        val notifyId = System.currentTimeMillis().toInt()
        // Each notification's request code is its id, so FLAG_UPDATE_CURRENT leaves the "params"
        // extra of earlier, still-shown notifications as it was.
        val pendingIntent = PendingIntent.getService(this, notifyId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // If the message has no content, the title is shown as the body text as well.
        val content = if (message.containsKey("content"))
            message.getString("content")
        else
            message.getString("title")

        builder.setSmallIcon(R.mipmap.push_small)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.push))
            .setContentTitle(message.getString("title"))
            .setContentText(content)
            .setContentIntent(pendingIntent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(resources.getColor(R.color.colorPrimary))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setGroupSummary(true)
        }

        val notification = builder.build()

        //每次都生成不同的唯一标识，才会生成不同的通知
        systemService.notify(notifyId, notification)

        // After the notification is posted, a non-empty imGroupId is sent to the eeui layer as an
        // IM_PUSHNOTI message through the application context.
        if (message.containsKey("imGroupId")) {
            val imGroupId = message.getString("imGroupId")
            if (imGroupId != null && imGroupId.isNotEmpty()) {
                val invokeObj = JSONObject()
                invokeObj.put("type", "IM_PUSHNOTI")
                invokeObj.put("info", imGroupId)
                eeui().postMessage(MyApplication.context, invokeObj.toJSONString())
            }
        }
    }

    /**
     * 创建渠道
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createNotificationChannel(systemService: NotificationManager, channelId: String, channelName: String, importance: Int) {
        // Lights and vibration settings apply only when the channel is first created; after that,
        // the user's channel settings are kept.
        val channel = NotificationChannel(channelId, channelName, importance)
        channel.description = "示例新通知"
        //设置桌面图标闪烁
        channel.enableLights(true)
        channel.lightColor = Color.RED
        //是否能震动
        channel.enableVibration(true)
        // The values are alternating off and on times in milliseconds, starting with a wait: wait
        // 100, vibrate 200, wait 300, and so on.
        val pattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        //震动模式
        channel.vibrationPattern = pattern

        systemService.createNotificationChannel(channel)
    }

    override fun onNotificationMessageArrived(
        context: Context,
        message: GTNotificationMessage
    ) {

    }

    override fun onNotificationMessageClicked(
        context: Context,
        message: GTNotificationMessage
    ) {

    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {

    }

    /**
     * Action 10010 carries a bind result and 10011 an unbind result; any other action is ignored.
     */
    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        val action = cmdMessage.action
        // 个推别名绑定结果
        if (action == 10010) {
            val aliasMessage = cmdMessage as BindAliasCmdMessage
            // The SDK returns the result code as a string; only "0" is acted on.
            val code = Integer.parseInt(aliasMessage.code);
            if (code == 0) {
                val alias = SharedPreferencesUtil.Obtain("pushAlias","")
                // A successful bind copies the alias requested in "pushAlias" into "bindAlias", so
                // the stored value records the alias actually bound.
                SharedPreferencesUtil.Save("bindAlias",alias)
            }
        }
        // 当前个推别名已被解绑
        if (action == 10011) {
            val aliasMessage = cmdMessage as UnBindAliasCmdMessage
            val code = Integer.parseInt(aliasMessage.code);
            if (code == 0) {
                // 清除记录的别名
                SharedPreferencesUtil.Save("bindAlias","")
                // 检查别名是否绑定
                LoginUtil.checkBindPushAlias()
            }
        }
    }

}
