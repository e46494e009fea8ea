/*
 * Same builder pattern as Alerter, for an AlertPermission. Setters configure the single view made
 * in the constructor and return this. show adds the view once to the decor view on the UI thread,
 * and hideAlert hides it.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds a permission tip (AlertPermission) for an activity and shows it at the top of its
 * window.
 */
public class AlerterPermission {
    private final Activity activity;
    private final AlertPermission alert;

    private AlerterPermission(Activity activity) {
        this.activity = activity;
        // There is one view per builder, and create always makes a new builder, so each call gets
        // a new view.
        this.alert = new AlertPermission(activity);
    }

    public static AlerterPermission create(Activity activity) {
        return new AlerterPermission(activity);
    }

    public AlerterPermission setTitle(String title) {
        alert.setTitle(title);
        return this;
    }

    public AlerterPermission setText(String text) {
        alert.setText(text);
        return this;
    }

    /**
     * With true the tip stays until hideAlert (or a swipe), instead of hiding after its duration.
     */
    public AlerterPermission enableInfiniteDuration(boolean infiniteDuration) {
        alert.setEnableInfiniteDuration(infiniteDuration);
        return this;
    }

    public AlerterPermission enableSwipeToDismiss() {
        alert.enableSwipeToDismiss();
        return this;
    }

    public AlerterPermission disableOutsideTouch() {
        alert.disableOutsideTouch();
        return this;
    }

    /**
     * Calling show again after the view is attached adds nothing, and the same view is returned
     * each time.
     */
    public AlertPermission show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                if (alert.getParent() == null) {
                    decorView.addView(alert, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        });
        // When show is called off the UI thread, the view is returned before the posted addView
        // has run.
        return alert;
    }

    public void hideAlert() {
        alert.hide();
    }
}
