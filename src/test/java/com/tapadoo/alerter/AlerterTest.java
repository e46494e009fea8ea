package com.tapadoo.alerter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlerterTest {
    @Test
    public void orderBannerShowsItsDataOnTheWindowUntilHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Alerter alerter = Alerter.create(activity, 1)
                .setAlertPrice("¥200")
                .setCategory("劳动纠纷")
                .setArea("广东-深圳")
                .setAlertContent("公司拖欠工资三个月");
        alerter.setAlertTitle("图文订单");
        alerter.setAlertSpecification("");
        AlertOrder alert = alerter.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity.getWindow().getDecorView(), alert.getParent());
        assertEquals(View.VISIBLE, alert.getAlertBackground1().getVisibility());
        assertEquals("图文订单", alert.getAlertTitle().getText().toString());
        assertEquals("¥200", alert.getAlertPrice().getText().toString());
        assertEquals("劳动纠纷", alert.getCategory().getText().toString());
        assertEquals("广东-深圳", alert.getArea().getText().toString());
        assertEquals("公司拖欠工资三个月", alert.getAlertContent().getText().toString());
        assertEquals(View.GONE, alert.getAlertLayoutSpecification().getVisibility());

        alerter.hideAlert();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(alert.getParent());
    }
}
