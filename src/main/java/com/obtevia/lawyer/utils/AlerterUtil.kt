/*
 * Shows a pushed order as an on-screen alert and lets the user grab it. showTradeAlerter builds
 * the alert from a PushOrderBean, picks its title and layout from the type string, and wires
 * either a jump to the public order list or a grab action. acceptTradeAct posts the grab to one of
 * two servers chosen by qType. It then closes the shared alert and, on success, routes to an order
 * detail page, or on failure shows a toast. The alerter field holds the current alert so close()
 * can hide it from either path.
 */
package com.obtevia.lawyer.utils

import android.app.Activity
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.R
import com.obtevia.lawyer.bean.PushOrderBean
import com.obtevia.lawyer.dialog.ToastDialog
import com.obtevia.lawyer.enums.OrderType
import com.obtevia.lawyer.enums.OrderTypeEnum
import com.obtevia.lawyer.interfac.HttpResultCall
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tapadoo.alerter.Alerter

class AlerterUtil {

    /**
     * Holds the last alert built by showTradeAlerter; each call replaces it, and close() hides
     * only the one stored here.
     */
    var alerter: Alerter? = null

    //显示订单消息
    fun showTradeAlerter(activity: Activity?, body: PushOrderBean?) {
        // Expired pushes are dropped: closeTime is compared with the current epoch milliseconds,
        // so one already past shows nothing. body must be non-null or this throws.
        if (body!!.closeTime - System.currentTimeMillis() <= 0) return
        val type = body.type
        if (type == "QUICK_TEL_TRADE") {
            body.content = "我想电话咨询${body.category}方面的问题"
        }
        // Joins attribute values with "+", so values A, B and C give "A+B+C"; a null or empty list
        // leaves the string empty. Only the goods branch below uses it.
        var goodsAttributesStr = ""
        body.goodsAttributes?.let {
            if (it.isNotEmpty()) for (i in 0 until it.size) {
                goodsAttributesStr += it[i].value
                if (i < it.size - 1) {
                    goodsAttributesStr += "+"
                }
            }
        }

        this.alerter = Alerter.create(activity!!, 1)
                .setAlertPrice("¥${body.money}")
                .setCategory(body.category)
                .setArea("${body.province}-${body.city}")
                .setBackgroundColorRes(R.color.white)
                .setAlertContent(body.content)
        // The alert lives only until closeTime; the remaining time is recomputed here, so it can
        // be a few milliseconds shorter than in the check above.
        alerter?.setDuration(body.closeTime - System.currentTimeMillis())
        if (type == "QUICK_TXT_TRADE") {
            alerter?.setAlertTitle("图文订单")
        } else if (type == "QUICK_TEL_TRADE") {
            alerter?.setAlertTitle("电话订单")
        } else if (type == "INSTANT_CONSULT_NOTICE" || type == "ONECASE_GRAB_NOTICE") {
            alerter?.setAlertTitle("抢鲜咨询推送提醒")
            alerter?.setBtnYouxiang()
        } else {
            alerter?.setAlertMallContent(body.content)
            alerter?.setAlertTitle(body.goodsName)
            alerter?.setAlertSpecification(goodsAttributesStr)
        }
        // Notice types open the public free-order list at tab 1 instead of grabbing one order,
        // then hide the alert themselves.
        if (type == "INSTANT_CONSULT_NOTICE" || type == "ONECASE_GRAB_NOTICE") {
            alerter!!.setAlertYouxiangListener {
                val params = JSONObject()
                val data = JSONObject()
                data.put("url", "file://assets/eeui/pages/freeOrder/publicList.js")
                params.put("tabbarIndex", 1)
                data.put("params", params)
                ARouter.getInstance().build("/pages/weex")
                        .withSerializable("params", data)
                        .navigation()
                alerter!!.hideAlert()
            }
        } else {
            //接受订单
            alerter!!.setAlertButtonListener(View.OnClickListener { acceptTradeAct(activity, body.keyId, type, body.qType) })
        }
        // Swipe dismissal is enabled for every type, so the alert can go away before its duration
        // ends without any callback here.
        alerter!!.enableSwipeToDismiss()
        alerter!!.show()
    }

    private fun acceptTradeAct(activity: Activity?, tradeId: String?, type: String?, qType: Int) {
        DotEventUtils.dotEvent("C_Home_Qiangdan")
        val mDialog = QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("抢单中...")
                .create()
        mDialog?.show()
        val http = WebHttp()
        // Resolved up front because the success callback needs the type name for the mall detail
        // page.
        val orderType = OrderType.getNameByValue(qType)
        val params = JSONObject()
        params["tradeId"] = tradeId
        val server: String
        val url: String
        // PAY_CONTENT orders go to lawyerapp with an explicit type field; every other qType goes
        // to tradeapi with only tradeId.
        if (qType == OrderTypeEnum.PAY_CONTENT.typeInt) {
            server = "lawyerapp"
            url = "/order/acceptOrder"
            params["type"] = "PAY_CONTENT"
        } else {
            server = "tradeapi"
            url = "/api/lawyer/acceptSendTradeAct"
        }

        http.postHttp(server, url, params, object : HttpResultCall {
            override fun OnSuccess(result: String?) {
                // The dialog is dismissed only while the activity is alive, so no dismiss runs
                // against a destroyed window.
                if (activity != null && !activity.isDestroyed) {
                    mDialog!!.dismiss()
                }
                close()
                val params = JSONObject()
                params["tradeId"] = tradeId
                val data = JSONObject()
                // MALL_TRADE opens the shop detail page and also passes the order type name; other
                // types open the generic detail page with tradeId alone.
                if (type == "MALL_TRADE") {
                    data["url"] = "file://assets/eeui/pages/shop/orderDetail.js"
                    params["type"] = orderType

                } else {
                    data["url"] = "file://assets/eeui/pages/orderDetail/orderDetail.js"
                }
                data["params"] = params
                ARouter.getInstance().build("/pages/weex")
                        .withSerializable("params", data)
                        .navigation()

            }

            override fun OnFail(msg: String?) {
                if (mDialog != null) {
                    if (activity != null && !activity.isDestroyed) {
                        mDialog.dismiss()
                    }
                }
                close()
                // activity is asserted non-null here, so a null activity throws when the grab
                // fails.
                activity!!.runOnUiThread {
                    ToastDialog(activity).toast(msg)
                }
            }

        })
    }

    fun close() {
        alerter?.hideAlert()
    }
}
