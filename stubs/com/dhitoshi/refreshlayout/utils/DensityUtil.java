// Stand-in for com.dhitoshi.refreshlayout.utils.DensityUtil (SmartRefreshLayout copy's helper, not served): dp/px by the screen density.
package com.dhitoshi.refreshlayout.utils;

import android.content.res.Resources;

public class DensityUtil {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
