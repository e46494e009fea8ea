/*
 * Fluent builder around one AlertOrder view. create makes the view for the activity, and each
 * setter configures it and returns this for chaining. show attaches the view to the window's decor
 * view on the UI thread, and hideAlert asks that same view to hide. Apart from the activity and
 * the view, the builder holds no state.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Builds an order alert (AlertOrder) for an activity and shows it at the top of its window.
 */
public class Alerter {
    private final Activity activity;
    /**
     * The view is made once in the constructor, and every setter and show act on this same
     * instance.
     */
    private final AlertOrder alert;

    private Alerter(Activity activity, int type) {
        this.activity = activity;
        this.alert = new AlertOrder(activity, type);
    }

    /**
     * @param type 0 shows the plain background, any other value the order background
     */
    public static Alerter create(Activity activity, int type) {
        return new Alerter(activity, type);
    }

    public Alerter setAlertTitle(String title) {
        alert.setAlertTitle(title);
        return this;
    }

    public Alerter setAlertPrice(String price) {
        alert.setAlertPrice(price);
        return this;
    }

    public Alerter setCategory(String category) {
        // This passes straight through to AlertOrder's own setter, and setArea does the same with
        // setCity.
        alert.setCateGory(category);
        return this;
    }

    public Alerter setArea(String area) {
        alert.setCity(area);
        return this;
    }

    public Alerter setAlertContent(String content) {
        alert.setAlertContent(content);
        return this;
    }

    public Alerter setAlertMallContent(String content) {
        alert.setAlertMallContent(content);
        return this;
    }

    //规格，为空时不显示
    public Alerter setAlertSpecification(String specification) {
        // An empty or null specification leaves the row as it is: once an earlier call has shown
        // it, it is not hidden again.
        if (!TextUtils.isEmpty(specification)) {
            alert.getAlertLayoutSpecification().setVisibility(View.VISIBLE);
            alert.getAlertSpecification().setText(specification);
        }
        return this;
    }

    public Alerter setBackgroundColorRes(@ColorRes int colorRes) {
        // The resource id is resolved to a colour int through the activity before the view
        // receives it.
        alert.setAlertBackgroundColor(ContextCompat.getColor(activity, colorRes));
        return this;
    }

    /**
     * Counts down from now; the alert hides when the time is up.
     */
    public Alerter setDuration(long duration) {
        alert.setDuration(duration);
        return this;
    }

    public Alerter setBtnYouxiang() {
        alert.btnYouxiang();
        return this;
    }

    public Alerter setAlertYouxiangListener(View.OnClickListener listener) {
        alert.setYouxiangListener(listener);
        return this;
    }

    public Alerter setAlertButtonListener(View.OnClickListener listener) {
        alert.setAlertButtonListener(listener);
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        alert.enableSwipeToDismiss();
        return this;
    }

    public AlertOrder show() {
        // The work is posted to the UI thread, so show may be called from any thread. On the UI
        // thread itself, runOnUiThread runs it at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                // The parent check makes a second show do nothing instead of adding a view that
                // already has a parent.
                if (alert.getParent() == null) {
                    decorView.addView(alert, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        });
        // The view is returned at once, so when show is called off the UI thread it may not yet be
        // attached.
        return alert;
    }

    public void hideAlert() {
        alert.hide();
    }
}
