/*
 * Makes a full-screen activity's content view shrink to the visible window area while the keyboard
 * is up. assistActivity attaches a global-layout listener to the first child of
 * android.R.id.content. On each layout pass, the listener compares the bottom of the visible frame
 * with the root view's height and sets the child's layout height to match. The last height seen is
 * stored so that repeated passes change nothing.
 */
package com.obtevia.lawyer.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏（沉浸式）页面中 adjustResize 不生效时，键盘弹出后让内容区高度跟随可见区域
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // No reference is returned. The instance stays alive through the layout listener that the
        // view tree holds.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // This must run after setContentView. Otherwise there is no child here, and the next line
        // throws a NullPointerException.
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // r.bottom is the lowest visible y in the window, which is the keyboard's top edge while
        // the keyboard is shown.
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            // More than a quarter of the screen hidden means the keyboard is up.
            if (usableHeightSansKeyboard - usableHeightNow > usableHeightSansKeyboard / 4) {
                // Example: with a root height of 2000 and r.bottom 1200, 800 pixels are hidden,
                // which is more than 500, so the height becomes 1200.
                layoutParams.height = usableHeightNow;
            } else {
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            // Remembering the bottom skips the resize and the extra layout on passes where nothing
            // moved.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
