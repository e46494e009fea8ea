/*
 * Shows a full-screen overlay over the activity's decor view that counts down the time left before
 * a waiting order must be served, and lets the lawyer start service or give the order up. show()
 * inflates the layout through initView(), which wires the buttons and calls initData(); that
 * starts the scrolling notice, the countdown, the give-up button rule and a request for comment
 * and complaint counts. Giving up runs showGiveUpDialog(), then for order type 1 a daily-count
 * request, then dealGiveUp() to collect reasons and post the give-up. Network callbacks hop back
 * to the UI thread by casting the context to Activity, so the context must be an Activity. hide()
 * cancels both timers and the marquee, then detaches the view after a short delay.
 */
package com.obtevia.lawyer.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.collection.ArraySet
import androidx.core.view.ViewCompat

import cn.wildfirechat.util.TypeUtils

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtevia.global.MyApplication
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.R
import com.obtevia.lawyer.im.model.OrderBean
import com.obtevia.lawyer.interfac.HttpResultCall
import com.obtevia.lawyer.utils.JsonUtil
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.obtevia.lawyer.utils.Timer
import com.obtevia.lawyer.view.VerticalTextview
import com.obtevia.lawyer.view.ZLayout

import app.jaltero.framework.ui.eeui

/**
 * The order whose tradeId, state, questionType, createTime and timeout drive every part of the
 * overlay; it is read each time initView() runs.
 */
class WaitServiceDialog(context: Context, var orderDetail: OrderBean) : RelativeLayout(context) {
    internal var hours: TextView? = null
    internal var minute: TextView? = null
    internal var seconed: TextView? = null
    var millTimer = Timer()
    private var mill: TextView? = null

    private var red_tips: TextView? = null
    private var warn_tips: TextView? = null
    /**
     * Countdown to the order's timeout; set only by setCloseTimer() and cleared by onFinish() or
     * hide().
     */
    internal var timer: CountDownTimer? = null
    /**
     * Timer that swaps the praise and complaint banners; started only when both counts are
     * positive.
     */
    private var tipsTimer: CountDownTimer? = null
    private val http = WebHttp()
    internal var toastDialog: ToastDialog? = null
    internal var rel_times: LinearLayout? = null
    private var blueTips: VerticalTextview? = null

    private var isShowPop=false

    /**
     * Clears any earlier children first, so calling it again rebuilds the overlay instead of
     * stacking a second copy of the layout.
     */
    fun initView() {
        removeAllViews()
        inflate(context, R.layout.dialog_wait_service, this)
        this.isHapticFeedbackEnabled = true
        // The largest possible translation Z draws the overlay above sibling views in the decor
        // view.
        ViewCompat.setTranslationZ(this, Int.MAX_VALUE.toFloat())
        hours = findViewById<View>(R.id.tv_clock_hour) as TextView
        minute = findViewById<View>(R.id.tv_clock_minute) as TextView
        seconed = findViewById<View>(R.id.tv_clock_seconed) as TextView
        mill = findViewById<View>(R.id.tv_clock_mill) as TextView
        red_tips = findViewById<View>(R.id.red_tips) as TextView
        warn_tips = findViewById<View>(R.id.warn_tips) as TextView
        rel_times = findViewById(R.id.rel_times)
        blueTips = findViewById(R.id.blue_tips)

        // Minutes since the order was created, truncated; for example 1,850,000 ms elapsed gives
        // 1850 s and then 30 minutes.
        val diff = (System.currentTimeMillis() - orderDetail!!.createTime.toLong()) / 1000 / 60
        val top_tips = findViewById<View>(R.id.top_tips) as TextView
        top_tips.text =
                Html.fromHtml("超过" + diff + "分钟<font color=\"" + "#333333" + "\">，</font>")

        findViewById<View>(R.id.btn_start).setOnClickListener {
            isShowPop=true
            StartServiceTipDialog(context, orderDetail.tradeId).show()
        }
        (findViewById<View>(R.id.btn_giveup) as Button).setOnClickListener {
            isShowPop=true
            showGiveUpDialog()
        }
        findViewById<View>(R.id.ic_que).setOnClickListener {
            val customDialog = CustomDialog(context)
            customDialog.setTitle("说明")
            customDialog.setContentMsg("用户发起投诉后，若您不同意退款，平台将介入处理，经评估为律师责任的，即视为投诉成功")
            customDialog.setPositiveButton("我知道了") { dialog -> customDialog.dismiss() }
            customDialog.show()
        }
        findViewById<View>(R.id.article_fwgf).setOnClickListener {
            val serviceRuleDialog = ServiceRuleDialog(context)
            serviceRuleDialog.show()
        }
        (findViewById<View>(R.id.layout_bg) as RelativeLayout).setOnClickListener {
            //用于拦截外层点击事件
        }
        // Created before initData(), because the network callbacks started there report errors
        // through this toast.
        toastDialog = ToastDialog(context)
        this.initData()
    }

    /**
     * Runs the marquee setup before startAutoScroll(), since initMarquee() stops scrolling while
     * it loads the text list.
     */
    fun initData() {
        initMarquee()
        //启动倒计时
        setCloseTimer()
        //显示放弃按钮
        initBottomBtn()
        //是否显示警告和负面标签
        lawyerComplaintOrCommentCount()
        blueTips?.startAutoScroll()
    }

    /**
     * The give-up button and its spacer show in two cases only: the order is WAIT_SERVICE with
     * type 1, or it is WAIT_SERVICE with type 2 and the stored allowAssign flag for this tradeId
     * is true. Because && binds tighter than ||, the condition reads as (waiting and type 1) or
     * (waiting and type 2 and allowed).
     */
    private fun initBottomBtn() {
        val allowGiveUp = SharedPreferencesUtil.Obtain("allowAssign" + orderDetail!!.tradeId, false) as Boolean
        if (orderDetail!!.state == "WAIT_SERVICE"
                && TypeUtils.getOrderTypeByName(orderDetail!!.questionType) == 1 || orderDetail!!.state == "WAIT_SERVICE"
                && TypeUtils.getOrderTypeByName(orderDetail!!.questionType) == 2 && allowGiveUp) {
            findViewById<View>(R.id.btn_giveup).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_space).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.btn_giveup).visibility = View.GONE
            findViewById<View>(R.id.tv_space).visibility = View.GONE
        }
    }

    /**
     * Confirms the give-up. Type 1 orders ask the server how many give-ups were used and are
     * blocked at 3 or more; every other type goes straight to dealGiveUp(0).
     */
    private fun showGiveUpDialog() {
        val customDialog = CustomDialog(context)
        customDialog.setTitle("是否放弃订单")
        customDialog.setContentMsg("放弃订单后，订单将转派给其他律师或自动退款")
        customDialog.setNegativeButton("再想想") { dialog ->
            customDialog.dismiss()
            isShowPop=false
        }
        customDialog.setPositiveButton("狠心放弃") { dialog ->
            customDialog.dismiss()
            if (orderDetail.questionType.toInt() == 1) {
                http.postHttp("tradeapi", "/api/lawyer/giveUpTradeNum", null, object : HttpResultCall {
                    override fun OnSuccess(result: String) {
                        // The response is parsed with fastjson and its data field is taken as the
                        // number of give-ups already used.
                        val jsonObject: JSONObject = JsonUtil.fromJsonToObject<JSONObject>(result, JSONObject::class.java)
                        val data = jsonObject.getInteger("data")
                        // With data = 3 the limit toast shows; with data = 1 dealGiveUp(1) opens
                        // and labels its button as 1/3.
                        if (data!! >= 3 && orderDetail.questionType.toInt() == 1) {
                            (context as Activity).runOnUiThread {
                                toastDialog?.toast("今日放弃订单次数已用完")
                            }
                        } else {
                            (context as Activity).runOnUiThread { dealGiveUp(data) }
                        }
                    }

                    override fun OnFail(msg: String) {
                        (context as Activity).runOnUiThread { toastDialog?.toast(msg) }
                    }
                })
            } else {
                dealGiveUp(0)
            }
        }
        customDialog.show()
    }

    /**
     * The order timeout is an absolute time in epoch milliseconds, so the remaining time is the
     * timeout minus the current time; a null timeout counts as zero.
     */
    private fun setCloseTimer() {
        var time = 0L
        if (orderDetail!!.timeout != null) {
            time = orderDetail!!.timeout!!.toLong() - System.currentTimeMillis()
        }
        // Cancels any earlier countdown, so calling initData() again does not leave two timers
        // writing to the same clock views.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        // With no time left the clock row keeps its layout visibility and no timer starts.
        if (time <= 0) {

            return
        }


        rel_times?.visibility = View.VISIBLE

        timer = object : CountDownTimer(time, 1000) {

            // Splits the remaining time into zero-padded fields; for example 3,725,000 ms gives
            // 3725 s, 62 min and 1 h, so the row shows 01, 02 and 05.
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                val minutes = seconds / 60
                val hours = minutes / 60
                // Hours are taken modulo 24, so only the hour part within a day is shown.
                val hour= hours % 24
                this@WaitServiceDialog.hours!!.text = if (hour < 10) {
                    "0$hour"
                } else {
                    hour.toString() + ""
                }
                val minute = minutes % 60
                this@WaitServiceDialog.minute!!.text = if (minute < 10) {
                    "0$minute"
                } else {
                    minute.toString() + ""
                }

                val seconed = seconds % 60
                this@WaitServiceDialog.seconed!!.text = if (seconed < 10) {
                    "0$seconed"
                } else {
                    seconed.toString() + ""
                }
            }

            // Clears the field as well, so a later setCloseTimer() or hide() finds no timer to
            // cancel, and hides the clock row.
            override fun onFinish() {
                if (timer != null) {
                    timer!!.cancel()
                    timer = null
                }

                if (rel_times != null) rel_times!!.visibility = View.GONE
            }
        }.start()
    }

    /**
     * Fades view1 out and then view2 in; the set duration applies to each animation, so the whole
     * swap lasts 2400 ms.
     */
    fun startCrossfade(view1: View, view2: View) {
        val fadeOutAnimation = ObjectAnimator.ofFloat(view1, "alpha", 1f, 0f)
        val fadeInAnimation = ObjectAnimator.ofFloat(view2, "alpha", 0f, 1f)
        val set = AnimatorSet()
        set.play(fadeOutAnimation).before(fadeInAnimation)
        set.duration = 1200
        set.start()
    }


    /**
     * Alternates the two banners on each one-second tick: odd ticks show the complaint banner,
     * even ticks show the praise banner.
     */
    fun tipsAnim() {
        val redTipsLayout = findViewById<RelativeLayout>(R.id.layoput_red_tips)
        val warnTipsLayout = findViewById<RelativeLayout>(R.id.layoput_warn_tips)
        var count = 0L
        // The countdown length is the current epoch time in milliseconds, so onFinish is not
        // reached in practice and the swap runs until hide() cancels tipsTimer.
        tipsTimer = object : CountDownTimer(System.currentTimeMillis(), 1000) {

            override fun onTick(millisUntilFinished: Long) {
                count++
                Log.e("TAG", "count" + count)
                if (count % 2 == 0L) {
                    redTipsLayout?.visibility = VISIBLE
                    warnTipsLayout?.visibility = GONE
                } else {
                    warnTipsLayout?.visibility = VISIBLE
                    redTipsLayout?.visibility = GONE
                }


            }

            override fun onFinish() {

            }
        }.start()


    }

    /**
     * This stops the marquee, the alternating-banner timer and the countdown, then detaches the
     * view. Exceptions are swallowed.
     */
    fun hide() {
        try {
            blueTips?.stopAutoScroll()
            if (tipsTimer != null) {
                tipsTimer!!.cancel()
                tipsTimer = null
            }
            if (timer != null) {
                timer!!.cancel()
                timer = null
            }
            removeFromParent()
        } catch (ex: Exception) {

        }
    }

    /**
     * Removal is posted 100 ms later on this view's handler. Errors such as a parent that is not a
     * ViewGroup are ignored.
     */
    private fun removeFromParent() {
        postDelayed({
            try {
                if (parent != null) {
                    val parent = parent as ViewGroup
                    parent.removeView(this@WaitServiceDialog)
                }
            } catch (w: Exception) {
            }
        }, 100)
    }

    /**
     * initView() runs on the calling thread before the view is attached. The attach then runs on
     * the UI thread and is skipped when the view already has a parent, so a repeated show() only
     * rebuilds the content.
     */
    fun show() {
        initView()
        val activity = context as Activity
        activity.runOnUiThread {
            val viewGroup = activity.window.decorView as ViewGroup
            if (parent == null) {
                viewGroup.addView(this@WaitServiceDialog)
            }
        }
    }

    /**
     * Sends an empty body and reads counts from the response's data object; fastjson's getIntValue
     * returns 0 for a missing key, so an absent count hides that banner.
     */
    private fun lawyerComplaintOrCommentCount() {
        val params = JSONObject()
        http.postHttp("lawyerapp", "/api/evaluate/lawyerComplaintOrCommentCount", params,
                object : HttpResultCall {
                    override fun OnSuccess(result: String) {
                        // Gson builds the HttpBean wrapper with a fastjson JSONObject as its data
                        // type.
                        val json = Gson().fromJson<HttpBean<JSONObject>>(result, object : TypeToken<HttpBean<JSONObject>>() {}.type)
                        val jsonObject = json.data
                        val commentDays = jsonObject.getIntValue("commentDays")
                        val commentCount = jsonObject.getIntValue("commentCount")
                        val complaintCount = jsonObject.getIntValue("complaintCount")
                        val countDays = jsonObject.getIntValue("countDays")
                        val limitComplaintCount = jsonObject.getIntValue("limitComplaintCount")
                        (context as Activity).runOnUiThread {
                            // A banner with a zero count is made INVISIBLE rather than GONE, so it
                            // still keeps its place in the layout.
                            if (commentCount > 0) {
                                findViewById<RelativeLayout>(R.id.layoput_red_tips).visibility = VISIBLE
                                val txt = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您近" + commentDays + "天已获好评" +
                                        "<strong><font color=\"" + "#EC3B3B" + "\">" + commentCount + "</font></strong>次，" +
                                        "继续保持将有机会晋升为优质服务律师，可获得更多平台资源倾斜"
                                red_tips!!.text = Html.fromHtml(txt)
                            } else {
                                findViewById<RelativeLayout>(R.id.layoput_red_tips).visibility = View.INVISIBLE
                            }
                            if (complaintCount > 0) {
                                findViewById<RelativeLayout>(R.id.layoput_warn_tips).visibility = VISIBLE
                                val txt = "您近" + countDays + "天已被投诉" +
                                        "<strong><font color=\"" + "#EC3B3B" + "\">" + complaintCount + "</font></strong>次，" +
                                        "累计投诉<strong><font color=\"" + "#333333" + "\" >" + limitComplaintCount + "</font></strong>次将被限制派单"


                                warn_tips!!.text = Html.fromHtml(txt)
                            } else {
                                findViewById<RelativeLayout>(R.id.layoput_warn_tips).visibility = View.INVISIBLE
                            }
                            // Only when both banners apply does tipsAnim() start swapping them;
                            // with a single banner it stays shown.
                            if (commentCount > 0 && complaintCount > 0) {
                                tipsAnim()
                            }
                        }
                    }

                    override fun OnFail(msg: String) {}
                })
    }

    /**
     * Splits the fixed notice on semicolons into separate lines, which the vertical text view
     * shows one at a time.
     */
    fun initMarquee() {

        var list = ArrayList<String>()

        val txt="为保障当事人与您的权益，请在平台内积极解答用户问题，可晋升为优质服务律师;及时响应、专业解答、态度亲和等满足优质服务标准行为，有机会成为优质服务律师;晋升为优质服务律师，可获得更多平台资源倾斜;未及时回复用户问题，将可能导致用户投诉，平台监控情况属实，则将按规则进行处理;引导用户脱离平台服务，属于严重违规行为，一经发现立即限制派单;未积极解决用户问题，可能导致用户差评或投诉，请积极耐心解答回复"
        var mList=txt.split(";")
        for (i in mList.indices){
            list.add(mList[i])
        }

        if (list.size > 0) {
            try {
                blueTips?.stopAutoScroll()
                // Text is 14 with colour #0F3A92; each line stays 2000 ms and scrolls in 300 ms.
                blueTips?.setText(14f, 0, Color.parseColor("#0F3A92"))
                blueTips?.setTextList(list)
                blueTips?.setTextStillTime(2000)
                blueTips?.setAnimTime(300)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


    }


    /**
     * Builds a non-cancellable give-up dialog. The count parameter only fills the n/3 label for
     * type 1 orders; other types show a plain confirm label and hide the three-times notice.
     */
    internal fun dealGiveUp(count: Int) {
        val builder = AlertDialog.Builder(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_give_up_order, null)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        val tv_sure = dialogView.findViewById<TextView>(R.id.tv_sure)
        val iv_close = dialogView.findViewById<ImageView>(R.id.iv_close)
        val three_tips = dialogView.findViewById<TextView>(R.id.three_tips)

        iv_close.setOnClickListener { alertDialog.dismiss() }
        val layout_reason = dialogView.findViewById<ZLayout>(R.id.layout_reason)
        val et_reason = dialogView.findViewById<EditText>(R.id.et_reason)

        if (orderDetail!!.questionType.toInt() == 1) {
            three_tips.visibility = View.VISIBLE
            var txt = String.format("确认放弃（%s/3）", count)
            tv_sure.text = txt
        } else {
            three_tips.visibility = View.GONE
            var txt = String.format("确认放弃")
            tv_sure.text = txt
        }

        // The set starts with one reason already in it, so confirming passes the empty check
        // unless that reason's checkbox was cleared. Using a set means re-checking a box or
        // tapping confirm again does not duplicate a reason.
        val set = ArraySet<String>()
        set.add("专业不擅长")
        //处理放弃原因
        val listener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            val reason = buttonView.text.toString()
            if (isChecked)
                set.add(reason)
            else
                set.remove(reason)
        }

        // The first four children of layout_reason must be CheckBoxes whose text is sent as the
        // reason; a child of any other type makes the cast throw.
        for (i in 0..3) {
            val cb = layout_reason.getChildAt(i) as CheckBox
            cb.setOnCheckedChangeListener(listener)
        }
        // The fifth child does not add its own label; checking it only shows the free-text field.
        val otherCheckBox = layout_reason.getChildAt(4) as CheckBox  //第5个是其他，不能用for循环绑定
        val otherListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            val reason = buttonView.text.toString()
            if (isChecked)
                et_reason.visibility = View.VISIBLE
            else
                et_reason.visibility = View.GONE
        }
        otherCheckBox.setOnCheckedChangeListener(otherListener)

        tv_sure.setOnClickListener {
            // The typed text is added only when tapping confirm, and only if the other box is
            // still checked at that moment.
            if (otherCheckBox.isChecked)
                set.add(et_reason.text.toString())
            if (set.size != 0 && !set.isEmpty()) {
                val params = JsonUtil.getJSONObject()
                params["tradeId"] = orderDetail.tradeId
                // The lawyer id comes from shared preferences and falls back to 0 when none is
                // stored.
                params["lawyerId"] = SharedPreferencesUtil.Obtain("lawyerId", 0L) as Long
                params["reason"] = set.toTypedArray()


                http.postHttp("tradeapi", "/api/lawyer/giveUpTrade", params,
                        object : HttpResultCall {
                            // On success the dialog closes and an IM_ORDERABANDON message is
                            // posted through eeui with the application context; the overlay itself
                            // is not hidden here.
                            override fun OnSuccess(result: String) {
                                (context as Activity).runOnUiThread {
                                    alertDialog.dismiss()
                                    var mObj = JSONObject()
                                    mObj.put("type", "IM_ORDERABANDON")
                                    eeui().postMessage(MyApplication.context, mObj.toJSONString())
                                }

                            }

                            override fun OnFail(msg: String) {
                                (context as Activity).runOnUiThread {
                                    toastDialog!!.toast(msg)
                                }
                            }
                        })
            } else {
                toastDialog!!.toast("请选择放弃原因")
            }
        }

        // The context is a non-null constructor parameter, so this check always passes and the
        // dialog is shown.
        if (context != null) alertDialog.show()
    }
}
