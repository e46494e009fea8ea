/*
 * Builds the error placeholder view with an optional custom icon and title, and lets callers
 * change the message once createView has run. The one-argument constructor passes 0 and an empty
 * title, which the checks in createView treat as keeping the layout's own icon and text.
 */
package com.obtevia.lawyer.im.statelayout

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obtevia.lawyer.R

class ErrorView(val mContext: Context, val resourceId: Int, val title: String) : ViewLoader() {
    private lateinit var mErrorView: View
    private var error_title: TextView? = null
    private var icon: ImageView? = null
    constructor(mContext: Context) : this(mContext, 0, "")

    override fun createView(): View {
        mErrorView = LayoutInflater.from(mContext).inflate(R.layout.error, null)
        icon = mErrorView.findViewById(R.id.error_icon)
        // A resource id of 0 means no custom icon, so the image from the layout stays.
        if (resourceId != 0 && icon != null) {
            icon!!.setImageResource(resourceId)
        }
        if (!TextUtils.isEmpty(title)) {
            val tvTitle = this.mErrorView.findViewById<TextView>(R.id.error_title)
            tvTitle.text = title
        }
        error_title = mErrorView.findViewById(R.id.error_title)
        return mErrorView
    }

    /**
     * 设置错误提示内容
     * @param content
     */
    fun setErrContent(content: String?) {

        // Null or empty content falls back to a fixed default retry message instead of blanking
        // the title.
        val content = if (content.isNullOrEmpty()) {
            "别紧张，试试重新加载~"
        } else {
            content
        }
        error_title!!.text = content

    }

    /**
     * 设置错误提示内容及图片距离顶部的大小
     */
    fun setErrContent(content: String?, top: Int) {

        val content = if (content.isNullOrEmpty()) {
            "别紧张，试试重新加载~"
        } else {
            content
        }
        error_title!!.text = content
        // This is padding on the icon itself, not a margin, so the image moves down inside its own
        // bounds; nothing happens if the icon was not found.
        icon?.setPadding(0, top, 0, 0)

    }

}
