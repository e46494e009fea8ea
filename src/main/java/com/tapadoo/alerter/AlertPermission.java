/*
 * Shows an alert that slides in from the top of its parent and leaves again on its own, on a tap
 * or on a swipe. Inflating the layout sets this view as the listener of the slide-in animation.
 * When that animation starts the view turns visible, and when it ends the show listener is called
 * and a delayed hide is posted. hide() plays the slide-out animation, and removeFromParent() then
 * detaches the view after a short delay and calls the hide listener. The runningAnimation field
 * holds the pending hide, so a press on the swipe listener can cancel it and a release can post it
 * again.
 */
package com.tapadoo.alerter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.view.ViewCompat;

import com.tapadoo.android.R;

public class AlertPermission extends FrameLayout implements View.OnClickListener,
        Animation.AnimationListener, SwipeDismissTouchListener.DismissCallbacks {
    /**
     * Passed to postDelayed and ValueAnimator.setDuration, which both take milliseconds, so the
     * default display time is 3000 ms, or three seconds.
     */
    private static final long DISPLAY_TIME_IN_SECONDS = 3000L;
    /**
     * How long the alert stays after sliding in, and also how long the progress animator runs; it
     * must be set before the slide-in animation ends to take effect.
     */
    private long duration = DISPLAY_TIME_IN_SECONDS;
    private boolean enableProgress;
    private boolean enableInfiniteDuration;
    private boolean enableIconPulse = true;
    private boolean vibrationEnabled = true;

    private static final int CLEAN_UP_DELAY_MILLIS = 100;
    private static final int MUL = 0xFF000000;
    /**
     * Guards onMeasure so the negative top margin is applied only on the first measure pass.
     */
    private boolean marginSet;

    private ViewGroup rlContainer;
    private FrameLayout flClickShield;
    private FrameLayout flBackground;
    private TextView tvTitle;
    private TextView tvText;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * The pending auto-hide posted by startHideAnimation, kept so onTouch can remove it while the
     * alert is being pressed.
     */
    private Runnable runningAnimation;

    @Nullable
    private OnShowAlertListener onShowListener;
    @Nullable
    private OnHideAlertListener onHideListener;

    public AlertPermission(@NonNull final Context context) {
        super(context, null, R.attr.alertStyle);
        initView();
    }

    public AlertPermission(@NonNull final Context context,
                           @Nullable final AttributeSet attrs) {
        super(context, attrs, R.attr.alertStyle);
        initView();
    }

    public AlertPermission(@NonNull final Context context,
                           @Nullable final AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FrameLayout getAlertBackground(){
        return flBackground;
    }

    private void initView() {
        // Inflates into this view itself, so the lookups below find the layout's children
        // directly.
        inflate(getContext(), R.layout.alerter_tip, this);
        setHapticFeedbackEnabled(true);
        // A very large Z translation draws the alert above its siblings on platforms that honour
        // elevation.
        ViewCompat.setTranslationZ(this, Integer.MAX_VALUE);

        flClickShield = findViewById(R.id.flClickShield);
        tvTitle = findViewById(R.id.tvTitle);
        tvText = findViewById(R.id.tvText);
        rlContainer = findViewById(R.id.rlContainer);
        flBackground = findViewById(R.id.flAlertBackground);
        // A tap on the alert hides it.
        flBackground.setOnClickListener(this);
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alerter_slide_in_from_top);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alerter_slide_out_to_top);
        slideInAnimation.setAnimationListener(this);
        // Attaching the slide-in animation here makes it run when the view is first drawn, which
        // drives onAnimationStart and onAnimationEnd below.
        setAnimation(slideInAnimation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Apply the negative top margin once
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!marginSet) {
            marginSet = true;
            ((ViewGroup.MarginLayoutParams) getLayoutParams())
                    .topMargin = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.alerter_alert_negative_margin_top);
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener stops a slide-in that finishes after detach from notifying the
        // show listener or posting a hide.
        slideInAnimation.setAnimationListener(null);
    }

    @Override
    public boolean canDismiss(Object token) {
        return true;
    }

    @Override
    public void onDismiss(View view, Object token) {
        // A swipe removes only the background from the click shield; this view stays in its
        // parent, and the hide listener is not called.
        flClickShield.removeView(flBackground);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Every touch event counts as a click for accessibility before the default handling runs.
        performClick();
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(final View view) {
        hide();
    }

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        //Do nothing
    }

    /**
     * Applies the visibility to this view and all of its children.
     *
     * @param visibility set all the view to this visibility
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only direct children are changed; their own descendants keep their visibility.
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).setVisibility(visibility);
        }
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // Skipped in the layout editor preview, where haptics and visibility changes are not
        // wanted.
        if (!isInEditMode()) {
            if (vibrationEnabled) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Reached only at the end of the slide-in animation, because hide() gives the slide-out
        // animation its own listener.
        if (null != onShowListener) {
            onShowListener.onShow();
        }
        startHideAnimation();
    }

    private void startHideAnimation() {
        // With infinite duration nothing is posted, so only a tap, a swipe or a direct hide()
        // removes the alert.
        if (!this.enableInfiniteDuration) {
            // Each call posts a new runnable and overwrites the field; with the default duration,
            // hide() runs about 3000 ms after the slide-in ends.
            this.postDelayed(runningAnimation = new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, this.duration);
        }
        if (this.enableProgress && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Counts linearly from 0 to 100 over the same duration as the auto-hide, so with 3000
            // ms each step takes about 30 ms.
            final ValueAnimator animator = ValueAnimator.ofInt(0, 100);
            animator.setDuration(this.getDuration());
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                }
            });
            animator.start();
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
        //Do Nothing
    }

    public void enableSwipeToDismiss() {
        // No token is passed, and this view supplies the callbacks: canDismiss always allows the
        // swipe, and onTouch pauses or restarts the hide timer.
        flBackground.setOnTouchListener(new SwipeDismissTouchListener(flBackground, null, this));
    }

    /**
     * Hide the alert.
     */
    public void hide() {
        try {
            // A new listener replaces any earlier one on every call, so the removal happens once
            // per finished slide-out.
            this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    removeFromParent();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(slideOutAnimation);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
        }
    }

    /**
     * Waits CLEAN_UP_DELAY_MILLIS (100 ms) before detaching. The hide listener is called only if
     * removeView succeeds; with no parent, the attempt is only logged.
     */
    void removeFromParent() {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getParent() == null) {
                        Log.e(getClass().getSimpleName(), "getParent() returning Null");
                    } else {
                        try {
                            ((ViewGroup) getParent()).removeView(AlertPermission.this);
                            if (null != getOnHideListener()) {
                                getOnHideListener().onHide();
                            }
                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), "Cannot remove from parent layout");
                        }
                    }
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
                }
            }
        }, CLEAN_UP_DELAY_MILLIS);
    }

    public void setTitle(final int titleId) {
        // Resolves the resource and delegates to the String overload, so an empty resource string
        // leaves the title unchanged.
        setTitle(getContext().getString(titleId));
    }

    public void setText(final int textId) {
        setText(getContext().getString(textId));
    }


    public int getContentGravity() {
        // Casts rlContainer's layout params to FrameLayout.LayoutParams, which holds only while it
        // sits directly inside a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rlContainer.getLayoutParams();
        return layoutParams.gravity;
    }

    public void setContentGravity(int contentGravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rlContainer.getLayoutParams();
        layoutParams.gravity = contentGravity;
        rlContainer.requestLayout();
    }

    public void disableOutsideTouch() {
        // A clickable shield consumes touches, so taps outside the alert no longer reach the views
        // beneath.
        flClickShield.setClickable(true);
    }

    public TextView getTitle() {
        return tvTitle;
    }

    public void setTitle(@NonNull final String title) {
        // Empty text leaves the title hidden or unchanged; the view is shown only when text is
        // actually set.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(title);
        }
    }

    @SuppressWarnings("deprecation")
    public void setTitleAppearance(@StyleRes final int resId) {
        // API 23 added the one-argument setTextAppearance; older versions need the deprecated form
        // that takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvTitle.setTextAppearance(resId);
        } else {
            tvTitle.setTextAppearance(tvTitle.getContext(), resId);
        }
    }

    public void setTitleTypeface(final Typeface typeface) {
        tvTitle.setTypeface(typeface);
    }

    public void setTextTypeface(final Typeface typeface) {
        tvText.setTypeface(typeface);
    }

    public TextView getText() {
        return tvText;
    }

    public void setText(@NonNull final String text) {
        // Same rule as setTitle: only non-empty text makes the body visible.
        if (!TextUtils.isEmpty(text)) {
            tvText.setVisibility(VISIBLE);
            tvText.setText(text);
        }
    }

    @SuppressWarnings("deprecation")
    public void setTextAppearance(@StyleRes final int textAppearance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvText.setTextAppearance(textAppearance);
        } else {
            tvText.setTextAppearance(tvText.getContext(), textAppearance);
        }
    }


    public long getDuration() {
        return duration;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
    }

    public void pulseIcon(final boolean shouldPulse) {
        enableIconPulse = shouldPulse;
    }

    public void setEnableInfiniteDuration(final boolean enableInfiniteDuration) {
        // Read only in startHideAnimation, so it affects the next slide-in end or touch release.
        this.enableInfiniteDuration = enableInfiniteDuration;
    }

    public void setEnableProgress(final boolean enableProgress) {
        this.enableProgress = enableProgress;
    }

    public void setOnShowListener(@Nullable final OnShowAlertListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    /**
     * A listener that is invoked when this Alert has disappeared.
     *
     * @param onHideListener The listener interface.
     */
    public void setOnHideListener(@Nullable final OnHideAlertListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    public void setVibrationEnabled(final boolean enabled) {
        this.vibrationEnabled = enabled;
    }

    @Override
    public void onTouch(View view, boolean isDown) {
        // A press cancels the pending hide; a release posts a fresh one for the full duration
        // rather than the time left.
        if (isDown) {
            this.removeCallbacks(runningAnimation);
        } else {
            startHideAnimation();
        }
    }

    @Nullable
    public OnHideAlertListener getOnHideListener() {
        return onHideListener;
    }
}
