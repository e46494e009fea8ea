package com.obtevia.lawyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obtevia.lawyer.R;
import com.obtevia.lawyer.StartApp;
import com.obtevia.lawyer.activity.HomeRouterActivity;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        SharedPreferencesUtil.Save("token", "");
        backend = BackendServer.start(new File("src/test/start-data"), 0);
        System.setProperty("obtevia.server", backend.url());
    }

    @After
    public void stopBackend() {
        SharedPreferencesUtil.Save("token", "");
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void theHeaderShowsTheProfileAndItsRating() throws Exception {
        SharedPreferencesUtil.Save("token", "t-1");
        HomeRouterActivity home = openMine();

        assertEquals("王明", ((TextView) home.findViewById(R.id.my_name)).getText().toString());
        assertEquals("执业律师", ((TextView) home.findViewById(R.id.my_duty)).getText().toString());
        assertEquals("由6人评价", ((TextView) home.findViewById(R.id.tv_commet_unit)).getText().toString());
    }

    @Test
    public void loggedInTheEntriesOpenTheirPagesAndTheCaseToolShows() throws Exception {
        HomeRouterActivity home = openMine();
        home.findViewById(R.id.tv_order).performClick();
        assertEquals("root:pages/login/login/loginByPassword.js", openedUrl());
        assertEquals(View.GONE, home.findViewById(R.id.ll_case).getVisibility());

        SharedPreferencesUtil.Save("token", "t-1");
        home = openMine();
        home.findViewById(R.id.tv_order).performClick();
        assertEquals("root:pages/mine/order/list.js", openedUrl());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_case).getVisibility());
    }

    private HomeRouterActivity openMine() throws InterruptedException {
        HomeRouterActivity home = Robolectric.buildActivity(HomeRouterActivity.class).setup().get();
        home.findViewById(R.id.radio_mine).performClick();
        StartApp.run(Duration.ofSeconds(1));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the click opens counts
        }
        return home;
    }

    private String openedUrl() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return (String) ((Map<?, ?>) intent.getSerializableExtra("params")).get("url");
    }
}
