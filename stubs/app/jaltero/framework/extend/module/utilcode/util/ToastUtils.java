// Stand-in for utilcode's ToastUtils (eeui's bundled utilcode is not served): a Toast from any thread.
package app.jaltero.framework.extend.module.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.jaltero.framework.ui.eeui;

public class ToastUtils {
    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    /**
     * Earlier toasts are not cancelled here, unlike utilcode's ToastUtils, which cancels the
     * previous toast before showing a new one.
     */
    private static void show(final CharSequence text, final int duration) {
        Runnable toast = () -> Toast.makeText(eeui.getApplication(), text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
