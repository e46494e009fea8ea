/*
 * A modal AlertDialog that shows a notice about how users' contact details may be used, with its
 * second sentence drawn in red bold. The OK button dismisses the dialog and then calls the
 * callback registered through know(), while the close icon only dismisses it. Every showDialog()
 * call saves the current time under "showTipTime" in shared preferences, whichever button is
 * pressed later.
 */
package com.obtevia.lawyer.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obtevia.lawyer.R
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.qmuiteam.qmui.layout.QMUIButton

class ServiceTipDialog(mContext: Context) {
    /**
     * The callback stays null until know() is called; only the last one registered is kept.
     */
    private var callBack: myCallBack? = null
    val mContext: Context = mContext

    // 点击确认后的回调
    interface myCallBack {
        fun know()
    }

    fun know(callBack: myCallBack) {
        this.callBack = callBack
    }

    fun showDialog() {
        val builder = AlertDialog.Builder(mContext)
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_service_tip, null)
        val dialog = builder.create()

        val ok = inflate.findViewById(R.id.ok) as QMUIButton
        val content = inflate.findViewById(R.id.content) as TextView?
        val iv_close = inflate.findViewById(R.id.iv_close) as ImageView

        val str = "用户联系方式仅能用于律师您本人为用户提供法律咨询或解答法律问题。 未经用户明确授权，不得将用户联系方式及其个人信息进行披露、共享、转让或售卖。"
        // start is the index where the second sentence begins within str.
        val start = str.indexOf("未经用户明确授权，不得将用户联系方式及其个人信息进行披露、共享、转让或售卖。")
        val span = SpannableStringBuilder(str)

        // 高亮提示语：红色加粗、无下划线
        val clickSpan = object : ClickableSpan() {
            // onClick does nothing, so the span serves only for its styling.
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                ds.color = Color.parseColor("#EC3B3B")
                ds.isUnderlineText = false
            }
        }
        // 38 is the character count of the second sentence, full stop included, so the span covers
        // exactly that sentence.
        span.setSpan(clickSpan, start, start + 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        content?.text = span
        content?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        content?.setTextColor(Color.parseColor("#333333"))
        // LinkMovementMethod lets the ClickableSpan receive taps inside the TextView.
        content?.movementMethod = LinkMovementMethod.getInstance()

        ok.setOnClickListener {
            dialog.dismiss()
            // With no callback registered, OK only dismisses the dialog.
            if(callBack!=null){
                this.callBack?.know()
            }
        }
        iv_close.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setView(inflate)
        dialog.show()
        // Saved in epoch milliseconds right after show(), before the user responds.
        SharedPreferencesUtil.Save("showTipTime", System.currentTimeMillis())
        // Set after show(), this still keeps taps outside the dialog from closing it.
        dialog.setCanceledOnTouchOutside(false)
        // Clearing the window background leaves only the inflated layout's own background visible.
        dialog.window?.setBackgroundDrawable(null)
    }

}
