/*
 * Opens the app's web screens through ARouter paths, then checks what their WebViews load and how
 * they answer the page. ShadowWebView records the last loaded URL, the last evaluated script and
 * the registered JavaScript interfaces, so a test can call the bridge directly and read the reply.
 * DebuggingWebView replaces the WebView shadow in one test to capture the debugging flag.
 * closeAndReopen takes each screen through a full lifecycle twice.
 */
package com.obtevia.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Navigates with ARouter and returns the intent Robolectric recorded, so the activity is built
     * from exactly what routing produced. In these tests "/pages/jsweb" leads to PlatformWeb and
     * "/pages/activityweb" leads to ShowWebInfo.
     */
    private Intent route(String path, JSONObject params) {
        ARouter.getInstance().build(path).withSerializable("params", params).navigation();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void platformWebLoadsTheUrlWithTheTokenAndAnswersBridgeCalls() {
        // The saved decodeToken is expected as the loginToken query value, and the cached
        // kUserInfo is what getUserInfo should return over the bridge.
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
        // Runs queued main-thread work so the reply has been evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The reply names callback cb1 and carries the user info as a JSON string with its inner
        // quotes escaped.
        assertEquals("JsBridge.answer(\"cb1\",\"{\\\"name\\\":\\\"王律师\\\"}\")", view.getLastEvaluatedJavascript());
        closeAndReopen(screen, PlatformWeb.class, route("/pages/jsweb", params));
    }

    /** Remembers whether a page turned on WebView debugging. */
    @Implements(WebView.class)
    public static class DebuggingWebView extends ShadowWebView {
        /**
         * Stays null until a page calls the setter. assertFalse unboxes it, so a page that never
         * sets it makes the test throw rather than pass.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingWebView.class)
    public void platformWebLeavesDebuggingOffInAReleaseBuild() {
        JSONObject params = new JSONObject();
        params.put("url", "https://h5.example/geo");
        Robolectric.buildActivity(PlatformWeb.class, route("/pages/jsweb", params)).setup();
        assertFalse(DebuggingWebView.debugging);
    }

    @Test
    public void platformWebAnswersAFileInputItCannotServeAndACancelledPick() {
        JSONObject params = new JSONObject();
        params.put("url", "https://h5.example/upload");
        PlatformWeb web = Robolectric.buildActivity(PlatformWeb.class, route("/pages/jsweb", params)).setup().get();
        WebView view = web.findViewById(R.id.webView);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Collects every value the page's file callback receives, in order.
        List<Uri[]> answers = new ArrayList<>();

        // A PDF input gets true from the chooser and an immediate null answer.
        assertTrue(chrome.onShowFileChooser(view, answers::add, chooser("application/pdf")));
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        // An image input starts a picker for result. Reporting the pick as cancelled with no data
        // yields a second answer, also null.
        chrome.onShowFileChooser(view, answers::add, chooser("image/*"));
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    /**
     * Minimal chooser parameters: single-file open mode and one accepted type, with no title,
     * filename hint or intent.
     */
    private static WebChromeClient.FileChooserParams chooser(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[] {type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void showWebInfoIsTitledFromItsParams() {
        JSONObject params = new JSONObject();
        params.put("url", "https://hd.example/coupon");
        params.put("title", "周年优惠券");

        ActivityController<ShowWebInfo> screen = Robolectric.buildActivity(ShowWebInfo.class, route("/pages/activityweb", params)).setup();
        ShowWebInfo page = screen.get();
        // The toolbar takes its title from the "title" param and is shown.
        assertEquals("周年优惠券", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar).getVisibility());
        assertEquals("https://hd.example/coupon", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        closeAndReopen(screen, ShowWebInfo.class, route("/pages/activityweb", params));
    }

    /** The screen closes, and opens and closes again, with no exception. */
    private static <T extends Activity> void closeAndReopen(ActivityController<T> screen, Class<T> type, Intent intent) {
        // Tears down the first instance, then builds a fresh one from the same intent and runs it
        // from create to destroy. Any exception along the way fails the calling test.
        screen.pause().stop().destroy();
        Robolectric.buildActivity(type, intent).setup().pause().stop().destroy();
    }

    @Test
    public void dialogActivityOpensTheIndexPage() {
        // DialogActivity finishes at once and starts the Weex router, which is named here by
        // string. Its "params" point to the bundled index page.
        DialogActivity screen = Robolectric.buildActivity(DialogActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        Intent weex = shadowOf(app).getNextStartedActivity();
        assertEquals("com.obtevia.lawyer.activity.WeexRouterActivity", weex.getComponent().getClassName());
        JSONObject params = (JSONObject) weex.getSerializableExtra("params");
        assertEquals("file://assets/eeui/pages/index.js", params.getString("url"));
    }
}
