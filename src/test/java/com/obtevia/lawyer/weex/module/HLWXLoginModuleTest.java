/*
 * Drives the login module the way a Weex page would, then checks the session left in
 * SharedPreferences. Login stores the token and ids from the server's reply. Exit and logout wipe
 * the token whatever the server answers, and exit also removes the bound push alias. clearData
 * empties both the login and IM tokens. Each test sets up a reply with answer before calling, then
 * checks the stored values or the request the test server recorded.
 */
package com.obtevia.lawyer.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.utils.LoginUtil;
import com.obtevia.lawyer.utils.LoginUtilTest.LoginPosted;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

public class HLWXLoginModuleTest extends WeexPage {

    @Test
    public void loginStoresTheSessionTheServerAnswersAndLaterRequestsCarryIt() throws Exception {
        // The reply sits under the userapi prefix while the page passes only the path, so the
        // module must add the gateway itself.
        answer("userapi/api/user/lawyerLoginByAccoutPwd.json", "{\"data\":{\"token\":\"tok-77\",\"decodeToken\":\"d-77\","
                + "\"lawyerId\":77,\"globalUserId\":\"g-77\",\"cityId\":3,\"userType\":2,\"imUserId\":\"im-77\",\"imToken\":\"imt\","
                + "\"pushAlias\":\"alias-77\",\"loginCode\":1}}");

        // Made before the call and awaited after it, so the assertions below run only once that
        // wait returns.
        LoginPosted posted = new LoginPosted();
        JSONObject answer = callJson("HLLogin", "login", "/api/user/lawyerLoginByAccoutPwd", json("{\"account\":\"13800000000\"}"));
        posted.await();

        assertTrue(answer.getBooleanValue("isSuccess"));
        assertEquals("tok-77", SharedPreferencesUtil.Obtain("token", ""));
        assertEquals(77L, SharedPreferencesUtil.Obtain("lawyerId", 0L));
        // The body that was sent carries the page's account unchanged.
        assertEquals("13800000000", json(request("/userapi/api/user/lawyerLoginByAccoutPwd").body).getString("account"));
        // A later trade request gets no token from the page, yet goes out with the stored one, so
        // the session is read back from storage.
        callJson("HLRequest", "requestGetTradeApi", "/api/lawyer/lawyerHomeTradePool", null);
        assertEquals("tok-77", request("/tradeapi/api/lawyer/lawyerHomeTradePool").token);
    }

    @Test
    public void logoutClearsTheSessionWhateverTheServerAnswers() throws Exception {
        SharedPreferencesUtil.Save("token", "tok-1");
        // No reply was set for the logout path, so the request fails with the test server's
        // message, but the token is wiped anyway.
        JSONObject failed = callJson("HLLogin", "exit", "", null);
        assertFalse(failed.getBooleanValue("isSuccess"));
        assertEquals("no answer for /userapi/api/user/loginoutApp", failed.getString("msg"));
        assertEquals("", SharedPreferencesUtil.Obtain("token", "x"));

        SharedPreferencesUtil.Save("token", "tok-2");
        answer("userapi/api/user/loginoutApp.json", "{\"data\":true}");
        // The obtevia module's logout gets a successful reply, so the session is cleared on both
        // outcomes and through both entry points.
        assertTrue(callJson("obtevia", "logout", "", null).getBooleanValue("isSuccess"));
        assertEquals("", SharedPreferencesUtil.Obtain("token", "x"));
    }

    @Test
    public void logoutLeavesThePushAliasUnbound() {
        TestScheduler timers = new TestScheduler();
        // Every scheduler RxJava hands out for computation work is now this virtual clock, so
        // delays scheduled there wait until advanceTimeBy moves it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        try {
            ((MyApplication) RuntimeEnvironment.getApplication()).initPush();
            SharedPreferencesUtil.Save("pushAlias", "alias-9");
            LoginUtil.checkBindPushAlias();
            // Six virtual seconds let any pending bind delay fire, and then the test waits until
            // the push SDK reports the alias.
            timers.advanceTimeBy(6, TimeUnit.SECONDS);
            idleUntil(() -> "alias-9".equals(PushManager.getInstance().getAlias()));

            callJson("HLLogin", "exit", "", null);
            // The main looper is idled before and after the clock moves, so both what exit posts
            // and what the timer posts run before the check.
            shadowOf(Looper.getMainLooper()).idle();
            timers.advanceTimeBy(6, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(PushManager.getInstance().getAlias());
        } finally {
            // Restores RxJava's default schedulers even when an assertion fails, so later tests
            // don't run on the virtual clock.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void clearDataDropsTheStoredLoginAndImSession() {
        SharedPreferencesUtil.Save("token", "tok-3");
        SharedPreferencesUtil.Save("imToken", "imt-3");
        // Called on a new module with no page attached, so clearing needs no Weex instance.
        new HLWXLoginModule().clearData();
        assertEquals("", SharedPreferencesUtil.Obtain("token", "x"));
        assertEquals("", SharedPreferencesUtil.Obtain("imToken", "x"));
    }
}
