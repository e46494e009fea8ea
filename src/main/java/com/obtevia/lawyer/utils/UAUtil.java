/*
 * Builds a user-agent string in the form scheme/version(model;Android
 * release;Scale/density;device/rom)(immersed/status bar height in dp). The version is a fixed
 * literal, and the other parts come from Build, the display metrics, the ROM check and the status
 * bar height.
 */
package com.obtevia.lawyer.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.jaltero.framework.extend.module.eeuiCommon;
import app.jaltero.framework.extend.utils.RomUtil;

import com.dhitoshi.refreshlayout.utils.DensityUtil;
import com.obtevia.global.MyApplication;

public class UAUtil {
    /**
     * Also used as the first segment of the user-agent string.
     */
    public final static String scheme="hualvlawyer";
    public static String getUA(){
        String model = Build.MODEL;
        String sv = Build.VERSION.RELEASE;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) MyApplication.Companion.getContext().getSystemService(Context.WINDOW_SERVICE);
        // The metrics come from the default display of the application context.
        wm.getDefaultDisplay().getMetrics(metrics );
        float density = metrics.density;
        String rom =  RomUtil.checkUrlRom();
        // The status bar height is converted to dp and truncated to an int, so 24.7 dp becomes 24.
        String immersed ="immersed/" + ((int) DensityUtil.px2dp(eeuiCommon.getStatusBarHeight(MyApplication.Companion.getContext())));
        return scheme+"/"+ "1.6.6"+"("+model+";"+"Android "+sv+";"+"Scale/"+density+";device/"+rom+")("+immersed+")";
    }
}
