/*
 * Opens native pages by ARouter path for Weex scripts. pushPage takes a path and a ready parameter
 * object. pushUrl first rewrites a link into a "/pages..." route, with a parameter object built
 * from its query. Both pass the object as a Serializable extra named "params" and report isSuccess
 * true to the optional callback once navigation() returns.
 */
package com.obtevia.lawyer.weex.module;

import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HLRouterModule extends WXModule {

    @JSMethod(uiThread = true)
    public void pushPage(String path, JSONObject params, JSCallback successCallback) {
        ARouter.getInstance().build(path).withSerializable("params", params).navigation();

        if (successCallback != null) {
            JSONObject result = new JSONObject();
            result.put("isSuccess", true);

            successCallback.invoke(result);
        }
    }

    @JSMethod(uiThread = true)
    public void pushUrl(String uri, JSCallback successCallback) {
        JSONObject params = new JSONObject();
        try {
            // A wholly encoded link hides its '?' and is decoded before it is split; a link with a
            // plain query keeps each value's own encoding until the split below.
            uri = uri.contains("?") ? uri : URLDecoder.decode(uri, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Known scheme and host prefixes are stripped, so app links and web links to the same
        // screen reduce to the same route.
        uri = uri.replace("legalapp://app.legal-service.example/app/legalapp", "")
                .replace("legalapp:/", "")
                .replace("https://m.legal-portal.example/app/legalapp", "")
                .replace("https://app.legal-service.example/app/legalapp", "")
                .replace("http://m.legal-portal.example/app/app/legalapp", "")
                .replace("http://app.legal-service.example/app/legalapp", "");


        // Anything before "/pages/" is dropped, and a bare route gets the prefix added, so
        // "/weex?page=a" becomes "/pages/weex?page=a".
        if(uri.contains("/pages/"))
        {
            int index = uri.indexOf("/pages/");
            uri = uri.substring(index);
        }
        if(!uri.startsWith("/pages")) {
            uri = "/pages" + uri;
        }
        String paths[] = uri.split("\\?");

        String path = paths[0];
        String query = paths.length > 1 ? paths[1] : "";

        // For the web routes the whole query is the target link: every "url=" is removed and the
        // rest is decoded, so "url=a%2Fb" gives url "a/b".
        if (path.equals("/pages/web")) {
            params.put("url", Uri.decode(query.replace("url=", "")));
        } else if (path.equals("/pages/jsweb")) {
            params.put("url", Uri.decode(query.replace("url=", "")));
        } else {
            // An empty query splits into one empty pair. Pairs without a value, such as "flag" or
            // "k=", are skipped, so params can stay empty. A repeated key keeps its last value.
            String querys[] = query.split("&");

            for (String q : querys) {
                String p[] = q.split("=");

                if (p.length > 1) {
                    p[1] = Uri.decode(p[1]);
                    if(path.equals("/pages/weex"))
                    {
                        if (p[0].equals("params")) {
                            // On the weex route a "params" value holds JSON and is stored as an
                            // object, so "params=%7B%7D" becomes an empty JSONObject; malformed
                            // JSON makes parseObject throw before any navigation.
                            JSONObject obj = JSONObject.parseObject(p[1]);

                            params.put(p[0], obj);

                        }
                        else{
                            params.put(p[0], p[1]);

                        }
                    }
                    else{
                        params.put(p[0], p[1]);

                    }
                }
            }
        }

        ARouter.getInstance().build(path).withSerializable("params", params).navigation();

        if (successCallback != null) {
            JSONObject result = new JSONObject();
            result.put("isSuccess", true);

            successCallback.invoke(result);
        }
    }
}
