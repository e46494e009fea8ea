/*
 * A ViewPager that ignores all swipes, so pages change only through code.
 */
package com.obtevia.lawyer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不能左右滑动的 ViewPager：只由底部 tab 切换页面，切换时不做滑动动画
 */
public class NoSlidingViewPager extends ViewPager {

    public NoSlidingViewPager(Context context) {
        super(context);
    }

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the page's children.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false refuses the gesture, so swipes never move the pager.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only the one-argument form is forced to skip the animation; setCurrentItem(item, true)
        // still animates.
        super.setCurrentItem(item, false);
    }
}
