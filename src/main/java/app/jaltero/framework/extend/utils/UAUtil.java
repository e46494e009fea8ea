/*
 * Builds a user-agent string from the fixed scheme and version, the device model, the Android
 * release, the screen density and the ROM tag returned by RomUtil.checkUrlRom.
 */
package app.jaltero.framework.extend.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * UserAgent 信息生成
 */

public class UAUtil {
    public static final String scheme = "hualvlawyer";

    public static String getUA(Context context) {
        String phoneModel = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fills dm from the default display; the context must be able to return the window
        // service.
        windowManager.getDefaultDisplay().getMetrics(dm);
        // For example, model "Pixel 5", release "12" and density 2.75 give
        // "hualvlawyer/2.3.9(Pixel 5;Android 12;Scale/2.75;device/…)".
        return scheme + "/2.3.9(" + phoneModel + ";Android " + androidVersion + ";Scale/" + dm.density + ";device/" + RomUtil.checkUrlRom() + ")";
    }
}
