/*
 * A full-screen overlay that shows a service rules web page, with a close icon and an acknowledge
 * button that both dismiss it. As in the other overlays, show() inflates the layout and adds the
 * view to the activity's decor view, and hide() detaches it after a delay.
 */
package com.obtevia.lawyer.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat

import com.obtevia.lawyer.R

class ServiceRuleDialog(context: Context): RelativeLayout(context) {
    fun initView() {
        // Clearing the views first keeps repeated show() calls from stacking inflated layouts.
        removeAllViews()
        View.inflate(context, R.layout.dialog_service_rule, this)

        // 开启触感反馈
        isHapticFeedbackEnabled = true

        // 设置Z轴
        ViewCompat.setTranslationZ(this, Int.MAX_VALUE.toFloat())

        val self: ServiceRuleDialog = this

        val imgClose = findViewById<ImageView>(R.id.close_black)
        imgClose.setOnClickListener {
            self.hide()
        }

        val btnKnow = findViewById<Button>(R.id.btn_know)
        btnKnow.setOnClickListener {
            self.hide()
        }

        // 加载服务规则页面
        var web = findViewById<WebView>(R.id.rule_web)
        // The page loads again on every initView(), so each show() fetches it afresh.
        web.loadUrl("https://app-dist.example/agrements/HL-FWXY-LSYH-LSFFZXFWSC.html")
    }

    // 显示
    fun show() {
        this.initView()
        val self: ServiceRuleDialog = this
        val act = self.context as Activity
        // The context must be an Activity; the parent check stops the view being attached twice.
        act.runOnUiThread {
            val rootView = act.window.decorView as ViewGroup
            if (self.parent == null) rootView.addView(self)
        }
    }

    // 延迟移除
    fun hide() {
        try {
            removeFromParent()
        }
        catch (e:Exception) {
        }
    }

    // 从父布局移除
    private fun removeFromParent() {
        val self: ServiceRuleDialog = this
        // Detaches after 100 ms; nothing happens if the view already has no parent.
        postDelayed({
            try {
                if (self.parent != null) {
                    val container = self.parent as ViewGroup
                    container.removeView(self)
                }
            }
            catch (e:Exception) {
            }
        }, 100)
    }
}
