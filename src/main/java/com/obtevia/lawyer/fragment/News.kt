/*
 * Relays message-center work to the MsgCenterView in its layout. It registers itself on the
 * default EventBus and passes each MsgCenterEvent, resume and pause on to that view. The view is
 * looked up by id on every call, and each call does nothing when rootView or the view is missing.
 */
package com.obtevia.lawyer.fragment

import android.view.View

import com.obtevia.lawyer.R
import com.obtevia.lawyer.base.BaseFragment
import com.obtevia.lawyer.im.model.MsgCenterEvent
import com.obtevia.lawyer.view.MsgCenterView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息 tab：承载消息中心 MsgCenterView，把消息中心事件和页面的 resume/pause 交给它
 */
class News : BaseFragment() {
    companion object {
        /**
         * JvmStatic lets Java call News.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance(): News {
            return News()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    override fun getContentView(): View? {
        return rootView?.findViewById(R.id.msg_center_view)
    }

    override fun initViews() {
        // The check is needed because initViews runs again whenever the view is recreated, while
        // registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun setViewClick() {
    }

    override fun loadData() {
    }

    override fun onClick(v: View?) {
    }

    override fun onResume() {
        super.onResume()
        rootView?.findViewById<MsgCenterView>(R.id.msg_center_view)?.msgOnResume()
    }

    override fun onPause() {
        super.onPause()
        rootView?.findViewById<MsgCenterView>(R.id.msg_center_view)?.msgOnPause()
    }

    /**
     * MAIN delivers the event on the main thread whatever thread posted it, so the view can be
     * touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealMsgCenterEvent(event: MsgCenterEvent) {
        rootView?.findViewById<MsgCenterView>(R.id.msg_center_view)?.msgCenterEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
