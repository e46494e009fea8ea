/*
 * Builds the lawyer's "mine" tab. Each resume reads the login state, then either fills the header
 * and stats from several HTTP calls or resets the widgets to placeholders through dealDefault.
 * Clicks are dispatched by view id: ids in loginRequiredRoutes open a Weex page through jumpLogin,
 * which opens the password login page instead when isLogin is false. HTTP callbacks parse with
 * Gson and post their view updates with runOnUiThread, and lawyerInfo also calls
 * getComprehensiveCount, so the rating can be requested more than once per refresh. EventBus login
 * and logout events reload or reset the view, and a scanner hands QR text to a Weex scan-login
 * page.
 */
package com.obtevia.lawyer.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.jaltero.framework.extend.bean.PageBean
import app.jaltero.framework.extend.module.eeuiMap
import app.jaltero.framework.extend.module.eeuiParse
import app.jaltero.framework.ui.eeui

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.obtevia.global.Config
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.R
import com.obtevia.lawyer.activity.HomeRouterActivity
import com.obtevia.lawyer.activity.PlatformWeb
import com.obtevia.lawyer.base.BaseFragment
import com.obtevia.lawyer.bean.CaseBean
import com.obtevia.lawyer.event.HomeEvent
import com.obtevia.lawyer.im.model.MsgCenterEvent
import com.obtevia.lawyer.interfac.Callback
import com.obtevia.lawyer.interfac.HttpResultCall
import com.obtevia.lawyer.interfac.LoginBack
import com.obtevia.lawyer.utils.LoadImageUtils
import com.obtevia.lawyer.utils.PermissionTipUtils
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.obtevia.lawyer.utils.UserCenterUtil
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.taobao.weex.bridge.JSCallback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Mine : BaseFragment() {
    companion object {
        fun newInstance(): Mine {
            return Mine()
        }
    }

    /**
     * Cached copy of UserCenterUtil.isLogin(), refreshed only in onResume. initViews and jumpLogin
     * read it, so a login event received while resumed does not change it until the next resume.
     */
    private var isLogin = false

    /**
     * 二维码内容
     */
    private var qrCode = ""

    /**
     * Set by caseUserInfo's callback. While it is still null, an ll_case click treats the benefit
     * as not opened and shows the introduction web page.
     */
    private var caseDetail: CaseBean? = null
    /**
     * Shared client for the info, lawyer and rating requests; changeState creates its own WebHttp
     * instead.
     */
    private val http = WebHttp()
    /**
     * Number of reviewers, written in lawyerInfo's UI block and read by getComprehensiveCount for
     * the "由N人评价" caption. It stays 0 until that block has run.
     */
    private var commentCount: Int = 0

    /**
     * Maps a clickable view id to the Weex page it opens. setViewClick registers every key, and
     * onClick tests these keys before its other branches, so each of these ids goes through
     * jumpLogin to toNext. Several ids open the same information page, and the numeric key is used
     * as it stands.
     */
    private val loginRequiredRoutes = mapOf(
        R.id.tv_open to "root:pages/mine/qaRecord/qaRecord.js",
        R.id.tv_order to "root:pages/mine/order/list.js",
        R.id.tv_dymic to "root:pages/mine/dynamic/myDynamic.js",
        R.id.tv_wallet to "root:pages/mine/wallet/wallet.js",
        R.id.ll_feedback to "root:pages/mine/feedback/feedback.js",
        R.id.ll_help to "root:pages/mine/customerService/index.js",
        R.id.ll_service to "root:pages/mine/evaluation/evaluation.js",
        R.id.ll_consultant to "root:pages/mine/information/index.js",
        R.id.ll_info to "root:pages/mine/information/index.js",
        R.id.iv_qrcode to "root:pages/mine/information/index.js",
        2131231617 to "root:pages/mine/information/index.js",
        R.id.ll_share to "root:pages/mine/information/share.js",
        R.id.ll_dangan to "root:pages/mine/profile/modifyInfo.js",
        R.id.ll_rights to "root:pages/mine/myRights/myRights.js",
    )

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Looks the header layout up inside the created view; requireView throws if this runs before
     * the view exists or after it is destroyed.
     */
    override fun getContentView(): View? {
        return requireView().findViewById<QMUIRelativeLayout>(R.id.rel_lawyerInfo)
    }

    /**
     * Runs on the LoginSuccess event. It does not call caseUserInfo, so the case entry keeps its
     * visibility until the next resume, and lawyerInfo requests the rating again after this direct
     * call.
     */
    override fun loadData() {
        // 刷新律师信息
        lawyerInfo()
        // 重新获取综合评分数据，更新评分角标
        getComprehensiveCount()
        //法律专业用户信息
        getUserLawyer()
    }

    override fun initViews() {
        // Light (non-dark) status bar icons over this page's header.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        // initViews runs on every onResume, and EventBus throws when the same subscriber registers
        // twice, so the check is required.
        if (!EventBus.getDefault().isRegistered(this)) { //加上判断
            EventBus.getDefault().register(this)
        }
        // Logged-in branch: shows the duty, scan and service views, then starts four requests
        // whose callbacks fill the rest of the header later.
        if (isLogin) {
            requireView().findViewById<TextView>(R.id.my_duty)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.my_sao)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_unit_service)?.text = "%"
            requireView().findViewById<TextView>(R.id.my_outLogin)?.text = ""
            requireView().findViewById<TextView>(R.id.my_name)?.text = ""
            requireView().findViewById<TextView>(R.id.my_outLogin)?.text = "登录后即可享受华律服务"
            requireView().findViewById<QMUIRadiusImageView>(R.id.iv_service)?.visibility =View.VISIBLE
            lawyerInfo()
            //律师评分
            getComprehensiveCount()
            //法律专业用户信息
            getUserLawyer()
            //加载案件通
            caseUserInfo()
        } else {
            dealDefault()
        }
    }
    /**
     * Resets the header and stats to logged-out placeholders: dashes for the numbers, default
     * portrait, "立即登录" as the name, and the vip, scan, data-status and case views hidden. Used by
     * initViews when logged out and by the ExitSuccess event. The ?. calls skip any id the layout
     * lacks.
     */
    fun dealDefault(){
        requireView().findViewById<TextView>(R.id.my_duty)?.visibility = View.GONE
        requireView().findViewById<QMUIButton>(R.id.my_vip)?.visibility = View.GONE
        requireView().findViewById<QMUIRadiusImageView>(R.id.iv_service)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.my_sao)?.visibility = View.GONE
        requireView().findViewById<QMUIRadiusImageView>(R.id.img_vip)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_data_txt)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.my_name)?.text = "立即登录"
        requireView().findViewById<TextView>(R.id.my_outLogin)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.my_outLogin)?.text = "登录后即可享受华律服务"
        requireView().findViewById<TextView>(R.id.tv_data)?.text = "—"
        requireView().findViewById<TextView>(R.id.tv_unit_service)?.text = " "
        requireView().findViewById<TextView>(R.id.tv_day)?.text = "—"
        requireView().findViewById<TextView>(R.id.tv_commet)?.text = "—"
        requireView().findViewById<QMUIRadiusImageView>(R.id.my_headurl)?.setImageResource(R.mipmap.laywer_portrait)
        requireView().findViewById<LinearLayout>(R.id.ll_case)?.visibility = View.GONE
    }
    /**
     * isLogin must be refreshed before initViews because initViews branches on it. getUserLawyer
     * then runs even when logged out, and when logged in it is requested twice, once from
     * initViews and once here.
     */
    override fun onResume() {
        super.onResume()
        isLogin = UserCenterUtil.isLogin()
        initViews()
        PermissionTipUtils.dismiss()
        getUserLawyer()
    }

    /**
     * Registers this fragment as click listener for all route ids plus four extra ids. Through
     * rootView?. nothing is registered while the view is absent.
     */
    override fun setViewClick() {
        for (id in loginRequiredRoutes.keys + listOf(
            2131231621,
            R.id.ll_syssetting,
            R.id.ll_case,
            R.id.ll_geo
        )) {
            rootView?.findViewById<View>(id)?.setOnClickListener(this)
        }
    }

    /**
     * Kotlin's `in` on a Map tests keys, so any id in loginRequiredRoutes takes the first branch
     * and never reaches the ones below.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            in loginRequiredRoutes -> {
                jumpLogin {
                    // The lookup cannot miss because this branch matched the same id as a key.
                    toNext(loginRequiredRoutes[v?.id]!!)
                }
            }
            R.id.ll_case ->{
                // Opening the case entry needs login, an opened benefit (vipInfo.status == 1) and
                // the real-name and practice flags that getUserLawyer saved. Before that request
                // has saved them, both read as false, so HomeEvent(66) is posted.
                jumpLogin {
                    //权益是否开通
                    if (caseDetail?.vipInfo?.status==1){
                        //是否已经实名
                        val is_realName = SharedPreferencesUtil.Obtain(
                            "isRealName",
                            false
                        ) as Boolean
                        //是否已经完善执业认证
                        val is_practice = SharedPreferencesUtil.Obtain(
                            "isPractice",
                            false
                        ) as Boolean
                        /**  需要先进行实名认证*/
                        if (!is_realName){
                            EventBus.getDefault().post(HomeEvent(66))
                        }/** 需要先进行执业认证*/
                        else if (!is_practice){
                            EventBus.getDefault().post(HomeEvent(67))
                        }/**认证条件校验通过*/
                        else{
                            // The page gets empty params and a PageBean with page name
                            // "instituteOfLaw" and soft-input mode "pan", serialized by
                            // toNextWithParams.
                            val jsonobj = JSONObject()
                            val bean = PageBean()
                            bean.setPageName("instituteOfLaw")
                            bean.setSoftInputMode("pan")
                            toNextWithParams("root:pages/instituteOfLaw/index.js",jsonobj,bean)
                        }

                    }else{
                        // Reached when caseDetail is null or its benefit status is not 1; opens
                        // the introduction web page with a title.
                        startActivity(
                            Intent(context, PlatformWeb::class.java)
                                .putExtra("title", "案件通")
                                .putExtra("url", Config.AJT_INTRODUCE)
                        )
                    }

                }
            }
            // Settings is the only entry opened without the login check.
            R.id.ll_syssetting -> {
                toNext("root:pages/mine/setting/setting.js")
            }

            R.id.ll_geo ->{
                jumpLogin {
                    // Unlike the case introduction, no title extra is passed to the web page.
                    startActivity(
                        Intent(
                            context, PlatformWeb::class.java)
                            .putExtra("url", Config.GEO)
                    )
                }
            }
            // After login, opens the scanner. Both the one-shot and the keep-alive callbacks pass
            // the result to deal.
            2131231621 -> {
                jumpLogin {
                    eeui().openScaner(context, "{title:''}", object : JSCallback {
                        override fun invoke(data: Any?) {
                            deal(data!!)
                        }

                        override fun invokeAndKeepAlive(data: Any?) {
                            deal(data!!)
                        }

                    })
                }
            }
        }
    }
    /**
     * Only a result whose status is "success" continues. Text containing "http" is ignored, so
     * scanning a web link does nothing. Example: text "abc123" is stored in qrCode and reported
     * through changeState, while empty text skips the report and calls jump with an empty code.
     */
    fun deal(data: Any) {
        val map = eeuiMap.objectToMap(data)
        val status = eeuiParse.parseStr(map["status"])
        if (status != "success") {
            return
        }
        val text = eeuiParse.parseStr(map["text"])
        if (text.contains("http")) {
            return
        }
        qrCode = text
        if (qrCode.isNullOrEmpty()) {
            jump()
        } else {
            changeState()
        }
    }

    /**
     * Reports the scanned code to queryQrCodeScan under the key "random". The scan-login page
     * opens on both success and failure, and the response body is not read.
     */
    private fun changeState() {
        val jsonobj = JSONObject()
        jsonobj["random"] = qrCode
        WebHttp().postHttp("lawyerapp", "/api/lawyerService/queryQrCodeScan", jsonobj, object : HttpResultCall {
            override fun OnSuccess(result: String?) {
                jump()
            }

            override fun OnFail(result: String?) {
                jump()
            }
        })
    }

    /**
     * Reads qrCode when called and passes it as params.QRCode. Unlike toNext, it adds
     * FLAG_ACTIVITY_NEW_TASK to the navigation.
     */
    fun jump() {
        val jsonobj = JSONObject()
        jsonobj["url"] = "root:pages/mine/scanLogin/index.js"
        val params = JSONObject()
        params["QRCode"] = qrCode
        jsonobj["params"] = params
        ARouter.getInstance().build("/pages/weex")
            .withSerializable("params", jsonobj)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation()
    }

    /**
     * Delivered on the main thread. LoginSuccess only reloads the data and does not update isLogin
     * or the login-only views; ExitSuccess resets the widgets; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealloginEvent(messageEvent: MsgCenterEvent) {
        when (messageEvent.msgCenterEventCode) {
            MsgCenterEvent.LoginSuccess -> {
              loadData()
            }
            MsgCenterEvent.ExitSuccess -> {
                dealDefault()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initViews, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every Weex page opens through the "/pages/weex" route, with a JSON object whose "url" names
     * the page script.
     */
    fun toNext(url: String) {
        val jsonobj = JSONObject()
        jsonobj["url"] = url
        ARouter.getInstance().build("/pages/weex")
            .withSerializable("params", jsonobj)
            .navigation()

    }

    /**
     * pageSetting is sent as a fastjson string of the PageBean, not as a nested object, next to
     * url and params.
     */
    fun toNextWithParams(url: String, params: JSONObject, pagebean: PageBean) {
        val jsonobj = JSONObject()
        jsonobj["url"] = url
        jsonobj["params"] = params
        jsonobj["pageSetting"] = JSON.toJSONString(pagebean)
        ARouter.getInstance().build("/pages/weex")
            .withSerializable("params", jsonobj)
            .navigation()

    }

    /**
     * Runs back only when the cached isLogin is true. Otherwise it opens the password login page,
     * and the requested action is not repeated after the user logs in.
     */
    fun jumpLogin(back: LoginBack) {
        if (!isLogin) {
            val jsonobj = JSONObject()
            jsonobj["url"] = "root:pages/login/login/loginByPassword.js"
            ARouter.getInstance().build("/pages/weex")
                .withSerializable("params", jsonobj)
                .navigation()
        } else {
            back.submit()
        }
    }

    /**
     * Fetches the header info. A response with null data returns before getComprehensiveCount,
     * while a failed request still triggers it.
     */
    private fun lawyerInfo() {
        http.getHttp(
            "appabout", "/api/Lawyer/GetLawyerServiceInfo", JSONObject(), object : HttpResultCall {
                override fun OnSuccess(result: String?) {
                    val bean: HttpBean<JSONObject> = Gson().fromJson(result, object : TypeToken<HttpBean<JSONObject>>() {}.type)

                    if (bean.data == null) {
                        return
                    }
                    val data = bean.data
                    // The try block swallows any exception, for example requireView throwing once
                    // the view is gone. Whatever follows the failing line is then left unset.
                    getActivity()?.runOnUiThread {
                        try {
                            // The headImage value is expected without a scheme, for example
                            // starting with "//", so "https:" is prefixed.
                            LoadImageUtils(this@Mine).loadFitImage(
                                requireView().findViewById<QMUIRadiusImageView>(R.id.my_headurl),
                                "https:" + data.getString("headImage"),
                                R.mipmap.laywer_portrait
                            )

                            val nameStr = data.getString("onlyName")
                            // Names longer than 5 characters are cut: a 6-character name shows its
                            // first 4 characters plus "...", while a 5-character name is shown
                            // whole.
                            if (nameStr != null && nameStr.length > 5) {
                                val name = requireView().findViewById<TextView>(R.id.my_name)
                                name?.text = nameStr.substring(0, 4) + "..."
                            } else {
                                requireView().findViewById<TextView>(R.id.my_name)?.text = nameStr
                            }
                            requireView().findViewById<TextView>(R.id.my_duty)?.text = data.getString("appellation")
                            requireView().findViewById<TextView>(R.id.tv_data)?.text = data.getString("dataPerfectTotal")
                            // getIntValue yields 0 for a missing field too, so both zero and
                            // absent settleDays show "-".
                            val settleDays = data.getIntValue("settleDays")
                            commentCount = data.getIntValue("commentCount")
                            requireView().findViewById<TextView>(R.id.tv_day)?.text =
                                if (settleDays == 0) "-" else settleDays.toString()
                            // Vip shows both badges and the QR icon and hides the status line.
                            // Non-vip hides the badges and writes the practice certification
                            // result into that line instead.
                            var isVip = data.getBooleanValue("vip")
                            if (isVip) {
                                requireView().findViewById<QMUIButton>(R.id.my_vip)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<QMUIRadiusImageView>(R.id.img_vip)?.visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.my_outLogin)?.visibility = View.GONE
                                requireView().findViewById<ImageView>(R.id.my_qrcode)?.visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<QMUIButton>(R.id.my_vip)?.visibility = View.GONE
                                requireView().findViewById<QMUIRadiusImageView>(R.id.img_vip)?.visibility = View.GONE
                                if (data.getBooleanValue("isPractice")) {
                                    requireView().findViewById<TextView>(R.id.my_outLogin)?.text = "已通过执业认证"
                                } else {
                                    requireView().findViewById<TextView>(R.id.my_outLogin)?.text = "执业认证未通过"
                                }
                            }
                        } catch (e: Exception) {
                        }

                    }
                    // Requested after the UI block is posted, so the rating caption normally uses
                    // the commentCount just read.
                    getComprehensiveCount()
                }

                override fun OnFail(result: String?) {
                    getComprehensiveCount()
                }
            })
    }

    /**
     * Asks for practice details too (isGetPractice). The response sets the "未完善" (incomplete)
     * marker, the profile status and the saved verification flags.
     */
    private fun getUserLawyer() {
        val jsonobj = JSONObject()
        jsonobj["isGetPractice"] = true
        http.getHttp("appabout", "/api/Lawyer/GetUserLawyer", jsonobj, object : HttpResultCall {
            override fun OnSuccess(result: String?) {
                val bean: HttpBean<JSONObject> = Gson().fromJson(result, object : TypeToken<HttpBean<JSONObject>>() {}.type)
                try {
                    val data = bean.data ?: return
                    getActivity()?.runOnUiThread {
                        val isPractice = data.getBooleanValue("isPractice")
                        val isMobilePhone = data.getBooleanValue("isMobilePhone")
                        val professionInfo = data.getJSONObject("professionInfo")
                        // A missing professionInfo or missing keys give 0, which leads to the
                        // stricter check below.
                        val professionType = if (professionInfo != null && professionInfo.containsKey("professionType")) {
                            professionInfo.getIntValue("professionType")
                        } else {
                            0
                        }
                        val proState = if (professionInfo != null && professionInfo.containsKey("proState")) {
                            professionInfo.getIntValue("proState")
                        } else {
                            0
                        }
                        // professionType 为 4 且 proState 为 2 时只校验执业和手机，否则还需校验实人认证
                        requireView().findViewById<TextView>(R.id.tv_data_txt)?.visibility = View.VISIBLE
                        // Example: professionType 4 with proState 2 only needs practice and phone
                        // for an empty marker. Any other combination also needs realPersonAuth,
                        // otherwise "未完善" is shown.
                        if (professionInfo != null && professionType == 4 && proState == 2) {
                            requireView().findViewById<TextView>(R.id.tv_data_txt)
                                ?.text = if (isPractice && isMobilePhone) {
                                ""
                            } else {
                                "未完善"
                            }
                        } else {
                            val isPracticeFinal = data.getBooleanValue("isPractice")
                            val realPersonAuth = data.getBooleanValue("realPersonAuth")
                            requireView().findViewById<TextView>(R.id.tv_data_txt)
                                ?.text = if (isPractice && isMobilePhone && isPracticeFinal && realPersonAuth) {
                                ""
                            } else {
                                "未完善"
                            }
                        }
                        // 更新律师档案状态
                        updateDanganStatus(professionInfo, data)
                        // 保存用户的认证状态到SharedPreferences
                        SharedPreferencesUtil.Save(
                            "isPractice",
                            isPractice
                        )
                        // The ll_case click reads these saved flags to decide between the
                        // verification events and opening the page.
                        SharedPreferencesUtil.Save(
                            "isRealName",
                            data.getBooleanValue("isRealName")
                        )
                        // 保存用户的律师职务信息
                        if (data.containsKey("lawyerDuty")) {
                            // Saved only when present, so an earlier dutyName stays when the
                            // response omits it.
                            SharedPreferencesUtil.Save(
                                "dutyName",
                                data.getString("lawyerDuty")
                            )
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Failures are ignored, so the marker and saved flags keep their previous values.
            override fun OnFail(result: String?) {
            }
        })

    }

    /**
     * 更新律师档案状态
     * @param professionInfo 专业信息对象
     * @param data 完整数据对象（practiceFailureState 与 proState 同在专业信息对象中）
     */
    private fun updateDanganStatus(professionInfo: JSONObject?, data: JSONObject) {
        // Nothing happens when the layout has no tv_dangan view.
        if (requireView().findViewById<TextView>(R.id.tv_dangan) == null) {
            return
        }
        if (professionInfo == null) {
            requireView().findViewById<TextView>(R.id.tv_dangan)?.text = ""
            return
        }
        // Both values fall back to 0 when the key is missing.
        val proState = professionInfo.getIntValue("proState")
        val failureStatus = professionInfo.getIntValue("practiceFailureState")
        
        // 检查是否有失效状态
        val hasFailureStatus = professionInfo.containsKey("practiceFailureState") && 
                               (proState == 2 || proState == 4) && 
                               failureStatus > 0
        
        // The failure state wins only when its key exists, proState is 2 or 4 and the value is
        // above 0. Example: proState 4 with failure state 2 shows "已失效" (expired); proState 3
        // shows "未通过审核" (not approved); proState 0 shows "未认证" (not certified); proState 1, or 2
        // without a failure state, shows nothing.
        requireView().findViewById<TextView>(R.id.tv_dangan)?.text = when {
            // 优先显示失效状态（failureStatus: 1=即将失效, 其他=已失效）
            hasFailureStatus && failureStatus == 1 -> "即将失效"
            hasFailureStatus -> "已失效"
            proState == 3 -> "未通过审核"
            proState < 1 -> "未认证"
            else -> ""
        }
    }
    // 获取律师评分
    private fun getComprehensiveCount() {
        // The response data is an Int score, and null counts as 0. Example: score 92 with
        // commentCount 15 shows "92" and "由15人评价"; score 0 shows "-" and "暂无评价" (no reviews yet).
        http.postHttp("comment", "/comment-lawyer/getComprehensiveCount", JSONObject(), object : HttpResultCall {
            override fun OnSuccess(result: String?) {
                try {
                    val bean: HttpBean<Int> = Gson().fromJson(result, object : TypeToken<HttpBean<Int>>() {}.type)
                    val num: Int = bean.getData() ?: 0
                    getActivity()?.runOnUiThread {
                        // Both the score and caption views must exist, otherwise the update is
                        // skipped.
                        if (requireView().findViewById<TextView>(R.id.tv_commet) == null || requireView().findViewById<TextView>(R.id.tv_commet_unit) == null) {
                            return@runOnUiThread
                        }
                        if (num == 0) {
                            requireView().findViewById<TextView>(R.id.tv_commet)?.setText("-")
                            requireView().findViewById<TextView>(R.id.tv_commet_unit)?.setText("暂无评价")
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_commet)?.setText(num.toString())
                            requireView().findViewById<TextView>(R.id.tv_commet_unit)?.setText("由" + commentCount + "人评价")
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Parse errors are only printed, and the previous score stays on screen.
                    e.printStackTrace()
                }
            }
            override fun OnFail(result: String?) {
            }
        })
    }
    //案件通信息
    private fun caseUserInfo(){
        // Stores the result in caseDetail, which the ll_case click reads. Failures are ignored, so
        // an earlier caseDetail remains.
        HomeRouterActivity().caseUserInfo(object : Callback<CaseBean>{
            override fun onFailure(code: Int, message: String) {

            }

            override fun onSuccess(t: CaseBean) {
                caseDetail = t
                getActivity()?.runOnUiThread {
                        val vipInfo = caseDetail?.vipInfo
                        try {
                            if (requireView().findViewById<LinearLayout>(R.id.ll_case) != null && caseDetail != null) {
                                // Visibility is toggled only for goodsType 0: status 1 shows the
                                // entry and any other status hides it. Other goods types leave it
                                // as it was, which is hidden after dealDefault.
                                if (caseDetail!!.goodsType == 0) {
                                    if (vipInfo != null && vipInfo.status == 1) {
                                        requireView().findViewById<LinearLayout>(R.id.ll_case)
                                            ?.setVisibility(View.VISIBLE)
                                    } else {
                                        requireView().findViewById<LinearLayout>(R.id.ll_case)
                                            ?.setVisibility(View.GONE)
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                        }
                    }
            }

        })
    }

}
