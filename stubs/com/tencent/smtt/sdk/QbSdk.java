// Stand-in for Tencent X5's QbSdk (the served tbssdk does not run on the JVM): the X5 core is downloaded on a device, so none is ever ready.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * The flag is ignored here, while in X5 it lets the core download without Wi-Fi.
     */
    public static void setDownloadWithoutWifi(boolean enabled) {
    }

    public static void setNeedInitX5FirstTime(boolean needInit) {
    }

    /** Reports at once: the core set-up is over and the views are the system's (no X5 core). */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        // Both callbacks run on the caller's thread before this returns, whereas X5 reports them
        // later, once its core has loaded.
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
