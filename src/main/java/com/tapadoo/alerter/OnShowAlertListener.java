/*
 * Holds one method, onShow, which takes nothing and returns nothing.
 */
package com.tapadoo.alerter;

/**
 * Told when an alert has come on screen.
 */
public interface OnShowAlertListener {
    void onShow();
}
