package com.obtevia.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.jaltero.framework.extend.module.eeuiCommon;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.lhc.webviewjsbridge.WebViewJsBridge;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent route(String path, JSONObject params) {
        ARouter.getInstance().build(path).withSerializable("params", params).navigation();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void platformWebLoadsTheUrlWithTheTokenAndAnswersBridgeCalls() {
        SharedPreferencesUtil.Save("decodeToken", "tk1");
        eeuiCommon.setCachesString(app, "kUserInfo", "{\"name\":\"王律师\"}", 0);
        JSONObject params = new JSONObject();
        params.put("url", "https://h5.example/geo");

        ActivityController<PlatformWeb> screen = Robolectric.buildActivity(PlatformWeb.class, route("/pages/jsweb", params)).setup();
        PlatformWeb web = screen.get();
        ShadowWebView view = shadowOf((WebView) web.findViewById(R.id.webView));
        assertEquals("https://h5.example/geo?loginToken=tk1", view.getLastLoadedUrl());

        ((WebViewJsBridge.Entry) view.getJavascriptInterface("WebViewJsBridge"))
                .invoke("userCenter", "getUserInfo", "{}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("JsBridge.answer(\"cb1\",\"{\\\"name\\\":\\\"王律师\\\"}\")", view.getLastEvaluatedJavascript());
        closeAndReopen(screen, PlatformWeb.class, route("/pages/jsweb", params));
    }

    @Test
    public void showWebInfoIsTitledFromItsParams() {
        JSONObject params = new JSONObject();
        params.put("url", "https://hd.example/coupon");
        params.put("title", "周年优惠券");

        ActivityController<ShowWebInfo> screen = Robolectric.buildActivity(ShowWebInfo.class, route("/pages/activityweb", params)).setup();
        ShowWebInfo page = screen.get();
        assertEquals("周年优惠券", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar).getVisibility());
        assertEquals("https://hd.example/coupon", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        closeAndReopen(screen, ShowWebInfo.class, route("/pages/activityweb", params));
    }

    /** The screen closes, and opens and closes again, with no exception. */
    private static <T extends Activity> void closeAndReopen(ActivityController<T> screen, Class<T> type, Intent intent) {
        screen.pause().stop().destroy();
        Robolectric.buildActivity(type, intent).setup().pause().stop().destroy();
    }

    @Test
    public void dialogActivityOpensTheIndexPage() {
        Robolectric.buildActivity(DialogActivity.class).setup();
        Intent weex = shadowOf(app).getNextStartedActivity();
        assertEquals("com.obtevia.lawyer.activity.WeexRouterActivity", weex.getComponent().getClassName());
        JSONObject params = (JSONObject) weex.getSerializableExtra("params");
        assertEquals("file://assets/eeui/pages/index.js", params.getString("url"));
    }
}
