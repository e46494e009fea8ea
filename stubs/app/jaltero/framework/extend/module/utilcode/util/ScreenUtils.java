// Stand-in for utilcode's ScreenUtils (eeui's bundled utilcode is not served): the screen size in px.
package app.jaltero.framework.extend.module.utilcode.util;

import android.content.res.Resources;

public class ScreenUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
