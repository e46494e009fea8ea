// Stand-in for the Weex SDK's WXEnvironment (the Weex SDK is not served).
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class WXEnvironment {
    public static boolean SETTING_FORCE_VERTICAL_SCREEN = false;

    public static boolean isApkDebugable() {
        Application app = WXSDKEngine.getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
