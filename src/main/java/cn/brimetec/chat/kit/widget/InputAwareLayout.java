/*
 * Keeps at most one attached input view open below the messages, in place of the soft keyboard.
 * Every way of showing one thing first hides the other: show closes the keyboard and any previous
 * input, and showSoftkey hides the attached input before opening the keyboard. Keyboard height and
 * open state come from KeyboardAwareLinearLayout, so a new input can take the keyboard's height.
 */
package cn.brimetec.chat.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The conversation's root: it swaps the soft keyboard and an attached input view (such as the
 * extension area) below the messages, one at a time.
 */
public class InputAwareLayout extends KeyboardAwareLinearLayout {
    /**
     * The input view now shown, or null when none is.
     */
    private InputView current;

    public InputAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Closes the keyboard of imeTarget and shows input in its place.
     */
    public void show(EditText imeTarget, InputView input) {
        hideSoftkey(imeTarget);
        // Only a different input is hidden. Showing the current one again just calls show on it.
        if (current != null && current != input) {
            current.hide(true);
        }
        // isKeyboardOpen is read before the hide request above has changed the layout, so it still
        // says whether the keyboard was open. The input can then swap in without animation.
        input.show(getKeyboardHeight(), isKeyboardOpen());
        current = input;
    }

    public InputView getCurrentInput() {
        return current;
    }

    /**
     * current is cleared even when it was already null, so getCurrentInput then returns null.
     */
    public void hideAttachedInput(boolean instant) {
        if (current != null) {
            current.hide(instant);
        }
        current = null;
    }

    public void hideCurrentInput(EditText imeTarget) {
        // Closes both the keyboard and the attached input at once.
        hideSoftkey(imeTarget);
        hideAttachedInput(true);
    }

    public void showSoftkey(EditText inputTarget) {
        // Hides the attached input instantly, so it and the keyboard are never both open.
        hideAttachedInput(true);
        // Focus comes first, because showSoftInput acts on the focused view.
        inputTarget.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputTarget, 0);
    }

    /**
     * Uses the field's window token, so it works whichever view currently has focus.
     */
    private void hideSoftkey(EditText inputTarget) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputTarget.getWindowToken(), 0);
    }

    /**
     * An input shown in the keyboard's place.
     */
    public interface InputView {
        void show(int height, boolean immediate);

        void hide(boolean immediate);

        boolean isShowing();
    }
}
