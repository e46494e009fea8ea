/*
 * Gives web pages native page controls through the JS bridge: hiding the navigation bar, reading
 * the status bar height, styling the status bar, closing pages and opening URLs. Each method
 * parses a JSON string with fastjson and acts on the PlatformWeb taken at construction. Only
 * getStatusBarHeight replies through its handler, and most methods drop parse errors silently.
 */
package com.obtevia.lawyer.jsbridge

import android.content.Intent
import android.util.Log
import android.webkit.JavascriptInterface

import app.jaltero.framework.extend.module.eeuiCommon

import com.alibaba.fastjson.JSONObject
import com.dhitoshi.refreshlayout.utils.DensityUtil
import com.gyf.immersionbar.ImmersionBar
import com.obtevia.lawyer.R
import com.obtevia.lawyer.activity.PlatformWeb
import com.obtevia.lawyer.weex.module.HLNavigatiorModule
import com.obtevia.lawyer.weex.module.HLRouterModule
import com.lhc.webviewjsbridge.ResponseHandler

import java.lang.ref.WeakReference

class ApiImpl(weakReference: WeakReference<PlatformWeb>) {
    /**
     * Set once in init from the weak reference, so every call uses the activity the reference held
     * then, or null if it was already cleared.
     */
    private val mContext: PlatformWeb?
    @JavascriptInterface
    fun navigationBarHidden(data: String, responseHandler: ResponseHandler<String>?) {
        Log.e("TAG", "navigationBarHidden" + data)
        try {
            val `object` = JSONObject.parseObject(data)
            if (`object`.containsKey("hide")) {
                // The hide flag is read as an int; a null mContext makes !! throw, and the catch
                // drops the request just as it drops malformed JSON.
                mContext!!.navigationBarHidden(`object`.getIntValue("hide"))
            }
        } catch (e: Exception) {
        }
    }

    @JavascriptInterface
    fun getStatusBarHeight(responseHandler: ResponseHandler<String>?) {
        val statusBarHeight = eeuiCommon.getStatusBarHeight(mContext)
        Log.e("TAG", "11getStatusBarHeight$statusBarHeight")
        // With a null handler the height is computed but not returned; otherwise the dp2px result
        // is sent back as a decimal string.
        responseHandler?.complete(DensityUtil.dp2px(statusBarHeight).toString())
    }

    @JavascriptInterface
    fun setStatusBarStyle(data: String, responseHandler: ResponseHandler<String>?) {
        try {
            val `object` = JSONObject.parseObject(data)
            if (`object`.containsKey("style")) {
                val styleStr: String = `object`.getString("style")
                if (mContext != null) {
                    val statusBar = ImmersionBar.with(mContext).statusBarColor(R.color.transparent)
                    // The font is dark unless the style contains "light": "light-content" gives a
                    // light font, while "dark" gives a dark one.
                    statusBar.statusBarDarkFont(!styleStr.contains("light")).init()
                }
            } else {
                // A missing style key and unparsable JSON both end with a transparent bar and dark
                // font.
                if (mContext != null) {
                    ImmersionBar.with(mContext).statusBarColor(R.color.transparent)
                        .statusBarDarkFont(true).init()
                }
            }
        } catch (e: Exception) {
            if (mContext != null) {
                ImmersionBar.with(mContext).statusBarColor(R.color.transparent)
                    .statusBarDarkFont(true).init()
            }
        }
    }

    @JavascriptInterface
    fun closePage(data: String, responseHandler: ResponseHandler<String>?) {
        Log.e("TAG", "22closePage$data")
        try {
            val `object` = JSONObject.parseObject(data)
            if (`object`.containsKey("delta")) {
                val delt = `object`.getIntValue("delta")
                // A delta of 1 finishes only this activity, and any other value, including 0, goes
                // to popPagesWithCount. With no delta key nothing happens, and a parse failure
                // closes this page.
                if (delt == 1) {
                    mContext?.finish()
                } else {
                    val navigator = HLNavigatiorModule()
                    navigator.popPagesWithCount(delt)
                }
            }
        } catch (e: java.lang.Exception) {
            mContext?.finish()
        }
    }

    @JavascriptInterface
    fun pushUrl(data: String, responseHandler: ResponseHandler<String>?) {
        Log.e("TAG", "2pushUrl =$data")
        try {
            val `object` = JSONObject.parseObject(data)
            // A missing url fails the non-null String check and throws, the catch swallows it, and
            // nothing opens.
            val url: String = `object`.getString("url")
            val title = `object`.getString("title")
            val useWebNavigationBar = `object`.getBooleanValue("useWebNavigationBar")
            // URLs containing "hualvlawyer" go to HLRouterModule; all others open a new
            // PlatformWeb with title, url and useWebNavigationBar, which is false when absent.
            if (url.contains("hualvlawyer")) {
                val router = HLRouterModule()
                router.pushUrl(url, null)
            } else {
                val intent = Intent(mContext, PlatformWeb::class.java)
                intent.putExtra("title", title)
                intent.putExtra("url", url)
                intent.putExtra("useWebNavigationBar", useWebNavigationBar)
                mContext?.startActivity(intent)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    init {
        mContext = weakReference.get()
    }
}
