/*
 * A single no-argument callback, onHide, with no return value.
 */
package com.tapadoo.alerter;

/**
 * Told when an alert has left the screen.
 */
public interface OnHideAlertListener {
    void onHide();
}
