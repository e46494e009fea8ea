/*
 * Wraps the dialog_custom layout. The constructor binds its views and wires the close button to
 * dismiss, and the setters fill in texts and reveal buttons. Each button setter copies the other
 * button's visibility onto the divider, so once both buttons are set the divider shows. A button
 * listener replaces any earlier one and does not dismiss the dialog, so it must call dismiss
 * itself.
 */
package com.obtevia.lawyer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obtevia.lawyer.R;

/**
 * 通用提示框：标题、内容、右上角关闭、取消/确定按钮
 * A button shows once it is set.
 */
public class CustomDialog extends Dialog {
    private final TextView title;
    private final TextView content;
    private final TextView close;
    private final TextView negative;
    private final TextView positive;
    private final View line;
    private final boolean isTwoBtn;

    public CustomDialog(Context context) {
        this(context, true, true);
    }

    /**
     * @param isShowTitle 是否显示标题
     * @param isTwoBtn    是否显示双按钮（否则只有确定按钮）
     */
    public CustomDialog(Context context, boolean isShowTitle, boolean isTwoBtn) {
        // setContentView must come before the findViewById calls, because they search its views.
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_custom);
        title = findViewById(R.id.custom_title);
        content = findViewById(R.id.custom_content);
        close = findViewById(R.id.custom_close);
        negative = findViewById(R.id.custom_negative);
        positive = findViewById(R.id.custom_positive);
        line = findViewById(R.id.custom_line);
        this.isTwoBtn = isTwoBtn;
        if (!isShowTitle) {
            title.setVisibility(View.GONE);
        }
        // The close view always dismisses; checkImCloseBtn only makes it visible.
        close.setOnClickListener(v -> dismiss());
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it, so only a String argument
     * reaches this method.
     */
    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleFontAndStr(String text, int sp) {
        title.setText(text);
        // A size in sp follows the user's font scale; for example, 16 becomes 16sp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setContentMsg(String text) {
        content.setText(text);
    }

    public void setContentFontAndStr(CharSequence text, int sp) {
        content.setText(text);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Shows the close button in the top corner.
     */
    public void checkImCloseBtn() {
        close.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
        positive.setVisibility(View.VISIBLE);
        // Positive is now visible, so the divider shows exactly when negative already does. If
        // positive is set first, the divider takes negative's state, and a later setNegativeButton
        // turns it on.
        line.setVisibility(negative.getVisibility());
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        if (!isTwoBtn) {
            // A single-button dialog ignores this call, so negative never shows and the divider
            // stays as it was.
            return;
        }
        negative.setText(text);
        negative.setOnClickListener(listener);
        negative.setVisibility(View.VISIBLE);
        line.setVisibility(positive.getVisibility());
    }
}
