/*
 * Opens framework pages through eeuiPage.openWin by filling in a PageBean. The two toWeexPage
 * overloads derive the page name from the script URL, force a white, immersive layout and attach
 * optional params. The longer overload also starts from a caller-supplied JSON setting and
 * switches to a normal status bar when a title is given. toPageHome asks the config for the home
 * URL asynchronously and builds the first page from configured home parameters. Once that page
 * reports creation, its callback refreshes app data and opens the requested pageUrl on top of it.
 */
package com.obtevia.lawyer.utils

import android.content.Context

import app.jaltero.framework.extend.bean.PageBean
import app.jaltero.framework.extend.module.eeuiBase
import app.jaltero.framework.extend.module.eeuiMap
import app.jaltero.framework.extend.module.eeuiPage
import app.jaltero.framework.extend.module.eeuiParse
import app.jaltero.framework.ui.eeui

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obtevia.global.MyApplication
import com.taobao.weex.bridge.JSCallback

import java.lang.ref.WeakReference

class ToWeexPageUtil {
    companion object {
        fun toWeexPage(
            url: String,
            params: JSONObject?,
            pageSetting: String?,
            pageTitle: String?
        ) {
            // pageSetting is parsed as JSON into a PageBean; when parsing yields null, for example
            // for a null setting, a default bean is used, and the values set below override what
            // the setting held.
            var bean: PageBean = JSON.parseObject(pageSetting, PageBean::class.java) ?: PageBean()
            val arr: List<String> = url.split("/")
            // The page name is the last path segment without ".js". For "pages/order/index.js"
            // that gives "index", so the parent segment "order" is used instead; index URLs
            // therefore need at least one slash.
            var pageName = arr[arr.size - 1].replace(".js", "")
            if ("index" == pageName) {
                pageName = arr[arr.size - 2]
            }
            // A pageName already present in the setting wins over the derived one.
            if (bean.pageName.isNullOrEmpty()) {
                bean.pageName = pageName
            }
            bean.statusBarType = "immersion"
            bean.backgroundColor = "#ffffff"
            bean.statusBarColor = "#ffffff"
            bean.statusBarStyle = false
            bean.url = url
            if (params != null) {
                bean.params = params
            }
            // A title replaces the immersive status bar chosen above with "normal"; without a
            // title the page stays immersive.
            if (pageTitle != null) {
                bean.pageTitle = pageTitle
                bean.statusBarType = "normal"
            }
            eeuiPage.openWin(MyApplication.context, bean)
        }

        fun toWeexPage(
            url: String,
            params: JSONObject?
        ) {
            // Unlike the overload above, this one always starts from an empty bean, leaves
            // statusBarColor at its default and sets softInputMode to "resize".
            var bean: PageBean = PageBean()
            val arr: List<String> = url.split("/")
            var pageName = arr[arr.size - 1].replace(".js", "")
            if ("index" == pageName) {
                pageName = arr[arr.size - 2]
            }
            if (bean.pageName.isNullOrEmpty()) {
                bean.pageName = pageName
            }
            bean.statusBarType = "immersion"
            bean.backgroundColor = "#ffffff"
            bean.statusBarStyle = false
            bean.url = url
            bean.softInputMode = "resize"
            if (params != null) {
                bean.params = params
            }
            eeuiPage.openWin(MyApplication.context, bean)
        }


        // 打开启动页
        fun toPageHome(context: Context, pageUrl: String?) {
            // The bean is built inside the getHomeUrl callback, so the page opens only after the
            // URL is delivered; each home parameter falls back to the default shown when it is not
            // configured.
            eeuiBase.config.getHomeUrl { s ->
                val bean = PageBean()
                bean.url = s
                bean.pageName =
                    eeuiBase.config.getHomeParams("pageName", "firstPage")
                bean.pageTitle =
                    eeuiBase.config.getHomeParams("pageTitle", "")
                bean.pageType =
                    eeuiBase.config.getHomeParams("pageType", "app")
                bean.params =
                    eeuiBase.config.getHomeParams("params", "{}")

                bean.cache =
                    eeuiParse.parseLong(eeuiBase.config.getHomeParams("cache", "0"))

                bean.loading =
                    eeuiParse.parseBool(eeuiBase.config.getHomeParams("loading", "true"))
                bean.loadingBackground = eeuiParse.parseBool(
                    eeuiBase.config.getHomeParams("loadingBackground", "false")
                )

                bean.swipeBack =
                    eeuiParse.parseBool(eeuiBase.config.getHomeParams("swipeBack", "true"))
                bean.swipeFullBack =
                    eeuiParse.parseBool(eeuiBase.config.getHomeParams("swipeFullBack", "false"))
                bean.swipeColorBack =
                    eeuiParse.parseBool(eeuiBase.config.getHomeParams("swipeColorBack", "true"))

                bean.statusBarType =
                    eeuiBase.config.getHomeParams("statusBarType", "normal")
                bean.statusBarColor =
                    eeuiBase.config.getHomeParams("statusBarColor", "#3EB4FF")
                bean.statusBarAlpha =
                    eeuiParse.parseInt(eeuiBase.config.getHomeParams("statusBarAlpha", "0"))

                // statusBarStyle has no fallback: it is assigned only when the config provides a
                // value, otherwise the bean keeps its own default.
                val style = eeuiBase.config.getHomeParams("statusBarStyle", null)
                if (style != null) {
                    bean.statusBarStyle = eeuiParse.parseBool(style)
                }

                bean.softInputMode =
                    eeuiBase.config.getHomeParams("softInputMode", "auto")
                bean.backgroundColor =
                    eeuiBase.config.getHomeParams("backgroundColor", "#ffffff")

                bean.firstPage = true

                val pageCallback: JSCallback = object : JSCallback {
                    override fun invokeAndKeepAlive(data: Any) {
                        val dt = eeuiMap.objectToMap(data)
                        // Only the "create" status is handled; other statuses delivered through
                        // invokeAndKeepAlive are ignored.
                        if (eeuiParse.parseStr(dt["status"]) == "create") {
                            eeuiBase.cloud.appData(false)
                            // The extra page opens whenever pageUrl differs from the empty string,
                            // which includes null. It is opened from the context of the bean
                            // registered under the reported pageName, so nothing opens if that
                            // name is not found.
                            if ("" != pageUrl) {
                                val openBean = eeuiPage.getPageBean(
                                    eeuiParse.parseStr(
                                        dt["pageName"]
                                    )
                                )
                                if (openBean != null) {
                                    val params = JSONObject()
                                    params["url"] = pageUrl
                                    params["pageType"] = "app"
                                    val plugin = eeui()
                                    plugin.openPage(openBean.context, params.toJSONString(), null)
                                }
                            }
                        }
                    }

                    override fun invoke(data: Any) {
                    }
                }
                bean.callback = WeakReference(pageCallback).get()
                eeuiPage.openWin(context, bean)
            }
        }


    }
}
