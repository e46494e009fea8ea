/*
 * Exercises the app's dialogs on a bare AppCompatActivity, against a BackendServer that serves
 * JSON written into a temporary folder. Some dialogs are overlays: ViewGroups placed on the decor
 * view and removed when closed, so their state is checked through getParent. Others are platform
 * dialogs, read back through ShadowDialog and ShadowAlertDialog. Map and alert dialogs are also
 * opened through WXSDKEngine module calls. settle and waitFor advance the main looper so posted UI
 * work and network replies land before the asserts.
 */
package com.obtevia.lawyer.dialog;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.jaltero.framework.ui.eeui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Each dialog the jobs open, its buttons doing their action. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Holds the canned answers for one test and serves as the server's data root.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;
    private AppCompatActivity page;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
        page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    /**
     * Writes a reply file under the data root and creates its folders. The path is given without a
     * leading slash.
     */
    private void answer(String path, String json) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(UTF_8));
    }

    /**
     * Runs up to 100 rounds of 50 ms real sleep plus 50 ms of main-looper time, about 5 seconds in
     * all. The final assert fails the test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Advances 200 ms of main-looper time without waiting on real threads. It is used where no
     * network reply is awaited.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void overlaysShowOnThePageAndCloseFromTheirButtons() {
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        ServiceRuleDialog rule = new ServiceRuleDialog(page);
        rule.show();
        settle();
        // Being shown means being attached directly to the decor view; after the button is
        // pressed, the overlay is detached.
        assertSame(decor, rule.getParent());
        rule.findViewById(R.id.btn_know).performClick();
        settle();
        assertNull(rule.getParent());

        StartServiceTipDialog start = new StartServiceTipDialog(page, "T1");
        start.show();
        settle();
        assertSame(decor, start.getParent());
        start.findViewById(R.id.negative_btn).performClick();
        settle();
        assertNull(start.getParent());
    }

    @Test
    public void startingTheServiceIsConfirmedAtTheServer() throws Exception {
        answer("tradeapi/api/lawyer/startService.json", "{\"data\":{\"success\":true}}");
        // startCountShow is saved as true before the confirm button is pressed.
        SharedPreferencesUtil.Save("startCountShow", true);
        StartServiceTipDialog start = new StartServiceTipDialog(page, "T2");
        start.show();
        settle();

        start.findViewById(R.id.positive_btn).performClick();
        // The dialog leaves the decor view once the server has confirmed the start.
        waitFor(() -> start.getParent() == null);
        assertEquals("T2", JSON.parseObject(backend.requests().get(0).body).getString("tradeId"));
        // The trade's state is stored under "order_state" plus the trade id, so here
        // "order_stateT2" holds 4.
        assertEquals(4, SharedPreferencesUtil.Obtain("order_stateT2", 0));
        List<String> messages = eeui.getMessages();
        // The last message sent through eeui announces START_SERVICE.
        assertEquals("START_SERVICE", JSON.parseObject(messages.get(messages.size() - 1)).getString("type"));
    }

    @Test
    public void mapNaviOpensTheInstalledMapAppAtTheGeocodedPlace() throws Exception {
        // This answer is stored without a ".json" suffix and places the address at 39.91, 116.46.
        answer("ws/geocoder/v1", "{\"status\":0,\"message\":\"ok\",\"result\":{\"location\":{\"lat\":39.91,\"lng\":116.46}}}");
        PackageInfo tencentMap = new PackageInfo();
        tencentMap.packageName = "com.tencent.map";
        // Only the Tencent map package is installed, so the Gaode choice is refused with a toast
        // and the dialog closes.
        shadowOf(page.getPackageManager()).installPackage(tencentMap);
        JSONObject place = new JSONObject();
        place.put("address", "国贸大厦");
        WXSDKEngine.callModuleMethod(page, "obtevia", "openLocation", place);
        settle();
        page.findViewById(R.id.tv_gaode).performClick();
        settle();
        assertEquals("您没有安装高德地图，无法调用", ShadowToast.getTextOfLatestToast());
        assertNull(page.findViewById(R.id.tv_gaode));

        WXSDKEngine.callModuleMethod(page, "obtevia", "openLocation", place);
        settle();
        page.findViewById(R.id.tv_tencent).performClick();
        // The Tencent route starts only after the geocoder reply, so this waits in real time.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        String route = shadowOf(page).getNextStartedActivity().getData().toString();
        // The route is a bus plan to the encoded address, with the coordinates in lat,lng order
        // from the geocoder answer.
        assertTrue(route, route.startsWith("qqmap://map/routeplan?type=bus&to=" + Uri.encode("国贸大厦") + "&tocoord=39.91,116.46"));
        assertTrue(backend.requests().get(0).path.contains("address="));
    }

    @Test
    public void baiduMapGetsTheWholeAddress() {
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(page.getPackageManager()).installPackage(baidu);
        // The address holds "&" and "#", which would cut the query short or start a fragment if
        // left unencoded. The destination parameter must decode back to the whole address.
        new MapNaviDialog(page, "建国路88号A&B座#2").show();
        settle();
        page.findViewById(R.id.tv_baidu).performClick();
        assertEquals("建国路88号A&B座#2", shadowOf(page).getNextStartedActivity().getData().getQueryParameter("destination"));
    }

    @Test
    public void overlaysShownAgainWorkFromTheirButtons() throws Exception {
        answer("tradeapi/api/lawyer/startService.json", "{\"data\":{\"success\":true}}");
        SharedPreferencesUtil.Save("startCountShow", true);
        StartServiceTipDialog start = new StartServiceTipDialog(page, "T3");
        start.show();
        settle();
        // After a hide and a second show, buttons are found through top(), the last child of the
        // overlay.
        start.hide();
        settle();
        start.show();
        settle();
        assertTrue(top(start).findViewById(R.id.positive_btn).performClick());
        waitFor(() -> start.getParent() == null);

        ServiceRuleDialog rule = new ServiceRuleDialog(page);
        rule.show();
        settle();
        rule.hide();
        settle();
        rule.show();
        settle();
        assertNotNull(shadowOf((WebView) top(rule).findViewById(R.id.rule_web)).getLastLoadedUrl());

        MapNaviDialog navi = new MapNaviDialog(page, "国贸大厦");
        navi.show();
        settle();
        navi.hide();
        settle();
        navi.show();
        settle();
        assertTrue(top(navi).findViewById(R.id.tv_cancel).performClick());
    }

    /** The layout copy drawn on top of an overlay. */
    private static ViewGroup top(ViewGroup overlay) {
        // The last child is used because findViewById on the overlay itself searches earlier
        // children first and returns the first match.
        return (ViewGroup) overlay.getChildAt(overlay.getChildCount() - 1);
    }

    @Test
    public void confirmDialogsReportTheirButtons() throws Exception {
        // One-element arrays let the lambdas record a click, since captured locals must be
        // effectively final.
        boolean[] knew = {false};
        ServiceTipDialog tip = new ServiceTipDialog(page);
        tip.know(() -> knew[0] = true);
        tip.showDialog();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        assertTrue(knew[0]);
        // Pressing ok also stores a positive showTipTime.
        assertTrue((Long) SharedPreferencesUtil.Obtain("showTipTime", 0L) > 0);

        List<Object> answers = new ArrayList<>();
        JSONObject alert = new JSONObject();
        alert.put("title", "提示");
        alert.put("message", "确定放弃该订单？");
        alert.put("okText", "放弃");
        alert.put("cancelText", "再想想");
        // Both one-shot and keep-alive replies go into the same list.
        WXSDKEngine.callModuleMethod(page, "HLModal", "showAlert", alert, new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        });
        settle();
        page.findViewById(R.id.negative_btn).performClick();
        // The cancel button answers with index 0.
        assertEquals(0, ((JSONObject) answers.get(0)).getIntValue("index"));

        boolean[] manual = {false};
        VersionUpgradeDialog upgrade = new VersionUpgradeDialog(page);
        upgrade.setOnClickUpdataManual(() -> manual[0] = true);
        upgrade.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.progress_updata_manual).performClick();
        assertTrue(manual[0]);

        ToastDialog toast = new ToastDialog(page);
        toast.toast("已复制");
        assertTrue(toast.isShowing());
        // The toast dialog shows at once and is gone after 1100 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(toast.isShowing());
    }
}
