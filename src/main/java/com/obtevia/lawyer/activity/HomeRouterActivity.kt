/*
 * Runs the home screen: a ViewPager of four native fragments switched by bottom radio buttons,
 * with a Weex page rendered into a container above it. onCreate builds the pages, wires the tab
 * clicks, registers on EventBus, then calls loadIndexPage. loadIndexPage resolves a PageBean,
 * points it at the bundled index script and calls weexLoad, which recreates the WXSDKInstance and
 * renders once its init listener fires. Tab changes and HomeEvents go to the script side as an
 * eeui message and a "pushEvent" global event. Render callbacks pass through invokeAndKeepAlive
 * into lifecycleListener, and three HTTP helpers fetch case data with Gson.
 */
package com.obtevia.lawyer.activity

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import app.jaltero.framework.extend.bean.PageBean
import app.jaltero.framework.extend.module.eeuiBase
import app.jaltero.framework.extend.module.eeuiCommon
import app.jaltero.framework.extend.module.eeuiPage
import app.jaltero.framework.ui.eeui

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.obtevia.global.Config
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.R
import com.obtevia.lawyer.adapter.ViewPagerAdapters
import com.obtevia.lawyer.bean.AJTBean
import com.obtevia.lawyer.bean.CaseBean
import com.obtevia.lawyer.bean.Group
import com.obtevia.lawyer.bean.ProgressInfo
import com.obtevia.lawyer.dialog.CustomDialog
import com.obtevia.lawyer.event.HomeEvent
import com.obtevia.lawyer.fragment.Home
import com.obtevia.lawyer.fragment.Mine
import com.obtevia.lawyer.fragment.News
import com.obtevia.lawyer.fragment.Work
import com.obtevia.lawyer.interfac.Callback
import com.obtevia.lawyer.interfac.HttpResultCall
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.obtevia.lawyer.utils.UserCenterUtil
import com.obtevia.lawyer.view.NoSlidingViewPager
import com.obtevia.lawyer.weex.utils.AbstractWeexActivity
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.bridge.WXBridgeManager
import com.taobao.weex.common.WXRenderStrategy

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import q.rorbin.badgeview.QBadgeView

/**
 * Registered with ARouter under this path so other code can open the activity by route string
 * instead of by class.
 */
@Route(path = "/pages/index")
class HomeRouterActivity : AbstractWeexActivity(), View.OnClickListener {
    /**
     * Page status callbacks keyed by listener name, filled only through setPageStatusListener; a
     * second listener under the same name replaces the first.
     */
    private val mOnPageStatusListeners = HashMap<String, JSCallback>()
    /**
     * Assigned in loadIndexPage before weexLoad runs; the cache and render callbacks in weexLoad
     * and getPageInfo all read it.
     */
    private var mPageInfo: PageBean? = null
    /**
     * Null before the first load and after onDestroy, so the event-forwarding code uses safe calls
     * and simply skips the Weex side in those windows.
     */
    private var mWXSDKInstance: WXSDKInstance? = null
    /**
     * Created lazily on the first bottomRedDotDeal call and then reused, so the badge is bound to
     * the tab bar only once.
     */
    private var badge: QBadgeView? = null
    /**
     * List order fixes the tab indices used by onClick: Home 0, Work 1, News 2, Mine 3.
     */
    private var homeFragments: MutableList<Fragment>? = null
    private var certifyDialog: CustomDialog? = null
    /**
     * One WebHttp client shared by caseUserInfo, byProgress and caseDynamicsHome.
     */
    private val http = WebHttp()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because every step there looks views up by id.
        setContentView(R.layout.activity_home)
        initViews()
    }

    private fun initViews() {
        // getHomeFragments also assigns the field itself, so this assignment stores the same list
        // again.
        homeFragments = getHomeFragments()
        val viewPagerAdapter = ViewPagerAdapters(supportFragmentManager, homeFragments)
        findViewById<NoSlidingViewPager>(R.id.home_viewpager).adapter = viewPagerAdapter

        // With four pages, a limit of 4 covers every neighbour of any page, so no fragment is torn
        // down when switching tabs.
        findViewById<NoSlidingViewPager>(R.id.home_viewpager).offscreenPageLimit = 4
        findViewById<RadioButton>(R.id.radio_news).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_home).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_mine).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_work).setOnClickListener(this)
        // Only an int extra "welcome" equal to 1 opens the introduction page; a missing extra or
        // any other value skips it.
        if (intent.hasExtra("welcome") && intent.getIntExtra("welcome", 0) == 1) {
            startActivity(Intent(this, PlatformWeb::class.java).putExtra("title", "案件通").putExtra("url", Config.AJT_INTRODUCE))
        }
        // Runs after setContentView, because it shows weex_container and starts the Weex load.
        loadIndexPage()
        findViewById<NoSlidingViewPager>(R.id.home_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Position 0 shows the iv_tab_news layout and hides radio_home; for any other position
            // the last two assignments decide the outcome, hiding iv_tab_news and showing
            // radio_home.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    findViewById<LinearLayout>(R.id.iv_tab_news).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.radio_home).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.iv_tab_news).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.radio_home).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.iv_tab_news).visibility = View.GONE
                    findViewById<RadioButton>(R.id.radio_home).visibility = View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // EventBus throws if the same subscriber is registered twice, so registration is guarded;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        eeuiBase.cloud.appData(false)
        initPopup()
    }

    private fun initPopup() {
        val times = SharedPreferencesUtil.Obtain("home_ajt_tip", 0) as Int
        val lastTime = SharedPreferencesUtil.Obtain("home_ajt_tip_time", 0L) as Long
        if (times <= 2) {
            val current: Long = System.currentTimeMillis()
        }
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimen, so the result is true only when
     * the resource exists and its size is above zero.
     */
    fun hasVirtualNavKeys(context: Context): Boolean {
        val resources: Resources = context.resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) {
            return resources.getDimensionPixelSize(
                    id
            ) > 0
        } else {
            false
        }
    }

    /**
     * Builds a fresh list of new fragment instances on each call; the order here must match the
     * indices used in onClick.
     */
    private fun getHomeFragments(): MutableList<Fragment> {
        homeFragments = ArrayList()
        homeFragments?.add(Home.newInstance())
        homeFragments?.add(Work.newInstance())
        homeFragments?.add(News.newInstance())
        homeFragments?.add(Mine.newInstance())
        return homeFragments!!
    }

    /**
     * Each call makes a new CustomDialog and keeps it in certifyDialog so onDestroy can dismiss
     * it; both buttons dismiss it.
     */
    fun showCertifyDialog(context: Context) {
        certifyDialog = CustomDialog(context)
        certifyDialog?.setTitle("完成执业认证 享超多服务")
        certifyDialog?.setContentMsg("为确保法律服务的质量和专业性,请您优先完成认证")
        certifyDialog?.setNegativeButton(
                "稍后认证"
        ) { certifyDialog?.dismiss() }
        certifyDialog?.setPositiveButton("立即认证") { certifyDialog?.dismiss() }
        certifyDialog?.show()
    }

    override fun onClick(v: View?) {
        // Tapping a radio button sets the page index. The first three tabs use a dark status bar
        // font and Mine uses a light one.
        when (v?.id) {
            R.id.radio_home -> {
                ImmersionBar.with(this).statusBarDarkFont(true).init()
                findViewById<NoSlidingViewPager>(R.id.home_viewpager).currentItem = 0

            }
            R.id.radio_work -> {
                ImmersionBar.with(this).statusBarDarkFont(true).init()
                findViewById<NoSlidingViewPager>(R.id.home_viewpager).currentItem = 1
            }
            R.id.radio_news -> {
                ImmersionBar.with(this).statusBarDarkFont(true).init()
                findViewById<NoSlidingViewPager>(R.id.home_viewpager).currentItem = 2
            }
            R.id.radio_mine -> {
                ImmersionBar.with(this).statusBarDarkFont(false).init()
                findViewById<NoSlidingViewPager>(R.id.home_viewpager).currentItem = 3
            }
        }

        // The report is built from the pager's current item, so a click on an unhandled view still
        // reports the unchanged index; tapping radio_news sends
        // {"type":"TAB_SELECTED","tabbarIndex":2}.
        val obj = JSONObject()
        obj["type"] = "TAB_SELECTED"
        obj["tabbarIndex"] = findViewById<NoSlidingViewPager>(R.id.home_viewpager).currentItem
        // last() throws on an empty list, so at least one eeui activity must be registered when a
        // tab is tapped.
        eeui().postMessage(eeui.getActivityList().last(), obj.toString())
        mWXSDKInstance?.fireGlobalEventCallback("pushEvent", obj)
    }

    // Builds a sample instant-consult notice and dispatches it locally.
    private fun send() {
        val obj = JSONObject()
        obj["type"] = "INSTANT_CONSULT_NOTICE"
        val info = JSONObject()
        info["city"] = "市区"
        info["province"] = "澳门"
        info["keyId"] = "10C100MLAJGIL9"
        info["qType"] = 12
        info["title"] = "您收到一条浙江-杭州地区的优先接洽咨询推送，权益保护时间有限，点"
        info["content"] = "我想要和老婆离婚01！"
        info["originType"] = 14
        info["originCode"] = 3
        info["category"] = "婚姻家庭"
        info["type"] = "INSTANT_CONSULT_NOTICE"
        info["showTime"] = 1770461589155
        info["closeTime"] = 1770461589155
        obj["info"] = info
        eeui().postMessage(eeui.getActivityList().last(), obj.toString())
        EventBus.getDefault().post(HomeEvent(1, obj))
    }

    /**
     * The badge is bound to the whole bottom_group rather than to one button, so its position
     * comes from dealBadgeOffset.
     */
    private fun bottomRedDotDeal(num: Int) {
        if (badge == null) {
            badge = QBadgeView(this)
            badge?.bindTarget(findViewById<RadioGroup>(R.id.bottom_group))
        }
        // Shows the count only for a non-zero number with a logged-in user; zero, or a logged-out
        // user, hides it. For example, num 5 shows "5".
        if (num != 0 && UserCenterUtil.isLogin()) {
            badge?.setBadgeBackgroundColor(Color.parseColor("#E6484E"))
            badge?.setBadgePadding(2f, true)
            // The horizontal offset is measured from the group's start edge; the vertical offset
            // is fixed at 5.
            badge?.setGravityOffset(dealBadgeOffset(), 5f, false)
            badge?.setBadgeGravity(Gravity.START or Gravity.TOP)
            badge?.setShowShadow(false)
            badge?.setBadgeText("$num")
        } else {
            badge?.hide(false)
        }
    }

    /**
     * compoundDrawables is ordered left, top, right, bottom, so index 1 is the top icon. Integer
     * division runs first: width 800 and icon width 60 give 60/6 + 800/8*5 = 10 + 500 = 510.
     * Before layout the width is 0, so only the icon term remains.
     */
    private fun dealBadgeOffset(): Float {
        var w = findViewById<RadioGroup>(R.id.bottom_group).width
        var drawables = findViewById<RadioButton>(R.id.radio_news).compoundDrawables
        if (drawables.isNotEmpty()) {
            return (drawables[1].intrinsicWidth / 6 + w / 8 * 5).toFloat()
        }
        return 0f
    }

    private fun getWorkPosition(): Int {
         val w = findViewById<RadioButton>(R.id.radio_work).width
         val drawables = findViewById<RadioButton>(R.id.radio_work).compoundDrawables
        if (drawables.isNotEmpty()) {
            return drawables[1].intrinsicWidth / 4 + w / 8 * 3
        }
        return 0
    }

    /**
     * Always replaces any existing instance, and rendering starts only inside the init callback,
     * so nothing renders until the new instance reports it is initialised.
     */
    fun weexLoad() {
        weexCreateInstance {
                // This runs inside the init listener, after the instance field was assigned.
                // mPageInfo must already be set, which loadIndexPage does before calling weexLoad.
                mWXSDKInstance!!.onActivityCreate()
                // cachePage resolves the page URL through verifyFile and the bean's cache setting,
                // then either renders the URL it returns or reports an error through
                // invokeAndKeepAlive.
                eeuiPage.cachePage(
                        this,
                        eeuiBase.config.verifyFile(mPageInfo?.url),
                        mPageInfo!!.cache,
                        mPageInfo?.params,
                        object : eeuiPage.OnCachePageCallback {
                            override fun success(resParams: Map<String, Any>, newUrl: String) {
                                // Renders the URL handed back by cachePage, which may differ from
                                // mPageInfo.url, and passes the returned params as render options.
                                mWXSDKInstance!!.renderByUrl(
                                        mPageInfo?.pageName,
                                        newUrl, resParams,
                                        null,
                                        WXRenderStrategy.APPEND_ASYNC
                                )
                            }

                            override fun error(resParams: Map<String, Any>, newUrl: String) {
                                val err = HashMap<String, Any>()
                                err["errCode"] = -5202
                                err["errMsg"] = "加载页面失败或不存在！"
                                err["errUrl"] = newUrl
                                invokeAndKeepAlive("error", err)
                            }
                        }
                )
        }
    }

    /**
     * Throws if called before loadIndexPage has assigned mPageInfo.
     */
    fun getPageInfo(): PageBean {
        return mPageInfo!!
    }


    /**
     * The "name" extra may be absent; when no PageBean is found for it, an empty bean is used and
     * no status listener is registered.
     */
    private fun loadIndexPage() {

        val name = intent.getStringExtra("name")

        mPageInfo = eeuiPage.getPageBean(name)
        if (mPageInfo == null) {
            mPageInfo = PageBean()
        } else {
            // Listener names get a "__" prefix, so a page named "home" registers under "__home".
            val pageName = "__" + mPageInfo!!.pageName
            setPageStatusListener(pageName, mPageInfo!!.callback)
        }

        // The URL is overwritten whatever the bean held, so this screen always renders the bundled
        // index script.
        mPageInfo?.url = "file://assets/eeui/pages/index.js"

        // HomeEvent code 2 hides this container again.
        findViewById<FrameLayout>(R.id.weex_container).visibility = View.VISIBLE
        weexLoad()

    }

    /**
     * A null name gets a random 8-character name, so the listener is still stored but can't be
     * looked up by a known key; a null listener is ignored.
     */
    fun setPageStatusListener(listenerName: String?, listener: JSCallback?) {
        var name = listenerName
        if (name == null) {
            name = eeuiCommon.randomString(8)
        }
        if (listener != null) {
            mOnPageStatusListeners["$name"] = listener
        }
    }



    /**
     * Runs on the main thread, so it may touch views directly. Codes 1, 2, 3, 66 and 67 are
     * handled and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(msg: HomeEvent) {
        when {
            msg.code == 1 -> {
                val text = msg.obj
                eeui().postMessage(eeui.getActivityList().last(), "$text")
                // The cast relies on fastjson's JSONObject implementing Map.
                mWXSDKInstance?.fireGlobalEventCallback("pushEvent", text as Map<String, Any>?)
            }
            msg.code == 2 -> {
                findViewById<FrameLayout>(R.id.weex_container).visibility = View.INVISIBLE
            }

            msg.code == 3 -> {
                // Code 3 requires num to be set; a null num throws here.
                val num = msg.num!!
                bottomRedDotDeal(num)
            }
            msg.code == 66 -> {
                val obj = JSONObject()
                // Codes 66 and 67 send only an alert type with a null info field, through the same
                // two channels as tab changes.
                obj["type"] = "SHOW_REAL_NAME_ALERT"
                obj["info"] = null
                eeui().postMessage(eeui.getActivityList().last(), obj.toString())
                mWXSDKInstance?.fireGlobalEventCallback("pushEvent", obj)
            }
            msg.code == 67 -> {
                val obj = JSONObject()
                obj["type"] = "SHOW_CETTIFY_ALERT"
                obj["info"] = null
                eeui().postMessage(eeui.getActivityList().last(), obj.toString())
                mWXSDKInstance?.fireGlobalEventCallback("pushEvent", obj)
            }
        }
    }



    /**
     * The old instance's render and scroll listeners are detached before it is destroyed, so its
     * late callbacks can't reach this activity.
     */
    private fun weexCreateInstance(callback: InitCallBack) {
        if (mWXSDKInstance != null) {
            mWXSDKInstance?.registerRenderListener(null)
            mWXSDKInstance?.registerOnWXScrollListener(null)
            mWXSDKInstance?.destroy()
            mWXSDKInstance = null
        }
        mWXSDKInstance = WXSDKInstance(this)
        // The render listener is attached only after init, so render callbacks can't arrive before
        // callback.callback() has run.
        mWXSDKInstance?.setInitListener {
            mWXSDKInstance?.registerRenderListener(weexIWXRenderListener())
            callback.callback()
        }
    }

    /**
     * A fun interface, so weexLoad can pass a plain lambda.
     */
    fun interface InitCallBack {
        fun callback()
    }

    private fun weexIWXRenderListener(): IWXRenderListener {
        return object : IWXRenderListener {
            /**
             * Swaps any earlier Weex view out of the container before adding the new one.
             */
            override fun onViewCreated(instance: WXSDKInstance, view: View) {
                if (null != findViewById<FrameLayout>(R.id.weex_container)) {
                    findViewById<FrameLayout>(R.id.weex_container).removeAllViews()
                    findViewById<FrameLayout>(R.id.weex_container).addView(view)
                }
                invokeAndKeepAlive("viewCreated", null)
            }

            override fun onRenderSuccess(instance: WXSDKInstance, width: Int, height: Int) {
                invokeAndKeepAlive("renderSuccess", null)
            }

            override fun onException(instance: WXSDKInstance, errCode: String, errMsg: String) {
                val err = HashMap<String, Any>()
                err["errCode"] = errCode
                err["errMsg"] = errMsg
                // bundleUrl can be null, so an empty string keeps the error map free of null
                // values.
                err["errUrl"] = instance.bundleUrl ?: ""
                invokeAndKeepAlive("error", err)
            }

            override fun onRefreshSuccess(instance: WXSDKInstance, width: Int, height: Int) {
            }
        }
    }

    /**
     * The last status passed to invokeAndKeepAlive. A repeat of the same status is dropped, so two
     * "error" reports in a row are handled only once.
     */
    private var lifecycleLastStatus: String? = null

    fun invokeAndKeepAlive(status: String, retData: Map<String, Any>?) {
        if (status == lifecycleLastStatus) return
        lifecycleLastStatus = status

        lifecycleListener(status)

        // Records when the Weex view was created, for code that reads the PageBean later.
        if ("viewCreated".contentEquals(status)) {
            mPageInfo?.loadTime = eeuiCommon.timeStamp()
        }
    }

    /**
     * Returns early when there is no instance. Only "viewCreated" (renamed "ready"), "resume" and
     * "pause" go on; "renderSuccess", "error" and others stop here.
     */
    private fun lifecycleListener(status: String) {

        if (mWXSDKInstance == null) {
            return
        }
        var newStatus = status
        when (newStatus) {
            "viewCreated" -> newStatus = "ready"
            "resume", "pause" -> {}
            else -> return
        }
        val root = mWXSDKInstance?.rootComponent
        if (root != null) {
            // Events are fired on the root node only when it declares a "lifecycle" event; a
            // "ready" is followed by a "resume" there.
            if (root.events.contains("lifecycle")) {
                val data: MutableMap<String, Any> = HashMap()
                data["status"] = newStatus
                WXBridgeManager.getInstance().fireEventOnNode(
                        mWXSDKInstance!!.instanceId, root.ref, "lifecycle", data, null
                )

                val map = HashMap<String, Any>()
                if (newStatus == "ready") {
                    map["status"] = "resume"
                    WXBridgeManager.getInstance().fireEventOnNode(
                            mWXSDKInstance!!.instanceId, root.ref, "lifecycle", map, null
                    )
                } else if (newStatus == "pause") {
                    map["status"] = "destroy"
                }
            }
        }

        // The global event is sent whether or not the root listens. For viewCreated it sends
        // {status: ready, type: page} and then {status: resume, type: page}; for pause it sends
        // pause and then destroy.
        val data: MutableMap<String, Any> = HashMap()
        data["status"] = newStatus
        data["type"] = "page"
        mWXSDKInstance?.fireGlobalEventCallback("__appLifecycleStatus", data)

        val map = HashMap<String, Any>()
        if (newStatus == "ready") {
            map.putAll(data)
            map["status"] = "resume"
            mWXSDKInstance?.fireGlobalEventCallback("__appLifecycleStatus", map)
        } else if (newStatus == "pause") {
            map.putAll(data)
            map["status"] = "destroy"
            mWXSDKInstance?.fireGlobalEventCallback("__appLifecycleStatus", map)
        }
    }

    /**
     * Unregisters from EventBus, closes the dialog and tears down the Weex instance in the same
     * order as weexCreateInstance, leaving the field null for later safe calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        certifyDialog?.dismiss()
        certifyDialog = null
        mWXSDKInstance?.registerRenderListener(null)
        mWXSDKInstance?.registerOnWXScrollListener(null)
        mWXSDKInstance?.destroy()
        mWXSDKInstance = null
    }



    /**
     * GETs the user's case info with versionType 1 and stores it as the eeui variable
     * "caseUserInfo". The parsed data may be null and is passed on as is; network failures report
     * code 0.
     */
    fun caseUserInfo(callback: Callback<CaseBean>) {
        var jsonResult: CaseBean? = null
        val data = JSONObject()
        data["versionType"] = 1
        http.getHttp("ajt/api", "/lawyer/caseUserInfo", data, object : HttpResultCall {
                    override fun OnSuccess(result: String) {
                        val resultMap = Gson().fromJson<HttpBean<CaseBean>>(
                                result,
                                object : TypeToken<HttpBean<CaseBean>>() {}.type
                        )
                        jsonResult = resultMap.data
                        eeui().setVariate("caseUserInfo", jsonResult)
                        callback.onSuccess(jsonResult)
                    }

                    override fun OnFail(msg: String) {
                        callback.onFailure(0, msg)
                    }
                })
    }


    /**
     * POSTs an empty body. Success needs a non-empty detail list, which is then stored as
     * "caseUserCounts"; a null or empty list reports onFailure with code 0.
     */
    fun byProgress(callback: Callback<List<Group>>) {
        var jsonResult: List<Group>? = null
        val data = JSONObject()
        http.postHttp("ajt/api", "/fayanyuan/summary/byProgress", data, object : HttpResultCall {
                    override fun OnSuccess(result: String) {
                        val resultMap = Gson().fromJson<HttpBean<ProgressInfo>>(
                                result,
                                object : TypeToken<HttpBean<ProgressInfo>>() {}.type
                        )
                        jsonResult = resultMap.data?.detail
                        if(jsonResult!= null && jsonResult?.size!!>0){
                            eeui().setVariate("caseUserCounts", jsonResult)
                            callback.onSuccess(jsonResult!!)
                        }else{
                            callback.onFailure(0, "获取失败");
                        }

                    }

                    override fun OnFail(msg: String) {
                        callback.onFailure(0, msg)
                    }
                })
    }

    /**
     * GETs the case dynamics list and passes the parsed data, possibly null, straight to the
     * callback without storing it; failures report code 0.
     */
    fun caseDynamicsHome(callback: Callback<List<AJTBean>>) {
        var jsonResult: List<AJTBean>? = null
        val data = JSONObject()
        http.getHttp("ajt/api", "/fayanyuan/caseDynamicsHome", data, object : HttpResultCall {
                    override fun OnSuccess(result: String) {
                        val resultMap = Gson().fromJson<HttpBean<List<AJTBean>>>(
                                result,
                                object : TypeToken<HttpBean<List<AJTBean>>>() {}.type
                        )
                        jsonResult = resultMap.data
                        callback.onSuccess(jsonResult)
                    }

                    override fun OnFail(msg: String) {
                        callback.onFailure(0, msg)
                    }
                })
    }

}
