/*
 * Relays messages between web pages through the JS bridge. postMessage forwards messages of type
 * "webview" to every open PlatformWeb, and the other two methods answer with fixed text.
 */
package com.obtevia.lawyer.jsbridge

import android.util.Log
import android.webkit.JavascriptInterface

import app.jaltero.framework.extend.module.eeui

import com.alibaba.fastjson.JSONObject
import com.obtevia.lawyer.activity.PlatformWeb
import com.lhc.webviewjsbridge.ResponseHandler

import java.lang.ref.WeakReference

class GlobalEventApiImpl(weakReference: WeakReference<PlatformWeb>) {
    /**
     * Read once from the weak reference in init; postMessage does not use it.
     */
    private val mContext: PlatformWeb?
    // 类型为 webview 的消息转发给所有打开的网页，从最新的页面开始
    @JavascriptInterface
    fun postMessage(data: String?, responseHandler: ResponseHandler<String>) {
        try {
            val `object` = JSONObject.parseObject(data)
            val type = `object`.getString("type")
            // Any other type, or JSON that fails to parse, is ignored and no reply is sent.
            if (type == "webview") {
                val list = eeui.getActivityList()
                for (i in list.indices.reversed()) {
                    if (list[i] is PlatformWeb) {
                        (list[i] as PlatformWeb).sendMsg(data)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    @JavascriptInterface
    fun receiveMessage(data: String, responseHandler: ResponseHandler<String>) {
        // The incoming data is ignored, and the reply is always this fixed string.
        responseHandler.complete(" receiveMessage native api test1'callback,(备注：汉字测试)")
    }

    @JavascriptInterface
    fun test4(responseHandler: ResponseHandler<String>) {
        Log.e("TAG", "Js native api test4, data is null")
        responseHandler.complete("native api test4'callback,(备注：汉字测试)")
    }

    init {
        mContext = weakReference.get()
    }
}
