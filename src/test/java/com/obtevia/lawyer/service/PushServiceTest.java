/*
 * Exercises push handling end to end. Each test feeds a JSON message through the Getui client's
 * transmit call and checks what reaches the user. With the activity stopped, that is a system
 * notification whose tap opens a page. With an activity in front, it is a banner or dialog added
 * to that activity's decor view. Messages are also handed on, as eeui.getMessages shows. Server
 * calls go to a local BackendServer serving files written by answer() under the temporary folder,
 * reached through the obtevia.server property set before push is initialised. Results that arrive
 * through the main looper are polled for with await.
 */
package com.obtevia.lawyer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.jaltero.framework.ui.eeui;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.dialog.UrgeDialog;
import com.obtevia.lawyer.utils.LoginUtilTest.LoginPosted;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.tapadoo.alerter.AlertOrder;
import com.tapadoo.alerter.MyAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.BackendServer;

/**
 * Transmit messages from the push server, delivered by the Getui client to PushService.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    /**
     * Root for the backend's answer files, named by request path with a .json suffix.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;
    /**
     * The shared Robolectric application, used for system services and for reading started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The backend and property are in place before initPush, and tearDown removes both after
        // each test.
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
        ((MyApplication) app).initPush();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void inTheBackgroundEachPushIsANotificationWhoseTapOpensItsPage() throws Exception {
        // A stored token is present before each push, and the activity is stopped right after
        // setup, so both messages arrive with the app in the background.
        SharedPreferencesUtil.Save("token", "t-1");
        Robolectric.buildActivity(Activity.class).setup().stop();

        // transmit returns true here for a message that was accepted.
        assertTrue(PushManager.getInstance().transmit(
                "{\"type\":\"SPECIAL_TRADE\",\"keyId\":\"T7\",\"title\":\"订单通知\",\"content\":\"您有新的订单\"}"));
        Thread.sleep(2); // a notification's id is the millisecond it came in
        PushManager.getInstance().transmit("{\"type\":\"SPECIAL_TRADE\",\"keyId\":\"T6\",\"title\":\"订单通知\"}");

        // Two pushes give two notifications, which means the ids differ thanks to the pause
        // between them.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, shown.size());
        Map<String, String> tradeOfText = Map.of("您有新的订单", "T7", "订单通知", "T6"); // no content: the title
        for (Notification each : shown) {
            assertEquals("订单通知", shadowOf(each).getContentTitle().toString());
            // The tap's saved intent is delivered to NotifyService by hand, and the page it starts
            // is read back as the next started activity.
            Intent tap = shadowOf(each.contentIntent).getSavedIntent();
            Robolectric.buildService(NotifyService.class, tap).create().startCommand(0, 1);
            JSONObject page = (JSONObject) shadowOf(app).getNextStartedActivity().getSerializableExtra("params");
            assertEquals("file://assets/eeui/pages/orderDetail/orderDetail.js", page.getString("url"));
            // The trade is found through the notification's text: T7 has content, and T6 falls
            // back to its title.
            assertEquals(tradeOfText.get(shadowOf(each).getContentText().toString()), page.getJSONObject("params").getString("tradeId"));
        }
    }

    @Test
    public void inTheForegroundANewOrderIsABannerThatGrabsTheOrder() throws Exception {
        // The answer for the grab request is written before the push, since the banner's button
        // calls it.
        answer("tradeapi/api/lawyer/acceptSendTradeAct.json", "{\"data\":{}}");
        SharedPreferencesUtil.Save("token", "t-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // closeTime is ten minutes ahead, so the order is still open when the banner shows.
        PushManager.getInstance().transmit("{\"type\":\"QUICK_TXT_TRADE\",\"keyId\":\"T8\",\"qType\":1,\"money\":\"200\","
                + "\"category\":\"劳动纠纷\",\"province\":\"广东\",\"city\":\"深圳\",\"content\":\"拖欠工资\",\"closeTime\":"
                + (System.currentTimeMillis() + 600_000) + "}");
        shadowOf(Looper.getMainLooper()).idle();

        // With an activity in front, no notification is posted; the banner is added to the
        // activity's decor view instead.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        AlertOrder banner = find(activity, AlertOrder.class);
        assertEquals("图文订单", banner.getAlertTitle().getText().toString());
        assertEquals("¥200", banner.getAlertPrice().getText().toString());
        assertEquals("劳动纠纷", banner.getCategory().getText().toString());
        assertEquals("广东-深圳", banner.getArea().getText().toString());

        banner.findViewById(R.id.alert_order_option).performClick();
        // The banner leaves after its slide-out, and only then are the request and the opened page
        // checked.
        await(() -> banner.getParent() == null);
        assertTrue(backend.requests().stream().anyMatch(c -> "POST /tradeapi/api/lawyer/acceptSendTradeAct".equals(c.method + " " + c.path)));
        JSONObject page = (JSONObject) shadowOf(app).getNextStartedActivity().getSerializableExtra("params");
        assertEquals("file://assets/eeui/pages/orderDetail/orderDetail.js", page.getString("url"));
        assertEquals("T8", page.getJSONObject("params").getString("tradeId"));
    }

    @Test
    public void withNoScreenOpenAPushIsStillNotifiedAndHandedOn() {
        SharedPreferencesUtil.Save("token", "t-1");
        Robolectric.buildActivity(Activity.class).setup().stop().destroy(); // the user has left the app
        // Only messages added after this point are compared below.
        int before = eeui.getMessages().size();
        long closeTime = System.currentTimeMillis() + 600_000;

        PushManager.getInstance().transmit("{\"type\":\"QUICK_TXT_TRADE\",\"keyId\":\"T8\",\"title\":\"新订单\",\"closeTime\":" + closeTime + "}");
        assertEquals("新订单", shadowOf(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0)).getContentTitle().toString());
        PushManager.getInstance().transmit("{\"type\":\"INSTANT_CONSULT_NOTICE\",\"originType\":14,\"title\":\"免费咨询\",\"closeTime\":" + closeTime + "}");
        PushManager.getInstance().transmit("{\"type\":\"REASSIGN\",\"tradeId\":\"T9\"}");
        shadowOf(Looper.getMainLooper()).idle();

        List<String> types = eeui.getMessages().subList(before, eeui.getMessages().size()).stream()
                .map(m -> JSONObject.parseObject(m).getString("type")).collect(Collectors.toList());
        // The one REASSIGN push shows up twice in the list handed on.
        assertEquals(List.of("QUICK_TXT_TRADE", "INSTANT_CONSULT_NOTICE", "REASSIGN", "REASSIGN"), types);
    }

    @Test
    public void anOrderBannerWithProgressFillsItsBarOnceShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A banner built directly and added to the decor view, without any push.
        AlertOrder banner = new AlertOrder(activity, 1);
        banner.setEnableProgress(true);
        banner.setDuration(10_000);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(banner,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Five of the ten seconds pass, so the bar must be visible and partly filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, banner.getProgressBar().getVisibility());
        assertTrue(banner.getProgressBar().getProgress() > 0);
    }

    @Test
    public void aForcedOfflinePushLogsOutOnlyWhenSentAfterTheLogin() throws Exception {
        answer("userapi/api/user/LawyerLoginByPWDEncrypt.json",
                "{\"data\":{\"token\":\"t-2\",\"imUserId\":\"u\",\"imToken\":\"i\",\"loginCode\":1}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginPosted posted = new LoginPosted();
        // A real login request, answered with token t-2. The test waits for the token to be stored
        // and for LoginPosted to report the login.
        new WebHttp().postHttp("userapi", "/api/user/LawyerLoginByPWDEncrypt", null, null);
        await(() -> "t-2".equals(SharedPreferencesUtil.Obtain("token", "")));
        posted.await();

        // A forced-offline event stamped an hour before the login must leave token t-2 in place
        // and show no dialog.
        PushManager.getInstance().transmit("{\"type\":\"FORCED_OFFLINE\",\"pushEventTime\":" + (System.currentTimeMillis() - 3_600_000) + "}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t-2", SharedPreferencesUtil.Obtain("token", ""));
        assertNull(find(activity, MyAlertDialog.class));

        // An event stamped one second ahead, after the login, clears the token and shows a dialog
        // with the push's content.
        PushManager.getInstance().transmit("{\"type\":\"FORCED_OFFLINE\",\"title\":\"下线通知\",\"content\":\"账号已在别处登录\",\"pushEventTime\":"
                + (System.currentTimeMillis() + 1000) + "}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SharedPreferencesUtil.Obtain("token", ""));
        TextView content = find(activity, MyAlertDialog.class).findViewById(R.id.content_tv);
        assertEquals("账号已在别处登录", content.getText().toString());
    }

    @Test
    public void anUrgeOpensTheChatAndCanBeSilencedForAQuarterHour() {
        SharedPreferencesUtil.Save("token", "t-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String urge = "{\"type\":\"REMINDER_LAWYER_SERVICE\",\"target\":\"g-1\",\"tradeId\":\"T9\"}";

        PushManager.getInstance().transmit(urge);
        shadowOf(Looper.getMainLooper()).idle();
        UrgeDialog dialog = find(activity, UrgeDialog.class);
        ((CheckBox) dialog.findViewById(R.id.alert_cb)).setChecked(true);
        dialog.findViewById(R.id.positive_btn).performClick();
        // 200 ms lets the dialog's dismissal and the chat start run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.brimetec.chat.kit.conversation.ConversationActivity", chat.getComponent().getClassName());
        assertEquals("g-1", ((JSONObject) chat.getSerializableExtra("params")).getString("target"));
        assertNull(find(activity, UrgeDialog.class));

        PushManager.getInstance().transmit(urge);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(activity, UrgeDialog.class));
    }

    private <T extends View> T find(Activity activity, Class<T> type) {
        // Only direct children of the decor view are searched; it returns null when none is of the
        // type.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers from the server arrive on the main looper; the banner leaves after its slide-out. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms sleep plus 25 ms of looper time, then the condition is
        // asserted once more, so a timeout fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }
}
