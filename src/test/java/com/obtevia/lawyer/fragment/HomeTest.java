package com.obtevia.lawyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dhitoshi.refreshlayout.SmartRefreshLayout;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.StartApp;
import com.obtevia.lawyer.activity.HomeRouterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private BackendServer backend;
    private HomeRouterActivity home;

    @Before
    public void openHome() throws Exception {
        backend = BackendServer.start(new File("src/test/start-data"), 0);
        System.setProperty("obtevia.server", backend.url());
        home = Robolectric.buildActivity(HomeRouterActivity.class).setup().get();
        StartApp.run(Duration.ofSeconds(1));
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void theDashboardShowsTheCountersFromTheBackend() {
        assertEquals("12", text(R.id.order_grab));
        assertEquals("3", text(R.id.order_waite));
        assertEquals("接单中", text(R.id.tv_order_state));
        assertEquals("8", text(R.id.tv_open_num));
        assertEquals("4", text(R.id.anyuan_follow_number));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_banner).getVisibility());
    }

    @Test
    public void aFailedBannerRequestFallsBackToTheStaticImage() throws Exception {
        backend.stop();
        Home tab = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof Home ? (Home) fragment : tab;
        }
        SmartRefreshLayout refresh = home.findViewById(R.id.smartRefreshLayout);
        refresh.setRefreshing(true);

        tab.loadData();
        StartApp.run(Duration.ofSeconds(1));

        assertEquals(View.GONE, home.findViewById(R.id.home_banner).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_banner_img).getVisibility());
        assertFalse(refresh.isRefreshing());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
