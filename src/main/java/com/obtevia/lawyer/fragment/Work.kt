/*
 * Builds the grid from two tables: functions gives each entry its texts and icon, and pages maps
 * the same ids to weex page paths. initViews inflates one item per function and tags it with the
 * id. onClick reads the tag back, picks the page and routes it through /pages/weex, which
 * WeexRouterActivity handles.
 */
package com.obtevia.lawyer.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.obtevia.lawyer.R
import com.obtevia.lawyer.base.BaseFragment
import com.obtevia.lawyer.bean.WorkFunctionBean
import com.obtevia.lawyer.utils.UserCenterUtil

/**
 * 工作台 tab：业务功能入口，点击后登录时打开对应 weex 页面，未登录时打开登录页
 */
class Work : BaseFragment() {
    companion object {
        fun newInstance(): Work {
            return Work()
        }
    }

    /**
     * Each function's id is its key in pages.
     */
    private val functions = listOf(
        WorkFunctionBean(1, "抢单", R.mipmap.icon_zgt_s),
        WorkFunctionBean(2, "待服务", R.mipmap.icon_zgt_s),
        WorkFunctionBean(3, "服务中", R.mipmap.icon_zgt_s),
        WorkFunctionBean(4, "接单设置", R.mipmap.icon_zgt_s),
        WorkFunctionBean(5, "抢资源", R.mipmap.icon_zgt_s),
        WorkFunctionBean(6, "案源管理", R.mipmap.icon_zgt_s),
    )
    /**
     * Every id in functions needs a key here, or tapping that item does nothing.
     */
    private val pages = mapOf(
        1 to "root:pages/grabOrder/grabOrderList/index.js",
        2 to "root:pages/grabOrder/waitOrder/index.js",
        3 to "root:pages/grabOrder/inServiceOrder/index.js",
        4 to "root:pages/orderSetting/index.js",
        5 to "root:pages/clue/index.js",
        6 to "root:pages/sourceCenter/sourceManager.js",
    )

    override fun getLayoutId(): Int {
        return R.layout.fragment_work
    }

    override fun getContentView(): View? {
        return rootView?.findViewById(R.id.work_title)
    }

    override fun initViews() {
        // requireView works here because BaseFragment calls initViews from onViewCreated. Removing
        // the old children first keeps a recreated view from doubling the grid.
        val grid = requireView().findViewById<GridLayout>(R.id.work_grid)
        grid.removeAllViews()
        for (function in functions) {
            // Inflating with the grid as parent, but not attached, gives the item the grid's
            // layout params before addView.
            val item = LayoutInflater.from(context).inflate(R.layout.item_work_function, grid, false)
            item.findViewById<ImageView>(R.id.work_icon).setImageResource(function.iconRes)
            item.findViewById<TextView>(R.id.work_name).text = function.name
            item.findViewById<TextView>(R.id.work_tag).text = function.tag
            item.findViewById<TextView>(R.id.work_tag).visibility = if (function.showTag) View.VISIBLE else View.GONE
            item.findViewById<TextView>(R.id.work_badge).text = function.badgeNumber.toString()
            // For example, a badgeNumber of 0 hides the badge, and 3 shows it with the text 3.
            item.findViewById<TextView>(R.id.work_badge).visibility = if (function.badgeNumber > 0) View.VISIBLE else View.GONE
            item.visibility = if (function.visible) View.VISIBLE else View.GONE
            // onClick uses this boxed Int tag as the key into pages.
            item.tag = function.id
            item.setOnClickListener(this)
            grid.addView(item)
        }
    }

    override fun setViewClick() {
    }

    override fun loadData() {
    }

    override fun onClick(v: View?) {
        // A null view, or a tag with no page, returns without navigating; for example, tag 2 gives
        // the waitOrder page.
        val url = pages[v?.tag] ?: return
        val data = JSONObject()
        // Logged out, the password login page opens instead.
        data["url"] = if (UserCenterUtil.isLogin()) url else "root:pages/login/login/loginByPassword.js"
        // Only url is set, so WeexRouterActivity passes null params, pageSetting and pageTitle to
        // ToWeexPageUtil.
        ARouter.getInstance().build("/pages/weex")
            .withSerializable("params", data)
            .navigation()
    }
}
