/*
 * Handles two session-related UI actions on the top eeui activity, with all UI work posted to that
 * activity's UI thread. The companion's showDialog shows UrgeDialog only when a token is stored
 * and at least 15 minutes have passed since the stored urgeTime. The two logout methods clear user
 * data and walk the activity stack from the top. They finish every PageActivity that is not a
 * first page, then open the password login page through ARouter and post a Logout_App message.
 * notShowDialog requires a token and uses isJump so that one instance navigates at most once;
 * notShowDialogByUser has neither check.
 */
package com.obtevia.lawyer.utils

import android.content.Context

import app.jaltero.framework.activity.PageActivity
import app.jaltero.framework.extend.module.eeui

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.obtevia.global.MyApplication
import com.obtevia.lawyer.dialog.UrgeDialog
import com.obtevia.lawyer.weex.module.HLWXLoginModule

class UrgeUtil {
    /**
     * Set on the first navigation and never reset here. A second notShowDialog on the same
     * instance still finishes pages but stops at the first page without navigating.
     */
    var isJump = false

    companion object {
        fun showDialog(target: String, tradeId: String) {
            if (SharedPreferencesUtil.Obtain("token", "") == "" || eeui.getActivityList().size <= 0) {
                return
            }
            // The last entry is treated as the top activity; its UI thread runs the dialog code.
            val last = eeui.getActivityList().last
            last.runOnUiThread {
                val context: Context = last
                val dialog = UrgeDialog(context, target, tradeId)
                // The default 0L means no urge was recorded, so the check passes. Example: a
                // difference of 600000 ms is below 900000 ms, so no dialog is shown.
                val timeLong: Long = SharedPreferencesUtil.Obtain("urgeTime", 0L) as Long
                // 距上次催促超过15分钟才弹窗
                if (System.currentTimeMillis() - timeLong > 15 * 60 * 1000L) {
                    dialog.show()
                }
            }

        }

    }


    //清除登录数据并跳转到登录页
    fun notShowDialog() {
        if (SharedPreferencesUtil.Obtain("token", "") == "" || eeui.getActivityList().size <= 0) {
            return
        }
        eeui.getActivityList().last.runOnUiThread {
            // Stored data is cleared before any page is closed or the login page opens.
            HLWXLoginModule().clearData()

            val activityList = app.jaltero.framework.ui.eeui.getActivityList()
            // Reversed order visits the newest activity first. Non-PageActivity entries are
            // skipped, not finished.
            val iterator = activityList.reversed().iterator()
            while (iterator.hasNext()) {
                val activity = iterator.next()
                if (activity !is PageActivity) {
                    continue
                }
                if (!activity.pageInfo.isFirstPage) {
                    activity.finish()
                    continue
                }
                if (isJump) {
                    // Returns only from the runOnUiThread lambda.
                    return@runOnUiThread
                }
                isJump = true
                val param = JSONObject()
                param["url"] = "file://assets/eeui/pages/login/login/loginByPassword.js"
                param["params"] = JSONObject()
                ARouter.getInstance().build("/pages/weex")
                        .withSerializable("params", param)
                        .navigation()
                val message = JSONObject()
                message["type"] = "Logout_App"
                app.jaltero.framework.ui.eeui().postMessage(MyApplication.context, message.toJSONString())
                // Stops at the first first-page activity, so activities below it are left
                // untouched.
                break
            }
        }
    }

    //清除用户数据并跳转到登录页
    fun notShowDialogByUser() {
        // There is no token check, so this runs even when no one is logged in.
        if (eeui.getActivityList().size <= 0) {
            return
        }
        eeui.getActivityList().last.runOnUiThread {
            HLWXLoginModule().clearDataByUser()

            val activityList = app.jaltero.framework.ui.eeui.getActivityList()
            val iterator = activityList.reversed().iterator()
            while (iterator.hasNext()) {
                val activity = iterator.next()
                if (activity !is PageActivity) {
                    continue
                }
                if (!activity.pageInfo.isFirstPage) {
                    activity.finish()
                    continue
                }
                // Unlike notShowDialog, there is no isJump guard, so every call navigates to the
                // login page again.
                val param = JSONObject()
                param["url"] = "file://assets/eeui/pages/login/login/loginByPassword.js"
                param["params"] = JSONObject()
                ARouter.getInstance().build("/pages/weex")
                        .withSerializable("params", param)
                        .navigation()

                val message = JSONObject()
                message["type"] = "Logout_App"
                app.jaltero.framework.ui.eeui().postMessage(MyApplication.context, message.toJSONString())
                break
            }
        }
    }
}
