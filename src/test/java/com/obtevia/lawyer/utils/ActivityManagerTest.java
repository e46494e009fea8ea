package com.obtevia.lawyer.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {
    @Test
    public void currentActivityFollowsTheLifecycleStack() {
        ActivityManager manager = ActivityManager.getInstance();
        Activity home = Robolectric.buildActivity(Activity.class).create().get();
        Activity page = Robolectric.buildActivity(Activity.class).create().get();
        manager.addDestroyActivity(home, "HomeRouterActivity");
        manager.addDestroyActivity(page, "PageActivity");
        assertSame(page, manager.getCurrRunActivity().getActivity());

        manager.removeActivity("PageActivity");
        assertSame(home, manager.getCurrRunActivity().getActivity());
        assertFalse(manager.isActivityDestroy(home));

        home.finish();
        assertTrue(manager.isActivityDestroy(home));
        assertNull(manager.getCurrRunActivity().getActivity());
        manager.removeActivity("HomeRouterActivity");
    }
}
