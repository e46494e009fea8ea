/*
 * Opens the Mine tab of HomeRouterActivity against a BackendServer and checks the profile header,
 * where its entries lead, and the header layout. Layout is checked by window positions. The token
 * is blanked before and after every test, so any logged-in state comes only from what a test
 * saves. One test swaps the server to its own folder to serve an expired certificate. openMine
 * empties the started-activity queue, so openedUrl reads only what a later click opened.
 */
package com.obtevia.lawyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes for the header's layout
public class MineTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<HomeRouterActivity> screen;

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
        // The name, duty and rating count are expected from the start-data answers.
        SharedPreferencesUtil.Save("token", "t-1");
        HomeRouterActivity home = openMine();

        assertEquals("王明", ((TextView) home.findViewById(R.id.my_name)).getText().toString());
        assertEquals("执业律师", ((TextView) home.findViewById(R.id.my_duty)).getText().toString());
        assertEquals("由6人评价", ((TextView) home.findViewById(R.id.tv_commet_unit)).getText().toString());
    }

    @Test
    public void loggedInTheEntriesOpenTheirPagesAndTheHeaderAndCaseToolShow() throws Exception {
        HomeRouterActivity home = openMine();
        // Logged out, the name sits directly above the logout line.
        assertStacked(home, R.id.my_name, R.id.my_outLogin);
        home.findViewById(R.id.tv_order).performClick();
        // Without a token, the orders entry opens the password login page and the case tool stays
        // hidden.
        assertEquals("root:pages/login/login/loginByPassword.js", openedUrl());
        assertEquals(View.GONE, home.findViewById(R.id.ll_case).getVisibility());

        SharedPreferencesUtil.Save("token", "t-1");
        // With a token now saved, pausing and resuming the same screen is expected to bring the
        // tab into the logged-in view.
        screen.pause().resume();
        StartApp.run(Duration.ofSeconds(1));
        // the header's three lines stand one under another, inside it
        assertStacked(home, R.id.my_name, R.id.my_duty, R.id.my_outLogin);
        View header = home.findViewById(R.id.rel_lawyerInfo);
        // The logout line's bottom must lie inside the header, above its bottom padding.
        assertTrue(top(home.findViewById(R.id.my_outLogin)) + home.findViewById(R.id.my_outLogin).getHeight()
                <= top(header) + header.getHeight() - header.getPaddingBottom());
        home.findViewById(R.id.tv_order).performClick();
        assertEquals("root:pages/mine/order/list.js", openedUrl());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_case).getVisibility());
    }

    @Test
    public void theProfileEntryShowsAnExpiredPracticeCertificate() throws Exception {
        // Replaces the start-data server with one on the per-test folder, whose only answer is a
        // profile with proState 2 and practiceFailureState 2.
        backend.stop();
        File answer = new File(data.getRoot(), "appabout/api/Lawyer/GetUserLawyer.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"data\":{\"professionInfo\":{\"proState\":2,\"practiceFailureState\":2}}}".getBytes(StandardCharsets.UTF_8));
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
        SharedPreferencesUtil.Save("token", "t-1");
        HomeRouterActivity home = openMine();

        assertEquals("已失效", ((TextView) home.findViewById(R.id.tv_dangan)).getText().toString());
    }

    /**
     * Builds the home screen, switches to the Mine tab and gives it one second for its requests.
     */
    private HomeRouterActivity openMine() throws InterruptedException {
        screen = Robolectric.buildActivity(HomeRouterActivity.class).setup();
        HomeRouterActivity home = screen.get();
        home.findViewById(R.id.radio_mine).performClick();
        StartApp.run(Duration.ofSeconds(1));
        // getNextStartedActivity removes what it returns, so looping until null clears every start
        // made while opening.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the click opens counts
        }
        return home;
    }

    /**
     * Reads "url" from the "params" map of the next started activity. It throws a null pointer
     * error if nothing has started.
     */
    private String openedUrl() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return (String) ((Map<?, ?>) intent.getSerializableExtra("params")).get("url");
    }

    /** Each line shows whole, below the one before. */
    private static void assertStacked(HomeRouterActivity home, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            TextView line = home.findViewById(ids[i]);
            // A line at least one line high is not collapsed or clipped to nothing.
            assertTrue(line.getHeight() >= line.getLineHeight());
            View above = i == 0 ? null : home.findViewById(ids[i - 1]);
            // Each line's top must be at or below the bottom of the line before it, in window
            // coordinates.
            assertTrue(above == null || top(above) + above.getHeight() <= top(line));
        }
    }

    /**
     * Returns the view's y position in its window, taken from getLocationInWindow.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
