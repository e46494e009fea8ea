/*
 * Returns the cached user info JSON string to web pages through the JS bridge.
 */
package com.obtevia.lawyer.jsbridge

import android.webkit.JavascriptInterface

import app.jaltero.framework.extend.module.eeuiCommon

import com.obtevia.lawyer.activity.PlatformWeb
import com.lhc.webviewjsbridge.ResponseHandler

import java.lang.ref.WeakReference

class UserInfoImpl(weakReference: WeakReference<PlatformWeb>) {
    private val mContext: PlatformWeb?
    @JavascriptInterface
    fun getUserInfo(data: String, responseHandler: ResponseHandler<String>) {
        // The request data is ignored; the reply is the cache entry "kUserInfo", or "" when
        // nothing is stored.
        val userInfo = eeuiCommon.getCachesString(mContext, "kUserInfo", "")
        responseHandler.complete(userInfo)
    }

    init {
        mContext = weakReference.get()
    }
}
