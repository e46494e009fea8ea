/*
 * Shows permission tips through the two PermissionTipUtils and finds the shown tip by scanning the
 * activity's decor view. One is the Kotlin utility in this package, reached through its Companion,
 * and the other sits in the framework package. Each show or dismiss is followed by idling the main
 * looper for a set time, so posted steps and animations finish before the check.
 */
package com.obtevia.lawyer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tapadoo.alerter.AlertPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The permission tips (both PermissionTipUtils): shown while a permission is missing, until dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTipUtilsTest {
    @Test
    public void aTipExplainsAMissingPermissionUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionTipUtils.Companion.showTipNo(activity, Manifest.permission.CAMERA);
        // A minute of looper time lets any delayed or animated showing complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AlertPermission tip = tip(activity);
        assertEquals("相机权限使用说明", tip.getTitle().getText().toString());

        PermissionTipUtils.Companion.dismiss();
        // Two seconds covers the removal before the tip is looked for again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(tip(activity));

        // The framework variant takes the title and explanation from its caller, so the check
        // reads the tip's text view rather than its title.
        app.jaltero.framework.extend.utils.PermissionTipUtils.showTip(activity, Manifest.permission.RECORD_AUDIO, "录音", "用于语音");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("用于语音", tip(activity).getText().getText().toString());
        app.jaltero.framework.extend.utils.PermissionTipUtils.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(tip(activity));
    }

    @Test
    public void aTapOnATipHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.jaltero.framework.extend.utils.PermissionTipUtils.showTipNo(activity, Manifest.permission.RECORD_AUDIO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertPermission tip = tip(activity);

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap on the tip.
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(tip(activity));
        app.jaltero.framework.extend.utils.PermissionTipUtils.dismiss(); // lets the next tip show
    }

    /**
     * Only direct children of the decor view are searched; the first AlertPermission is returned,
     * and null means no tip is attached.
     */
    private static AlertPermission tip(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof AlertPermission) {
                return (AlertPermission) decor.getChildAt(i);
            }
        }
        return null;
    }
}
