/*
 * Logs the user out by clearing login data, closing pages from the top of the activity stack down
 * to the first page, opening the password login page and posting a "Logout_App" message. The
 * `offline` and `showDialog` path waits for the user to confirm in a modal dialog before it
 * navigates. `notShowDialog` does the same without a dialog and navigates only once, guarded by
 * `isJump`. `notShowDialogByUser` is for a manual logout, so it skips the token check and uses
 * `clearDataByUser`. Each path posts its work to the UI thread of the last activity in `eeui`'s
 * list.
 */
package com.obtevia.lawyer.utils

import app.jaltero.framework.activity.PageActivity
import app.jaltero.framework.extend.module.eeui
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.obtevia.global.MyApplication
import com.obtevia.lawyer.weex.module.HLWXLoginModule
import com.tapadoo.alerter.MyAlertDialog

class OfflineUtil {
    companion object {
        /**
         * Guard for `notShowDialog`, which sets it to true before its first navigation to the
         * login page; no shown code sets it back to false.
         */
        var isJump: Boolean = false

        /**
         * 下线的提示
         */
        fun offline() {
            // Forced logout after the account signs in on another device; the fixed title and text
            // go through `showDialog`.
            showDialog("下线通知", "您的账号在另一台设备上登录。如非本人操作，则密码可能泄露，建议修改密码或联系客服")
        }

        /**
         * 下线的提示框
         */
        fun showDialog(title: String, content: String) {
            //        还未登录无需提示
            if (SharedPreferencesUtil.Obtain("token", "") != "") {
                // The list must not be empty, because `last()` throws `NoSuchElementException` on
                // an empty list.
                if (eeui.getActivityList().size > 0) {
                    // Clearing data, finishing activities and showing the dialog all run on the
                    // main thread, whichever thread calls this method.
                    eeui.getActivityList().last().runOnUiThread({
                        HLWXLoginModule().clearData()
                        val infos = app.jaltero.framework.ui.eeui.getActivityList()
                        //        只剩下一个页面时直接弹出下线通知
                        if (infos.size == 1) {
                            var alertDialog: MyAlertDialog? = null
                            // The dialog is attached to the first activity in the list, the one
                            // meant to stay open once the pages above it are closed.
                            alertDialog = MyAlertDialog(eeui.getActivityList().first(), true, false)
                            alertDialog
                                    ?.setTitle(title)
                                    ?.setContentMsg(content)
                                    ?.disableOutsideTouch()
                                    ?.setPositiveButton("我知道了", { v ->
                                        alertDialog?.hide()
                                        val login = JSONObject()
                                        login["url"] = "file://assets/eeui/pages/login/login/loginByPassword.js"
                                        login["params"] = JSONObject()

                                        // Opens the login page through the `/pages/weex` route,
                                        // with the page script and empty params passed as the
                                        // "params" extra.
                                        ARouter.getInstance().build("/pages/weex").withSerializable("params", login).navigation()

                                        val bundle = JSONObject()
                                        bundle["type"] = "Logout_App"

                                        // Tells listening pages that the app has logged out; this
                                        // runs only after the user taps the button.
                                        app.jaltero.framework.ui.eeui().postMessage(MyApplication.context, bundle.toJSONString())
                                    })
                                    ?.show()
                        } else {
                            // Walks from the newest page to the oldest and finishes each
                            // `PageActivity` until it reaches the first page, which then shows the
                            // dialog. Entries that are not a `PageActivity` are skipped and stay
                            // open. For example, with the stack [Home(first), List, Detail],
                            // Detail and List are finished and the dialog appears over Home.
                            for (info in infos.reversed()) {
                                if (info is PageActivity) {
                                    //        说明仅保留第一个页面
                                    if (info.pageInfo.isFirstPage) {
                                        var alertDialog: MyAlertDialog? = null
                                        alertDialog = MyAlertDialog(eeui.getActivityList().first(), true, false)
                                        alertDialog
                                                ?.setTitle(title)
                                                ?.setContentMsg(content)
                                                ?.disableOutsideTouch()
                                                ?.setPositiveButton("我知道了", { v ->
                                                    alertDialog?.hide()
                                                    val login = JSONObject()
                                                    login["url"] = "file://assets/eeui/pages/login/login/loginByPassword.js"
                                                    login["params"] = JSONObject()

                                                    ARouter.getInstance().build("/pages/weex").withSerializable("params", login).navigation()

                                                    val bundle = JSONObject()
                                                    bundle["type"] = "Logout_App"

                                                    app.jaltero.framework.ui.eeui().postMessage(MyApplication.context, bundle.toJSONString())
                                                })
                                                ?.show()
                                        // Without this break, the loop would go on and finish the
                                        // pages below the first page as well.
                                        break
                                    } else {
                                        info.finish()
                                    }
                                }
                            }
                        }
                    })
                }
            }
        }

        /**
         * 被动方式的下线，不弹提示框
         */
        fun notShowDialog() {
            //        还未登录无需提示
            if (SharedPreferencesUtil.Obtain("token", "") != "") {
                // Same stack unwinding as in `showDialog`, except that it goes straight to the
                // login page with no dialog.
                if (eeui.getActivityList().size > 0) {
                    eeui.getActivityList().last().runOnUiThread({
                        HLWXLoginModule().clearData()
                        val infos = app.jaltero.framework.ui.eeui.getActivityList()
                        for (info in infos.reversed()) {
                            if (info is PageActivity) {
                                //        说明仅保留第一个页面
                                if (info.pageInfo.isFirstPage) {
                                    // A second passive logout stops here without navigating again,
                                    // but the pages above the first page have already been
                                    // finished by this call.
                                    if (isJump) {
                                        break
                                    }

                                    // Set before navigating, so only the first passive logout ever
                                    // opens the login page.
                                    isJump = true

                                    val login = JSONObject()
                                    login["url"] = "file://assets/eeui/pages/login/login/loginByPassword.js"
                                    login["params"] = JSONObject()

                                    ARouter.getInstance().build("/pages/weex").withSerializable("params", login).navigation()

                                    val bundle = JSONObject()
                                    bundle["type"] = "Logout_App"

                                    app.jaltero.framework.ui.eeui().postMessage(MyApplication.context, bundle.toJSONString())
                                    break
                                } else {
                                    info.finish()
                                }
                            }
                        }
                    })
                }
            }
        }

        /**
         * 手动点退出方式的下线，不弹提示框
         */
        fun notShowDialogByUser() {
            // There is no token check, so this runs even when no token is stored, and `isJump` is
            // neither read nor set.
            if (eeui.getActivityList().size > 0) {
                eeui.getActivityList().last().runOnUiThread({
                    HLWXLoginModule().clearDataByUser()
                    val infos = app.jaltero.framework.ui.eeui.getActivityList()
                    for (info in infos.reversed()) {
                        if (info is PageActivity) {
                            //        说明仅保留第一个页面
                            if (info.pageInfo.isFirstPage) {
                                val login = JSONObject()
                                login["url"] = "file://assets/eeui/pages/login/login/loginByPassword.js"
                                login["params"] = JSONObject()

                                ARouter.getInstance().build("/pages/weex").withSerializable("params", login).navigation()

                                val bundle = JSONObject()
                                bundle["type"] = "Logout_App"

                                app.jaltero.framework.ui.eeui().postMessage(MyApplication.context, bundle.toJSONString())
                                // Stops at the first page so that it stays as the base under the
                                // login page.
                                break
                            } else {
                                info.finish()
                            }
                        }
                    }
                })
            }
        }
    }
}
