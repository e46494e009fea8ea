/*
 * Shows an overlay on the activity's decor view about an urged trade. It offers a canned reply to
 * the trade's group chat or a jump to the trade through PushJumpDeal. Both actions and the close
 * icon end in hide(), which first records the checkbox state as an "urgeTime" value and then
 * detaches the view after 100 ms.
 */
package com.obtevia.lawyer.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import cn.brimetec.chat.kit.viewmodel.MessageViewModel
import cn.wildfirechat.message.TextMessageContent
import cn.wildfirechat.model.Conversation

import com.obtevia.lawyer.R
import com.obtevia.lawyer.utils.PushJumpDeal
import com.obtevia.lawyer.utils.SharedPreferencesUtil

class UrgeDialog(val mContext: Context,val target: String, val tradeId:String) : RelativeLayout(mContext) {

    fun initView() {
        View.inflate(context, R.layout.dialog_urge_tip_item, this)
        isHapticFeedbackEnabled = true
        ViewCompat.setTranslationZ(this, Int.MAX_VALUE.toFloat())

        findViewById<ImageView>(R.id.close_black).setOnClickListener { hide() }
        findViewById<TextView>(R.id.negative_btn).setOnClickListener {
            // Sends a fixed text message to the group conversation whose id is target, then closes
            // the overlay.
            MessageViewModel().sendMessage(
                Conversation(
                    Conversation.ConversationType.Group, target, 0),
                TextMessageContent("您好，我正在处理中，请稍等一下"))
            this.hide()
        }
        findViewById<LinearLayout>(R.id.positive_btn).setOnClickListener {
            PushJumpDeal.dealJumpWithTarget(target,tradeId)
            this.hide()
        }

    }

    fun hide() {
        // If checked, stores the current time in milliseconds; if unchecked, stores 0L, so every
        // close overwrites any earlier value.
        if(findViewById<CheckBox>(R.id.alert_cb).isChecked){
            SharedPreferencesUtil.Save("urgeTime", System.currentTimeMillis())
        }else{
            SharedPreferencesUtil.Save("urgeTime", 0L)
        }

        try {
            removeFromParent()
        } catch (e: java.lang.Exception) {
        }

    }

    private fun removeFromParent() {
        // Removal is deferred 100 ms and skipped if the view no longer has a parent.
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
        initView()
        (context as Activity).runOnUiThread {
            val viewGroup = (context as Activity).window.decorView as ViewGroup
            // Prevents a second add when show() runs while the view is already attached.
            if (parent == null)
                viewGroup.addView(this)
        }
    }


}
