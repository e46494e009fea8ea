/*
 * Shows a persistent, swipe-dismissable banner explaining why a runtime permission is needed, but
 * only while that permission is still ungranted. The three static methods share one banner
 * reference and one flag. showTip shows the caller's text at most once until dismiss runs.
 * showTipNo picks its text from the permission and shows whenever the permission is missing.
 * dismiss hides the banner and re-arms showTip.
 */
package app.jaltero.framework.extend.utils;

import android.Manifest;
import android.app.Activity;

import com.tapadoo.alerter.AlerterPermission;

import permissions.dispatcher.PermissionUtils;

/**
 * 权限提示
 */

public class PermissionTipUtils {

    /**
     * Last banner created by either show method; dismiss hides it and clears it back to null.
     */
    private static AlerterPermission alert;
    /**
     * Gate for showTip: cleared by either show method and set back to true only by dismiss.
     */
    private static boolean isFirstGrant = true;

    /**
     * 显示提示，如果已经授予了权限则不显示，只有第一次给予权限且未授权时才显示
     */
    public static void showTip(Activity activity, String permission, String title, String span) {
        // Both conditions must hold, so a second call before dismiss shows nothing even if the
        // permission is still missing.
        if (!PermissionUtils.hasSelfPermissions(activity, permission) && isFirstGrant) {
            isFirstGrant = false;
            alert = AlerterPermission.create(activity);
            alert.setTitle(title);
            alert.setText(span);
            alert.enableInfiniteDuration(true);
            alert.enableSwipeToDismiss();
            alert.show();
        }
    }

    /**
     * 未授权时直接显示
     */
    public static void showTipNo(Activity activity, String permission) {
        String tip = "用于读取和存储本地的图片、视频等资源";
        String title = "媒体访问权限使用说明";
        // Any permission matching none of the branches keeps the media-access defaults set above.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            tip = "用于读取和存储本地的图片、视频等资源";
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            tip = "用于拍照/录制视频或扫描二维码等信息";
            title = "相机权限使用说明";
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            tip = "用于录制视频声音或语音交互";
            title = "录音权限使用说明";
        }
        // isFirstGrant is not checked here, so repeated calls each show a new banner, yet the flag
        // is still cleared, which blocks showTip until dismiss.
        if (!PermissionUtils.hasSelfPermissions(activity, permission)) {
            isFirstGrant = false;
            alert = AlerterPermission.create(activity);
            alert.setTitle(title);
            alert.setText(tip);
            alert.enableSwipeToDismiss();
            alert.enableInfiniteDuration(true);
            alert.show();
        }
    }

    /**
     * 关闭提示
     */
    public static void dismiss() {
        // A second dismiss, or one with no banner shown, does nothing and leaves isFirstGrant
        // unchanged.
        if (alert != null) {
            alert.hideAlert();
            alert = null;
            isFirstGrant = true;
        }
    }
}
