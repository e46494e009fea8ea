/*
 * Turns a push-notification type and the ids sent with it into a screen to open, then routes there
 * through ARouter. Most branches of dealJump build a JSONObject with a Weex script path under
 * "url" and that page's arguments under "params", then pass it to the "/pages/weex" route. Chat
 * branches instead pass a flat "params" holding the IM target to an IM route. The other helpers
 * open chat screens or a web page the same way. getCurrentWeexPage reads the last entry of eeui's
 * activity list, so a detail page that is already showing can be closed before it is reopened.
 */
package com.obtevia.lawyer.utils

import android.content.Intent
import app.jaltero.framework.activity.PageActivity
import app.jaltero.framework.extend.bean.PageBean
import app.jaltero.framework.ui.eeui
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obtevia.global.Config
import com.obtevia.lawyer.enums.OrderTypeEnum

/**
 * Every entry point lives in the companion object, so callers use PushJumpDeal.dealJump(...)
 * without an instance, and no state is kept between calls.
 */
class PushJumpDeal {
    companion object {
        /**
         * Picks a destination by exact match on type, and any type not listed falls through to the
         * index page. keyId serves as a trade id or a case id depending on the branch. questionId
         * is reused too: as an order type in SPECIAL_TRADE, as the question's id in the two ask
         * branches, and as a selector between list pages in the grab and instant-consult branches.
         * imGroupId is read only by USER_CONFIRM_COMPLETED.
         */
        fun dealJump(type: String, keyId: String, questionId : Int, imGroupId : String) {
            // FORCED_OFFLINE matches but its branch is empty, so this type opens nothing rather
            // than reaching the index-page fallback.
            when(type) {
                "FORCED_OFFLINE" -> { // 强制下线

                }
                "OFF_THE_SHELF", "COOPERATION_AUDIT_PASS", "COOPERATION_AUDIT_REFUSE" -> { // 合作

                    // The cooperation message list takes no arguments, so an empty object is sent.
                    // Every Weex-bound payload in this class pairs a script path under "url" with
                    // the page arguments under "params".
                    var params = JSONObject()
                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/cooperate/msg/list.js")
                    json.put("params", params)

                    // FLAG_ACTIVITY_NEW_TASK is set because navigation() is called here without an
                    // Activity context. Android requires that flag when an activity is started
                    // from a non-Activity context.
                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "USER_CONFIRM_COMPLETED" -> { // 用户确认结案 -> im
                    // Chat routes take the IM target directly in "params" with no "url" wrapper;
                    // here the target is the group id from the push.
                    var params = JSONObject()
                    params.put("target", imGroupId)

                    ARouter.getInstance()
                        .build("/pages/im/chat")
                        .withSerializable("params", params)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "SPECIAL_TRADE" -> { // 接单相关 -> 订单详情
                    // keyId is passed on as the trade id for whichever order-detail page is chosen
                    // below.
                    var params = JSONObject()
                    params.put("tradeId", keyId)
                    val json = JSONObject()
                    // An order whose type matches PAY_CONTENT opens the shop's order detail and
                    // carries an extra "type" marker; every other value opens the ordinary order
                    // detail. Example: questionId equal to PAY_CONTENT.typeInt gives
                    // shop/orderDetail.js with {tradeId, type:"PAY_CONTENT"}, while any other
                    // value gives orderDetail/orderDetail.js with only tradeId.
                    if (questionId == OrderTypeEnum.PAY_CONTENT.typeInt) {
                        // 设置 特殊标记位 跳转到 商城
                        params.put("type", "PAY_CONTENT")
                        json.put("url", "file://assets/eeui/pages/shop/orderDetail.js")
                    } else {
                        json.put("url", "file://assets/eeui/pages/orderDetail/orderDetail.js")
                    }
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "SPECIAL_NOTIFY" -> { // 订单详情
                    // Opens the same page as the non-shop SPECIAL_TRADE case, but never checks the
                    // order type.
                    var params = JSONObject()
                    params.put("tradeId", keyId)
                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/orderDetail/orderDetail.js")
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "USER_ASK" -> { // 提问 -> 咨询详情
                    // Here questionId is the consultation id, sent to the public consultation
                    // detail page as "id".
                    val params = JSONObject()
                    params.put("id", questionId)
                    val js = "file://assets/eeui/pages/freeOrder/detailsOfOpenConsultation.js"
                    // 当前已是该详情页时先关闭，再重新打开
                    if (getCurrentWeexPage() == js) {
                        val last = eeui.getActivityList().last
                        last.finish()
                    }
                    val json = JSONObject()
                    json.put("url", js)
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "ONT_TO_ONE_ASK" -> { // 一对一提问 -> 咨询详情
                    // Same close-and-reopen flow as USER_ASK, but checked against the private
                    // consultation detail page.
                    val params = JSONObject()
                    params.put("id", questionId)
                    val js = "file://assets/eeui/pages/freeOrder/detailsOfPrivateConsultation.js"
                    // 当前已是该详情页时先关闭，再重新打开
                    if (getCurrentWeexPage() == js) {
                        val last = eeui.getActivityList().last
                        last.finish()
                    }
                    val json = JSONObject()
                    json.put("url", js)
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "ONE_TO_ONE_COUNSEL" -> { // 一对一咨询列表

                    // Pages that take no arguments still get an empty params object, so the
                    // payload has the same shape as the other Weex branches.
                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/freeOrder/oneToOneList.js")
                    json.put("params", JSONObject())

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "OPERATIONAL_NOTIFY" -> { // 系统通知

                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/notice/systemNoticeAndroid.js")
                    json.put("params", JSONObject())

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "ONECASE_GRAB_NOTICE" -> { // 大众抢单 -> 抢单列表
                    // questionId 14 opens the public list with tabbarIndex 1, and any other value
                    // opens the grab-order list with type 1. Example: questionId 3 goes to
                    // grabOrderList here, whereas INSTANT_CONSULT_NOTICE sends 3 to the public
                    // list.
                    val params = JSONObject()
                    val json = JSONObject()
                    if (questionId == 14) {
                        params.put("tabbarIndex", 1)
                        json.put("url", "file://assets/eeui/pages/freeOrder/publicList.js")
                    } else {
                        params.put("type", 1)
                        json.put("url", "file://assets/eeui/pages/grabOrder/grabOrderList/index.js")
                    }
                    json.put("params", params)
                    // Only this branch adds an explicit "pageSetting" key, set to null; the
                    // license branch below sets it to a serialized PageBean instead.
                    json.put("pageSetting", null)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "INSTANT_CONSULT_NOTICE" -> { // 即时咨询 -> 即时咨询列表
                    val params = JSONObject()
                    val json = JSONObject()
                    // questionId gives three outcomes. -1 opens the one-to-one list with
                    // selectedIndex 0. 3, 4, 5 and 14 open the public list with tabbarIndex 1. 1,
                    // 2 and any other value open the grab-order list with type 1, so the 1, 2 arm
                    // yields the same payload as else. Example: questionId 0 reaches else and
                    // gives grabOrderList/index.js with {type:1}.
                    when(questionId) {
                        -1 -> {
                            params.put("selectedIndex", 0)
                            json.put("url", "file://assets/eeui/pages/freeOrder/oneToOneList.js")
                        }

                        1, 2 -> {
                            params.put("type", 1)
                            json.put("url", "file://assets/eeui/pages/grabOrder/grabOrderList/index.js")
                        }

                        3, 4, 5, 14 -> {
                            params.put("tabbarIndex", 1)
                            json.put("url", "file://assets/eeui/pages/freeOrder/publicList.js")
                        }
                        else -> {
                            params.put("type", 1)
                            json.put("url", "file://assets/eeui/pages/grabOrder/grabOrderList/index.js")
                        }
                    }
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "INSTANT_PRIORITY_NOTICE" -> { // 即时咨询优先

                    // keyId becomes the trade id for the immediate-consultation detail page.
                    val params = JSONObject()
                    params.put("tradeId", keyId)
                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/freeOrder/imediateDetail.js")
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "QUICK_TXT_TRADE", "QUICK_TEL_TRADE", "MALL_TRADE" -> { // 闪咨 商城

                    // All three trade types land on the same grab-order list with no filter
                    // arguments.
                    val params = JSONObject()

                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/grabOrder/grabOrderList/index.js")
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "REAL_NAME_NOT_PASS", "REAL_NAME_PASS" -> {

                    // Pass and not-pass open the same verification page, and nothing in params
                    // tells the page which result arrived.
                    val params = JSONObject()

                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/mine/verified/index.js")
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "LAWYER_LICENSE_PASS", "LAWYER_LICENSE_NOT_PASS" -> { //  执业证

                    // As in the other certification branches, both results open the same page with
                    // empty params.
                    val params = JSONObject()

                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/mine/practiceCertification/index.js")

                    // pageSetting is stored as a JSON string that fastjson serializes from a
                    // PageBean, not as a nested object. pageName is the only field this code sets
                    // on it.
                    val pageBean = PageBean()
                    pageBean.pageName = "practiceCertification"
                    json.put("pageSetting", JSON.toJSONString(pageBean))
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "HEAD_PASS", "HEAD_NOT_PASS" -> { // 头像 -> 修改头像

                    val params = JSONObject()

                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/mine/profile/modifyHeadPortrait.js")
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "CITY_DUTY_LAWYER_NOTICE" -> { // 值班律师

                    val params = JSONObject()

                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/clue/index.js")
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "LAWYER_WORK_PASS", "LAWYER_WORK_NOT_PASS" -> { //  工作证

                    // Both work-certificate results open the same page with empty params.
                    val params = JSONObject()

                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/mine/jobCertification/index.js")
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "BID_CLUE_INSUFFICIENT_BALANCE", "BID_CLUE_PAY_SUCCESS", "BID_CLUE_SUCCESS" -> { //  线索

                    // All three clue outcomes, including the balance notice, open the same flow
                    // page without arguments.
                    val params = JSONObject()

                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/flow/index.js")
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                "CASE_SOURCE_CONTACT_NOTICE", "CASE_CENTER_PROMPT_FEEDBACK" -> { //  案源详情

                    // keyId is passed as "caseId" rather than "tradeId" for the case-source detail
                    // page.
                    val params = JSONObject()
                    val json = JSONObject()
                    params.put("caseId", keyId)
                    json.put("url", "file://assets/eeui/pages/sourceCenter/sourceDetail.js")
                    json.put("params", params)

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
                else -> {
                    // Fallback for any type not matched above: opens the index page with empty
                    // params.
                    val json = JSONObject()
                    json.put("url", "file://assets/eeui/pages/index.js")
                    json.put("params", JSONObject())

                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable("params", json)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
            }
        }

        /**
         * Opens the "/pages/im/cochat" route, with target as the only parameter in its flat
         * payload.
         */
        fun dealJumpCooperate(target: String, id : String) {
            var params = JSONObject()
            params.put("target", target)

            ARouter.getInstance()
                .build("/pages/im/cochat")
                .withSerializable("params", params)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }

        /**
         * The one-argument form opens the standard chat route with just the target. The
         * two-argument overload below adds tradeId to the same payload.
         */
        fun dealJumpWithTarget(target: String) {
            var params = JSONObject()
            params.put("target", target)

            ARouter.getInstance()
                .build("/pages/im/chat")
                .withSerializable("params", params)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }
        fun dealJumpWithTarget(target: String, tradeId: String) {
            var params = JSONObject()
            params.put("target", target)
            params.put("tradeId", tradeId)

            ARouter.getInstance()
                .build("/pages/im/chat")
                .withSerializable("params", params)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }

        /**
         * Returns the page's script url when the last activity is an eeui PageActivity, and the
         * simple class name for any other activity. Callers compare the result with a script path,
         * so only the PageActivity case can produce a match.
         */
        private fun getCurrentWeexPage(): String {
            val activities = eeui.getActivityList()
            // Size is checked first, so last is never read from an empty list.
            if (activities.size > 0) {
                val current = activities.last
                if (current is PageActivity) {
                    return current.getPageInfo().getUrl()
                } else if (current != null ) {
                    return current.javaClass.simpleName
                }
            }
            return ""
        }

        /**
         * Opens the url held in Config.GEO on the "/pages/jsweb" route. Unlike the Weex payloads,
         * "params" here holds only "url", with no nested arguments.
         */
        fun dealWebGEO(target: String) {
            val json = JSONObject()
            json.put("url", Config.GEO)
            ARouter.getInstance()
                .build("/pages/jsweb")
                .withSerializable("params", json)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }
    }
}
