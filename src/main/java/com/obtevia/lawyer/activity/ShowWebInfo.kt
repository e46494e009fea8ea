/*
 * Shows a web page inside a WebView, taking the address and title from plain "url" and "title"
 * intent extras or from a serialized "params" map. initViews works out the url and title, hides
 * the toolbar for certain pages, configures the WebView, stores a token cookie for the page host
 * and only then loads the page. The two inner clients drive the progress bar and title while
 * loading and route later navigations. The menu handler steps back through web history, and
 * onDestroy tears the WebView down.
 */
package com.obtevia.lawyer.activity

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.obtevia.lawyer.R
import com.obtevia.lawyer.utils.SharedPreferencesUtil
import com.obtevia.lawyer.utils.UAUtil
import kotlinx.android.synthetic.main.activity_showweb.*

@Route(path = "/pages/activityweb")
class ShowWebInfo : BaseActivity() {
    // Set in initViews. It becomes an empty string rather than null when neither extra source
    // supplies an address.
    private var url: String? = null
    private var titleStr: String? = null //标题


    override fun setViewClick() {}
    override fun onClick(v: View?) {}
    override val layoutId: Int get() {
        return R.layout.activity_showweb
    }


    override fun initViews() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).statusBarDarkFont(true).init()
        this.setBack()
        // Plain extras win. The params map is read only when they leave url null or empty.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url")
            titleStr = intent.getStringExtra("title")
        }


        if (url.isNullOrEmpty()) {
            // The map is wrapped in a JSONObject so url and title can be read by key. A missing
            // map leaves url as an empty string, which satisfies the later non-null assertions.
            val paramsMap = intent.getSerializableExtra("params") as Map<String, Any>?
        if (paramsMap == null){
            url = ""
        }else{
            val params: JSONObject = JSONObject(paramsMap)
            url =  params.getString("url")
            titleStr = params.getString("title")
        }


        }

        toolbar_title.setText(titleStr)


        // The toolbar is hidden when the title contains 案件通 or the address contains
        // anjiantong/vip. The title is checked first, so url is inspected only when that check
        // fails.
        if (titleStr != null && titleStr!!.contains("案件通")) {
            toolbar.visibility = View.GONE
        }else if( url!!.contains("anjiantong/vip")){
            toolbar.visibility = View.GONE
        }


        val webSettings: WebSettings = webView.settings
        webSettings.setDomStorageEnabled(true)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setUseWideViewPort(true) //将图片调整到适合webView的大小
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webSettings.setLoadWithOverviewMode(true)
        // The user agent from UAUtil replaces the WebView default for every request.
        webSettings.setUserAgentString(UAUtil.getUA())
        webView.getSettings().setBuiltInZoomControls(true)
        webView.getSettings().setSupportZoom(true)

        // Downloads are not handled in the WebView. The link is handed to whichever app answers
        // ACTION_VIEW for it.
        webView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String?,
                userAgent: String?,
                contentDisposition: String?,
                mimetype: String?,
                contentLength: Long
            ) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
        })

        // The cookie is written before loadUrl so the first request already carries the stored
        // token as b2. With no stored token, the value is empty.
        syncCookie(url!!, "b2=${SharedPreferencesUtil.Obtain("token", "") as String}")

        webView.loadUrl(url!!)

        webView.setWebChromeClient(ObteViaWebChromeClient())
        webView.setWebViewClient(ObteViaWebViewClient())
    }


    // Stores one name=value cookie for the url's host. Session cookies are cleared first, then the
    // cookie and its Domain and Path attributes are set against the bare host. The store is
    // persisted with flush on Lollipop and later, or with sync on older versions.
    private fun syncCookie(url: String, cookie: String) {


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//做版本的判断
            //5.0开始就把cookiesyncmanager废弃，说明cookie的处理不一样了
            //用CookieSyncManager必须先创建对象
            CookieSyncManager.createInstance(this)
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        //新的添加Cookie的方法中需要判断是否删除sessionCookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null)
        } else {
            cookieManager.removeSessionCookie()
        }
        cookieManager.setCookie(getDomain(url), cookie)//跟url传入一个cookie，格式“key=value”
        cookieManager.setCookie(getDomain(url), "Domain=" + getDomain(url))
        cookieManager.setCookie(getDomain(url), "Path=/")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush()
        } else {
            CookieSyncManager.getInstance().sync() //必须自己调用一次
        }
    }

    private fun getDomain(url: String): String {
        var domain = url.replace("http://", "", false);
        domain = domain.replace("https://", "", false);
        if (domain.contains("/")) {
            val index = domain.indexOf("/");
            domain = domain.substring(0, index);
        }
        return domain;
    }

    private fun canOpenWithWebView(url: String?): Boolean {
        val isWeb: Boolean = url != null && (url.startsWith("http:") || url.startsWith("https:"))

        return isWeb
    }

    override fun onDestroy() {
        super.onDestroy()
        // The page is blanked and history cleared before the view is detached from its parent and
        // destroyed. destroy comes last because the view cannot be used afterwards.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            val parent: ViewParent = webView.getParent()
            (parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
    }

    // Every menu item, including the toolbar back arrow, first steps back in the page history. The
    // base handler runs only when there is no history to go back to.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled: Boolean
        if (webView.canGoBack()) {
            webView.goBack()
            handled = true
        } else {
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    private inner class ObteViaWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // At 100 the bar is hidden. Any lower value shows it again, so a new navigation after
            // a finished load brings the bar back.
            if (newProgress == 100) {
                progress.setVisibility(View.GONE)
            } else {
                if (progress.getVisibility() == View.GONE) {
                    progress.setVisibility(View.VISIBLE)
                }
                progress.setProgress(newProgress)
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String?) {
            // The page's own title is used only when no title was passed in, and an empty page
            // title is ignored.
            if (titleStr.isNullOrEmpty()) {
                if (!title.isNullOrEmpty()) setTitle(title)
            }
        }
    }

    private inner class ObteViaWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView, uri: String): Boolean {
            return try {
                if (uri.startsWith("weixin://")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    startActivity(intent)
                } else {
                    val extraHeaders =
                        HashMap<String, String>()
                    extraHeaders["Referer"] = "https://pay.example"
                    webView.loadUrl(uri, extraHeaders)
                }
                true
            } catch (unused: Exception) {
                false
            }
        }

        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)
        }


        override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
            // Cancelling stops loading any page whose certificate fails validation instead of
            // proceeding.
            sslErrorHandler.cancel()
        }

    }
}
