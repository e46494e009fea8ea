/*
 * Builds the placeholder shown when there is no content by inflating the empty layout in
 * createView and caching its title, tip, icon container, bottom section and banner image. Every
 * setter works on those cached views, so createView must run first; otherwise the forced unwraps
 * throw or the lateinit root view is read before it is set. Each createView call inflates a new
 * layout and repoints every field, so setters only reach the most recently created view.
 */
package com.obtevia.lawyer.im.statelayout

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.obtevia.lawyer.R

class EmptyView : ViewLoader {
    private lateinit var mContext: Context
    private lateinit var mEmptyView: View
    private var empty_icon: ImageView? = null
    private var title: String? = null
    private var llBottom: LinearLayout? = null
    private var empty_title: TextView? = null
    private var empty_tip: TextView? = null
    private var ll_empty_icon: LinearLayout? = null
    private var empty_bottom_img: ImageView? = null

    constructor()
    /**
     * Only this constructor sets mContext; after the no-argument one, createView would fail on the
     * unset lateinit Context.
     */
    constructor(mContext: Context) : this() {
        this.mContext = mContext
    }


    override fun createView(): View {
        mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.empty, null)
        empty_icon = mEmptyView.findViewById<ImageView>(R.id.empty_icon)
        // The stored title replaces the layout's text only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(title)) {
            val tvTitle = mEmptyView.findViewById<TextView>(R.id.empty_title)
            tvTitle.text = title
        }
        //获取底部布局、提示文字和图标容器
        llBottom = mEmptyView.findViewById<LinearLayout>(R.id.ll_bottom)
        empty_title = mEmptyView.findViewById<TextView>(R.id.empty_title)
        empty_tip = mEmptyView.findViewById<TextView>(R.id.empty_tip)
        ll_empty_icon = mEmptyView.findViewById<LinearLayout>(R.id.ll_empty_icon)
        empty_bottom_img = mEmptyView.findViewById<ImageView>(R.id.empty_bottom_img)
        return mEmptyView
    }

    /**
     * 设置空白占位提示文字
     * @param content
     */
    fun setEmptyContent(content: String) {
        empty_title!!.text = content
    }

    fun setEmptyContent(content: String, resourceId: Int) {
        empty_title!!.text = content
        empty_icon?.setImageResource(resourceId)
    }

    /**
     * 设置背景颜色
     * @param color
     */
    fun setbackground(color: Int) {
        mEmptyView.setBackgroundColor(color)
    }

    /**
     * 设置图片距离顶部的大小
     */
    fun setEmptyImgPadding(top: Int) {
        // A new RelativeLayout.LayoutParams replaces the container's existing params, so it
        // becomes match-parent in both directions and loses any rules it had; for example top 40
        // gives margins 0, 40, 0, 0.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.setMargins(0, top, 0, 0)
        ll_empty_icon?.layoutParams = params
    }

    /**
     * 设置图标容器的外边距
     */
    fun setMargin(left: Int, top: Int, right: Int, bottom: Int) {
        // Same replacement as setEmptyImgPadding but with all four margins, so
        // setEmptyImgPadding(top) equals setMargin(0, top, 0, 0).
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.setMargins(left, top, right, bottom)
        ll_empty_icon?.layoutParams = params
    }

    /**
     * 设置底部横幅图片的点击回调
     *
     * @param callBack
     */
    fun addBottomBannerViewClick(callBack: EmptyBottomBannerViewClick) {
        // The listener only forwards to callBack and is attached to the banner image from the
        // latest createView call.
        empty_bottom_img!!.setOnClickListener(View.OnClickListener { callBack.click() })
    }

    fun goneBottomView() {
        llBottom!!.visibility = View.GONE
    }

    fun showBottomBannerView() {
        empty_bottom_img!!.visibility = View.VISIBLE
    }

    fun goneBottomBannerView() {
        empty_bottom_img!!.visibility = View.GONE
    }

    /**
     * 自定义点击事件接口
     */
    interface EmptyViewClickBack {
        fun clickTxt()

    }

    interface EmptyBottomBannerViewClick {
        fun click()
    }
}
