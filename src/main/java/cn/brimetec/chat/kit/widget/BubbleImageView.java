/*
 * Draws an image and can lay a darkening overlay and a centred percent label over it. Each setter
 * stores its value and calls invalidate, so the next onDraw shows the new state. The shadow and
 * the label are switched separately.
 */
package cn.brimetec.chat.kit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image of a message: while it is sent, a shadow darkens it and the upload percent shows on
 * top.
 */
public class BubbleImageView extends AppCompatImageView {
    /**
     * Fills the whole view when the shadow is on.
     */
    private final Paint shadowPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int percent;
    private boolean progressVisible;
    private boolean showShadow;

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black with alpha 0x80, so the image shows through at about half brightness.
        shadowPaint.setColor(0x80000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp, scaled by the user's font-size setting.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Stored as given, with no clamping. Values outside 0..100 are drawn as they are.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
        invalidate();
    }

    public void showShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the shadow and the label land on top of it.
        super.onDraw(canvas);
        if (showShadow) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
        }
        if (progressVisible) {
            // The y value is the text baseline, so the digits sit just above the exact centre.
            canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }
}
