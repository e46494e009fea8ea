// Stand-in for the Weex SDK's WXModule (the Weex SDK is not served): base of the native modules pages call.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    /** The page instance this module serves; set by the engine before any call. */
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
