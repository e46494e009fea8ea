// Stand-in for utilcode's SizeUtils (eeui's bundled utilcode is not served): dp to px.
package app.jaltero.framework.extend.module.utilcode.util;

import android.content.res.Resources;

public class SizeUtils {
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
