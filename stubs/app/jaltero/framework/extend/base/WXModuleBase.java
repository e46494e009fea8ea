// Stand-in for eeui's WXModuleBase (eeui is not served): a Weex module with its page's context at hand.
package app.jaltero.framework.extend.base;

import android.content.Context;

import com.taobao.weex.common.WXModule;

public class WXModuleBase extends WXModule {
    public Context getContext() {
        return mWXSDKInstance.getContext();
    }
}
