/*
 * Builds and shows a full-width coupon dialog on the currently running activity as soon as it is
 * constructed, filling its text views from the CouponBean. The close button dismisses it. The
 * action button opens a login page when no token is stored. Otherwise it opens the coupon web page
 * and then dismisses. Showing the dialog records the time under "CouponTime". dismiss() does
 * nothing once the host activity is destroyed or the dialog was already dismissed.
 */
package com.obtevia.lawyer.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.obtevia.lawyer.R
import com.obtevia.lawyer.bean.CouponBean
import com.obtevia.lawyer.utils.ActivityManager
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.qmuiteam.qmui.kotlin.onClick

/**
 * 周年庆优惠券弹窗
 */
class YearsCelebrateDialog(couponBean: CouponBean) {

    private var dialog: Dialog? = null
    private var context: Activity? = null
    private var view: View? = null
    private lateinit var tvPrice: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvNotice: TextView
    private lateinit var tvRules: TextView
    private lateinit var close: View
    private lateinit var pushPageBtn: View

    init {
        // The dialog attaches to whichever activity ActivityManager reports as running; when that
        // is null no field is set and nothing is shown.
        val activity = ActivityManager.getInstance().currRunActivity.activity
        if (activity != null) {
            context = activity
            dialog = Dialog(context!!, R.style.MyDialog)
            val window = dialog!!.window
            // Zero padding together with a MATCH_PARENT width makes the layout span the full
            // screen width.
            window?.decorView?.setPadding(0, 0, 0, 0)
            val lp = window!!.attributes
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT
            lp.horizontalMargin = 0f
            window.attributes = lp
            // Neither outside touches nor the back key close it, so only the close button or the
            // logged-in action path dismisses it.
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setCancelable(false)
            view = LayoutInflater.from(activity).inflate(R.layout.years_celebrate, null)

            tvPrice = view!!.findViewById(R.id.price);
            tvTitle = view!!.findViewById(R.id.title);
            tvContent = view!!.findViewById(R.id.content);
            tvNotice = view!!.findViewById(R.id.notice);
            tvRules = view!!.findViewById(R.id.rules);

            tvPrice.text = couponBean.price.toString()
            tvTitle.text = couponBean.title
            tvContent.text = couponBean.content
            tvNotice.text  = couponBean.notice
            tvRules.text = couponBean.rule

            close = view!!.findViewById(R.id.close)
            close.onClick {
                dismiss()
            }

            pushPageBtn = view!!.findViewById(R.id.yelloBtn)
            pushPageBtn.onClick {
                // A token equal to the empty default counts as logged out: the login page opens
                // and the dialog stays visible.
                if(SharedPreferencesUtil.Obtain("token","") == ""){
                    ARouter.getInstance().build("/pages/weex")
                        .withSerializable(
                            "params",
                            JSONObject().also {
                                it["url"] = "file://assets/eeui/pages/login/login/loginByPassword.js"
                                it["params"] = JSONObject()
                            })
                        .navigation()
                }else{
                    // With a token present, the coupon page opens in the web activity and the
                    // dialog is then dismissed.
                    ARouter.getInstance().build("/pages/activityweb")
                        .withSerializable(
                            "params",
                            JSONObject().also {
                                it["url"] = "https://hd.example/m_2021anniversary/sale/coupon/"
                                it["title"] = "示例优惠券"
                            })
                        .navigation()
                    //跳转到优惠券页面
                    dismiss()
                }
            }
            // Nothing is shown on a destroyed activity; otherwise the content is set, the dialog
            // shown and its show time saved.
            if (isActivityFinished(activity)) {

            } else
                if (dialog != null) {
                    dialog!!.setContentView(view!!)
                    dialog!!.show()
                    // Saves the show time as epoch milliseconds.
                    SharedPreferencesUtil.Save("CouponTime", System.currentTimeMillis())
                }
        }
    }

    fun dismiss() {
        // Skips dismissing once the host activity is destroyed.
        if (isActivityFinished(context!!)) {
            return
        }
        if (dialog != null) {
            dialog!!.dismiss()
            // Clearing the reference makes any later dismiss() call a no-op.
            dialog = null
        }
    }

    private fun isActivityFinished(context: Context): Boolean {
        val activity = context as Activity
        return activity.isDestroyed;
    }

}
