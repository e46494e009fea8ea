/*
 * Shows a persistent banner that explains why the app needs a runtime permission that has not been
 * granted yet, and `dismiss` removes it. The companion object keeps the current banner in `alert`
 * so that `dismiss` can hide it. Both show methods share `isFirstGrant`, so only the first call in
 * the process that finds the permission missing shows a banner.
 */
package com.obtevia.lawyer.utils

import android.app.Activity
import com.tapadoo.alerter.AlerterPermission
import permissions.dispatcher.PermissionUtils

class PermissionTipUtils {

    companion object {

        /**
         * Holds the banner most recently shown by either show method, and is set to null by
         * `dismiss`.
         */
        var alert: AlerterPermission? = null

        //可以只显示一次
        var isFirstGrant: Boolean = true

        /**
         * Uses the caller's title and text. The banner cannot be closed by touching outside it and
         * never times out, so it stays until `dismiss` is called.
         */
        fun showTip(context: Activity, permission: String, title: String, text: String) {
            if (!PermissionUtils.hasSelfPermissions(context, permission)&&
                isFirstGrant) {
                isFirstGrant = false
                alert = AlerterPermission.create(context)
                alert?.setTitle(title)
                alert?.setText(text)
                alert?.disableOutsideTouch()
                alert?.enableInfiniteDuration(true)
                alert?.show()
            }
        }

        fun showTipNo(context: Activity, permissions: String) {
            var title = "媒体访问权限使用说明"
            var content = "用于读取和存储本地的图片、视频等资源"
            // Any permission not listed here keeps the default media-access title and text set
            // above.
            when(permissions) {
                android.Manifest.permission.CAMERA -> {
                    content = "用于拍照/录制视频或扫描二维码等信息"
                    title = "相机权限使用说明"
                }
                android.Manifest.permission.RECORD_AUDIO -> {
                    content = "用于录制视频声音或语音交互"
                    title = "录音权限使用说明"
                }
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    content = "用于读取和存储本地的图片、视频等资源"
                    title = "媒体访问权限使用说明"
                }
            }
            // Unlike `showTip`, this banner can be swiped away, and it still has no timeout.
            if (!PermissionUtils.hasSelfPermissions(context, permissions)&&
                isFirstGrant) {
                isFirstGrant = false
                alert = AlerterPermission.create(context)
                alert?.setTitle(title)
                alert?.setText(content)
                alert?.enableSwipeToDismiss()
                alert?.enableInfiniteDuration(true)
                alert?.show()
            }
        }

        /**
         * Hides the current banner and drops the reference to it; it does nothing if no banner is
         * stored.
         */
        fun dismiss() {
            if (alert!=null) {
                alert?.hideAlert()
                alert = null
            }
        }

    }

}
