/*
 * onCreateView inflates the subclass's layout into rootView, which subclasses then read in their
 * hooks. onViewCreated applies ImmersionBar before any hook runs, so every hook sees the adjusted
 * layout.
 */
package com.obtevia.lawyer.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar

/**
 * 首页各 tab 的基类：加载 getLayoutId() 的布局，视图创建后依次 initViews、setViewClick、loadData
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {
    /**
     * Null before onCreateView runs; hooks called from onViewCreated can rely on it being set.
     */
    var rootView: View? = null

    abstract fun getLayoutId(): Int

    /**
     * The top view of the page; it is pushed below the (transparent) status bar.
     */
    abstract fun getContentView(): View?

    abstract fun initViews()

    abstract fun setViewClick()

    abstract fun loadData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before initViews, so views are set up on the adjusted layout. A null content view
        // skips this step.
        getContentView()?.let { ImmersionBar.setTitleBar(this, it) }
        initViews()
        setViewClick()
        // All three hooks run again each time the view is recreated, so loadData reloads then as
        // well.
        loadData()
    }
}
