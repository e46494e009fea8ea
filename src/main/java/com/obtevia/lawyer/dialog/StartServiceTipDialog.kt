/*
 * Shows an in-window confirmation overlay that asks the lawyer to start service on one trade and
 * posts that request to the trade API. show() builds the layout through initView() and attaches
 * the view to the activity's decor view. hide() cancels any countdown and detaches the view after
 * a short delay. The confirm button stays disabled behind a four-second countdown until the
 * "startCountShow" preference is true; after that it is enabled at once. A successful reply
 * records order state 4 and notifies the page and EventBus, while a failure shows a toast and may
 * post a reassignment event.
 */
package com.obtevia.lawyer.dialog

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.alibaba.fastjson.JSONObject
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.R
import com.obtevia.lawyer.interfac.HttpResultCall
import com.obtevia.lawyer.utils.JsonUtil
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.qmuiteam.qmui.layout.QMUILinearLayout

import app.jaltero.framework.ui.eeui

import com.obtevia.lawyer.im.model.IMEventBean
import com.obtevia.lawyer.im.model.ReassignEvent

import org.greenrobot.eventbus.EventBus

class StartServiceTipDialog(context: Context, tradeId: String) : RelativeLayout(context) {
    /**
     * Read when the confirm button is clicked, so a value assigned before that click is the one
     * sent.
     */
    var tradeId: String = tradeId
    /**
     * Held so hide() can cancel the countdown before onFinish updates a removed view; stays null
     * when the button starts enabled.
     */
    private var timer: CountDownTimer? = null
    internal var toastDialog: ToastDialog? = null

    fun initView() {
        // Clears views from an earlier show() so repeated calls do not stack a second inflated
        // layout.
        removeAllViews()
        View.inflate(context, R.layout.dialog_start_service_tip, this)
        isHapticFeedbackEnabled = true
        // The largest z translation keeps the overlay drawn above its siblings in the decor view.
        ViewCompat.setTranslationZ(this, Int.MAX_VALUE.toFloat())

        findViewById<TextView>(R.id.negative_btn).setOnClickListener { hide() }
        findViewById<ImageView>(R.id.close_black).setOnClickListener { hide() }
        // The empty listener makes layout_bg clickable, so taps on it are consumed there rather
        // than passing to a clickable view behind it such as qmui_layout, whose click closes the
        // overlay.
        findViewById<LinearLayout>(R.id.layout_bg).setOnClickListener { }
        findViewById<QMUILinearLayout>(R.id.qmui_layout).setOnClickListener { hide() }
        toastDialog = ToastDialog(context)

        // 首次显示时倒计时结束后才允许点击开始服务按钮
        val positive_btn = findViewById<Button>(R.id.positive_btn)
        // Once the flag is true, the countdown is skipped on every later display.
        if (SharedPreferencesUtil.Obtain("startCountShow", false) as Boolean) {
            SharedPreferencesUtil.Save("startCountShow", true)
            positive_btn.alpha = 1f
            positive_btn.isEnabled = true
        } else {
            positive_btn.alpha = 0.3f
            positive_btn.isEnabled = false
            // Ticks about once a second for four seconds; a tick with 2999 ms left shows "2s"
            // because of integer division by 1000.
            timer = object : CountDownTimer(4000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    positive_btn.text = "${millisUntilFinished / 1000}s 确认开始服务"
                }

                override fun onFinish() {
                    // The flag is saved only after the full countdown, so closing early keeps the
                    // countdown for the next display.
                    SharedPreferencesUtil.Save("startCountShow", true)
                    positive_btn.alpha = 1f
                    positive_btn.isEnabled = true
                    positive_btn.text = "确认开始服务"
                }
            }
            timer!!.start()
        }
        positive_btn.setOnClickListener {
            val json = JsonUtil.getJSONObject().apply {
                this["tradeId"] = tradeId
                this["sc"] = 1
            }
            WebHttp().apply {
                postHttp("tradeapi", "/api/lawyer/startService", json, object :
                    HttpResultCall {
                    override fun OnSuccess(result: String) {
                        (context as Activity).runOnUiThread {
                            val value = JsonUtil.fromJsonToObject(result, JSONObject::class.java)
                            if (value.getJSONObject("data").getBooleanValue("success")) {
                                // Stores state 4 for this trade, then notifies the page via eeui
                                // and EventBus listeners before closing.
                                SharedPreferencesUtil.Save("order_state$tradeId", 4)//开始服务
                                // 通知页面已开始服务
                                val startMessage =
                                    JSONObject().apply { this["type"] = "START_SERVICE" }
                                eeui().postMessage(context as Activity, startMessage.toJSONString())
                                EventBus.getDefault().post(IMEventBean(3))
                                hide()
                            } else {
                                // When the success flag is false, the top-level msg field is shown
                                // and the overlay stays open so the user can try again.
                                toastDialog?.toast(value.getString("msg"))
                            }
                        }
                    }

                    // Only the toast is moved to the UI thread; the reassignment event below is
                    // posted from whichever thread delivers the failure.
                    override fun OnFail(msg: String) {
                        (context as Activity).runOnUiThread { toastDialog?.toast(msg) }

                        // 订单超时未开始服务被释放时发送重新分配事件
                        if ("未在有效时间内开始服务，订单已释放" == msg) {

                            EventBus.getDefault().post(ReassignEvent(tradeId))
                        }
                    }
                })
            }
        }
    }

    /**
     * Exceptions from cancelling or scheduling removal are swallowed, so calling hide() twice or
     * after detachment has no visible effect.
     */
    fun hide() {
        try {
            if (timer != null) {
                timer?.cancel()
                timer = null
            }
            removeFromParent()
        } catch (e: java.lang.Exception) {
        }

    }

    private fun removeFromParent() {
        // Removal runs 100 ms later on the view's handler; the parent check turns a second
        // scheduled removal into a no-op.
        postDelayed({
            try {
                if (parent != null) {
                    val viewGroup = parent as ViewGroup
                    viewGroup.removeView(this)
                }
            } catch (e: java.lang.Exception) {
            }
        }, 100)
    }

    fun show() {
        // initView() runs on the calling thread before the attach is queued to the UI thread.
        initView()
        (context as Activity).runOnUiThread {
            val viewGroup = (context as Activity).window.decorView as ViewGroup
            // Prevents adding the view twice when show() is called while it is still attached.
            if (parent == null)
                viewGroup.addView(this)
        }
    }


}
