/*
 * Robolectric tests for the home-screen widget. A widget is created through the shadow
 * AppWidgetManager, its buttons are clicked, and the resulting broadcast is passed to
 * WidgetBroadcastReceiver by hand. WidgetService is started against a backend server that serves
 * lawyerHomeTradePool.json from a temporary folder, with the server's address in obtevia.server
 * and a token saved beforehand. Results are read from the shadows: the activity started, the
 * ACTION_UPDATE_CONTENT broadcasts, which polls() counts, and the content text of notification 1.
 * Server answers come back on the main looper, so every wait goes through await, which sleeps and
 * idles the looper in turn.
 */
package com.obtevia.lawyer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/**
 * The home-screen widget: its buttons, and WidgetService's poll of the trade pool.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Rooted at the folder itself, unlike WeexPage, so the poll is answered by the file at
        // tradeapi/api/lawyer/lawyerHomeTradePool.json under the root.
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
        SharedPreferencesUtil.Save("token", "t-1");
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void aButtonOpensItsPage() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widget = shadowOf(manager).createWidget(WidgetBroadcastReceiver.class, R.layout.widget_layout);

        shadowOf(manager).getViewFor(widget).findViewById(R.id.deskTop_btn_wait).performClick();
        // the system hands the button's explicit broadcast to the manifest's widget provider
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last recorded broadcast is the one the click just sent; it is delivered straight to
        // onReceive.
        new WidgetBroadcastReceiver().onReceive(app, sent.get(sent.size() - 1));

        Intent page = shadowOf(app).getNextStartedActivity();
        // Both the target activity and the page url it receives in the params extra are checked.
        assertEquals("com.obtevia.lawyer.activity.WeexRouterActivity", page.getComponent().getClassName());
        assertEquals("file://assets/eeui/pages/grabOrder/waitOrder/index.js",
                ((JSONObject) page.getSerializableExtra("params")).getString("url"));
    }

    @Test
    public void thePollShowsTheCountsAndPausesWhileTheScreenIsOff() throws Exception {
        File answer = new File(data.getRoot(), "tradeapi/api/lawyer/lawyerHomeTradePool.json");
        answer.getParentFile().mkdirs();
        // Written before the service is built, so the first poll after create already finds the
        // counts.
        Files.write(answer.toPath(), ("{\"data\":{\"isAcceptTrade\":1,\"acceptTradePool\":5,"
                + "\"waitServiceTrade\":2,\"serviceTrade\":3}}").getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(WidgetService.class).create();

        // The counts join with three spaces between them: acceptTradePool 5, waitServiceTrade 2
        // and serviceTrade 3 give 抢单池:5   待服务:2   服务中:3.
        await(() -> "抢单池:5   待服务:2   服务中:3".equals(text()));
        Intent update = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> WidgetService.ACTION_UPDATE_CONTENT.equals(i.getAction())).findFirst().get();
        // isAcceptTrade 1 from the server's JSON reaches the receiver inside the broadcast's
        // WidgetBean extra.
        assertEquals(1, ((WidgetBean) update.getSerializableExtra("widgetBean")).getIsAcceptTrade());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Five minutes of looper time pass while the screen is off. The 300 ms real sleep and a
        // last idle give any answer still under way on another thread a chance to land. A count
        // still at 1 means no poll ran in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, polls());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // After USER_PRESENT, three seconds of looper time are enough for the next poll to be
        // sent, and await then waits for its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> polls() == 2);
    }

    @Test
    @Config(shadows = WidgetTest.ShadowLauncher.class)
    public void theButtonsAndTheCountsStayAcrossUpdatesAndTaps() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widget = shadowOf(manager).createWidget(WidgetBroadcastReceiver.class, R.layout.widget_layout);
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true); // the launcher shows the views it holds

        new WidgetBroadcastReceiver().onReceive(app, new Intent(WidgetService.ACTION_UPDATE_CONTENT)
                .putExtra("widgetBean", new WidgetBean(1, 5, 2, 3)));
        // With WidgetBean(1, 5, 2, 3), the all-count view shows 5.
        assertEquals("5", ((TextView) shadowOf(manager).getViewFor(widget).findViewById(R.id.deskTop_btn_all_num)).getText().toString());

        shadowOf(manager).getViewFor(widget).findViewById(R.id.deskTop_btn_wait).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast is recorded, the click's, because the update above went straight
        // to onReceive and was never broadcast.
        assertEquals(1, sent.size());
        new WidgetBroadcastReceiver().onReceive(app, sent.get(0));
        assertEquals("file://assets/eeui/pages/grabOrder/waitOrder/index.js",
                ((JSONObject) shadowOf(app).getNextStartedActivity().getSerializableExtra("params")).getString("url"));
        // Checked again after the tap. The launcher shadow keeps the views it holds, so an update
        // from the tap that replaced them without the count would fail here.
        assertEquals("5", ((TextView) shadowOf(manager).getViewFor(widget).findViewById(R.id.deskTop_btn_all_num)).getText().toString());
    }

    @Test
    public void aPollWithoutCountsKeepsTheLastOnes() throws Exception {
        answer("{\"data\":{\"isAcceptTrade\":1,\"acceptTradePool\":5,\"waitServiceTrade\":2,\"serviceTrade\":3}}");
        Robolectric.buildService(WidgetService.class).create();
        await(() -> "抢单池:5   待服务:2   服务中:3".equals(text()));

        // JSON without data, then a non-JSON body. polls() rises to 2 and then 3, yet the
        // notification must still show 5/2/3.
        answer("{\"msg\":\"busy\"}");
        // Two minutes of looper time are enough for the next poll to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        await(() -> polls() == 2);
        answer("<html>busy</html>");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        await(() -> polls() == 3);
        assertEquals("抢单池:5   待服务:2   服务中:3", text());
    }

    @Test
    public void aStoppedServicePollsNoMore() throws Exception {
        // Only one count is given, because this test counts polls rather than reading the text.
        answer("{\"data\":{\"acceptTradePool\":5}}");
        ServiceController<WidgetService> service = Robolectric.buildService(WidgetService.class).create();
        await(() -> polls() == 1);

        // The same wait as the screen-off case. After destroy, the count must stay at 1.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, polls());
    }

    /** The launcher: an update by provider replaces the views it holds, a partial one changes only the views it sets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowLauncher extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // A provider-wide update is sent as an update of each widget id the provider has.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids) {
                // reapply runs only the actions recorded in views on the view already shown, so
                // any view it does not set keeps its text.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    private void answer(String json) throws Exception {
        // Every call overwrites the one file the poll reads, so the next poll sees only the latest
        // answer.
        File answer = new File(data.getRoot(), "tradeapi/api/lawyer/lawyerHomeTradePool.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Each answered poll is broadcast to the widget (the Home tab asks the server the same question). */
    private long polls() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> WidgetService.ACTION_UPDATE_CONTENT.equals(i.getAction())).count();
    }

    private String text() {
        // Returns null until notification 1 is posted, or while it has no content text, so await
        // keeps trying.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        CharSequence text = n == null ? null : shadowOf(n).getContentText();
        return text == null ? null : text.toString();
    }

    /** Answers from the server arrive on the main looper. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms each, about five seconds of real time. The final assert
        // checks once more, so a condition that became true on the last idle still passes.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
