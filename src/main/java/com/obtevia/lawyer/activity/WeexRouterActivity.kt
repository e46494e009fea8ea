/*
 * A screenless hop: it reads the serializable params extra, opens either the app's launch screen
 * or a weex page through ToWeexPageUtil, and finishes at once.
 */
package com.obtevia.lawyer.activity

import android.app.Activity
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.obtevia.lawyer.utils.ToWeexPageUtil

/**
 * 路由 /pages/weex：按 params {url, params, pageSetting, pageTitle} 打开 weex 页面；没有 url 时打开 app
 */
@Route(path = "/pages/weex")
class WeexRouterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is read as a Map, so a fastjson JSONObject (as Work sends) or any serializable
        // map fits. A missing extra gives null, and the app's launch screen opens.
        val data = intent.getSerializableExtra("params") as Map<String, Any?>?
        val url = data?.get("url") as String?
        if (url.isNullOrEmpty()) {
            // Widget buttons and the widget notification send empty params to open the app.
            startActivity(packageManager.getLaunchIntentForPackage(packageName))
        } else {
            // The nested params map is wrapped in a fastjson JSONObject; when it is absent, null
            // is passed on.
            val params = data?.get("params") as Map<String, Any>?
            ToWeexPageUtil.toWeexPage(
                url,
                if (params == null) null else JSONObject(params),
                data?.get("pageSetting") as String?,
                data?.get("pageTitle") as String?
            )
        }
        // Finishing on every path keeps this route off the back stack.
        finish()
    }
}
