/*
 * Shows a points activity screen inside a pull-down sheet: a header with the user's point total
 * and a join control, and a two-tab pager whose pages are a task list and a prize list. onCreate
 * builds the banner entries and wires the views, then onResume calls refreshTask, which posts four
 * requests through one WebHttp instance. Each success callback parses an HttpBean with Gson and
 * applies the result on the UI thread. The isJoin flag, set from the total response or a
 * successful sign-up, gates prize exchange, and an empty stored "token" sends login-only actions
 * to the login page instead. Popups are built lazily and reused, except the agreement popup, which
 * is rebuilt after every successful agreement fetch.
 */
package com.obtevia.lawyer.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.jaltero.framework.extend.bean.PageBean
import app.jaltero.framework.extend.module.utilcode.util.ScreenUtils
import app.jaltero.framework.extend.module.utilcode.util.ToastUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.R
import com.obtevia.lawyer.adapter.MainPagerAdapter
import com.obtevia.lawyer.adapter.MissionListviewAdapter
import com.obtevia.lawyer.adapter.ProductListviewAdapter
import com.obtevia.lawyer.bean.Address
import com.obtevia.lawyer.bean.Constant
import com.obtevia.lawyer.bean.GeneralArticlesBean
import com.obtevia.lawyer.bean.LvDouMissionBean
import com.obtevia.lawyer.bean.LvDouProductBean
import com.obtevia.lawyer.bean.LvDouTotalBean
import com.obtevia.lawyer.interfac.HttpResultCall
import com.obtevia.lawyer.utils.DensityUtils
import com.obtevia.lawyer.utils.JsonUtil
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.obtevia.lawyer.utils.UAUtil
import com.obtevia.lawyer.view.SideLayout.ScrollLayout
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import kotlinx.android.synthetic.main.activity_lv_dou_home.*
import java.util.EnumMap

/**
 * Views from the synthetic layout import (topBarGroup, view_pager, tabSegment, lvDou_joinGroup and
 * others) are usable only after setContentView in onCreate.
 */
class LvDouHomeActivity : AppCompatActivity() {

    /**
     * Holds the five banner entries built in initBannerList.
     */
    private var mAllAddressList: ArrayList<Address>? = null //预设图片

    //各种popup 包括web类型和普通类型
    private var popupArticleView : View?=null
    /**
     * Built on the first showPopupArticle call with a fixed 340x450 dp size, then reused with new
     * title and content on each later call.
     */
    private var menuPopupArticle : QMUIPopup?=null
    /**
     * Inflated once; its confirm button dismisses menuPopupNotice, so that popup must exist before
     * the button can be tapped.
     */
    private var popupNoticeView : View?=null
    private var menuPopupNotice : QMUIPopup?=null
    /**
     * Stays null until the first showPopupRule call, which builds it with its web page already
     * loading; later calls only show it again.
     */
    private var menuPopupRule : QMUIPopup?=null
    /**
     * Null until LvDouAgreementTask succeeds, and replaced by a new popup on every successful
     * fetch, so it always shows the most recently fetched agreement.
     */
    private var menuPopupAgreement : QMUIPopup?=null

    //小弹窗详情界面
    private var mScrollLayout : ScrollLayout? = null
    //页面1数据
    private var missionListView: ListView? = null
    /**
     * Holds a reference to missionListData, so fetches refill that same list in place and then
     * call notifyDataSetChanged instead of handing the adapter a new list.
     */
    private var missionListViewAdapter: MissionListviewAdapter? = null
    /**
     * Refilled by getLvDouMissionTask with clear then addAll; it stays empty until the first
     * successful response.
     */
    private var missionListData : ArrayList<LvDouMissionBean> = ArrayList()
    //页面2数据
    private var productListView: ListView? = null
    /**
     * Shares productListData by reference, just as the mission adapter shares its list.
     */
    private var productListViewAdapter: ProductListviewAdapter? = null
    /**
     * Refilled by getLvDouProductTask; an empty list makes the tab listener fetch again when the
     * prize tab is selected.
     */
    private var productListData : ArrayList<LvDouProductBean> = ArrayList()
    //用户是否参加了活动
    private var isJoin = false

    /**
     * 轮播图相关
     * */
    private val mOnClickItemListener = MainPagerAdapter.OnClickItemListenerImpl { _, _ ->
        //详情页面展开时点击则收起
        if (mScrollLayout!!.currentStatus == ScrollLayout.Status.OPENED) {
            // mScrollLayout is dereferenced with !!, which works because initView assigns it
            // before any banner item can be clicked.
            mScrollLayout!!.scrollToClose()
        }
    }

    /**
     * Only onScrollFinished acts; progress and child scroll events are ignored.
     */
    private val mOnScrollChangedListener = object: ScrollLayout.OnScrollChangedListener {
        override fun onScrollProgressChanged(currentProgress: Float) {}
        override fun onChildScroll(top: Int) {}
        override fun onScrollFinished(currentStatus: ScrollLayout.Status) {
            //滑到退出状态时关闭此activity
            if (currentStatus == ScrollLayout.Status.EXIT) {
                // Reaching EXIT means the sheet was dragged fully away, so the activity closes
                // with no separate back action.
                this@LvDouHomeActivity.finish()
            }
        }
    }

    /**
     * Every callback is empty; tab and pager syncing is left to tabSegment.setupWithViewPager.
     */
    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Serves the two tab pages. instantiateItem gets each page's view from getPageView, which
     * caches it, so a page removed by destroyItem is added back as the same ListView, with its
     * adapter and scroll state, when it returns.
     */
    private val mPagerAdapter = object : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = ContentPage.getPage(position)
            val view: View = getPageView(page)
            // The page fills the whole pager; the pager height itself is set in initView.
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return view
        }

        override fun getCount(): Int {
            // Has to match the number of tabs added in initTab, or tab indexes and pager positions
            // stop lining up.
            return ContentPage.SIZE
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough to match them.
            return view === `object`
        }

        // Only detaches the view; mPageMap keeps it for reuse.
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

    }

    /**
     * One cached page view per ContentPage, filled by getPageView.
     */
    private val mPageMap = EnumMap<ContentPage, View>(ContentPage::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to run before initView, which reads the synthetic layout views.
        setContentView(R.layout.activity_lv_dou_home)
        initBannerList() //轮播图相关
        // Network loading is not started here; onResume, which follows onCreate, triggers the
        // first refresh.
        initView() //小部件详细设置
    }


    /************************** Init部分 **************************/

    //顶部、tab的初始化
    private fun initView(){
        //状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the app draws the status bar background itself and makes it
            // transparent, so content runs under it; the top padding set below moves the header
            // back into view.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            // Older versions fall back to the translucent status flag for the same effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        //隐藏导航栏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = 8
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hides the navigation bar in immersive sticky mode, where a swipe from the edge shows
            // it only for a moment.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        //获取状态栏高度 设置top边距
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val screenHeight = ScreenUtils.getScreenHeight()
        val statusBarHeight = resources.getDimensionPixelSize(resourceId)
        // The padding keeps the top bar and the scroll group below the transparent status bar.
        topBarGroup.setPadding(0, statusBarHeight, 0, 0)
        scrollGroup.setPadding(0, statusBarHeight, 0, 0)
        // The pager height is the screen height minus the status bar minus 144 dp of header. For
        // example, a 1920 px screen with a 72 px status bar, where dip2px(144f) gives 432, gets a
        // pager height of 1920 - 72 - 432 = 1416 px.
        view_pager.layoutParams.height = (screenHeight - statusBarHeight - DensityUtils.dip2px(144f)).toInt()
        // Attaches mPagerAdapter. getPageView dereferences missionListView and productListView
        // with !!, so both have to be assigned before the pager instantiates its pages.
        initTab()

        val pager = findViewById<ViewPager>(R.id.view_pager)
        // mScrollLayout has to be assigned here, because both the banner click listener and the
        // exit-to-finish behaviour depend on it.
        mScrollLayout = findViewById(R.id.scroll_down_layout)
        mScrollLayout?.setOnScrollChangedListener(mOnScrollChangedListener)

        // Plain ListViews built in code serve as the two pager pages; getPageView sets their
        // adapters on first use.
        missionListView = ListView(this)
        productListView = ListView(this)

        missionListViewAdapter = MissionListviewAdapter(this, missionListData)
        missionListViewAdapter?.addItemClickListener { _, bean, _ ->
            //日常任务显示完成进度
            if(bean.daily){
                // Daily tasks add progress to the title. For example, taskName "A" with
                // completeNum 1 and awardNum 3 shows "A(1/3)".
                showPopupNotice("${bean.taskName}(${bean.completeNum}/${bean.awardNum})",bean.remark)
            }else{
                showPopupNotice(bean.taskName,bean.remark)
            }
        }

        productListViewAdapter = ProductListviewAdapter(this, productListData)
        // The view id tells the two clicks apart: item_root opens the detail notice, and any other
        // clicked view counts as the exchange button.
        productListViewAdapter?.addItemClickListener { view, bean, _ ->
            if(view.id == R.id.item_root){
                //列表项展示详情
                showPopupNotice(bean.name,bean.remark)
            }else{
                //点击兑换按钮、跳转带参加活动 没参加就提醒
                if (SharedPreferencesUtil.Obtain("token", "") == "") {
                    ToastUtils.showLong("请先登录")
                    goToLogin()
                    return@addItemClickListener
                }else if(isJoin && bean != null){
                    //兑换物品
                    LvDouExchangeTask(bean.id)
                }
                // Reached only when logged in. If the user has joined, the exchange has already
                // been sent; if not, the user gets only this reminder and nothing is sent.
                if(!isJoin) {
                    ToastUtils.showLong("请先确认参加活动")
                }
            }
        }

        topBarBack.onClick {
            this@LvDouHomeActivity.onBackPressed()
        }

        // The exchange history needs a login, checked the same way as an exchange: an empty stored
        // token means not logged in.
        topBarList.onClick {
            //兑换历史记录
            if (SharedPreferencesUtil.Obtain("token", "") == "") {
                ToastUtils.showLong("请先登录")
                goToLogin()
            } else {
                // The history page gets an empty params object.
                val jo = JSONObject()
                // 组装跳转数据
                val pageData = JSONObject()
                pageData["url"] = "file://assets/eeui/pages/activity/beanBill.js"
                pageData["params"] = jo
                val pageSetting = PageBean()
                // The page setting is serialized to a JSON string before it is added, and the
                // routed page receives it in that form.
                pageSetting.softInputMode = "resize"
                //加入页面设置
                pageData["pageSetting"] = JSON.toJSONString(pageSetting)
                //跳转To界面并传参数过去
                ARouter.getInstance()
                    .build("/pages/weex")
                    .withSerializable("params", pageData)
                    .navigation()
            }
        }

        //呼出活动规则
        ruleTv.onClick {
            showPopupRule()
        }

        //呼出活动协议
        lvDou_agreement.onClick {
            showPopupAgreement()
        }

        //点击参加活动
        lvDou_joinBtn.onClick {
            // Checked in this order: the agreement checkbox first, then the login, and only then
            // the sign-up request.
            if(lvDou_authorize.isChecked){
                //需要登录
                if (SharedPreferencesUtil.Obtain("token", "") == "") {
                    ToastUtils.showLong("请先登录")
                    goToLogin()
                } else {
                    LvDouSignUpTask()
                }
            }else{
                ToastUtils.showLong("请先阅读并勾选律豆协议")
            }
        }
    }

    //构建花律豆&赚律豆选项卡
    private fun initTab() {
        // Selected and unselected tabs use the same 17 sp size, so only the colour changes between
        // grey and blue.
        val tabBuilder = tabSegment.tabBuilder().setGravity(Gravity.CENTER).setTextSize(QMUIDisplayHelper.sp2px(this@LvDouHomeActivity, 17), QMUIDisplayHelper.sp2px(this@LvDouHomeActivity, 17))
        tabBuilder.setColor(
            ContextCompat.getColor(this@LvDouHomeActivity, R.color.grey),
            ContextCompat.getColor(this@LvDouHomeActivity, R.color.blue)
        )
        tabSegment.reset()
        val margin = QMUIDisplayHelper.dp2px(this@LvDouHomeActivity, 2)
        tabSegment.setIndicator(QMUITabIndicator(margin, false, true))
        // Tab order has to match ContentPage: index 0 is Item1, the task list, and index 1 is
        // Item2, the prize list.
        tabSegment.addTab(tabBuilder.setText("赚律豆").build(this@LvDouHomeActivity))
        tabSegment.addTab(tabBuilder.setText("花律豆").build(this@LvDouHomeActivity))
        tabSegment.notifyDataChanged()
        // The adapter is set and page 0 selected before setupWithViewPager ties tab selection to
        // pager paging.
        view_pager.adapter = mPagerAdapter
        view_pager.setCurrentItem(0, false)
        tabSegment.setupWithViewPager(view_pager, false)
        tabSegment.addOnTabSelectedListener(object: QMUITabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                //切到任务列表时 如果没有数据就去下载
                if(index == 0 && missionListData.size < 1){
                    getLvDouMissionTask()
                }
                //切到产品列表时 如果没有数据就去下载
                if(index == 1 && productListData.size < 1){
                    getLvDouProductTask()
                }
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabReselected(index: Int) {
                //切到任务列表时 如果没有数据就去下载
                if(index == 0 && missionListData.size < 1){
                    getLvDouMissionTask()
                }
                //切到产品列表时 如果没有数据就去下载
                if(index == 1 && productListData.size < 1){
                    getLvDouProductTask()
                }
            }

            override fun onDoubleTap(index: Int) {
            }
        });
    }

    /**
     * 轮播图url构建
     * */
    private fun initBannerList() {
        mAllAddressList = java.util.ArrayList()
        // Reads indexes 0 to 4 of Constant.ImageUrl and Constant.DesContent, so both arrays need
        // at least five elements.
        for (i in 0..4) {
            val address = Address()
            address.imageUrl = Constant.ImageUrl[i]
            address.desContent = Constant.DesContent[i]
            mAllAddressList?.add(address)
        }
    }

    /**
     * Only opens the login page and handles no result; when the user returns, onResume runs
     * refreshTask again, which picks up the new login state.
     */
    private fun goToLogin() {
        // 组装跳转数据
        val pageData = JSONObject()
        pageData["url"] = "file://assets/eeui/pages/login/login/loginByPassword.js"
        pageData["params"] = JSONObject()
        //跳转To界面并传参数过去
        ARouter.getInstance()
            .build("/pages/weex")
            .withSerializable("params", pageData)
            .navigation()
    }


    /************************** tab页面内容部分 **************************/

    enum class ContentPage(val position: Int)  {
        /**
         * Each constant's position is its pager index and its tab index.
         */
        Item1(0),
        Item2(1);

        companion object {
            const val SIZE = 2

            /**
             * Any position other than 0 or 1 maps to Item1. For example, getPage(5) returns Item1.
             */
            fun getPage(position: Int): ContentPage {
                return when (position) {
                    0 -> Item1
                    1 -> Item2
                    else -> Item1
                }
            }
        }
    }

    private fun getPageView(page: ContentPage): View {
        // On a cache hit the stored view is returned as is, so the divider and adapter are set
        // only once per page.
        var view = mPageMap[page]
        if (view == null) {
            //任务列表页
            view = if (page === ContentPage.Item1) {
                // Setting the divider to null removes the default separators between list rows.
                missionListView!!.divider = null
                missionListView!!.adapter = missionListViewAdapter
                missionListView!!
                //产品列表页
            } else if (page === ContentPage.Item2) {
                productListView!!.divider = null
                productListView!!.adapter = productListViewAdapter
                productListView!!
            } else {
                //出错提醒
                val errorView = TextView(this)
                errorView.gravity = Gravity.CENTER
                errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                errorView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.blue
                    )
                )
                errorView.text = "当前页面错误，请退出重试"
                errorView
            }
            // Caching here lets destroyItem remove the view without losing it.
            mPageMap[page] = view
        }
        return view
    }


    /************************** 普通业务逻辑部分 **************************/

    //刷新部分任务
    fun refreshTask(){
        // The four requests run independently and their responses can arrive in any order. Each
        // one updates only its own part of the screen: the total and join state, the prize list,
        // the task list, or the agreement popup.
        getLvDouTotalTask()
        getLvDouProductTask()
        getLvDouMissionTask()
        LvDouAgreementTask()
    }

    /**
     * Runs after onCreate and every time the activity comes back to the front, for example after
     * the login or history page closes, so the totals and isJoin follow the current login.
     */
    override fun onResume() {
        super.onResume()
        refreshTask()
    }


    //加载用户的律豆信息
    private val http = WebHttp()
    /**
     * All requests share the single http instance declared above. This one reads the point total
     * and the join state, and the join state decides whether the join controls show.
     */
    private fun getLvDouTotalTask(){
        val jo = JsonUtil.getJSONObject()
        http.postHttp(
            "activity",
            "/api/integral/getIntegralTotal", jo,
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val gson = Gson()
                    // The anonymous TypeToken keeps the generic type, so Gson builds a
                    // LvDouTotalBean inside HttpBean instead of a generic map.
                    val bean = gson.fromJson<HttpBean<LvDouTotalBean>>(result, object : TypeToken<HttpBean<LvDouTotalBean>>() {}.type)
                    // View updates and the isJoin write are made on the UI thread, the same thread
                    // the click handlers that read isJoin run on.
                    this@LvDouHomeActivity.runOnUiThread {
                        lvDouNumber.text = bean.data.total.toString()
                        isJoin = bean.data.join
                        if(isJoin){
                            //已经参加活动了就不显示下面的参加按钮和勾选
                            lvDou_joinGroup.visibility = View.GONE
                        }else{
                            //没确认参加活动就要显示
                            lvDou_joinGroup.visibility = View.VISIBLE
                        }
                    }
                }
                override fun OnFail(msg: String) {
                    ToastUtils.showLong(msg)
                }
            })
    }

    //获取当前活动的任务列表
    private fun getLvDouMissionTask(){
        val jo = JsonUtil.getJSONObject()
        http.postHttp(
            "activity",
            "/api/integral/listTask", jo,
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val gson = Gson()
                    // The list type is kept through TypeToken in the same way, so each element is
                    // parsed as a LvDouMissionBean.
                    val bean = gson.fromJson<HttpBean<List<LvDouMissionBean>>>(result, object : TypeToken<HttpBean<List<LvDouMissionBean>>>() {}.type)
                    this@LvDouHomeActivity.runOnUiThread {
                        // Refilling in place keeps the adapter's list reference valid; the notify
                        // call that follows then redraws the rows.
                        missionListData.clear()
                        missionListData.addAll(bean.data)
                        missionListViewAdapter!!.notifyDataSetChanged()
                    }
                }
                override fun OnFail(msg: String) {
                    ToastUtils.showLong(msg)
                }
            })
    }

    //获取当前活动的产品列表
    private fun getLvDouProductTask(){
        val jo = JsonUtil.getJSONObject()
        http.postHttp(
            "activity",
            "/api/integral/listPrize", jo,
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val gson = Gson()
                    val bean = gson.fromJson<HttpBean<List<LvDouProductBean>>>(result, object : TypeToken<HttpBean<List<LvDouProductBean>>>() {}.type)
                    this@LvDouHomeActivity.runOnUiThread {
                        // Same in-place refill as the task list, so productListViewAdapter keeps
                        // drawing productListData.
                        productListData.clear()
                        productListData.addAll(bean.data)
                        productListViewAdapter!!.notifyDataSetChanged()
                    }
                }
                override fun OnFail(msg: String) {
                    ToastUtils.showLong(msg)
                }
            })
    }

    //兑换物品 返回true
    private fun LvDouExchangeTask(productId: Int){
        // The request body carries only the prize id in the "id" field.
        val jo = JsonUtil.getJSONObject()
        jo["id"] = productId
        http.postHttp(
            "activity",
            "/api/integral/exchangePrize", jo,
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val gson = Gson()
                    val bean = gson.fromJson<HttpBean<Boolean>>(result, object : TypeToken<HttpBean<Boolean>>() {}.type)
                    this@LvDouHomeActivity.runOnUiThread {
                        // A true data value means the exchange succeeded. The refresh that follows
                        // reloads the total and both lists, so the new balance and stock show.
                        if(bean.data){
                            showPopupNotice("兑换成功","恭喜您兑换成功！工作人员会在2个工作日内联系您。感谢您在安和的每一次贡献。")
                            //刷新律豆和产品数量
                            refreshTask()
                        }else{
                            // On a false result the server's msg is appended to the failure text.
                            ToastUtils.showLong("兑换失败${bean.msg}")
                        }
                    }
                }
                override fun OnFail(msg: String) {
                    ToastUtils.showLong(msg)
                }
            })
    }

    // 报名参加当前活动
    private fun LvDouSignUpTask(){
        // No fields are added to the sign-up request body.
        val jo = JsonUtil.getJSONObject()
        http.postHttp(
            "activity",
            "/api/integral/signUp", jo,
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val gson = Gson()
                    val bean = gson.fromJson<HttpBean<Boolean>>(result, object : TypeToken<HttpBean<Boolean>>() {}.type)
                    this@LvDouHomeActivity.runOnUiThread {
                        if(bean.data){
                            ToastUtils.showLong("参加成功！")
                            // Sign-up success is applied locally by setting isJoin and hiding the
                            // join group, without waiting for the next total fetch.
                            isJoin = true
                            lvDou_joinGroup.visibility = View.GONE
                        }else{
                            ToastUtils.showLong("参加失败请重试")
                        }
                    }
                }
                override fun OnFail(msg: String) {
                    ToastUtils.showLong(msg)
                }
            })
    }


    /************************** 弹窗界面部分 **************************/

    //展示文字内容弹窗
    private fun showPopupArticle(sTitle:String,sContent:String){
        // The content view is inflated once, and every call writes the new title and content into
        // it before showing.
        if(popupArticleView == null) {
            popupArticleView =  LayoutInflater.from(this).inflate(R.layout.article_view_popup, null)
        }
        val parent = popupArticleView!!
        val titleTv = parent.findViewById<TextView>(R.id.popup_title)
        val contentTv = parent.findViewById<TextView>(R.id.popup_content)
        titleTv.text = sTitle
        contentTv.text = sContent
        //弹窗没被创建就创建 创建后懒加载后只传数据和刷新
        if(menuPopupArticle == null){
            // The popup is built once at 340x450 dp, and each show passes the same content view
            // through view(...).
            menuPopupArticle = QMUIPopups.popup(this, QMUIDisplayHelper.dp2px(this, 340), QMUIDisplayHelper.dp2px(this, 450))
                .preferredDirection(1)
                .arrow(false)
                .shadow(true)
                .edgeProtection(QMUIDisplayHelper.dp2px(this, 20))
                .dimAmount(0.6f)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(this, -16))
                .offsetYIfBottom(QMUIDisplayHelper.dp2px(this, -16))
                .animStyle(3)
                .onDismiss {
                }
        }
        menuPopupArticle!!.view(popupArticleView).show(scrollGroup)
    }

    //展示通知类型数据
    private fun showPopupNotice(sTitle:String,sContent:String){

        // The confirm listener is attached only when the view is first inflated, so repeated calls
        // do not stack listeners.
        if(popupNoticeView == null){
            popupNoticeView =  LayoutInflater.from(this).inflate(R.layout.common_dialog_popup, null)
            val confirmTv = popupNoticeView!!.findViewById<TextView>(R.id.popup_confirm)
            confirmTv.onClick {
                menuPopupNotice!!.view(popupNoticeView).dismiss()
            }
        }
        val parent = popupNoticeView!!
        val titleTv = parent.findViewById<TextView>(R.id.popup_title)
        val contentTv = parent.findViewById<TextView>(R.id.popup_content)
        titleTv.text = sTitle
        contentTv.text = sContent
        //弹窗没被创建就创建 创建后懒加载后只传数据和刷新
        if(menuPopupNotice == null){
            // Only the width is given, so the height follows the text content, unlike the
            // fixed-height web popups.
            menuPopupNotice = QMUIPopups.popup(this, QMUIDisplayHelper.dp2px(this, 340))
                .preferredDirection(1)
                .arrow(false)
                .shadow(true)
                .edgeProtection(QMUIDisplayHelper.dp2px(this, 20))
                .dimAmount(0.6f)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(this, -16))
                .offsetYIfBottom(QMUIDisplayHelper.dp2px(this, -16))
                .animStyle(3)
                .onDismiss {

                }
        }
        // Shown anchored to scrollGroup, which every popup in this class uses as its anchor.
        menuPopupNotice!!.view(popupNoticeView).show(scrollGroup)
    }

    //加载活动规则
    @SuppressLint("SetJavaScriptEnabled")
    private fun initPopupRule(){
        // Builds the rules popup once. Its WebView loads a remote page with DOM storage,
        // JavaScript, wide viewport and the app's user agent, and because the popup is reused the
        // page loads only once per activity.
        val view = LayoutInflater.from(this).inflate(R.layout.web_view_popup, null)
        val popupWebView = view?.findViewById<WebView>(R.id.popup_webView)
        val popupTitle = view?.findViewById<TextView>(R.id.popup_title)
        popupTitle?.text = "活动规则"
        val settings = popupWebView!!.settings
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        popupWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        settings.loadWithOverviewMode = true
        // The user agent comes from UAUtil, so the page sees the same agent string the app uses
        // elsewhere.
        settings.userAgentString = UAUtil.getUA()
        popupWebView.loadUrl("https://app-web.legal-portal.example/article/18.html")
        // Here the content view is given when the popup is built, so showPopupRule only needs to
        // call show.
        menuPopupRule = QMUIPopups.popup(this, QMUIDisplayHelper.dp2px(this, 340), QMUIDisplayHelper.dp2px(this, 477))
            .preferredDirection(1)
            .view(view)
            .arrow(false)
            .shadow(true)
            .edgeProtection(QMUIDisplayHelper.dp2px(this, 20))
            .dimAmount(0.6f)
            .offsetYIfTop(QMUIDisplayHelper.dp2px(this, -16))
            .offsetYIfBottom(QMUIDisplayHelper.dp2px(this, -16))
            .animStyle(3)
            .onDismiss {
            }
    }
    //展示活动规则
    private fun showPopupRule(){
        // The first call builds the popup and shows it right away; later calls show the cached
        // one.
        if(menuPopupRule != null){
            menuPopupRule!!.show(scrollGroup)
        }else{
            initPopupRule()
            menuPopupRule!!.show(scrollGroup)
        }
    }
    /**
     * The title keeps this default until an agreement fetch succeeds, and the body stays empty
     * until then.
     */
    private var articleTitle = "律豆协议"
    private var articleContent = ""
    //详情界面：获取活动协议文章
    private fun LvDouAgreementTask(){
        val jo = JsonUtil.getJSONObject()
        // The "code" value picks which agreement the trade API returns.
        jo["code"] = "LDHD"
        http.postHttp(
            "tradeapi",
            "/api/lawyer/getAgreement", jo,
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val gson = Gson()
                    // Only the data part of the response is kept, as a GeneralArticlesBean.
                    val bean = gson.fromJson<HttpBean<GeneralArticlesBean>>(result, object : TypeToken<HttpBean<GeneralArticlesBean>>() {}.type).data
                    articleTitle = bean.title
                    // The server body is wrapped in a full HTML page with a viewport meta tag, so
                    // it renders at device width with zoom turned off.
                    articleContent = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">" +
                            "<title></title>" +
                            "</head><body>${bean.content}" +
                            "</body></html>"
                    if(articleContent.isEmpty()){
                        ToastUtils.showLong("获取协议失败，请重试")
                    }else{
                        this@LvDouHomeActivity.runOnUiThread {
                            // Each successful fetch builds a fresh menuPopupAgreement carrying the latest
                            // title and body, replacing any earlier one.
                            initPopupAgreement()
                        }
                    }
                }
                override fun OnFail(msg: String) {
                    ToastUtils.showLong("获取协议失败，请重试")
                }
            })
    }
    //加载活动协议
    @SuppressLint("SetJavaScriptEnabled")
    private fun initPopupAgreement(){
        // Reads articleTitle and articleContent as set by the latest successful fetch, so it must
        // run after LvDouAgreementTask has filled them.
        val view = LayoutInflater.from(this).inflate(R.layout.web_view_popup, null)
        val popupWebView = view?.findViewById<WebView>(R.id.popup_webView)
        val popupTitle = view?.findViewById<TextView>(R.id.popup_title)
        popupTitle?.text = articleTitle
        val settings = popupWebView!!.settings
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        popupWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        settings.loadWithOverviewMode = true
        settings.userAgentString = UAUtil.getUA()
        // With a null base URL the HTML loads from a string, so any relative links in it have no
        // site to resolve against.
        popupWebView.loadDataWithBaseURL(null, articleContent, "text/html", "utf-8", null);
        // Each call creates a new popup object and assigns it to menuPopupAgreement, replacing the
        // one made by the previous fetch.
        menuPopupAgreement = QMUIPopups.popup(this, QMUIDisplayHelper.dp2px(this, 340), QMUIDisplayHelper.dp2px(this, 477))
            .preferredDirection(1)
            .view(view)
            .arrow(false)
            .shadow(true)
            .edgeProtection(QMUIDisplayHelper.dp2px(this, 20))
            .dimAmount(0.6f)
            .offsetYIfTop(QMUIDisplayHelper.dp2px(this, -16))
            .offsetYIfBottom(QMUIDisplayHelper.dp2px(this, -16))
            .animStyle(3)
            .onDismiss {
            }
    }
    //展示活动协议
    private fun showPopupAgreement(){
        if(menuPopupAgreement != null){
            menuPopupAgreement!!.show(scrollGroup)
        }else{
            // When no popup exists yet, this tap only starts the fetch. A successful response
            // builds menuPopupAgreement, and a later tap shows it.
            LvDouAgreementTask()
        }
    }
}
