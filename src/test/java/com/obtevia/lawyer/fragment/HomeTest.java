/*
 * Opens HomeRouterActivity against a BackendServer and checks the Home tab's dashboard, banner
 * fallback, invitation dialog and warning bar. By default the server serves the shared
 * "src/test/start-data" folder. Tests needing their own answers call openLoggedIn, which restarts
 * the server on the per-test folder and builds a fresh activity. Each opening is followed by
 * StartApp.run with one second before anything is asserted. The token is blanked afterwards so a
 * logged-in state set here does not carry into other tests.
 */
package com.obtevia.lawyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dhitoshi.refreshlayout.SmartRefreshLayout;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.StartApp;
import com.obtevia.lawyer.activity.HomeRouterActivity;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;
    private HomeRouterActivity home;

    @Before
    public void openHome() throws Exception {
        // This relative path is resolved against the working directory.
        backend = BackendServer.start(new File("src/test/start-data"), 0);
        System.setProperty("obtevia.server", backend.url());
        home = Robolectric.buildActivity(HomeRouterActivity.class).setup().get();
        StartApp.run(Duration.ofSeconds(1));
    }

    @After
    public void stopBackend() {
        SharedPreferencesUtil.Save("token", "");
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void theDashboardShowsTheCountersFromTheBackend() {
        // The expected counters are the values served from start-data.
        assertEquals("12", text(R.id.order_grab));
        assertEquals("3", text(R.id.order_waite));
        assertEquals("接单中", text(R.id.tv_order_state));
        assertEquals("8", text(R.id.tv_open_num));
        assertEquals("4", text(R.id.anyuan_follow_number));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_banner).getVisibility());
    }

    @Test
    public void aFailedBannerRequestFallsBackToTheStaticImage() throws Exception {
        // With the server stopped, the requests made by loadData fail.
        backend.stop();
        Home tab = null;
        // Keeps the last Home among the activity's fragments. If there is none, tab stays null and
        // loadData throws.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof Home ? (Home) fragment : tab;
        }
        SmartRefreshLayout refresh = home.findViewById(R.id.smartRefreshLayout);
        // Refreshing is switched on first, so the final assert shows the failed load also ended
        // the refresh.
        refresh.setRefreshing(true);

        tab.loadData();
        StartApp.run(Duration.ofSeconds(1));

        assertEquals(View.GONE, home.findViewById(R.id.home_banner).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_banner_img).getVisibility());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aVipLawyersFirstLoginWithBothOrderTypesClosedShowsTheInvitation() throws Exception {
        // With both order types closed (0), vipType 1 and isFirstLogin true, the invitation is
        // expected.
        answer("tradeapi/api/lawyer/getLawyerSetResult.json", "{\"data\":{\"acceptTelTrade\":0,\"acceptTrade\":0}}");
        SharedPreferencesUtil.Save("vipType", 1);
        SharedPreferencesUtil.Save("isFirstLogin", true);
        openLoggedIn();
        // vipType goes back to 0 once the screen has opened; the dialog is read afterwards.
        SharedPreferencesUtil.Save("vipType", 0);

        Dialog invitation = ShadowDialog.getLatestDialog();
        assertEquals("专问开启邀请", ((TextView) invitation.findViewById(R.id.custom_title)).getText().toString());
        assertTrue(invitation.isShowing());
    }

    @Test
    public void theWarningBarShowsAnExpiredPracticeCertificate() throws Exception {
        // proState 2 with practiceFailureState 2 is the case the warning bar is expected to report
        // as an expired certificate.
        answer("appabout/api/Lawyer/GetUserLawyer.json", "{\"data\":{\"professionInfo\":{\"proState\":2,\"practiceFailureState\":2}}}");
        openLoggedIn();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_warn).getVisibility());
        assertEquals("您在我平台内执业认证信息已失效，为不影响您的正常", text(R.id.tv_warn));
    }

    /** The Home tab of a logged-in lawyer, against the answers written into the test's own data folder. */
    private void openLoggedIn() throws Exception {
        // Stops the start-data server first. The new server serves only what answer() wrote, and
        // its address, the token and a new activity replace those from openHome.
        backend.stop();
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
        SharedPreferencesUtil.Save("token", "t-1");
        home = Robolectric.buildActivity(HomeRouterActivity.class).setup().get();
        StartApp.run(Duration.ofSeconds(1));
    }

    private void answer(String path, String body) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
