/*
 * Drives a lawyer's home screen. loadData starts several independent requests on one WebHttp, and
 * each callback fills its own block of the view on the UI thread. getDataPerfectionType always
 * runs before getUserLawyer, so the warning bar is built from a fresh completionState. Navigation
 * goes through jumpLogin, which checks the isLogin value read in onResume, then routes through
 * ARouter path "/pages/weex" with a JSON payload naming a script page. EventBus events reload the
 * data after login, reset it to placeholders after logout, and rerun the completion check.
 */
package com.obtevia.lawyer.fragment

import android.content.Intent
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.jaltero.framework.extend.bean.PageBean
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.obtevia.global.Config
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.R
import com.obtevia.lawyer.activity.HomeRouterActivity
import com.obtevia.lawyer.activity.PlatformWeb
import com.obtevia.lawyer.adapter.CaseAdapter
import com.obtevia.lawyer.adapter.HomeBannerViewHolder
import com.obtevia.lawyer.base.BaseFragment
import com.obtevia.lawyer.bean.AJTBean
import com.obtevia.lawyer.bean.BannerBean
import com.obtevia.lawyer.bean.CaseBean
import com.obtevia.lawyer.bean.FlowBean
import com.obtevia.lawyer.bean.HomeDataBean
import com.obtevia.lawyer.dialog.CustomDialog
import com.obtevia.lawyer.event.HomeEvent
import com.obtevia.lawyer.im.model.MsgCenterEvent
import com.obtevia.lawyer.interfac.HttpResultCall
import com.obtevia.lawyer.interfac.LoginBack
import com.obtevia.lawyer.utils.DateUtil
import com.obtevia.lawyer.utils.DensityUtils
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.obtevia.lawyer.utils.UserCenterUtil
import com.obtevia.lawyer.weex.module.HLRouterModule
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.umeng.analytics.MobclickAgent
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.indicator.IndicatorView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat
import java.util.Calendar

/**
 * The view lookups below use requireView(), so every method that touches widgets expects the
 * fragment's view to exist. The EventBus registration made in initViews is released in onDestroy.
 * loadData is called from pull-to-refresh and from the login-success event.
 */
class Home : BaseFragment() {
    /**
     * Found in initViews but configured only in initBannerViewPager, and only once at least one
     * banner has arrived. onResume starts its auto-scroll and onStop stops it.
     */
    private var mViewPager: BannerViewPager<BannerBean, HomeBannerViewHolder>? = null
    private var mCaseViewPager: BannerViewPager<AJTBean, CaseAdapter>? = null
    /**
     * A single client is shared by every request in this class, so callbacks from different
     * endpoints can arrive interleaved and in any order.
     */
    private val http = WebHttp()
    /**
     * Cleared and refilled on each non-empty banner response before the pager is rebuilt. The
     * click listener looks up entries by page position, so this list must stay the same one passed
     * to create().
     */
    private val bannerList: ArrayList<BannerBean> = ArrayList()
    /**
     * -1 means no usable value, either because the response had no data or because parsing failed.
     * getDataPerfectionType writes it and getUserLawyer reads it right after. Values 1 and 2
     * select warning texts, and the warning-bar click also checks 0 and 3.
     */
    private var completionState = -1
    /**
     * Holds the last successful trade-pool response. It is overwritten only when the response
     * carries data.
     */
    private var homeData: HomeDataBean? = null
    /**
     * Starts false and is refreshed only in onResume from UserCenterUtil. jumpLogin and
     * getLawyerSetResult rely on this cached value rather than asking again.
     */
    private var isLogin: Boolean = false
    private val lCaseList: ArrayList<AJTBean> = ArrayList()
    private var caseDetail: CaseBean? = null
    /**
     * Set only from the checkSignUp response. While it is false, the flow tiles route through
     * checkSignUp before opening the flow page.
     */
    private var isFlowReport: Boolean = false
    /**
     * Holds the last summary from summery(). Its bidStata picks the tab index in toflow and the
     * text on the flow status button.
     */
    private var flowData: FlowBean? = null
    /**
     * True when openStatus reports openState == 2. While true, every flow tile opens the customize
     * page and skips the sign-up check. It keeps its previous value when the response lacks the
     * key.
     */
    private var isCustomize: Boolean = false
    /**
     * Created on first need and reused. It is dropped after its positive button is tapped, and
     * dismissed and cleared in onDestroy so no window outlives the fragment.
     */
    private var tipDialog: CustomDialog? = null

    //可显示流量模块的律师id
    var flowLawyerIds = arrayOf(
        2084970,
        2034009,
        2238234,
        2239269,
        2057907,
        2130785,
        2234757,
        2203628,
        2251217,
        2201109,
        2081019,
        2083819,
        2261250,
        2147006,
        2258382,
        2251729,
        2182467,
        2198450,
        2131038,
        2174452,
        2177274,
        2210233,
        2239752,
        2062471,
        2261353,
        2261352,
        2234413,
        2114608,
        2142364,
        2235266,
        2261365,
        2260998,
        2261244,
        2254775,
        2261247,
        2261259,
        2052618,
        2261417,
        2261409,
        2076922,
        2204150,
        2251301,
        2171702,
        2171475,
        2060611,
        2068770,
        2064475,
        2221070,
        2164095,
        2022863,
        2210719,
        2067913,
        2102222,
        2139698,
        2202688,
        2128967,
        2176676,
        2240306,
        2261278,
        2057816,
        2128375,
        2196898,
        2261251,
        2120344,
        2069659,
        2048697,
        2020715,
        2058371,
        2060586,
        2255143,
        2201349,
        2245621,
        2259004,
        2040202,
        2260248,
        2250270,
        2251748,
        2261498,
        2149108,
        2251378,
        2132654,
        2115617,
        2034091,
        2200597,
        2198423,
        2259971,
        2080180,
        2084422,
        2261500,
        2224294,
        2011233,
        2035528,
        2261203,
        2009923,
        2261556,
        2068685,
        2202257,
        2239031,
        2121411,
        2174331,
        2223514,
        2261638,
        2261544,
        2085744,
        2250151,
        2193011,
        2040850,
        2256650,
        2254905,
        2230143,
        2213801,
        2141223,
        2219629,
        2190856,
        2088851,
        2260879,
        2186091,
        2086941,
        2071167,
        2258074,
        2261667,
        2227453,
        2231598,
        2261811,
        2090549,
        2260068,
        2239223,
        2262133,
        2167839,
        2183328,
        2261599,
        2209388,
        2262266,
        2260695,
        2263197,
        2141103
    )


    /**
     * requireView() throws if the view has not been created, so this must only be called after
     * onCreateView.
     */
    override fun getContentView(): View {
        return requireView().findViewById<RelativeLayout>(R.id.ll_content)
    }

    /**
     * Sets up the refresh layout and event subscription, then shows placeholders if the user is
     * not logged in. Status-bar styling runs after a short delay, and the tab icons are swapped
     * only inside a fixed time window.
     */
    override fun initViews() {
        // The !! asserts that the base class has already inflated rootView. Calling this before
        // that happens throws.
        mViewPager = rootView!!.findViewById(R.id.home_banner)
        // EventBus throws when the same subscriber registers twice, so the check keeps repeated
        // initViews calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setOnRefreshListener {
            // A pull-to-refresh reruns the whole batch. Several callbacks call finishRefresh, so
            // the spinner stops as soon as the first of them answers.
            loadData()
        }
        // Blocks touches on the content while a refresh is running, so taps cannot start
        // navigation from half-updated counters.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            ?.setDisableContentWhenRefresh(true) //刷新的时候是否使用禁用内容视图
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            ?.setDisableContentWhenLoading(true) //加载的时候是否使用禁用内容视图
        // Load-more is turned off because no request here pages its results. The finishLoadmore
        // calls in the callbacks therefore have nothing to end.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            ?.setEnableLoadmore(false)
        // isLogin still holds its default false unless onResume has already run, so a first pass
        // usually resets every counter and button to placeholders.
        if (!isLogin) {
            defaultData()
        }
        // This Handler binds to the current thread's looper and applies dark status-bar text 100
        // ms later. onResume applies the same setting again on each resume.
        Handler().postDelayed({
            ImmersionBar.with(this).statusBarDarkFont(true).init()
        }, 100)

        // The check uses the device clock, so it is decided once per initViews. Changing the
        // device time changes the outcome.
        val currentTime = System.currentTimeMillis()
        val start = 1782835200000L // 2026-07-01 00:00:00
        val end = 1785513599000L   // 2026-07-31 23:59:59
        // The start bound is inclusive and the end bound exclusive, both in epoch milliseconds.
        // Outside the window nothing is touched, and icons already swapped are not swapped back
        // here.
        if (currentTime >= start && currentTime < end) {
            updateAnniversaryTabIcons()
        }
    }

    /**
     * Reaches into the host activity's tab bar. It returns silently when the host is not a
     * HomeRouterActivity, and each tab that cannot be found is skipped through the null-safe lets.
     */
    private fun updateAnniversaryTabIcons() {
        val activity = activity as? HomeRouterActivity ?: return
        // Replaces the icon in the first child of the container, when that child is an ImageView.
        // Any other view type is left as is.
        activity.findViewById<LinearLayout>(R.id.ll_container)?.let { layout ->
            if (layout.childCount > 0) {
                val imageView = layout.getChildAt(0) as? android.widget.ImageView
                imageView?.setImageResource(R.mipmap.icon_sy_s)
            }
        }

        // Each tab gets its own selector, so its icon follows its checked state without extra
        // listeners.
        activity.findViewById<android.widget.RadioButton>(R.id.rb_home)?.let {
            it.setCompoundDrawablesWithIntrinsicBounds(
                null,
                createTabSelector(R.mipmap.icon_sy_n, R.mipmap.icon_sy_s),
                null,
                null
            )
        }

        activity.findViewById<android.widget.RadioButton>(R.id.rb_mine)?.let {
            it.setCompoundDrawablesWithIntrinsicBounds(
                null,
                createTabSelector(R.mipmap.icon_zgt_n, R.mipmap.icon_zgt_s),
                null,
                null
            )
        }

        activity.findViewById<android.widget.RadioButton>(R.id.rb_mailist)?.let {
            it.setCompoundDrawablesWithIntrinsicBounds(
                null,
                createTabSelector(R.mipmap.icon_xx_n, R.mipmap.icon_xx_s),
                null,
                null
            )
        }

        activity.findViewById<android.widget.RadioButton>(R.id.rb_wenda)?.let {
            it.setCompoundDrawablesWithIntrinsicBounds(
                null,
                createTabSelector(R.mipmap.icon_wd_n, R.mipmap.icon_wd_s),
                null,
                null
            )
        }
    }

    /**
     * StateListDrawable uses the first state set that matches, so the checked entry must come
     * before the empty set, which matches every state. For a checked tab, state_checked matches
     * first and shows the selected icon. For an unchecked tab, the empty set matches and shows the
     * normal icon.
     */
    private fun createTabSelector(normalResId: Int, selectedResId: Int): android.graphics.drawable.StateListDrawable {
        val drawable = android.graphics.drawable.StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_checked), androidx.core.content.ContextCompat.getDrawable(requireContext(), selectedResId))
        drawable.addState(intArrayOf(), androidx.core.content.ContextCompat.getDrawable(requireContext(), normalResId))
        return drawable
    }

    /**
     * Posts clear=true and writes the three case counters. fastjson's getIntValue returns 0 for a
     * missing key, so {"followingUp":3} shows 3, 0 and 0.
     */
    private fun countPreciseCase() {
        val jsonObject = JSONObject()
        jsonObject.put("clear", true)
        http.postHttp(
            "casemanage",
            "/api/lawyerApp/countPreciseCase",
            jsonObject,
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    try {
                        val v: HttpBean<JSONObject> = Gson().fromJson(
                            result, object : TypeToken<HttpBean<JSONObject>>() {}.type
                        )
                        // A response without data leaves the counters as they were, for example
                        // the "-" placeholders set by defaultData.
                        activity?.runOnUiThread {
                            if (v.data != null) {
                                val data: JSONObject? = v.data
                                requireView().findViewById<TextView>(R.id.anyuan_follow_number)?.setText((data?.getIntValue("followingUp")).toString())
                                requireView().findViewById<TextView>(R.id.anyuan_wait_number)?.setText((data?.getIntValue("waitContact")).toString())
                                requireView().findViewById<TextView>(R.id.anyuan_mark_number)?.setText((data?.getIntValue("waitRemark")).toString())
                            }
                        }
                        // The refresh is ended here only on a successful parse. If the body
                        // throws, the catch below swallows the error, and the spinner depends on
                        // another request ending it.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadmore()
                    } catch (e: Exception) {
                    }
                }

                // A failure leaves the counters unchanged and does not end the refresh.
                override fun OnFail(msg: String) {
                }
            })
    }

    //获取用户资料完善状态
    private fun getDataPerfectionType() {

        // Whether the request succeeds or fails, getUserLawyer runs afterwards, so the warning bar
        // is always built after completionState has been settled.
        val jsonObject = JSONObject()
        jsonObject.put("versionType", 1)
        http.getHttp(
            "appabout",
            "/api/Lawyer/GetDataPerfectionType",
            jsonObject,
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val v: HttpBean<Int> = Gson().fromJson(
                        result, HomeGetDataPerfectionTypeOnSuccessHttpBean().type
                    )
                    try {
                        // The data is cast straight to Int. A null becomes -1, and any cast or
                        // parse error is caught below and also becomes -1.
                        completionState = if (v.data != null) {
                            v.data as Int
                        } else {
                            -1
                        }
                    }catch (e: Exception){
                        //异常取-1
                        completionState = -1
                    }
                    // Chained here rather than started from loadData, so getUserLawyer never reads
                    // a completionState older than this request.
                    getUserLawyer()
                }

                override fun OnFail(msg: String) {
                    getUserLawyer()
                }
            })
    }

    //获取服务状态
    private fun getServiceState(){
        // Toggles between two panels. The data panel is shown only when hasValidClaim is present
        // and true, and a missing key counts as false.
        val jsonObject = JSONObject()
        jsonObject.put("versionType", 1)
        http.postHttp(
            "lawyerapp",
            "/api/lawyerService/serviceState",
            jsonObject,
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val v: HttpBean<JSONObject> = Gson().fromJson(
                        result, object : TypeToken<HttpBean<JSONObject>>() {}.type
                    )
                    try {
                        val data = v.data
                        if (data != null){
                            activity?.runOnUiThread {
                                // containsKey runs first, so getBoolean is only called on a key
                                // that exists. The else branch also covers an explicit false.
                                if (data.containsKey("hasValidClaim")&&data.getBoolean("hasValidClaim")){
                                    requireView().findViewById<QMUILinearLayout>(R.id.ll_wenda_resource)?.visibility=View.GONE
                                    requireView().findViewById<QMUILinearLayout>(R.id.ll_wenda_data)?.visibility=View.VISIBLE
                                }else{
                                    requireView().findViewById<QMUILinearLayout>(R.id.ll_wenda_data)?.visibility=View.GONE
                                    requireView().findViewById<QMUILinearLayout>(R.id.ll_wenda_resource)?.visibility=View.VISIBLE
                                }

                            }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

                override fun OnFail(msg: String) {
                    getUserLawyer()
                }
            })
    }

    /**
     * Builds the top warning bar from the lawyer profile and caches a few flags. The order of
     * branches sets the priority: practice failure comes first, then proState 3, then proState 2
     * with a doubtful timeout, then the real-name notice, and finally completionState 1 or 2.
     * Every other case hides the bar.
     */
    private fun getUserLawyer() {
        val jsonObject = JSONObject()
        jsonObject.put("isGetPractice", true)
        http.getHttp(
            "appabout",
            "/api/Lawyer/GetUserLawyer",
            jsonObject,
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    try {
                        val v: HttpBean<JSONObject> = Gson().fromJson(
                            result, object : TypeToken<HttpBean<JSONObject>>() {}.type
                        )
                        val userLawyer = v.data
                        // The return leaves OnSuccess early. The bar and the stored flags keep
                        // their previous state when the body has no data.
                        if (userLawyer == null) {
                            return
                        }
                        activity?.runOnUiThread {
                            // fastjson's getJSONObject returns null for a missing key, which is
                            // why professionInfo is nullable and every use below checks it.
                            val professionInfo: JSONObject? = userLawyer!!.getJSONObject("professionInfo")
                            // When proState is missing it defaults to 0, which matches none of the
                            // proState cases below.
                            val proState = if (professionInfo?.containsKey("proState") == true) {
                                professionInfo!!.getIntValue("proState")
                            } else {
                                0
                            }
                            //实名升级
                            val realPersonAuth = if (userLawyer!!.containsKey("realPersonAuth")) userLawyer!!.getIntValue("realPersonAuth") else 0
                            val topRealAuthNotice = if (userLawyer!!.containsKey("topRealAuthNotice")) userLawyer!!.getBoolean("topRealAuthNotice") else false

                            // The duty name is saved only when the key is present. Otherwise the
                            // last saved value stays in preferences.
                            if (userLawyer!!.containsKey("lawyerDuty")){
                                SharedPreferencesUtil.Save("dutyName", userLawyer!!.getString("lawyerDuty"))
                            }

                            //执业证校验失效
                            if (professionInfo != null && (proState == 2 || proState == 4) && professionInfo.containsKey("practiceFailureState") && professionInfo.getIntValue(
                                    "practiceFailureState"
                                ) > 0
                            ) {
                                // practiceFailureState 1 shows the orange variant with a formatted
                                // date. Any other positive value shows the red variant.
                                if (professionInfo.getIntValue("practiceFailureState") == 1) {
                                    val date = DateUtil.longToString(
                                        professionInfo.getLong("annualReviewTimeStamp"),
                                        "yyyy年MM月dd日"
                                    )
                                    requireView().findViewById<RelativeLayout>(R.id.layout_warn)?.visibility =
                                        View.VISIBLE
                                    // The message is split across tv_warn and tv_warn2 with the
                                    // break falling mid-word, so both strings must be edited
                                    // together.
                                    requireView().findViewById<TextView>(R.id.tv_warn)?.text =
                                        Html.fromHtml("您在我平台内执业认证信息将于 <font color=\"#FF9900\">${date}</font> 失")
                                    requireView().findViewById<TextView>(R.id.tv_warn2)?.visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tv_warn2)?.text =
                                        "效，请尽快重新完成认证"
                                    requireView().findViewById<TextView>(R.id.tv_warnto)?.visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tv_warnto)
                                        ?.setBackgroundResource(R.drawable.shape_round20_orange)

                                } else {
                                    // The red variant also recolors the text and icon. The reset
                                    // branch below restores the background and text colors but not
                                    // the icon.
                                    requireView().findViewById<RelativeLayout>(R.id.layout_warn)?.visibility =
                                        View.VISIBLE
                                    requireView().findViewById<RelativeLayout>(R.id.layout_warn)
                                        ?.setBackgroundResource(R.color.red_2)
                                    requireView().findViewById<TextView>(R.id.tv_warn)?.text =
                                        "您在我平台内执业认证信息已失效，为不影响您的正常"
                                    requireView().findViewById<TextView>(R.id.tv_warn)?.setTextColor(
                                        ContextCompat.getColor(requireContext(), R.color.red)
                                    )
                                    requireView().findViewById<TextView>(R.id.tv_warn2)?.visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tv_warn2)?.text =
                                        "权益，请尽快重新完成认证"
                                    requireView().findViewById<ImageView>(R.id.img_warn)
                                        ?.setImageResource(R.mipmap.warning_cricle_red)
                                    requireView().findViewById<TextView>(R.id.tv_warn2)?.setTextColor(
                                        ContextCompat.getColor(requireContext(), R.color.red)
                                    )
                                    requireView().findViewById<TextView>(R.id.tv_warnto)?.visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tv_warnto)
                                        ?.setBackgroundResource(R.drawable.shape_round20_red)
                                }
                            } else {
                                // A missing doubtfulTimeOut becomes an empty string, which fails
                                // the length check and skips the proState 2 message.
                                val str: String = professionInfo?.get("doubtfulTimeOut")?.toString() ?: ""
                                // Hides the second line and the action button, and restores the
                                // base background and text color, before a message is chosen. This
                                // keeps a red or orange variant from a previous response from
                                // lingering.
                                requireView().findViewById<TextView>(R.id.tv_warn2)?.visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.tv_warnto)?.visibility =
                                    View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.layout_warn)
                                    ?.setBackgroundResource(R.color.orange_2)
                                requireView().findViewById<TextView>(R.id.tv_warn)?.setTextColor(
                                    ContextCompat.getColor(requireContext(), R.color.gray_3)
                                )
                                // proState 3 wins over every later case, including the real-name
                                // notice and completionState.
                                if (proState == 3) {
                                    requireView().findViewById<RelativeLayout>(R.id.layout_warn)?.visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tv_warn)?.text =
                                        "您未通过执业认证，请尽快处理"
                                } else if (professionInfo != null && proState == 2 && str.length > 0) {
                                    requireView().findViewById<RelativeLayout>(R.id.layout_warn)?.visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tv_warn)?.text =
                                        "您的执业证信息异常，请尽快处理"
                                } else if (completionState != -1 || (realPersonAuth==0&&topRealAuthNotice)) {
                                    requireView().findViewById<RelativeLayout>(R.id.layout_warn)?.visibility =
                                        View.VISIBLE
                                    // The real-name text takes precedence over the completionState
                                    // texts when both apply.
                                    if (realPersonAuth==0&&topRealAuthNotice){
                                        requireView().findViewById<TextView>(R.id.tv_warn)?.text =
                                            "为满足国家法规及监管要求，请及时完成实名升级认证，超时未认证将无法使用回复或提现等功能"
                                    }else if (completionState == 1) {
                                        requireView().findViewById<TextView>(R.id.tv_warn)?.text =
                                            "您当前非星河会员律师，请联系客服"
                                    } else if (completionState == 2) {
                                        requireView().findViewById<TextView>(R.id.tv_warn)?.text =
                                            "您的资料完善度过低，请尽快完善"
                                    } else {
                                        requireView().findViewById<RelativeLayout>(R.id.layout_warn)?.visibility =
                                            View.GONE
                                    }
                                } else {
                                    requireView().findViewById<RelativeLayout>(R.id.layout_warn)?.visibility =
                                        View.GONE
                                }
                                // These flags are stored only on this path. When the
                                // practice-failure warning above is shown, they keep whatever was
                                // saved before.
                                SharedPreferencesUtil.Save(
                                    "isPractice",
                                    userLawyer!!.getBooleanValue("isPractice")
                                )
                                SharedPreferencesUtil.Save(
                                    "isRealName",
                                    userLawyer!!.getBooleanValue("isRealName")
                                )
                            }

                        }
                    } catch (e: Exception) {
                        // The exception is printed and logged, and the bar keeps the state it was
                        // in when the error occurred.
                        e.printStackTrace()
                        Log.e("TAG", "e" + e)
                    }
                }

                override fun OnFail(msg: String) {
                }
            })

    }

    /**
     * These calls are not null-safe, so every id listed must exist in fragment_home, or
     * setViewClick throws.
     */
    override fun setViewClick() {
        requireView().findViewById<LinearLayout>(R.id.ll_grab).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_waite).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_serving).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_open).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_one).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_tel).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_mian).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_one1).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_tel1).setOnClickListener(this)
        requireView().findViewById<QMUILinearLayout>(R.id.ll_setting).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layout_warn).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_case).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.source_all).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_anyuan_follow).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_anyuan_wait).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_anyuan_mark).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rel_flow_today).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rel_flow_yester).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rel_flow_yue).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rel_flow_plan).setOnClickListener(this)
        requireView().findViewById<QMUILinearLayout>(R.id.ll_flow).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_flow).setOnClickListener(this)
    }

    /**
     * Most targets are wrapped in jumpLogin, so a logged-out user is sent to the login page
     * instead. The flow rows go through toflowIndex, which applies its own checks.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.ll_grab -> {
                jumpLogin {
                    //抢单列表
                    toNext("root:pages/grabOrder/grabOrderList/index.js")
                }
            }
            R.id.ll_waite -> {
                jumpLogin {
                    //待服务
                    toNext("root:pages/grabOrder/waitOrder/index.js")
                }
            }
            R.id.ll_serving -> {
                jumpLogin {
                    //服务 中
                    toNext("root:pages/grabOrder/inServiceOrder/index.js")
                }
            }
            R.id.layout_open -> {
                jumpLogin {
                    //免费订单
                    toNext("root:pages/freeOrder/publicList.js")
                }
            }
            R.id.layout_one -> {
                jumpLogin {
                    //免费订单
                    toNext("root:pages/freeOrder/noReplyList.js")
                }
            }
            // Both ids open the same list page.
            R.id.layout_tel, R.id.layout_tel1 -> {
                jumpLogin {
                    //免费订单
                    toNext("root:pages/freeOrder/oneToOneList.js")
                }

            }
            R.id.layout_mian, R.id.layout_mian1 -> {
                jumpLogin {
                    //抢资源
                    toNext("root:pages/clue/index.js")
                }
            }
            R.id.layout_one1 -> {
                //分配资源
                jumpLogin {
                    toNext("root:pages/clue/resourceClaimList.js")
                }
            }
            R.id.ll_setting -> {
                jumpLogin {
                    //接单设置
                    toNext("root:pages/orderSetting/index.js")
                }
            }
            R.id.cooper_banner ,R.id.iv_layer_vip->{

                jumpLogin {
                    startActivity(Intent(context, PlatformWeb::class.java).putExtra("title", "案件通").putExtra("url", Config.AJT_INTRODUCE))

                }
            }
            // Routing depends on the text currently in tv_warn. The substrings checked here must
            // stay in sync with the messages set in getUserLawyer, or a tap opens the wrong page.
            R.id.layout_warn -> {
                //提示条点击
                val text = requireView().findViewById<TextView>(R.id.tv_warn).text
                // Any message containing this substring goes to the certification page with
                // pageName set. That covers the failure variants and the proState messages.
                // completionState 0 also lands here.
                if (text.contains("执业") || completionState == 0) {
                    val pageSetting = PageBean()
                    pageSetting.pageName = "practiceCertification"
                    toNextWithParams(
                        "root:pages/mine/practiceCertification/index.js",
                        JSONObject(),
                        pageSetting
                    )
                } else {
                    var url = ""
                    // Checked in this order: the real-name text, the low-completion text, then the
                    // non-member text, with completionState 3 as the last case.
                    val text2 = requireView().findViewById<TextView>(R.id.tv_warn).text
                    if (text2.contains("实名")) {
                        url = "root:pages/mine/verified/index.js"
                    } else if (requireView().findViewById<TextView>(R.id.tv_warn).text.contains(
                            "资料完善度过低"
                        )
                    ) {
                        url = "root:pages/mine/information/index.js"
                    } else if (requireView().findViewById<TextView>(R.id.tv_warn).text.contains(
                            "非星河会员"
                        )
                    ) {
                        url = "root:pages/mine/customerService/index.js"
                    } else if (completionState == 3) {
                        url = "root:pages/mine/verified/index.js"
                    }
                    toNext(url)
                }
            }
            R.id.source_all,R.id.tv_all->{
                jumpLogin {
                    //抢资源
                    toNext("root:pages/sourceCenter/sourceManager.js")
                }
            }
            // Both counters open the same source manager page with type 1 and tab 2. The new-task
            // flag is added only on this route.
            R.id.ll_anyuan_follow, R.id.ll_anyuan_wait -> {
                jumpLogin {
                    val params = JSONObject().apply {
                        put("type", 1)
                        put("tab", 2)
                    }
                    val data = JSONObject().apply {
                        put("url", "root:pages/sourceCenter/sourceManager.js")
                        put("params", params)
                        put("pageSetting", null)
                    }
                    ARouter.getInstance().build("/pages/weex")
                        .withSerializable("params", data)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
            }
            R.id.tv_flow, R.id.ll_flow -> {
                jumpLogin {
                    toflow()
                }
            }
            // Tab indices passed to the flow page. rel_flow_yester and rel_flow_yue both open
            // index 2.
            R.id.rel_flow_today -> {
                toflowIndex(0)
            }
            R.id.rel_flow_yester, R.id.rel_flow_yue -> {
                toflowIndex(2)
            }

            R.id.rel_flow_plan -> {
                toflowIndex(3)
            }

        }
    }

    /**
     * Wraps the script url in a fastjson JSONObject under "url" and sends it as the serializable
     * "params" extra to the "/pages/weex" route.
     */
    fun toNext(url: String) {
        val data = JSONObject().apply {
            put("url", url)
        }
        ARouter.getInstance().build("/pages/weex")
            .withSerializable("params", data)
            .navigation()
    }

    /**
     * Like toNext, but the payload also nests params as an object and pageSetting as a JSON string
     * of the PageBean.
     */
    fun toNextWithParams(url: String, params: JSONObject, pageBean: PageBean) {
        val data = JSONObject().apply {
            put("url", url)
            put("params", params)
            put("pageSetting", JSON.toJSONString(pageBean))
        }
        ARouter.getInstance().build("/pages/weex")
            .withSerializable("params", data)
            .navigation()
    }

    /**
     * Uses the cached isLogin from the last onResume. When it is false, the login page opens and
     * back is dropped, so the requested action does not run by itself after the user logs in.
     */
    private fun jumpLogin(back: LoginBack) {
        if (!isLogin) {
            val data = JSONObject().apply {
                put("url", "root:pages/login/login/loginByPassword.js")
            }
            ARouter.getInstance().build("/pages/weex")
                .withSerializable("params", data)
                .navigation()
        } else {
            back.submit()
        }
    }

    /**
     * Returns when there are no banners, leaving the pager unconfigured. Otherwise it rebuilds the
     * pager from bannerList with a 5000 ms auto-scroll interval and a click handler keyed by
     * position.
     */
    private fun initBannerViewPager() {
        if (bannerList.size == 0) {
            return
        }
        mViewPager!!.setIndicatorView(requireView().findViewById<IndicatorView>(R.id.indicator_home))
            .setIndicatorColor(resources.getColor(R.color.white), resources.getColor(R.color.blue))
            .setIndicatorSlideMode(0) //滑动模式
            .setIndicatorHeight(DensityUtils.dip2px(2f)) //indicator Height
            .setIndicatorStyle(4)
            .setIndicatorSliderRadius(DensityUtils.dip2px(2f))
            .setIndicatorSliderWidth(DensityUtils.dip2px(12f))
            .setHolderCreator { HomeBannerViewHolder(requireContext(), bannerList[0]) }
            .setOnPageClickListener { position ->
                //跳转H5
                val url: String? = bannerList.get(position).linkUrl
                // Banners with a null or empty link do nothing on tap.
                if (url != null && url != "") {
                    if (position==1){
                        // The privacy flag is read as a String with "0" as the default. Only the
                        // exact string "true" allows the analytics event, and only for the banner
                        // at position 1.
                        var agreeState = SharedPreferencesUtil.Obtain("privacyAgreeState", "0") as String
                        if ("true" == agreeState) {
                            MobclickAgent.onEvent(context, "HL_APP-LS_HOME_DT-BANNER2_CK");
                        }
                    }
                    HLRouterModule().pushUrl(url,null)
                }
            }.setInterval(5000).setRevealWidth(0).setPageStyle(2).create(bannerList)
    }

    /**
     * Ends the refresh before parsing. A non-empty list shows the pager and hides the fallback
     * image. An empty list, null data or a failed request shows the fallback image instead.
     */
    private fun requestBannerData() {
        http.postHttp(
            "tradeapi",
            "/banner/listBannerWithTimeLimit",
            JSONObject(),
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        ?.finishRefresh()
                    try {
                        val v: HttpBean<List<BannerBean>> = Gson().fromJson(
                            result, object : TypeToken<HttpBean<List<BannerBean>>>() {}.type
                        )
                        activity?.runOnUiThread {
                            if (v.data != null && (v.data!!).isNotEmpty()) {
                                requireView().findViewById<BannerViewPager<BannerBean, HomeBannerViewHolder>>(
                                    R.id.home_banner
                                )?.visibility = View.VISIBLE
                                requireView().findViewById<QMUIRadiusImageView>(R.id.home_banner_img)?.visibility =
                                    View.GONE
                                // The list is replaced in place before initBannerViewPager runs,
                                // so the click positions index the new data.
                                bannerList.clear()
                                bannerList.addAll(v.data!!)
                                initBannerViewPager()
                            } else {
                                requireView().findViewById<BannerViewPager<BannerBean, HomeBannerViewHolder>>(
                                    R.id.home_banner
                                )?.visibility = View.GONE
                                requireView().findViewById<QMUIRadiusImageView>(R.id.home_banner_img)?.visibility =
                                    View.VISIBLE
                            }
                        }

                    } catch (e: Exception) {

                    }
                }

                override fun OnFail(msg: String) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        ?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        ?.finishLoadmore()
                    activity?.runOnUiThread {
                        requireView().findViewById<BannerViewPager<BannerBean, HomeBannerViewHolder>>(
                            R.id.home_banner
                        )?.visibility = View.GONE
                        requireView().findViewById<QMUIRadiusImageView>(R.id.home_banner_img)?.visibility =
                            View.VISIBLE

                    }

                }
            })
    }

    /**
     * The response decides where to go: true caches isFlowReport and opens the flow page at
     * tabbarIndex, false opens the sign-up page. Null data does nothing. Each branch still passes
     * through jumpLogin.
     */
    private fun checkSignUp(tabbarIndex: Int) {

        http.postHttp(
            "lawyerapp",
            "/api/app/bid/checkSignUp",
            JSONObject(),
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val v: HttpBean<Boolean> = Gson().fromJson(
                        result, object : TypeToken<HttpBean<Boolean>>() {}.type
                    )
                    try {
                        if (v.data != null) {
                            // Caching true lets later flow taps skip this request. A false result
                            // is stored too, so the check repeats on the next tap.
                            isFlowReport = v.data
                            if (!isFlowReport) {
                                jumpLogin {
                                    toNext("root:pages/flow/signUp.js")
                                }

                            } else {
                                jumpLogin {
                                    val params = JSONObject().apply {
                                        put("tabbarIndex", tabbarIndex)
                                    }
                                    val pageBean = PageBean()
                                    pageBean.softInputMode = "resize"

                                    toNextWithParams("root:pages/flow/index.js", params, pageBean)
                                }

                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun OnFail(msg: String) {
                }
            })
    }

    /**
     * Fills the three order counters, sets the order-taking button style from isAcceptTrade, and
     * posts the waiting-service count to EventBus subscribers.
     */
    private fun lawyerHomeTradePool() {
        http.postHttp("tradeapi",
            "/api/lawyer/lawyerHomeTradePool",
            JSONObject(),
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    try {
                        val v: HttpBean<HomeDataBean> = Gson().fromJson(
                            result, object : TypeToken<HttpBean<HomeDataBean>>() {}.type
                        )
                        activity?.runOnUiThread {
                            if (v.data != null) {
                                homeData = v.data
                                requireView().findViewById<TextView>(R.id.order_grab)?.setText(
                                    (homeData?.acceptTradePool).toString()
                                )
                                requireView().findViewById<TextView>(R.id.order_waite)?.setText(
                                    (homeData?.waitServiceTrade).toString()
                                )
                                requireView().findViewById<TextView>(R.id.order_serving)
                                    ?.setText((homeData?.serviceTrade).toString())

                                // Only isAcceptTrade == 1 counts as accepting orders. Any other
                                // value, including null, shows the closed style.
                                if (homeData?.isAcceptTrade == 1) {
                                    //接单
                                    dealBtn(1,
                                        "接单中",
                                        requireView().findViewById<QMUILinearLayout>(R.id.ll_setting),
                                        requireView().findViewById<View>(R.id.order_bg),
                                        requireView().findViewById<TextView>(R.id.tv_order_state))

                                } else {
                                    dealBtn(0,
                                        "待开启",
                                        requireView().findViewById<QMUILinearLayout>(R.id.ll_setting),
                                        requireView().findViewById<View>(R.id.order_bg),
                                        requireView().findViewById<TextView>(R.id.tv_order_state))

                                }
                                //发送待服务数量
                                EventBus.getDefault().post(
                                    MsgCenterEvent(
                                        MsgCenterEvent.WaitNumer, homeData?.waitServiceTrade!!
                                    )
                                )
                            }

                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            ?.finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            ?.finishLoadmore()
                    } catch (e: Exception) {
                    }
                }

                override fun OnFail(msg: String) {
                }
            })
    }

    /**
     * Runs only while the isFirstLogin preference is still true, which is also the default when it
     * was never saved. The flag is cleared only when the dialog is actually shown.
     */
    private fun getLawyerSetResult() {
        if (SharedPreferencesUtil.Obtain("isFirstLogin", true) == false) {
            return
        }
        http.postHttp("tradeapi",
            "/api/lawyer/getLawyerSetResult",
            JSONObject(),
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val v: HttpBean<JSONObject> = Gson().fromJson(
                        result, object : TypeToken<HttpBean<JSONObject>>() {}.type
                    )
                    try {
                        val data = v.data
                        activity?.runOnUiThread {
                            // The invitation appears only when both accept flags are 0, the user
                            // is logged in and vipType equals 1. For example, with vipType 0
                            // nothing is shown and the flag stays true, so the request repeats on
                            // the next loadData.
                            if (data != null
                                && !data.isEmpty()
                                && data.getIntValue("acceptTelTrade") == 0
                                && data.getIntValue("acceptTrade") == 0
                            ) {
                                //未开启图文专问和电话专问
                                if (!isLogin) return@runOnUiThread
                                if (SharedPreferencesUtil.Obtain(
                                        "vipType",
                                        0
                                    ) != 1
                                ) return@runOnUiThread
                                //未升级VIP也先不弹
                                SharedPreferencesUtil.Save("isFirstLogin", false)
                                // The existing dialog is reused when one is still held, so
                                // repeated responses do not stack several dialogs.
                                if (tipDialog == null) {
                                    tipDialog = CustomDialog(requireContext(), true, false)
                                }
                                tipDialog?.setTitle("专问开启邀请")
                                tipDialog?.checkImCloseBtn()
                                tipDialog?.setContentMsg("您的专问接单未开启,当事人无法对您发起付费专问咨询,请及时开启")
                                // Navigates first, then dismisses the dialog and drops the
                                // reference so the next showing builds a fresh one.
                                tipDialog?.setPositiveButton("去开启") {
                                    jumpLogin { toNext("root:pages/orderSetting/index.js") }

                                    tipDialog?.dismiss()
                                    tipDialog = null

                                }
                                tipDialog?.show()
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun OnFail(msg: String) {
                }
            })
    }

    /**
     * type=0 is sent in the query string with an empty body. Only a non-null count replaces the
     * text in tv_open_num.
     */
    private fun todayConsultCount() {
        http.postHttp("lawyerbusinessapi",
            "/api/lawyer/consultcount/daysConsultStatistic?type=0",
            JSONObject(),
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val v: HttpBean<Int> = Gson().fromJson(
                        result, HomeTodayConsultCountOnSuccessHttpBean().type
                    )
                    try {
                        activity?.runOnUiThread {
                            if (v.data != null) {

                                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(
                                    R.id.tv_open_num
                                )?.text =v.data.toString()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun OnFail(msg: String) {
                }
            })
    }

    //定制订单开启状态
    private fun openStatus() {

        // Sets isCustomize only when openState is present. A response without data or without the
        // key keeps the previous value, and a failure changes nothing.
        http.postHttp(
            "assigntrade",
            "/openapi/trade/customizedclue/openStatus",
            JSONObject(),
            object : HttpResultCall {
                override fun OnSuccess(result: String) {

                    val v: HttpBean<JSONObject> = Gson().fromJson(
                        result, object : TypeToken<HttpBean<JSONObject>>() {}.type
                    )
                    activity?.runOnUiThread {
                        if (v.data != null && v.data.containsKey("openState")) {
                            isCustomize = v.data.getIntValue("openState") == 2

                        }

                    }
                }

                override fun OnFail(msg: String) {
                }
            })
    }

    /**
     * Runs on the main thread. LoginSuccess reloads everything and ExitSuccess resets the view to
     * placeholders. isLogin itself changes only in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealloginEvent(messageEvent: MsgCenterEvent) {
        if (messageEvent.msgCenterEventCode == MsgCenterEvent.LoginSuccess) {
            //登录成功
            loadData()
        } else if (messageEvent.msgCenterEventCode == MsgCenterEvent.ExitSuccess) {
            //退出登录
            defaultData()
        }
    }

    /**
     * Code 68 reruns the completion check, which in turn rebuilds the warning bar through
     * getUserLawyer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealVerifyEvent(messageEvent: HomeEvent) {
        if (messageEvent.code == 68){
            getDataPerfectionType()
        }
    }

    /**
     * Puts the logged-out placeholders in place: zero order counters, a closed order button, a
     * hidden warning bar, "-" for the case counters, a closed flow button, zero flow figures and
     * no unread badge.
     */
    private fun defaultData() {
        requireView().findViewById<TextView>(R.id.order_grab)?.setText("0")
        requireView().findViewById<TextView>(R.id.order_waite)?.setText("0")
        requireView().findViewById<TextView>(R.id.order_serving)?.setText("0")
        dealBtn(0,
            "待开启",
            requireView().findViewById<QMUILinearLayout>(R.id.ll_setting),
            requireView().findViewById<View>(R.id.order_bg),
            requireView().findViewById<TextView>(R.id.tv_order_state))
        requireView().findViewById<RelativeLayout>(R.id.layout_warn)?.visibility = View.GONE

        requireView().findViewById<TextView>(R.id.anyuan_follow_number)?.setText("-")
        requireView().findViewById<TextView>(R.id.anyuan_wait_number)?.setText("-")
        requireView().findViewById<TextView>(R.id.anyuan_mark_number)?.setText("-")
        dealBtn(0,
            "已关闭",
            requireView().findViewById<QMUILinearLayout>(R.id.ll_flow),
            requireView().findViewById<View>(R.id.flow_bg),
            requireView().findViewById<TextView>(R.id.tv_flow))

        requireView().findViewById<TextView>(R.id.flow_today)?.setText("0")
        requireView().findViewById<TextView>(R.id.flow_yester)?.setText("0")
        requireView().findViewById<TextView>(R.id.flow_yue)?.setText("0")
        requireView().findViewById<TextView>(R.id.flow_plan)?.setText("0")
        requireView().findViewById<TextView>(R.id.tv_red_num)?.visibility = View.GONE

    }

    /**
     * Sets the label, then chooses the dot color from type: 1 gives the green dot and any other
     * value the grey dot.
     */
    private fun dealBtn(type: Int, txt: String, ll: QMUILinearLayout, bg: View, tv: TextView) {
        tv.text = txt
        if (type == 1) {
            ll.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shape_round13_gray
                )
            )
            bg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_green_dot))
        } else {
            ll.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shape_round13_gray
                )
            )
            bg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_grey_dot))

        }
    }

    /**
     * Priority: customize mode opens the customize page with no login check. A known flow report
     * opens the flow page at index. Otherwise checkSignUp decides between sign-up and the flow
     * page.
     */
    private fun toflowIndex(index: Int) {
        if (isCustomize) {
            toNext("root:pages/flow/resource/customizeRes.js")
        } else if (isFlowReport) {
            jumpLogin {
                val params = JSONObject()
                val pageBean = PageBean()
                pageBean.softInputMode = "resize"
                params.put("tabbarIndex", index)
                toNextWithParams("root:pages/flow/index.js", params, pageBean)
            }
        } else {
            jumpLogin {
                checkSignUp(index)
            }
        }
    }

    /**
     * With a flow report, bidStata 2 opens tab 4 and bidStata 3 opens tab 3. Any other state sends
     * no tabbarIndex at all. Without a report, the same states go to checkSignUp, with 0 as the
     * fallback.
     */
    private fun toflow() {
        if (isCustomize) {
            toNext("root:pages/flow/resource/customizeRes.js")
        } else {
            if (isFlowReport) {
                val params = JSONObject().apply {
                }
                val pageBean = PageBean()
                pageBean.softInputMode = "resize"
                if (flowData?.bidStata == 2) {
                    params.put("tabbarIndex", 4)
                } else if (flowData?.bidStata == 3) {
                    params.put("tabbarIndex", 3)
                }
                toNextWithParams("root:pages/flow/index.js", params, pageBean)

            } else {
                if (flowData?.bidStata == 2) {
                    checkSignUp(4)
                } else if (flowData?.bidStata == 3) {
                    checkSignUp(3)
                } else {
                    checkSignUp(0)
                }

            }
        }

    }

    /**
     * Requests the bid summary with bidType as the string "2", then fills the four flow figures,
     * the unread badge and the flow status button.
     */
    private fun summery() {

        val params = JSONObject().apply {
            put("bidType", "2")
        }
        http.postHttp(
            "lawyerapp", "/api/app/bid/summery", params, object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val v: HttpBean<FlowBean> = Gson().fromJson(
                        result, object : TypeToken<HttpBean<FlowBean>>() {}.type
                    )
                    try {
                        activity?.runOnUiThread {
                            if (v.data != null) {
                                flowData = v.data
                                // "#.##" drops trailing zeros. A balance of 12345 becomes 123.45
                                // and 1200 becomes 12, after dividing by 100 as a float.
                                val df = DecimalFormat("#.##") // 保留两位小数
                                requireView().findViewById<TextView>(R.id.flow_today)
                                    ?.setText((flowData?.clueQuantityToday).toString())
                                requireView().findViewById<TextView>(R.id.flow_yester)
                                    ?.setText((flowData?.clueQuantityYesterday).toString())
                                requireView().findViewById<TextView>(R.id.flow_yue)
                                    ?.setText(df.format(flowData!!.balance / 100.0f).toString())
                                requireView().findViewById<TextView>(R.id.flow_plan)
                                    ?.setText((flowData?.bidQuantityEffective).toString())
                                // The badge shows the unread count only when it is above zero.
                                // Otherwise it is hidden.
                                if (flowData?.unreadClueQuantity!! > 0) {
                                    requireView().findViewById<TextView>(R.id.tv_red_num)?.visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tv_red_num)
                                        ?.setText(flowData?.unreadClueQuantity.toString())
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_red_num)?.visibility =
                                        View.GONE

                                }
                                // bidStata 1 gets the active style. 2 gets the pending text, and
                                // every other value gets the closed text with the grey dot.
                                if (flowData?.bidStata == 1) {
                                    //竞价中
                                    dealBtn(1,
                                        "竞价中",
                                        requireView().findViewById<QMUILinearLayout>(R.id.ll_flow),
                                        requireView().findViewById<View>(R.id.flow_bg),
                                        requireView().findViewById<TextView>(R.id.tv_flow))
                                } else {
                                    val txt = if (flowData?.bidStata == 2) {
                                        "待开启"
                                    } else {
                                        //已关闭
                                        "已关闭"
                                    }
                                    dealBtn(0,
                                        txt,
                                        requireView().findViewById<QMUILinearLayout>(R.id.ll_flow),
                                        requireView().findViewById<View>(R.id.flow_bg),
                                        requireView().findViewById<TextView>(R.id.tv_flow))

                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun OnFail(msg: String) {
                }
            })
    }

    /**
     * Dismissing the dialog here keeps it from outliving its window. Unregistering pairs with the
     * registration in initViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        tipDialog?.dismiss()
        tipDialog = null
        EventBus.getDefault().unregister(this)
    }

    private fun dealTabbarIcon() {
        val c: Calendar = Calendar.getInstance()
        val month: Int = c.get(Calendar.MONTH) + 1
        if (month == 7) {
            requireView().findViewById<ImageView>(R.id.img_open)
                ?.setImageResource(R.mipmap.icon_qing_1)
            requireView().findViewById<ImageView>(R.id.img_one)
                ?.setImageResource(R.mipmap.icon_qing_2)
            requireView().findViewById<ImageView>(R.id.img_tel)
                ?.setImageResource(R.mipmap.icon_qing_3)
            requireView().findViewById<ImageView>(R.id.img_tel1)
                ?.setImageResource(R.mipmap.icon_qing_2)
            requireView().findViewById<ImageView>(R.id.img_one1)
                ?.setImageResource(R.mipmap.icon_qing_3)
            requireView().findViewById<ImageView>(R.id.img_case)
                ?.setImageResource(R.mipmap.icon_qing_4)
            requireView().findViewById<ImageView>(R.id.qing_bg)?.visibility = View.VISIBLE
        }
    }

    /**
     * Login state is re-read on each resume. Flow tiles show only for a logged-in lawyer whose id
     * is in flowLawyerIds.
     */
    override fun onResume() {
        // isLogin is refreshed before the flow tiles are toggled and before any later click reads
        // it.
        super.onResume()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        isLogin = UserCenterUtil.isLogin()
        mCaseViewPager?.startLoop()
        // Restarts banner auto-scroll, which onStop paused.
        mViewPager?.startLoop()
        if (isLogin && isInList()){
            requireView().findViewById<ConstraintLayout>(R.id.ll_flows)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rel_flow)?.visibility = View.VISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.ll_flows)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rel_flow)?.visibility = View.GONE
        }
    }

    /**
     * Stops banner auto-scroll while the screen is not visible.
     */
    override fun onStop() {
        super.onStop()
        mCaseViewPager?.stopLoop()
        mViewPager?.stopLoop()
    }

    private fun toInstituteOfLaw(back: LoginBack) {
        if (caseDetail?.vipInfo != null && caseDetail?.vipInfo?.status == 1) {
                val realName = SharedPreferencesUtil.Obtain("isRealName", false) as Boolean
            val practice = SharedPreferencesUtil.Obtain("isPractice", false) as Boolean
                if (!realName) {

                    EventBus.getDefault().post(
                        HomeEvent(
                            66
                        )
                    )
                } else if (!practice) {
                    EventBus.getDefault().post(
                        HomeEvent(
                            67
                        )
                    )

                } else {
                    return back.submit()
                }
        } else {
            startActivity(
                Intent(
                    context,
                    PlatformWeb::class.java
                ).putExtra("title", "案件通").putExtra("url", Config.AJT_INTRODUCE)
            )
        }
    }

    /**
     * lawyerId is read with a Long default and matches only when the stored value is a Long. An id
     * stored as any other type never matches. flowLawyerIds is scanned linearly.
     */
    private fun isInList():Boolean{
        // When no id has been saved, the default 0L is returned. It is not in the list, so the
        // result is false.
        val lawyerId = SharedPreferencesUtil.Obtain("lawyerId", 0L)
        for (id in flowLawyerIds) {
            val idLong = id.toLong() // 将当前遍历到的 id 转换为 Long 类型
            if (lawyerId is Long && idLong == lawyerId) {
                return true
            }
        }
        return false
    }

    /**
     * Starts every home request back to back without waiting. Responses can land in any order, and
     * each one updates only its own part of the screen.
     */
    override fun loadData() {
        requestBannerData()
        lawyerHomeTradePool()
        getLawyerSetResult()
        todayConsultCount()
        summery()
        getDataPerfectionType()
        getServiceState()
        openStatus()
        countPreciseCase()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    companion object {
        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance(): Home {
            return Home()
        }
    }
}
