/*
 * Bootstraps the app process and keeps app-wide state. onCreate stores the context, a main-thread
 * Handler and the instance in companion fields, then always sets up routing, activity lifecycle
 * tracking and the Weex engine. It then reads the saved "privacyAgreeState" preference, and only
 * when that value is "true" does it start the local database, the IM kit, push and the X5 web core
 * on the main thread, plus Umeng, the WFC storage folders and face verification on a background
 * thread. The registered lifecycle callbacks count started activities to flip the shared
 * runInBackground flag, and they watch the IM connection state while HomeRouterActivity is alive.
 * The privacy field is assigned only in onCreate, so a later change to the preference is not seen
 * by these checks.
 */
package com.obtevia.global

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.multidex.MultiDex

import app.jaltero.framework.extend.module.eeuiBase
import app.jaltero.framework.extend.module.eeui
import app.jaltero.framework.ui.component.tabbar.TabbarPage

import cn.brimetec.chat.app.AppService
import cn.brimetec.chat.kit.IMConnectionStatusViewModel
import cn.brimetec.chat.kit.WfcNotificationManager
import cn.brimetec.chat.kit.WfcUIKit
import cn.wildfirechat.remote.ChatManager

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.bindingx.plugin.weex.BindingX
import com.alibaba.weex.plugin.loader.WeexPluginContainer
import com.alipay.face.api.ZIMFacade
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.activity.HomeRouterActivity
import com.obtevia.lawyer.exception.imdisconnect
import com.obtevia.lawyer.utils.LoginUtil
import com.obtevia.lawyer.utils.NetStateChangeReceiver
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.obtevia.lawyer.utils.UmemgLogUtils
import com.obtevia.lawyer.utils.UserCenterUtil
import com.obtevia.lawyer.weex.compoent.ImageAdapter
import com.obtevia.lawyer.weex.compoent.Tabbar
import com.obtevia.lawyer.weex.compoent.recyler.ChatRecyler
import com.obtevia.lawyer.weex.module.HLAESModule
import com.obtevia.lawyer.weex.module.HLAnalyticsModule
import com.obtevia.lawyer.weex.module.HLDocumentModule
import com.obtevia.lawyer.weex.module.HLEventModule
import com.obtevia.lawyer.weex.module.HLIMModule
import com.obtevia.lawyer.weex.module.HLModule
import com.obtevia.lawyer.weex.module.HLNavigatiorModule
import com.obtevia.lawyer.weex.module.HLQRCodeModule
import com.obtevia.lawyer.weex.module.HLRouterModule
import com.obtevia.lawyer.weex.module.HLShareModule
import com.obtevia.lawyer.weex.module.HLWXHttpModule
import com.obtevia.lawyer.weex.module.HLWXLoginModule
import com.obtevia.lawyer.weex.module.HLWXModalModule
import com.obtevia.lawyer.weex.module.WeexVersionUpdateModule
import com.obtevia.lawyer.weex.module.eeuiUmengAnalyticsModule
import com.igexin.sdk.PushManager
import com.taobao.weex.InitConfig
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.bridge.WXBridgeManager
import com.taobao.weex.common.WXException
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

import java.io.File

import me.leolin.shortcutbadger.ShortcutBadger

import org.litepal.LitePal

class MyApplication : Application() {

    /**
     * Raw preference string compared against "true" everywhere in this class; the default "0" and
     * any other value leave the privacy-gated SDKs and callbacks off.
     */
    private var privacyAgreeState = ""

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        // The no-argument Handler binds to the Looper of the calling thread; onCreate runs on the
        // main thread, so mainHandler posts to the main thread.
        mainHandler = Handler()
        instance = this
        initARouter()
        // The callbacks are registered here in onCreate, before any activity is created, so the
        // started-activity counter sees every start and stop.
        initBackgroundCallBack()
        weex()
        // The cast requires the stored value to be a String.
        privacyAgreeState = SharedPreferencesUtil.Obtain("privacyAgreeState", "0") as String
        if ("true" == privacyAgreeState) {
            LitePal.initialize(this)
            initWfc()
            initPush()
            initQB()
        }
        // Runs concurrently with the rest of startup, so code running right after onCreate returns
        // cannot assume that Umeng, the WFC folders or face verification are ready yet.
        Thread(Runnable {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            if ("true" == privacyAgreeState) {
                initUMengSDK()
                setupWFCDirs()
                ZIMFacade.install(context)
            }
        }).start()
    }


    /**
     * Allows the X5 core to download over mobile data and asks for initialization on first run;
     * the callbacks only log, and any exception is printed and swallowed so startup continues.
     */
    fun initQB() {
        try {
            QbSdk.setDownloadWithoutWifi(true)
            QbSdk.setNeedInitX5FirstTime(true)
            val cb = object : com.tencent.smtt.sdk.QbSdk.PreInitCallback {
                override fun onViewInitFinished(initResult: Boolean) {
                    Log.e("fileView", "onViewInitFinished" + initResult)
                }

                override fun onCoreInitFinished() {
                    Log.d("fileView", "onCoreInitFinished")
                }
            }
            QbSdk.initX5Environment(context, cb)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initPush() {
        //初始化推送，  个推sdk 初始化
        PushManager.getInstance().initialize(applicationContext)
        // Runs after the push SDK is initialized, so alias binding happens once the push client
        // exists.
        LoginUtil.checkBindPushAlias();
    }

    private fun logPushMessage(s: String) {
        Log.e("TAG", s)
    }

    /**
     * The app name and group options are added before eeui and the engine start. A WXException
     * from BindingX or initWeex skips the rest of that try block, but the plugin container still
     * loads afterwards.
     */
    fun weex() {

        WXSDKEngine.addCustomOptions("appName", eeuiBase.appName)
        WXSDKEngine.addCustomOptions("appGroup", eeuiBase.appGroup)
        eeui.init(this)
        try {
            BindingX.register();
            initWeex()
        } catch (e: WXException) {
            e.printStackTrace()
        };
        WeexPluginContainer.loadAll(this);
    }

    fun initWfc() {
        // onCreate runs in every process of the app. WFC is set up only in the process named
        // "com.obtevia.lawyer". A null name from getCurProcessName compares unequal, so setup is
        // skipped.
        if (getCurProcessName(this).equals("com.obtevia.lawyer")) {
            //wfc 初始化
            WfcUIKit.getWfcUIKit().init(context as Application)
            WfcUIKit.getWfcUIKit().appServiceProvider = AppService.Instance()
        }
    }

    /**
     * Walks the running processes and returns the name of the one whose pid matches this process;
     * returns null if no entry matches.
     */
    fun getCurProcessName(context: Context): String? {
        val pid = android.os.Process.myPid()
        val activityManager: ActivityManager =
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.runningAppProcesses.forEach {
            if (it.pid == pid) {
                return it.processName
            }
        }
        return null
    }

    private fun initARouter() {
        ARouter.init(this) //尽可能早，推荐在Application中初始化
    }

    /**
     * 初始化 WFC 的文件存储路径
     */
    public fun setupWFCDirs() {
        // getExternalFilesDir returns null when shared storage is unavailable, and internal
        // filesDir is used instead, e.g. giving <filesDir>/ObteviaLawyerWfc/photo.
        val baseDir = getExternalFilesDir(null) ?: filesDir
        val fileSaveDir = File(baseDir, "ObteviaLawyerWfc")
        // Creates the four media folders under ObteviaLawyerWfc. Folders that already exist are left
        // alone.
        listOf("video", "audio", "file", "photo").forEach {
            val dir = File(fileSaveDir, it)
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
    }

    /**
     * With consent, fully initializes Umeng, the WeChat share settings and the file provider, and
     * sets automatic page collection; otherwise it only pre-initializes. From onCreate it is
     * reached only when the state is "true". Any exception is swallowed.
     */
    fun initUMengSDK() {
        try {
            super.onCreate();
            if ("true" == privacyAgreeState) {
                UMConfigure.init(this, "YOUR_UMENG_APPKEY", "obtevia", UMConfigure.DEVICE_TYPE_PHONE, "")
                PlatformConfig.setWeixin("YOUR_WECHAT_APPID", "YOUR_WECHAT_APPSECRET")
                PlatformConfig.setWXFileProvider("com.obtevia.lawyer.fileprovider")
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            } else {
                UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "obtevia")
            }
        } catch (e: Exception) {
        }

    }

    fun spMoveMMKV() {
    }

    /**
     * 初始化weex模块
     */
    private fun initWeex() {
        try {
            //图片初始化
            val config: InitConfig = InitConfig.Builder().setImgAdapter(ImageAdapter()).build()
            // The engine is initialized with the image adapter before any registration, so modules
            // and components are registered against a started engine.
            WXSDKEngine.initialize(this, config)
            WXBridgeManager.updateGlobalConfig("wson_on");
            //各功能模块注册
            WXSDKEngine.registerModule("HLLogin", HLWXLoginModule::class.java)
            WXSDKEngine.registerModule("HLRequest", HLWXHttpModule::class.java)
            WXSDKEngine.registerModule("HLModal", HLWXModalModule::class.java)
            WXSDKEngine.registerModule("HLQRCode", HLQRCodeModule::class.java)
            WXSDKEngine.registerModule("HLShare", HLShareModule::class.java)
            WXSDKEngine.registerModule("HLRouter", HLRouterModule::class.java)
            WXSDKEngine.registerModule("HLNavigatiorModule", HLNavigatiorModule::class.java)
            WXSDKEngine.registerModule("HLDocument", HLDocumentModule::class.java)
            WXSDKEngine.registerModule("HLIM", HLIMModule::class.java)
            WXSDKEngine.registerComponent("hl-tabbar", Tabbar::class.java)
            WXSDKEngine.registerComponent("hl-tabbar-page", TabbarPage::class.java)
            WXSDKEngine.registerModule("HLEvent", HLEventModule::class.java)
            WXSDKEngine.registerModule(
                "HLUmengAnalytics",
                eeuiUmengAnalyticsModule::class.java
            )
            WXSDKEngine.registerModule("HLAES", HLAESModule::class.java)
            WXSDKEngine.registerModule("HLAnalytics", HLAnalyticsModule::class.java)
            WXSDKEngine.registerComponent("chat-scroll", ChatRecyler::class.java)
            //扩展自定义模块
            WXSDKEngine.registerModule("obtevia", HLModule::class.java)
            //版本更新
            WXSDKEngine.registerModule(
                "versionUpdate",
                WeexVersionUpdateModule::class.java
            )

        } catch (e: WXException) {
            e.printStackTrace()
        }

    }

    private fun initBackgroundCallBack() {
        // 已启动的 Activity 数量，用于判断前后台切换
        var startedActivities = 0
        this.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Every created activity is recorded in the app's own activity manager under its
                // simple class name and removed under the same key in onActivityDestroyed.
                com.obtevia.lawyer.utils.ActivityManager.getInstance()
                    .addDestroyActivity(activity, activity::class.java.getSimpleName())
                // 用于appManager 管理栈
                if (activity !is FragmentActivity) {
                    return
                }
                // Only HomeRouterActivity registers the network receiver and observes the IM
                // state; the observer is bound to that activity's lifecycle, so it stops when the
                // activity is destroyed.
                if (activity is HomeRouterActivity) {
                    //网络广播
                    try {
                        NetStateChangeReceiver.registerReceiver(activity)
                    } catch (e: Exception) {
                    }
                    if ("true" == privacyAgreeState) {
                        ViewModelProviders.of(activity)
                            .get(IMConnectionStatusViewModel::class.java)
                            .connectionStatusLiveData().observe(activity, Observer { connectionStatus ->
                                if (connectionStatus!! <= -2) {
                                    UmemgLogUtils.sendExceptionLog("imdisconnect $connectionStatus",
                                        imdisconnect("imdisconnect $connectionStatus", Throwable("im失去连接\n" +
                                                "int ConnectionStatusSecretKeyMismatch = -6;密钥错误\n" +
                                                "int ConnectionStatusTokenIncorrect = -5;Token错误\n" +
                                                "int ConnectionStatusServerDown = -4;服务器关闭\n" +
                                                "int ConnectionStatusRejected = -3;被拒绝\n" +
                                                "int ConnectionStatusLogout = -2;退出登录\n" +
                                                "int ConnectionStatusUnconnected = -1;未连接\n" +
                                                "int ConnectionStatusConnecting = 0;连接中\n" +
                                                "int ConnectionStatusConnected = 1;已连接\n" +
                                                "int ConnectionStatusReceiveing = 2;获取离线消息中，可忽略\n" +
                                                ""))
                                    )
                                    MobclickAgent.onEvent(this@MyApplication, "imdisconnect$connectionStatus")
                                }
                                // 密钥错误、Token错误、被拒绝时重新获取 IM 信息
                                if (connectionStatus == -6
                                    || connectionStatus == -5
                                    || connectionStatus == -3) {
                                    ChatManager.Instance().disconnect(true, false)
                                    UserCenterUtil.clearIMToken()
                                    if(UserCenterUtil.isLogin()) {
                                        LoginUtil.getIMInfo()
                                    }
                                }
                            })
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if ("true" == privacyAgreeState) {
                    // Each resumed activity clears the launcher badge and reports the page to
                    // Umeng when consent is given.
                    ShortcutBadger.applyCount(activity, 0)
                    MobclickAgent.onResume(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if ("true" == privacyAgreeState) {
                    MobclickAgent.onPause(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // The counter is bumped before the flag check; runInBackground starts false, so a
                // cold start does not run the return-from-background branch.
                startedActivities++
                if (runInBackground) {
                    //从后台返回
                    runInBackground = false
                    if ("true" == privacyAgreeState) {
                        WfcNotificationManager.getInstance().clearAllNotification(this@MyApplication)
                        val token = SharedPreferencesUtil.Obtain("token", "") as String
                        // An empty token means no logged-in user, so the active-time update, alias
                        // check and IM refresh are skipped.
                        if (!TextUtils.isEmpty(token)) {
                            val webHttp = WebHttp()
                            webHttp.postHttp("userapi", "/api/user/updateActiveTime", null, null)
                            LoginUtil.checkBindPushAlias()
                            var imUserId = SharedPreferencesUtil.Obtain("imUserId", "") as String
                            var imToken =
                                SharedPreferencesUtil.Obtain("imToken", "") as String
                            // IM info is fetched again only when either the stored IM user id or
                            // the IM token is empty.
                            if (TextUtils.isEmpty(imUserId) || TextUtils.isEmpty(imToken)) {
                                LoginUtil.getIMInfo()
                            }
                        }
                    }
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // Reaching zero means no activity is started. E.g. A starts (1), B starts (2), A
                // stops (1), B stops (0) and the flag is set; while switching from A to B, B
                // starts before A stops, so the count does not drop to zero.
                if (--startedActivities == 0) {
                    //从前台退到后台
                    runInBackground = true
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                com.obtevia.lawyer.utils.ActivityManager.getInstance()
                    .removeActivity(activity::class.java.getSimpleName())
                if (activity is HomeRouterActivity) {
                    try {
                        NetStateChangeReceiver.unRegisterReceiver(activity)
                    } catch (e: Exception) {
                    }

                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes from secondary dex files can be loaded by the time
        // onCreate initializes the SDKs.
        MultiDex.install(this)
    }

    companion object {
        /**
         * The context and instance fields are null until onCreate assigns them.
         */
        var context: Context? = null
        var mainHandler: Handler? = null
            private set
        var mainThreadId: Long = 0
            private set
        var instance: MyApplication? = null
            private set
        var uid: String = ""
        var cid: Int = 0

        /**
         * Shared with the lifecycle callbacks, which set it to true when the last started activity
         * stops and back to false on the next start.
         */
        var runInBackground = false
    }
}
