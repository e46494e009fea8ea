/*
 * Drives the broadcast receiver that HomeRouterActivity's setup brings up and checks how it
 * handles two kinds of broadcast. The test class subscribes itself to EventBus around each test
 * and records every MsgCenterEvent code in order, so connectivity broadcasts can be checked as an
 * exact sequence. The coupon test writes a feed file for the stub backend and waits for the app to
 * store it under CouponBeans. It then sends time ticks and reads the dialog Robolectric last saw.
 */
package com.obtevia.lawyer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.obtevia.lawyer.R;
import com.obtevia.lawyer.activity.HomeRouterActivity;
import com.obtevia.lawyer.im.model.MsgCenterEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The receiver MyApplication registers while HomeRouterActivity lives: network state and the coupon feed.
 */
@RunWith(RobolectricTestRunner.class)
public class NetStateChangeReceiverTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Codes are kept in posting order; the first test compares the whole list, so any other event
     * posted during it fails the check.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Subscribe
    public void onEvent(MsgCenterEvent event) {
        events.add(event.getMsgCenterEventCode());
    }

    @Test
    public void losingAndRegainingTheNetworkPostsTheirEvents() {
        Robolectric.buildActivity(HomeRouterActivity.class).setup();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Kept so the shadow can be given the original network back after the outage.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before the network info changes again;
        // without it both broadcasts could see the restored network.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(MsgCenterEvent.NetUnconnected, MsgCenterEvent.NetConnected), events);
    }

    @Test
    public void aCouponOfTheFeedShowsOnceInItsWindow() throws Exception {
        File feed = new File(data.getRoot(), "listCelebrateCoupon.json");
        // The window opened a second ago and lasts 86400000 ms, one day, so the current time lies
        // inside it when the tick is handled.
        Files.write(feed.toPath(), ("[{\"timeStamp\":" + (System.currentTimeMillis() - 1000) + ",\"duration\":86400000,"
                + "\"price\":50,\"title\":\"周年庆券\",\"content\":\"满500可用\",\"notice\":\"n\",\"rule\":\"r\"}]")
                .getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(HomeRouterActivity.class).setup();
        // Polls up to 200 times at 25 ms, about five seconds, idling the looper between sleeps so
        // the fetched feed can be handed over; the loop stops as soon as CouponBeans is no longer
        // empty.
        for (int i = 0; i < 200 && "".equals(SharedPreferencesUtil.Obtain("CouponBeans", "")); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("周年庆券", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.close).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the closed one, so the second tick showed no new coupon
        // dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
