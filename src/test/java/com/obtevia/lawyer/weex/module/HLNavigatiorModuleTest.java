package com.obtevia.lawyer.weex.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.jaltero.framework.extend.module.eeui_2;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HLNavigatiorModuleTest {
    @Test
    public void pagesPopTheTopActivitiesThroughTheRegisteredModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        eeui_2.init(app);
        WXSDKEngine.initialize(app, new InitConfig.Builder().build());
        WXSDKEngine.registerModule("HLNavigatiorModule", HLNavigatiorModule.class);
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        Activity third = Robolectric.buildActivity(Activity.class).setup().get();

        WXSDKEngine.callModuleMethod("HLNavigatiorModule", "popPagesWithCount", 2);

        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(third.isFinishing());
    }
}
