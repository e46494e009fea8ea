/*
 * Checks how StartActivity routes a launch. A plain launch hands off to HomeRouterActivity and
 * finishes. A stored "appOldVersion" of 58 or less clears the saved token. A launch carrying push
 * extras opens a chat screen once the delayed work has run. Started activities are read from the
 * application's shadow in the order they started, so each test drains the ones it does not check.
 */
package com.obtevia.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obtevia.lawyer.StartApp;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.brimetec.chat.kit.conversation.cooperationchat.CooperationchatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theLauncherOpensHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        // The start screen finishes itself, and the next started activity is the home router.
        assertTrue(start.isFinishing());
        assertEquals(HomeRouterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpgradeFromVersion58OrOlderDropsTheLogin() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SharedPreferencesUtil.Save("token", "t-1");
        // At 59 the token survives the launch. At 58 it is cleared, and Obtain then returns the ""
        // default.
        SharedPreferencesUtil.Save("appOldVersion", 59);
        Robolectric.buildActivity(StartActivity.class, launch).setup();
        assertEquals("t-1", SharedPreferencesUtil.Obtain("token", ""));

        SharedPreferencesUtil.Save("appOldVersion", 58);
        Robolectric.buildActivity(StartActivity.class, launch).setup();
        assertEquals("", SharedPreferencesUtil.Obtain("token", ""));
        // Ends the test with the stored version at 1.
        SharedPreferencesUtil.Save("appOldVersion", 1);
    }

    @Test
    public void aPushClickOnACooperationLineOpensItsChatAfterTheDelay() throws Exception {
        Intent push = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("target", "g1").putExtra("line", "50").putExtra("consultId", "c9");
        Robolectric.buildActivity(StartActivity.class, push).setup();
        // The first started activity is discarded. Nothing else may start before StartApp.run lets
        // the 800 ms pass.
        shadowOf(app).getNextStartedActivity();
        assertNull(shadowOf(app).getNextStartedActivity());

        StartApp.run(Duration.ofMillis(800));

        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(CooperationchatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat's "params" map carries the push target unchanged, and the "consultId" extra
        // under the key "id".
        Map<?, ?> params = (Map<?, ?>) chat.getSerializableExtra("params");
        assertEquals("g1", params.get("target"));
        assertEquals("c9", params.get("id"));
    }

    @Test
    public void aPushLineGivenAsANumberOrAsOtherTextStillOpensAChat() throws Exception {
        // Here "line" is the int 50 rather than the string "50", and it still leads to the
        // cooperation chat.
        Intent push = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("target", "g1").putExtra("line", 50);
        Robolectric.buildActivity(StartActivity.class, push).setup();
        shadowOf(app).getNextStartedActivity();
        StartApp.run(Duration.ofMillis(800));
        assertEquals(CooperationchatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // putExtra replaces both extras on the same intent. A "line" that is not a number leads to
        // ConversationActivity instead, with the new target g2.
        push.putExtra("target", "g2").putExtra("line", "协作");
        Robolectric.buildActivity(StartActivity.class, push).setup();
        shadowOf(app).getNextStartedActivity();
        StartApp.run(Duration.ofMillis(800));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g2", ((Map<?, ?>) chat.getSerializableExtra("params")).get("target"));
    }
}
