/*
 * Checks that the "/pages/weex" route reaches WeexRouterActivity, which hands its params to the
 * framework's PageActivity and finishes. Params without a url send the user to StartActivity
 * instead. The PageBean is fetched back from eeuiPage by the name the started intent carries.
 */
package com.obtevia.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.jaltero.framework.activity.PageActivity;
import app.jaltero.framework.extend.bean.PageBean;
import app.jaltero.framework.extend.module.eeuiPage;

@RunWith(RobolectricTestRunner.class)
public class WeexRouterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theWeexRouteOpensItsPageAndWithoutAUrlTheApp() {
        JSONObject params = new JSONObject();
        params.put("url", "root:pages/mine/order/list.js");
        params.put("params", new JSONObject());
        params.put("pageTitle", "我的订单");
        ARouter.getInstance().build("/pages/weex").withSerializable("params", params).navigation();
        WeexRouterActivity router = open(shadowOf(app).getNextStartedActivity());

        assertTrue(router.isFinishing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        PageBean bean = eeuiPage.getPageBean(page.getStringExtra("name"));
        assertEquals("root:pages/mine/order/list.js", bean.getUrl());
        // The page name is the url's file name without ".js", so "list" comes from
        // "root:pages/mine/order/list.js".
        assertEquals("list", bean.getPageName());
        assertEquals("我的订单", bean.getPageTitle());

        // An empty params object has no url, so the router starts StartActivity.
        open(new Intent(app, WeexRouterActivity.class).putExtra("params", new JSONObject()));
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Asserts that the intent targets the router, then runs only create, which is enough for the
     * router to start the next screen and finish.
     */
    private static WeexRouterActivity open(Intent intent) {
        assertEquals(WeexRouterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WeexRouterActivity.class, intent).create().get();
    }
}
