/*
 * Converts dp to pixels, reads the status bar height, and runs tasks on the main thread through
 * one shared Handler.
 */
package cn.brimetec.chat.kit.third.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

/**
 * Sizes and main-thread tasks.
 */
public class UIUtils {
    /**
     * Bound to the main looper, so tasks posted from any thread run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static int dip2Px(int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's own dimen resource. When it is missing, the height is 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /**
     * Runs the task at once on the main thread, else posts it there.
     */
    public static void postTaskSafely(Runnable task) {
        // On the main thread the task runs synchronously before this method returns. On any other
        // thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
