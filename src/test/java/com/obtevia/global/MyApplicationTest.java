/*
 * Runs the application against a backend server filled from a temporary folder and checks two
 * behaviours by the requests that server records. Returning from the background must report
 * activity only after privacy consent, and a rejected IM token must be cleared and requested
 * again. Preferences persist across tests, so setUp stores a login token and tearDown resets
 * consent and login. Consent takes effect only through consentAndRestart.
 */
package com.obtevia.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

import java.time.Duration;

import backend.BackendServer;
import cn.wildfirechat.remote.ChatManager;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        // The ChatManager instance is shared by the whole process, so any connection an earlier
        // test opened is dropped first.
        ChatManager.Instance().disconnect(true, true);
        backend = BackendServer.start(data.getRoot(), 0);
        // The app is pointed at this server through the property, and tearDown removes it.
        System.setProperty("obtevia.server", backend.url());
        SharedPreferencesUtil.Save("token", "t-1");
    }

    @After
    public void stopBackend() {
        // SharedPreferencesUtil keeps its preferences across tests: the next app starts without consent or login.
        SharedPreferencesUtil.Save("privacyAgreeState", "0");
        SharedPreferencesUtil.Save("token", "");
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void aReturnFromTheBackgroundPingsTheServerOnlyAfterConsent() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Pausing, stopping and restarting a plain activity is how the app appears to leave and
        // return to the foreground.
        screen.pause().stop().restart();
        // Half a second on the main looper gives any request time to be sent and recorded.
        StartApp.run(Duration.ofMillis(500));
        assertFalse(requested("POST /userapi/api/user/updateActiveTime"));

        consentAndRestart();
        screen.stop().restart();
        StartApp.run(Duration.ofMillis(500));
        assertTrue(requested("POST /userapi/api/user/updateActiveTime"));
    }

    @Test
    public void aRejectedImTokenIsDroppedAndFetchedAgain() throws Exception {
        // A stale token is stored before the restart so the app starts with it.
        SharedPreferencesUtil.Save("imToken", "old");
        consentAndRestart();
        Robolectric.buildActivity(HomeRouterActivity.class).setup();

        ChatManager.Instance().connect("", "");
        StartApp.run(Duration.ofMillis(500));

        // Expecting an empty string rather than the default "none" means the key must hold an
        // empty string, not be missing.
        assertEquals("", SharedPreferencesUtil.Obtain("imToken", "none"));
        assertTrue(requested("POST /userapi/api/user/getImToken"));
    }

    /** The consent is read once per process start: store it and start the app again. */
    private void consentAndRestart() {
        SharedPreferencesUtil.Save("privacyAgreeState", "true");
        app.onCreate();
    }

    /**
     * Matches method and path joined by one space exactly, so a call with a query string must list
     * that query string too.
     */
    private boolean requested(String call) {
        for (BackendServer.Call c : backend.requests()) {
            if ((c.method + " " + c.path).equals(call)) {
                return true;
            }
        }
        return false;
    }
}
