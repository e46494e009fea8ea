/*
 * Shows a routed web page in a WebView. The URL comes from intent extras, gets a login token from
 * shared preferences, and the token is also set as a cookie before the page loads. Three JS bridge
 * objects get a weak reference to the activity, so page scripts can call back into it, for example
 * through navigationBarHidden, and sendMsg pushes messages the other way. A custom WebViewClient
 * keeps web links in the view, turns one custom scheme into a share, and sends any other scheme to
 * an external app. Image file inputs become a gallery pick whose result comes back through
 * onActivityResult.
 */
package com.obtevia.lawyer.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import app.jaltero.framework.extend.module.eeuiCommon

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.obtevia.lawyer.R
import com.obtevia.lawyer.jsbridge.ApiImpl
import com.obtevia.lawyer.jsbridge.GlobalEventApiImpl
import com.obtevia.lawyer.jsbridge.UserInfoImpl
import com.obtevia.lawyer.utils.AndroidBug5497Workaround
import com.obtevia.lawyer.utils.ShareUtil
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.obtevia.lawyer.utils.UAUtil
import com.lhc.webviewjsbridge.WebViewJsBridge
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.bean.SHARE_MEDIA

import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Callers either pass a url extra directly or pass a serializable params map through the router.
 */
@Route(path = "/pages/jsweb")
class PlatformWeb : BaseActivity() {

    /**
     * Created in initViews and null until then, so every use goes through a safe call.
     */
    private var mJsBridge: WebViewJsBridge? = null
    /**
     * Null means the caller set no preference; initViews shows the native toolbar only when this
     * is explicitly false.
     */
    private var useWebNavigationBar: Boolean? = null

    /**
     * Back finishes the screen; tapping the error panel or its retry button reloads the current
     * page.
     */
    override fun setViewClick() {
        findViewById<TextView>(R.id.v_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_error).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_try).setOnClickListener(this)
    }

    override fun initViews() {
        // The loading overlay stays visible until onPageFinished hides it.
        findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
        // Direct extras win; the params map is read only when they left url null or empty.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url")
            titleStr = intent.getStringExtra("title")
            if (intent.hasExtra("backUrl")) {
                backUrl = intent.getStringExtra("backUrl")
            }
            if (intent.hasExtra("backUrl")) {
                backUrl = intent.getStringExtra("backUrl")
            }
            if (intent.hasExtra("useWebNavigationBar")) {
                this.useWebNavigationBar = intent.getBooleanExtra("useWebNavigationBar", true)
            }

        }
        // With no params map, url becomes empty rather than null, so the later non-null assertions
        // on url still hold.
        if (url.isNullOrEmpty()) {
            val param = intent.getSerializableExtra("params") as Map<String, Any>?
            if (param == null) {
                url = ""
            } else {
                val jsonObject = JSONObject(param)
                url = jsonObject.getString("url")
                if (jsonObject.containsKey("backUrl")) {
                    backUrl = jsonObject.getString("backUrl")
                }
                if (jsonObject.containsKey("useWebNavigationBar")) {
                    useWebNavigationBar = jsonObject.getBooleanValue("useWebNavigationBar")
                }
            }
        }

        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init()

        val settings = findViewById<WebView>(R.id.webView).settings
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        findViewById<WebView>(R.id.webView).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.webView).webViewClient = LvtuWebViewClient()
        findViewById<WebView>(R.id.webView).webChromeClient = LvtuWebChromeClient()
        settings.allowFileAccess = true

        // Remote debugging of web contents is turned on only when the application's debuggable
        // flag bit is set.
        WebView.setWebContentsDebuggingEnabled(0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE);

        settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).isVerticalScrollBarEnabled = false

        // The bridge must exist before the API objects are registered and before onPageFinished
        // injects its script.
        mJsBridge = WebViewJsBridge.newInstance(findViewById(R.id.webView))

        mJsBridge?.enableDebugLogging(true)
        // The bridge objects receive only a weak reference, so holding them does not by itself
        // keep the activity reachable.
        val mWeakReference: WeakReference<PlatformWeb> = WeakReference(this)
        // The second argument is the namespace that page scripts use to reach each object; sendMsg
        // targets the globalWebEvent one.
        mJsBridge?.addJsBridgeApiObject(ApiImpl(mWeakReference), "navigator")
        mJsBridge?.addJsBridgeApiObject(GlobalEventApiImpl(mWeakReference), "globalWebEvent")
        mJsBridge?.addJsBridgeApiObject(UserInfoImpl(mWeakReference), "userCenter")

        var ua = UAUtil.getUA()
        settings.userAgentString = "$ua; $uaStr";

        // A missing token yields an empty string, so the query still carries an empty loginToken
        // value.
        var token = SharedPreferencesUtil.Obtain("decodeToken", "") as String
        if (token.isEmpty()) {
            token = ""
        }
        // The token is added only when the URL lacks one, using ? or & depending on whether a
        // query already exists. For example, /p becomes /p?loginToken=abc and /p?a=1 becomes
        // /p?a=1&loginToken=abc.
        if (!url!!.contains("loginToken")) {
            if (url!!.contains("?")) {
                url += "&loginToken=$token"
            } else {
                url += "?loginToken=$token"
            }
        }
        if (!backUrl.isNullOrEmpty()) {
            // backUrl is URL-encoded so its own slashes, ? and & stay inside one parameter instead
            // of splitting the outer query.
            url += "&BackUrl=${URLEncoder.encode(backUrl, "UTF-8")}"
        }
        // The cookie is stored before loadUrl so the very first request already carries it.
        syncCookie(url!!, "b2=$token")
        findViewById<WebView>(R.id.webView).loadUrl(url!!)
        AndroidBug5497Workaround.assistActivity(this)
        val window = window
        val effects = window.attributes
        effects.systemUiVisibility = 2050
        window.attributes = effects

        if (useWebNavigationBar != null && useWebNavigationBar != true) {
            findViewById<RelativeLayout>(R.id.toolbar).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.toolbar).visibility = View.GONE
        }

    }

    /**
     * Clears session cookies, then stores the given cookie and the Domain and Path strings under
     * the bare host from getDomain. It then flushes so the store is written before the page
     * requests it. Before Lollipop, the legacy sync manager must be created first and does the
     * syncing instead.
     */
    private fun syncCookie(url: String, cookie: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this)
        }
        val cookieManager = android.webkit.CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null)
        } else {
            cookieManager.removeSessionCookie()
        }

        cookieManager.setCookie(getDomain(url), cookie)
        cookieManager.setCookie(getDomain(url), "Domain=" + getDomain(url))
        cookieManager.setCookie(getDomain(url), "Path=/")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush()
        } else {
            CookieSyncManager.getInstance().sync()
        }
    }

    /**
     * Strips the scheme and everything from the first slash onward. For example, an https URL with
     * host a.b and path /c yields a.b. A port stays attached, and a URL with no slash after the
     * host is returned whole, query included.
     */
    private fun getDomain(url: String): String {
        var tempUrl = url.replace("http://", "").replace("https://", "")
        if (tempUrl.contains("/")) {
            tempUrl = tempUrl.substring(0, tempUrl.indexOf("/"))
        }
        return tempUrl
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_back -> {
                finish()
            }
            R.id.ll_error, R.id.tv_try -> {
                findViewById<WebView>(R.id.webView).reload()
            }
        }
    }

    /**
     * 加载错误时显示的页面
     */
    private fun error() {
        // Called from onReceivedError only for main-frame failures, so the retry panel replaces
        // the page only when the document itself failed.
        findViewById<WebView>(R.id.webView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
        findViewById<TextView>(R.id.v_back).setOnClickListener(this)
    }

    /**
     * Blanks the content and clears history, then detaches the view from its parent before
     * destroy, so it is released outside the view hierarchy.
     */
    public override fun onDestroy() {
        super.onDestroy()
        val webView = findViewById<WebView>(R.id.webView)
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            // 清除历史记录
            webView.clearHistory()

            // The cast assumes the WebView is still attached to a parent when the activity is
            // destroyed.
            val parent = webView.parent as ViewGroup
            parent.removeView(webView)
            webView.destroy()
        }
    }

    /**
     * When the page has back history the whole screen closes; otherwise the default menu handling
     * decides.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            finish()
            handled = true
        } else {
            handled = super.onOptionsItemSelected(item)
        }
        return handled

    }

    /**
     * Installed in initViews; it routes navigations, reports main-frame errors, refuses bad
     * certificates and injects the bridge script after each load.
     */
    internal inner class LvtuWebViewClient : WebViewClient() {
        /**
         * Returns true for every URL it handles itself, including web URLs reloaded in this same
         * view. Any exception returns false so the WebView proceeds on its own; examples are no
         * app for an external scheme or a share link without a type.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return try {
                // Payment host URLs get an explicit Referer header; this check runs before the
                // generic http branch so they do not fall through to a plain load.
                if (url.contains("wx.tenpay.com")) {
                    val extraHeaders = HashMap<String, String>()
                    extraHeaders["Referer"] = "http://lawyer.example"
                    view.loadUrl(url, extraHeaders)
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url)
                } else if (url.startsWith("lvtu://sharelvtu")) {
                    // The whole link is URL-decoded before parsing, so the query parameters are
                    // read from the decoded form.
                    val uri = Uri.parse(URLDecoder.decode(url, "UTF-8"))
                    val descr = uri.getQueryParameter("descr")
                    val title = uri.getQueryParameter("title")
                    val type = uri.getQueryParameter("type")
                    val webpageUrl = uri.getQueryParameter("webpageUrl")

                    // Any type containing WechatSession shares to WEIXIN and anything else to
                    // WEIXIN_CIRCLE; a missing type throws and is caught below.
                    if (type!!.contains("WechatSession")) {
                        ShareUtil().shareUrl(this@PlatformWeb, SHARE_MEDIA.WEIXIN, title, descr, webpageUrl, object : ShareUtil.UMCallback {
                            override fun onSuccess() {}
                            override fun onError(msg: String) {
                            }
                        })
                    } else {
                        ShareUtil().shareUrl(this@PlatformWeb, SHARE_MEDIA.WEIXIN_CIRCLE, title, descr, webpageUrl, object : ShareUtil.UMCallback {
                            override fun onSuccess() {}
                            override fun onError(msg: String) {
                            }
                        })
                    }
                } else {
                    // Every remaining scheme is handed to the system, which picks an app able to
                    // view it.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                }
                true
            } catch (e: Exception) {
                false
            }

        }

        override fun shouldInterceptRequest(view: WebView, request: String): WebResourceResponse? {
            return super.shouldInterceptRequest(view, request)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            return super.shouldInterceptRequest(view, url)
        }

        /**
         * Only API 23 and above deliver this overload; subresource failures are ignored so one
         * broken image or script does not hide the page.
         */
        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (request != null && request.isForMainFrame) {
                // 加载出错
                error()
            }
        }

        /**
         * 证书校验失败时取消该次请求
         */
        override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
            // Cancelling stops the load instead of proceeding despite the certificate failure.
            sslErrorHandler.cancel()
        }

        /**
         * 页面加载结束
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The script is injected after every finished page, because a navigation replaces the
            // page context that held the earlier injection.
            mJsBridge?.injectWebViewJavascript()
            findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
        }
    }

    internal inner class LvtuWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String?) {
            if (titleStr.isNullOrEmpty()) {
                val length = title?.length
            }
        }

        /**
         * The callback is kept for onActivityResult. Only image accept types launch the gallery
         * with request code 111; other types get null at once so the input is released. Returning
         * true tells the WebView that this client owns the chooser.
         */
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            mFilePathCallback = filePathCallback
            val acceptTypes = fileChooserParams.acceptTypes
            if (acceptTypes.contains("image/*")) {
                startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), 111)
            } else {
                filePathCallback.onReceiveValue(null)
            }
            return true
        }
    }


    override fun onResume() {
        super.onResume()
        // Starts analytics page timing under the same name that onPause ends, so each visible
        // period is counted once.
        MobclickAgent.onPageStart("LT_APP-ls_HM_SHARE_VI")
    }

    public override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("LT_APP-ls_HM_SHARE_VI")
    }

    /**
     * Resolved in initViews from extras or the params map; the token and BackUrl are appended
     * before loading.
     */
    private var url: String? = null
    private var backUrl: String? = null
    /**
     * Title given by the caller; onReceivedTitle consults it only when it is empty.
     */
    private var titleStr: String? = null
    private var uaStr: String? = null //设置ua；
    /**
     * Set by onShowFileChooser and answered in onActivityResult for request code 111.
     */
    var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Request 111 is the gallery pick. Success passes the picked URI as a one-element array, and
     * cancel passes null so the page's file input is freed for another try.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                val pickedImage = data?.data!!
                mFilePathCallback?.onReceiveValue(arrayOf(pickedImage))
            }
        } else if (requestCode == 111) {
            mFilePathCallback?.onReceiveValue(null)
        }
    }

    /**
     * A state of 0 hides the toolbar immediately. Any other value shows it after 300 ms, first
     * padding the root view by the status bar height so the toolbar sits below the transparent
     * status bar set in initViews.
     */
    fun navigationBarHidden(state: Int) {
        if (state == 0) {
            findViewById<RelativeLayout>(R.id.toolbar).visibility = View.GONE
        } else {
            Handler().postDelayed({
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_rootview).setPadding(0, eeuiCommon.getStatusBarHeight(this), 0, 0)
                    findViewById<RelativeLayout>(R.id.toolbar).visibility = View.VISIBLE
                    setBack()
                }
            }, 300)

        }
    }

    /**
     * Pushes a message to the page through its globalWebEvent.receiveMessage handler; the empty
     * lambda ignores the page's reply.
     */
    fun sendMsg(string: String?) {
        mJsBridge?.callHandler("globalWebEvent.receiveMessage", string) {
        }
    }

    override val layoutId get() = R.layout.activity_jsweb
}
