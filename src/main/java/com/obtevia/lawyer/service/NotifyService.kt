/*
 * Turns a tapped push notification into navigation. The service reads a JSON string from the
 * "params" extra and pulls out the common fields, using "" or 0 for absent keys. It then picks a
 * PushJumpDeal call by "type", and some types check extra keys first. With no type, only a target
 * can trigger a jump.
 */
package com.obtevia.lawyer.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.obtevia.lawyer.enums.OrderTypeEnum
import com.obtevia.lawyer.utils.OfflineUtil
import com.obtevia.lawyer.utils.PushJumpDeal
import com.obtevia.lawyer.utils.SharedPreferencesUtil

class NotifyService : Service() {
    // 解析 params 中的推送参数并按类型分发跳转
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra gives a null msg, which parses to null and takes the
        // early return below.
        val msg = intent?.getStringExtra("params")
        Log.e("onStartCommand:","msg=$msg")
        val objectParams = JSONObject.parseObject(msg)
        if (objectParams == null) {
            return super.onStartCommand(intent, flags, startId)
        }
        // These defaults let any type call dealJump even when its payload lacks these fields, for
        // example keyId "" and questionId 0.
        val type: String = if (objectParams.containsKey("type")) {
            objectParams.getString("type")
        } else {
            ""
        }
        val keyId: String = if (objectParams.containsKey("keyId")) {
            objectParams.getString("keyId")
        } else {
            ""
        }
        val questionId = if (objectParams.containsKey("questionId")) {
            objectParams.getIntValue("questionId")
        } else {
            0
        }
        val caseId: String = if (objectParams.containsKey("caseId")) {
            objectParams.getString("caseId")
        } else {
            ""
        }
        val imGroupId: String = if (objectParams.containsKey("imGroupId")) {
            objectParams.getString("imGroupId")
        } else {
            ""
        }

        val target: String = if (objectParams.containsKey("target")) {
            objectParams.getString("target")
        } else {
            ""
        }
        // An empty type, whether absent or sent as "", skips the switch entirely.
        if (type.isNotEmpty()) {
            when (type) {
                // 接收消息 新消息提醒
                "MESSAGE_FRESH" -> if (objectParams.containsKey("conversationId")) {
                    val conversationId = objectParams.getString("conversationId")
                    val consultId = objectParams.getString("consultId")
                    PushJumpDeal.dealJumpCooperate(conversationId, consultId)
                }
                // 需求抢单
                "ONECASE_GRAB_NOTICE" -> {
                    // An originType of 14 replaces the question id with 14 and sends an empty
                    // keyId; any other value uses the keyId and questionId read above.
                    if (objectParams.containsKey("originType")&& objectParams.getIntValue("originType")==14){
                        PushJumpDeal.dealJump(type, "", objectParams.getIntValue("originType"), imGroupId)
                    }else{
                        PushJumpDeal.dealJump(type, keyId , questionId, imGroupId)
                    }
                }

                "SPECIAL_REASSIGN" -> {
                    if (target.isNotEmpty()) {
                        PushJumpDeal.dealJumpWithTarget(target)
                    }
                }
                "CASE_CENTER_PROMPT_FEEDBACK" -> PushJumpDeal.dealJump(type, caseId, questionId, imGroupId)
                "CASE_SOURCE_CONTACT_NOTICE" -> PushJumpDeal.dealJump(type, caseId, questionId, imGroupId)
                "GEO_SYSTEM_COMMON_MSG" -> PushJumpDeal.dealWebGEO("")
                "OPEN_IM" -> PushJumpDeal.dealJumpWithTarget(target)
                // '即时咨询'消息
                "INSTANT_CONSULT_NOTICE" ->
                    if (objectParams.containsKey("originType")&& objectParams.getIntValue("originType")==-1){
                        PushJumpDeal.dealJump(type, "", -1, imGroupId)
                    } else if (objectParams.containsKey("originType") && objectParams.getIntValue("originType") == 14) {
                        PushJumpDeal.dealJump(type, "", objectParams.getIntValue("originType"), imGroupId)
                    } else if (objectParams.containsKey("originCode")) {
                        PushJumpDeal.dealJump(type, "", objectParams.getIntValue("originCode"), imGroupId)
                    }
                // 协作组成员拒绝、超时通知
                "INVITE_COOPERATION_REFUSED", "INVITE_COOPERATION_TIMEOUT" -> {
                    // conversationId is required, but consultId may be absent and is then passed
                    // as null.
                    if (objectParams.containsKey("conversationId")) {
                        val conversationId = objectParams.getString("conversationId")
                        val consultId = objectParams.getString("consultId")
                        PushJumpDeal.dealJumpCooperate(conversationId, consultId)
                    }
                }
                "INVITE_COOPERATION" -> if (objectParams.containsKey("conversationId")) {
                    val conversationId = objectParams.getString("conversationId")
                    val consultId = objectParams.getString("consultId")
                    PushJumpDeal.dealJumpCooperate(conversationId, consultId)
                }
                "INVITE_COOPERATION_AGREE" -> if (objectParams.containsKey("conversationId")) {
                    val conversationId = objectParams.getString("conversationId")
                    val consultId = objectParams.getString("consultId")
                    PushJumpDeal.dealJumpCooperate(conversationId, consultId)
                }
                "SPECIAL_TRADE" -> if (objectParams.containsKey("qType") && objectParams.getIntValue("qType") == OrderTypeEnum.PAY_CONTENT.typeInt) {
                    PushJumpDeal.dealJump(type, keyId, OrderTypeEnum.PAY_CONTENT.typeInt, imGroupId)
                } else {
                    PushJumpDeal.dealJump(type, keyId, 0, imGroupId)
                }

                // 下线时间处理
                "FORCED_OFFLINE" -> if (objectParams.containsKey("pushEventTime")) {
                    val pushEventTime: Long = objectParams.getLong("pushEventTime")
                    // Falls back to 0 when no login time is stored, so any later push event counts
                    // as newer.
                    val loginTimeMills = SharedPreferencesUtil.Obtain("loginTimeMills", 0L) as Long
                    // Example: a login at 1000 and an event at 2000 gives 1000 < 2000, so
                    // notShowDialog runs. An event at or before the login time does nothing.
                    if (loginTimeMills < pushEventTime) {
                        // 不强制弹出
                        OfflineUtil.notShowDialog()
                    }
                }

                else -> PushJumpDeal.dealJump(type, keyId, questionId, imGroupId)
            }
        } else {
            // With no type, only a non-empty target opens a page.
            if (target.isNotEmpty()) {
                PushJumpDeal.dealJumpWithTarget(target)
            }
        }
        // Every path that got past the null check ends here, returning the base Service's start
        // mode.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Binding is not offered; the service is only started with intents.
        return null
    }

    override fun onCreate() {
    }
}
