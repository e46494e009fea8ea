/*
 * Exposes the pending app update to Weex scripts and starts it. The getters read
 * eeuiVersionUpdate. startUpdate checks the install permission first and then storage permission,
 * and only then hands the download URL to UpgradeUtils to download and install the package.
 */
package com.obtevia.lawyer.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import app.jaltero.framework.extend.module.eeuiVersionUpdate;
import app.jaltero.framework.extend.module.utilcode.util.PermissionUtils;
import app.jaltero.framework.ui.eeui;

import com.obtevia.lawyer.dialog.CustomDialog;
import com.obtevia.lawyer.utils.UpgradeUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.List;

public class WeexVersionUpdateModule extends WXModule {
    /**
     * uiThread false lets the method run on the Weex JS thread and return its value to the script
     * synchronously.
     */
    @JSMethod(uiThread = false)
    public String getTitle(){
        return eeuiVersionUpdate.getTitle();
    }

    @JSMethod(uiThread = false)
    public String getContent(){
        return eeuiVersionUpdate.getContent();
    }

    @JSMethod(uiThread = false)
    public boolean canCancel(){
        return eeuiVersionUpdate.isCanCancel();
    }

    @JSMethod
    public void closeUpdate(){
        eeuiVersionUpdate.closeUpdate();
    }

    @JSMethod
    public void startUpdate(){
        // From Android 8.0 an app needs the user's grant to install packages. Without it, a dialog
        // offers the settings screen and the method returns, so the script must call startUpdate
        // again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mWXSDKInstance.getContext().getPackageManager().canRequestPackageInstalls()) {
            CustomDialog dialog = new CustomDialog(mWXSDKInstance.getContext(), true, true);

            dialog.setTitle("安装更新需要授权");
            dialog.setContentMsg("法务通app需要授权才能安装更新，请在系统设置页面授权法务通app安装权限");
            dialog.setPositiveButton("去授权", view -> {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        // NEW_TASK allows starting the settings screen even when the instance
                        // context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mWXSDKInstance.getContext().startActivity(intent);
                        dialog.dismiss();
                    });
            dialog.setNegativeButton("取消", view -> dialog.dismiss());
            dialog.show();

            return;
        }

        String url = eeuiVersionUpdate.getUrl();
        // Only an http or https URL counts as an available update; any other value shows the
        // up-to-date toast instead.
        if(url.startsWith("http://") || url.startsWith("https://")) {
            PermissionUtils.permission("android.permission-group.STORAGE")
                    .rationale(request -> PermissionUtils.showRationaleDialog(mWXSDKInstance.getContext(), request, "存储"))
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> granted) {
                            Toast.makeText(eeui.getApplication(), "更新开始后台下载！", Toast.LENGTH_SHORT).show();
                            UpgradeUtils.getInstance().setUrl(url);
                            // The context is cast to Activity, and the null argument is passed
                            // through to UpgradeUtils.
                            UpgradeUtils.getInstance().downloadAndInstallApk((Activity) mWXSDKInstance.getContext(), null);

                        }

                        @Override
                        public void onDenied(List<String> granted, List<String> denied) {
                            // The warning appears only when some permissions were granted and
                            // others denied; a full denial stays silent.
                            if (!granted.isEmpty()) {
                                Toast.makeText(eeui.getApplication(), "更新需要读写权限！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).request();

        }
        else{
            Toast.makeText(eeui.getApplication(), "当前已是最新版本！", Toast.LENGTH_SHORT).show();
        }
    }
}
