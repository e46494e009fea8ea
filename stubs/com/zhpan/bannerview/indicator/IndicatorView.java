// Stand-in for com.zhpan.bannerview.indicator.IndicatorView (BannerViewPager library, not served): one bar per page, the current one coloured.
package com.zhpan.bannerview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Draws pageSize rounded bars, centred, each sliderWidth wide and half a bar apart. */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageSize;
    private int currentPosition;
    private int normalColor = Color.LTGRAY;
    private int checkedColor = Color.DKGRAY;
    private int sliderHeight;
    private int sliderWidth;
    private float sliderRadius;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        sliderHeight = (int) (2 * density);
        sliderWidth = (int) (8 * density);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        invalidate();
    }

    public void setColors(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
    }

    public void setSlider(int height, int width, float radius) {
        sliderHeight = height;
        sliderWidth = width;
        sliderRadius = radius;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = pageSize == 0 ? 0 : pageSize * sliderWidth + (pageSize - 1) * sliderWidth / 2;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(sliderHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = sliderWidth * 1.5f;
        float left = (getWidth() - (pageSize * step - sliderWidth / 2f)) / 2;
        float top = (getHeight() - sliderHeight) / 2f;
        for (int i = 0; i < pageSize; i++) {
            // The checked bar jumps when the page changes; the library's indicator can slide along
            // with the scroll offset.
            paint.setColor(i == currentPosition ? checkedColor : normalColor);
            float x = left + i * step;
            canvas.drawRoundRect(new RectF(x, top, x + sliderWidth, top + sliderHeight), sliderRadius, sliderRadius, paint);
        }
    }
}
