/*
 * Works out on every layout pass whether the soft keyboard is open, by measuring how much of the
 * root view lies below the window's visible frame. Listeners are notified only on a change between
 * open and closed. The last measured height stays available for views that stand in for the
 * keyboard.
 */
package cn.brimetec.chat.kit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that tells when the soft keyboard opens or closes: the keyboard is open while the
 * window's visible frame ends well above the bottom of the screen.
 */
public class KeyboardAwareLinearLayout extends LinearLayout {
    /**
     * Reused on every layout pass, so no new object is made per frame.
     */
    private final Rect rect = new Rect();
    private final List<OnKeyboardShownListener> shownListeners = new ArrayList<>();
    private final List<OnKeyboardHiddenListener> hiddenListeners = new ArrayList<>();
    /**
     * 100 dp in pixels. For example, density 3 gives 300 px. Smaller gaps, such as a navigation
     * bar, do not count as a keyboard.
     */
    private final int minKeyboardSize;
    private boolean keyboardOpen;
    private int keyboardHeight;

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        minKeyboardSize = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        getWindowVisibleDisplayFrame(rect);
        // For example, a root height of 2400 and rect.bottom of 1500 cover 900 px, which is above
        // 300, so the keyboard counts as open with height 900.
        int covered = getRootView().getHeight() - rect.bottom;
        if (covered > minKeyboardSize) {
            // Updated on every open pass, so a change in keyboard height is kept without firing
            // listeners again.
            keyboardHeight = covered;
            if (!keyboardOpen) {
                keyboardOpen = true;
                // A copy is iterated, so a listener can register others while being notified.
                for (OnKeyboardShownListener listener : new ArrayList<>(shownListeners)) {
                    listener.onKeyboardShown();
                }
            }
        } else if (keyboardOpen) {
            keyboardOpen = false;
            for (OnKeyboardHiddenListener listener : new ArrayList<>(hiddenListeners)) {
                listener.onKeyboardHidden();
            }
        }
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addOnKeyboardShownListener(OnKeyboardShownListener listener) {
        shownListeners.add(listener);
    }

    public void addOnKeyboardHiddenListener(OnKeyboardHiddenListener listener) {
        hiddenListeners.add(listener);
    }

    public interface OnKeyboardShownListener {
        void onKeyboardShown();
    }

    public interface OnKeyboardHiddenListener {
        void onKeyboardHidden();
    }
}
