/*
 * Rotates one-line texts from textList in a TextSwitcher on the main thread. After
 * startAutoScroll, each run of the next Runnable advances currentId, switches the text with a
 * slide-up animation and posts itself again textStillTime later. The loop therefore continues
 * until stopAutoScroll. makeView creates the two TextViews with the styling fields' values at that
 * moment, and setText(float, int, int) restyles those existing views later.
 */
package com.obtevia.lawyer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 竖直滚动的文字轮播：每条停留 textStillTime 后从下往上切换到下一条，循环播放
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only one Runnable instance exists, so removeCallbacks in both start and stop finds the one
     * that is posted.
     */
    private final Runnable next = this::scrollToNext;
    /**
     * The caller's list itself is held, so later changes to it appear in the rotation.
     */
    private ArrayList<String> textList = new ArrayList<>();
    private int currentId = 0;
    private float textSize = 14;
    private int padding = 0;
    private int textColor = Color.BLACK;
    private long textStillTime = 3000;

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView for both child views now. The field initializers have already
        // run, so both views get the defaults: 14 sp, no padding, black.
        setFactory(this);
        setAnimTime(300);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return t;
    }

    /**
     * Text size in sp, padding in px and colour of both lines.
     */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            t.setPadding(padding, padding, padding, padding);
            t.setTextColor(textColor);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    public void setAnimTime(long animDuration) {
        // The incoming view starts one of its own heights below its place and slides up into it.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        // The outgoing view slides from its place to one height above, so the texts appear to move
        // upward together.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    /**
     * Shows the first entry at once; scrolling goes on from there after startAutoScroll.
     */
    public void setTextList(ArrayList<String> list) {
        textList = list;
        currentId = 0;
        // setCurrentText changes the text without animation. An empty list shows an empty line,
        // and the next step then moves to index 1.
        setCurrentText(list.isEmpty() ? "" : list.get(0));
    }

    public void startAutoScroll() {
        // Removing first means repeated starts leave a single pending step instead of stacking
        // loops that would switch faster.
        handler.removeCallbacks(next);
        handler.postDelayed(next, textStillTime);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }

    /**
     * Index of the entry shown.
     */
    public int getCurrentPostion() {
        return currentId;
    }

    private void scrollToNext() {
        if (textList.size() > 0) {
            // The index wraps around; with 3 entries, currentId 2 goes to 0.
            currentId = (currentId + 1) % textList.size();
            setText(textList.get(currentId));
        }
        // The step is reposted even for an empty list, so a list set later with setTextList starts
        // rotating without another start.
        handler.postDelayed(next, textStillTime);
    }
}
