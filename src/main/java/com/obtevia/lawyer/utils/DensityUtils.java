/*
 * Converts dp to pixels using the system display density.
 */
package com.obtevia.lawyer.utils;

import android.content.res.Resources;

public class DensityUtils {

    /**
     * dp to px at the screen's density, rounded.
     */
    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
