/*
 * Runs the launch screen: it styles the system bars, clears saved login data for some stored
 * version numbers, and logs analytics only after privacy consent. home() asks
 * eeuiBase.cloud.welcome for a welcome page and how long it waits, and opens the home route
 * through ARouter. If the launching intent carries a "type" or "target" extra, a delayed task
 * later sends the user to the matching page through PushJumpDeal or the cooperation chat. The
 * delay is timed so that this jump follows the home route. checkNotifySetting offers a
 * notification-permission prompt whose every branch ends in home().
 */
package com.obtevia.lawyer.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import app.jaltero.framework.extend.module.eeuiBase
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.obtevia.lawyer.R
import com.obtevia.lawyer.dialog.CustomDialog
import com.obtevia.lawyer.utils.AnalyticalUtil
import com.obtevia.lawyer.utils.DotEventUtils
import com.obtevia.lawyer.utils.PushJumpDeal
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.obtevia.lawyer.weex.module.HLRouterModule
import com.obtevia.lawyer.weex.module.HLWXLoginModule

class StartActivity : AppCompatActivity() {
    private var isFirst = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .init()
        setNavBarColor()
        dealOldVersion()
        initViews()
        // The consent flag is stored as a string with default "0", so only the exact text "true"
        // turns on the test event and the analytics info call.
        val isPrivacyAgree = SharedPreferencesUtil.Obtain("privacyAgreeState","0") as String
        if(isPrivacyAgree == "true"){
          DotEventUtils.dotEvent("test")
            AnalyticalUtil.getAnalyticalBasicInfo()
        }

    }

    /**
     * 旧版本升级后清除登录数据
     */
    private fun dealOldVersion(){
        // A stored value of 1, which is also the default when nothing is saved, is skipped. For
        // example, 58 clears login data, while 59 or 1 leave it in place.
        var oldVersion = SharedPreferencesUtil.Obtain("appOldVersion",1) as Int
        if(oldVersion!= 1 && oldVersion < 59){
            HLWXLoginModule().clearData()
        }
    }

    fun initViews() {
        home()
    }

    private fun home() {
        // The listener's skip, finish and click callbacks all go home first. click also delays the
        // pushed url by 300 ms so it opens on top of the home route.
        val wait = eeuiBase.cloud.welcome(this, object : eeuiBase.OnWelcomeListener {
            override fun skip() {
                goHome()
            }

            override fun finish() {
                goHome()
            }

            override fun click(url: String) {
                goHome()
                Handler().postDelayed({
                    HLRouterModule().pushUrl(url, null)
                }, 300L)
            }
        })
        val time: Int;
        //没有广告页,前往首页
        if (wait == 0) {
            goHome()
            // Calls finish again with a zero transition, so the splash closes without an exit
            // animation.
            cancelAnimFinish()
            time = 800;
        } else {
            time = 2200 + wait;
        }
        val extraData = intent.toUri(0)
        try {
            // The activity intent is turned into a URI string and parsed back. The parsed copy,
            // also named intent, shadows the activity's intent for the rest of this block and
            // inside the delayed task.
            val intent = Intent.parseUri(extraData, 0)
            var type: String? = ""
            if (intent.hasExtra("type")) {
                type = intent.getStringExtra("type")
            }
            val target = if (intent.hasExtra("target")) intent.getStringExtra("target") else ""
            //判断跳转类型
            if (!TextUtils.isEmpty(type) || !TextUtils.isEmpty(target)) {
                val finalType = type
                Handler().postDelayed({
                    // The saved "pushData" entry is emptied before each delayed jump runs.
                    SharedPreferencesUtil.Save("pushData","")
                    // Each optional extra starts from "" or 0 and is read only when present, so a
                    // missing key passes that default to PushJumpDeal.
                    var keyId: String? = ""
                    if(intent.hasExtra("keyId")){
                        keyId =intent.getStringExtra("keyId")
                    }
                    var qid = 0
                    if(intent.hasExtra("questionId")){
                        qid = intent.getIntExtra("questionId",0)
                    }
                    var caseId: String? = ""
                    if(intent.hasExtra("caseId")){
                        caseId = intent.getStringExtra("caseId")
                    }
                    var imGroupId: String? = ""
                    if(intent.hasExtra("imGroupId")){
                        imGroupId = intent.getStringExtra("imGroupId")
                    }

                    // A non-empty type takes precedence; target alone is used only when type is
                    // null or empty.
                    if (!finalType.isNullOrEmpty()) {
                        when (finalType) {
                            //强制下线
                            "FORCED_OFFLINE" -> HLWXLoginModule().clearData()
                            //特殊法务权益类跳转
                            "SPECIAL_TRADE" -> {
                                //qType值为9时单独处理
                                if(intent.hasExtra("qType") && intent.getIntExtra("qType",0) ==9){
                                    PushJumpDeal.dealJump(finalType,keyId!!,9,imGroupId!!)
                                }else {
                                    PushJumpDeal.dealJump(finalType, keyId!!, 0,imGroupId!!)
                                }
                            }
                            //消息类跳转
                            "MESSAGE_FRESH","INVITE_COOPERATION","INVITE_COOPERATION_TIMEOUT","INVITE_COOPERATION_REFUSED",
                            "INVITE_COOPERATION_AGREE" -> {
                                // These message types navigate only when a conversationId is
                                // present; otherwise the task does nothing.
                                if (intent.hasExtra("conversationId")){
                                    //协作
                                    val conversationId = intent.getStringExtra("conversationId")
                                    toCooperate(intent,conversationId)
                                }

                            }
                            //咨询类消息跳转
                            "INSTANT_CONSULT_NOTICE" -> {
                                if (intent.hasExtra("originType")){
                                    // originType may come as an int or as a numeric string.
                                    // getIntExtra returns the default 0 for a string extra, so the
                                    // string is then parsed. For example, "14" gives 14, and
                                    // non-numeric text stays 0.
                                    var qSource = intent.getIntExtra("originType", 0)
                                    if(qSource == 0){
                                        val type = intent.getStringExtra("originType")
                                        if(type!=null){
                                            qSource = type.toIntOrNull() ?: 0
                                        }
                                    }
                                    // Origin 14 skips originCode and sends 14 with an empty key.
                                    // Other origins send the parsed originCode, or -1 when
                                    // originCode is absent.
                                    if(qSource==14){
                                        PushJumpDeal.dealJump(finalType,"",qSource,imGroupId!!)
                                    }else {
                                        if(intent.hasExtra("originCode")){
                                            var qOriginCode = intent.getIntExtra("originCode", 0)
                                            if(qOriginCode == 0){
                                                val originCode = intent.getStringExtra("originCode")
                                                if(originCode!=null){
                                                    qOriginCode = originCode.toIntOrNull() ?: 0
                                                }
                                            }
                                            PushJumpDeal.dealJump(finalType, "",qOriginCode,imGroupId!!)
                                        }else{
                                            PushJumpDeal.dealJump(finalType, "", -1,imGroupId!!);
                                        }
                                    }
                                } else if(intent.hasExtra("originCode")){
                                    var qOriginCode = intent.getIntExtra("originCode", 0)
                                    if(qOriginCode == 0){
                                        val originCode = intent.getStringExtra("originCode")
                                        if(originCode!=null){
                                            qOriginCode = originCode.toIntOrNull() ?: 0
                                        }
                                    }
                                    PushJumpDeal.dealJump(finalType, "",qOriginCode,imGroupId!!)
                                }
                            }
                            "ONECASE_GRAB_NOTICE" -> {
                                // For grab notices, origin 14 sends 14 with an empty key, as for
                                // consult notices. Any other origin, or none, sends keyId with the
                                // questionId value.
                                if (intent.hasExtra("originType")){
                                    var qSource = intent.getIntExtra("originType", 0)
                                    if(qSource == 0){
                                        val type = intent.getStringExtra("originType")
                                        if(type!=null){
                                            qSource = type.toIntOrNull() ?: 0
                                        }
                                    }
                                    if(qSource==14){
                                        PushJumpDeal.dealJump(finalType,"",14,imGroupId!!)
                                    }else {
                                        PushJumpDeal.dealJump(finalType, keyId!!, qid,imGroupId!!)
                                    }
                                }else {
                                    PushJumpDeal.dealJump(finalType, keyId!!, qid,imGroupId!!)
                                }
                            }
                            "CASE_SOURCE_CONTACT_NOTICE","CASE_CENTER_PROMPT_FEEDBACK" -> PushJumpDeal.dealJump(finalType, caseId!!,
                                    qid,imGroupId!!)
                            "OPEN_IM" -> PushJumpDeal.dealJumpWithTarget(target!!)
                            "GEO_SYSTEM_COMMON_MSG" -> PushJumpDeal.dealWebGEO("")
                            else -> PushJumpDeal.dealJump(finalType, keyId!!, qid,imGroupId!!)
                        }
                    } else if(!target.isNullOrEmpty()) {
                        if (intent.hasExtra("line")){
                            // A string extra is tried first. If it is missing or not a number,
                            // getIntExtra is used, which yields 0 for a non-int extra.
                            val line =  intent.getStringExtra("line")?.toIntOrNull() ?: intent.getIntExtra("line", 0)
                            // The line extra may be an int or a numeric string. The value 50 opens
                            // the cooperation chat with target as the conversation; other values,
                            // or text that is not a number, use the generic target jump.
                            if(line == 50){
                               //协作
                                toCooperate(intent,target)
                            }else{
                                PushJumpDeal.dealJumpWithTarget(target)
                            }
                        }else {
                            PushJumpDeal.dealJumpWithTarget(target)
                        }
                    }
                }, time.toLong())
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 跳转密聊协作
     */
    private fun toCooperate(finalIntent: Intent,finalTarget:String?){
            // The chat route receives target, plus id when consultId is present and not null.
            // NEW_TASK lets the route start from a context that may already be finishing.
            val jsonObject = JSONObject()
            jsonObject.put("target", finalTarget)
            if (finalIntent.hasExtra("consultId") && finalIntent.getStringExtra("consultId") != null){
                val consultId = finalIntent.getStringExtra("consultId")
                jsonObject.put("id", consultId)
            }
            val postcard = ARouter.getInstance().build("/pages/im/cochat")
                    .withSerializable("params", jsonObject)
            postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            postcard.navigation()


    }

    private fun goHome() {
        // "maxTime" is reset to 0 on every trip home.
        SharedPreferencesUtil.Save("maxTime", 0L)

        val jsonObject = JSONObject()
        // The home route always gets an empty params object.
        val options = ARouter.getInstance().build("/pages/index").withSerializable("params", jsonObject)
        options.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        options.navigation()
        // Closing the splash after navigating keeps it out of the back stack.
        finish()
    }

    private fun cancelAnimFinish() {
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * 判断是否开启通知 若是未开启 则提示未开启通知
     */
    private fun checkNotifySetting(){
        // Both dialog buttons lead to home(). Confirm first waits 300 ms on the main looper, then
        // opens home and the notification settings.
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        val isOpen = notificationManagerCompat.areNotificationsEnabled()
        if (!isOpen){
            val dialog = CustomDialog(this);
            dialog.setTitle("权限提示");
            dialog.setContentMsg("还没有开启通知权限，点击去开启");
            dialog.setNegativeButton("取消") { v ->
                dialog.dismiss();
                home();
            };

            dialog.setPositiveButton("确定"){ v ->
                dialog.dismiss();
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(Runnable {
                    home();
                    openNotificationSettings()
                }, 300);
            };
            dialog.show();
        }else{
            home()
        }
    }

    private fun openNotificationSettings() {
        val intent = Intent()
        try {
            // Android O and later get the package and channel extras. Versions 5.0 to 7.1 use
            // app_package and app_uid. Older versions send the action with no extras.
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                intent.putExtra("app_package", getPackageName())
                intent.putExtra("app_uid", getApplicationInfo().uid)
            }

            startActivity(intent)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()

            // If the settings screen cannot be started, the same intent, with any extras already
            // added, is retargeted to the app details screen.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"

            intent.putExtra("package", getPackageName())
            // This second startActivity is outside any try, so a failure here leaves this method.
            startActivity(intent)

        }
    }

    private fun setNavBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The navigation bar is set to white on API 21 and later; older versions keep their
            // default.
            window.navigationBarColor = Color.parseColor("#ffffff")
        }
    }
}
