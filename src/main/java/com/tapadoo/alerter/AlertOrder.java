/*
 * A sliding order alert banner, built as a FrameLayout that inflates alerter_alert and shows one
 * of two background panels, picked by the constructor's type. When it is drawn, the slide-in
 * animation starts: onAnimationStart makes the view and its children visible, and onAnimationEnd
 * pulses the icon, calls the show listener and schedules the automatic hide. setDuration
 * separately starts a CountDownTimer that writes the remaining time into the time field each
 * second and hides the alert when it runs out. hide detaches the view from its parent 100 ms later
 * and then calls the hide listener. Swipe callbacks pause the scheduled hide while a finger is
 * down and restart it on release.
 */
package com.tapadoo.alerter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.tapadoo.android.R;

/**
 * The view is its own click listener for both backgrounds (a click hides it), the listener for the
 * slide-in animation, and the callback target for the swipe-to-dismiss listener.
 */
@SuppressWarnings("ALL")
public class AlertOrder extends FrameLayout implements View.OnClickListener, Animation.AnimationListener, SwipeDismissTouchListener.DismissCallbacks {

    /**
     * Multiply term passed to LightingColorFilter by both progress colour setters; the chosen
     * colour becomes the add term.
     */
    private static final int MUL = -16777216;
    //消息显示时长
    private static final long DISPLAY_TIME_IN_SECONDS = 3000L;
    //移除视图的延迟
    private static final int CLEAN_UP_DELAY_MILLIS = 100;
    //弹窗类型，0 使用 flBackground，否则使用 flBackground1
    private int type;
    //Alerter容器
    private FrameLayout flClickShield, flBackground, flBackground1;
    //标题文本
    private TextView tvTitle, tvText;
    //图标
    private ImageView ivIcon, img_qx;
    //进度条
    private ProgressBar pbProgress;
    //提示一些信息，图标，标题 副标题
    private ViewGroup rlContainer;
    //显示的时长
    private long duration = 0;
    //显示动画
    private Animation slideInAnimation, slideOutAnimation;
    //是否已设置上边距
    private boolean marginSet;
    //是否启动图标动画
    private boolean enableIconPulse = true;

    //类型，标题，时间，价格，规格，内容等
    private TextView alert_order_type, alert_order_local, alert_order_category, alert_order_time, alert_order_money,
            alert_order_specification,
            alert_order_content;
    //操作区域
    private LinearLayout alert_order_option;
    //抢单
    private Button alert_button;

    //邮箱类容和布局
    private TextView youxiang_content;
    //倒计时
    private CountDownTimer timer;
    //是否无限应用
    private boolean enableInfiniteDuration;
    //是否启用加载进度
    private boolean enableProgress;
    //显示监听
    private OnShowAlertListener onShowListener;
    //商城和规格布局
    private LinearLayout layout_mall, layout_specification;
    //隐藏监听
    private OnHideAlertListener onHideListener;
    //是否开始振动
    private boolean vibrationEnabled = true;
    //延迟隐藏的runnable
    private Runnable runningAnimation;

    /**
     * Text view for mall content; setAlertMallContent shows it and setAlertContent hides its
     * container.
     */
    private TextView alert_order_content_mall;

    /**
     * Initialises the Alerter.
     *
     * @param context Context.
     * @param type    alert type
     */
    public AlertOrder(Context context, int type) {
        // No attributes are passed, and R.attr.alertStyle is the default style. type is assigned
        // before initView because initView reads it to choose which background is visible.
        super(context, null, R.attr.alertStyle);
        //判断区别
        this.type = type;
        initView();
    }

    /**
     * Initialises the Alerter with an AttributeSet.
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public AlertOrder(Context context, AttributeSet attrs) {
        // type keeps its default 0 here, so initView shows flBackground and hides flBackground1.
        super(context, attrs, R.attr.alertStyle);
        //初始化View，事件
        initView();
    }

    /**
     * Initialises the Alerter.
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr int
     */
    public AlertOrder(Context context, AttributeSet attrs, int defStyleAttr) {
        // Like the two-argument constructor, type stays 0, so flBackground is the visible panel.
        super(context, attrs, defStyleAttr);
        //初始化View，事件
        initView();
    }

    /**
     * Initialises the alert view.
     * 初始化view和监听
     */
    private void initView() {
        //填充视图
        inflate(getContext(), R.layout.alerter_alert, this);
        //震动
        setHapticFeedbackEnabled(true);

        //设置高度
        ViewCompat.setTranslationZ(this, Integer.MAX_VALUE);

        // Every id looked up below must exist in alerter_alert. findViewById returns null for a
        // missing id, and the later setter calls on that view would then throw.
        flClickShield = findViewById(R.id.flClickShield);
        alert_order_type = findViewById(R.id.alert_order_type);

        alert_order_specification = findViewById(R.id.alert_order_specification);
        alert_order_content = findViewById(R.id.alert_order_content);
        alert_order_content_mall = findViewById(R.id.alert_order_content_mall);
        layout_mall = findViewById(R.id.layout_mall);
        alert_order_category = findViewById(R.id.alert_order_category);
        alert_order_local = findViewById(R.id.alert_order_local);
        alert_order_money = findViewById(R.id.alert_order_money);
        alert_order_time = findViewById(R.id.alert_order_time);
        alert_order_option = findViewById(R.id.alert_order_option);

        img_qx = findViewById(R.id.img_qx);

        youxiang_content = findViewById(R.id.youxiang_content);
        layout_specification = findViewById(R.id.layout_specification);

        flBackground1 = findViewById(R.id.flAlertBackground1);
        flBackground = findViewById(R.id.flAlertBackground);
        ivIcon = findViewById(R.id.ivIcon);
        tvTitle = findViewById(R.id.tvTitle);
        tvText = findViewById(R.id.tvText);
        rlContainer = findViewById(R.id.rlContainer);
        pbProgress = findViewById(R.id.pbProgress);
        alert_button = findViewById(R.id.alert_button);

        // Exactly one of the two panels is visible: type 0 uses flBackground and any other value
        // uses flBackground1, so a type of 2 behaves like 1.
        if (type != 0) {
            flBackground.setVisibility(View.GONE);
            flBackground1.setVisibility(View.VISIBLE);
        } else {
            flBackground.setVisibility(View.VISIBLE);
            flBackground1.setVisibility(View.GONE);
        }
        //有效地点击
        flBackground.setOnClickListener(this);
        // Both panels start with this view as their listener, so a click calls hide.
        // setOnClickListener and setYouxiangListener later replace that behaviour.
        flBackground1.setOnClickListener(this);

        // slideOutAnimation is loaded here but is not started anywhere in this class.
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alerter_slide_in_from_top);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alerter_slide_out_to_top);

        // Only the slide-in has a listener; its start and end callbacks drive the haptic feedback,
        // the visibility, the show listener and the hide scheduling.
        slideInAnimation.setAnimationListener(this);

        // A freshly loaded Animation starts on its first frame, so the slide-in runs when the view
        // is first drawn after being added to a parent.
        this.setAnimation(slideInAnimation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The negative top margin is applied only once. Without the flag, each requestLayout would
        // lead to another measure pass and set the margin again.
        if (!marginSet) {
            //Sets the top margin so the alertView is off screen
            ((MarginLayoutParams) getLayoutParams()).topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.alerter_alert_negative_margin_top);
            marginSet = true;

            // The margin changes only after this measure pass, so a new layout is requested to
            // apply it.
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the listener so that an animation finishing after detach no longer runs
        // onAnimationEnd, which would call the show listener and post a delayed hide.
        slideInAnimation.setAnimationListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // performClick runs for every touch event (down, move and up) before the normal
        // FrameLayout handling.
        performClick();
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    public void setOnClickListener(final View.OnClickListener onClickListener) {
        flBackground.setOnClickListener(onClickListener);
        flBackground1.setOnClickListener(onClickListener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Visibility is pushed to each direct child as well. A child that was hidden earlier
        // becomes visible again whenever the view is set to VISIBLE.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Not implemented
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Edit mode (the layout preview) skips both the vibration and the visibility change.
        if (!isInEditMode()) {
            if (vibrationEnabled) {
                //震动反馈
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            // Goes through the overridden setVisibility, so all children become visible as the
            // slide-in begins.
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The pulse runs only when pulsing is enabled and the icon is visible. Any failure while
        // loading or starting it is logged, and the show flow continues.
        if (enableIconPulse && ivIcon.getVisibility() == View.VISIBLE) {
            try {
                Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.alerter_pulse);
                ivIcon.startAnimation(pulse);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            }
        }

        // The show listener fires after the slide-in, not when the view is added. It fires before
        // the hide timer is scheduled.
        if (onShowListener != null) {
            onShowListener.onShow();
        }
        // The delayed hide and the progress bar start once the slide-in has finished.
        startHideAnimation();
    }

    /**
     * Schedules hiding after the duration unless the duration is infinite,
     * and runs the progress bar if enabled.
     */
    private void startHideAnimation() {
        // Unless the duration is infinite, hide is posted after duration ms. duration defaults to
        // 0, so without setDuration the hide runs right after the slide-in ends.
        if (!enableInfiniteDuration) {
            runningAnimation = new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            };
            // The runnable is kept in a field so that onTouch can remove this exact callback when
            // a swipe starts.
            postDelayed(runningAnimation, duration);
        }
        // The progress bar runs only when it is enabled and the API level is Honeycomb or newer,
        // because ValueAnimator is used.
        if (enableProgress && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pbProgress.setVisibility(View.VISIBLE);
            // Animates from 0 to 100 linearly over duration ms. With 3000 ms, the bar is at about
            // 50 after 1500 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
            valueAnimator.setDuration(getDuration());
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // getAnimatedValue returns an Integer because the animator was built with
                    // ofInt, so the cast holds.
                    getProgressBar().setProgress((int) animation.getAnimatedValue());
                }
            });

            valueAnimator.start();
        }
    }

    /**
     * Hides the view
     */
    public void hide() {
        // Removal is scheduled first and the countdown is cancelled after it. An exception from
        // either step is logged and not rethrown.
        try {
            removeFromParent();
            // Stops the countdown so that onTick no longer updates the time text and onFinish
            // cannot call hide again.
            cancelTimer();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
    }

    /**
     * Removes the view from its parent after a short delay
     */
    void removeFromParent() {
        // Removal waits CLEAN_UP_DELAY_MILLIS (100 ms). hide can be called by a click, the delayed
        // runnable and the timer, and each call posts its own removal.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // When an earlier removal has already detached the view, getParent is null and
                    // the call only logs.
                    if (getParent() == null) {
                        Log.e(getClass().getSimpleName(), "getParent() returning Null");
                    } else {
                        try {
                            ((ViewGroup) getParent()).removeView(AlertOrder.this);
                            // The hide listener fires only after a successful removal, so it is
                            // not called for a removal that finds no parent.
                            if (getOnHideListener() != null) {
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

    /**
     * Sets the alert background with a color int
     *
     * @param color color int
     */
    public void setAlertBackgroundColor(@ColorInt int color) {
        // Both panels are styled, so the look is the same whichever one type made visible.
        flBackground.setBackgroundColor(color);
        flBackground1.setBackgroundColor(color);
    }

    /**
     * Applies the same drawable resource to both panels, like the colour setter.
     */
    public void setAlertBackgroundResource(@DrawableRes int drawable) {
        flBackground.setBackgroundResource(drawable);
        flBackground1.setBackgroundResource(drawable);
    }

    public void setAlertBackgroundDrawable(Drawable drawable) {
        // setBackground exists from Jelly Bean onward; older versions use the deprecated
        // setBackgroundDrawable. The same Drawable instance is given to both panels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flBackground.setBackground(drawable);
            flBackground1.setBackground(drawable);
        } else {
            flBackground.setBackgroundDrawable(drawable);
            flBackground1.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Resolves the string resource, then uses the String overload, which ignores empty text.
     */
    public void setTitle(@StringRes int text) {
        setTitle(getContext().getString(text));
    }

    /**
     * Resolves the resource and delegates to the String overload, which ignores empty text.
     */
    public void setText(@StringRes int text) {
        setText(getContext().getString(text));
    }

    public int getContentGravity() {
        // LayoutParams here is FrameLayout.LayoutParams, so rlContainer must sit directly inside a
        // FrameLayout or this cast fails.
        return ((LayoutParams) rlContainer.getLayoutParams()).gravity;
    }

    public void setContentGravity(int gravity) {
        ((LayoutParams) rlContainer.getLayoutParams()).gravity = gravity;
        rlContainer.requestLayout();
    }

    public void disableOutsideTouch() {
        //Prevent touches to any views under the FrameLayout
        flClickShield.setClickable(true);
    }

    @NonNull
    public FrameLayout getAlertBackground() {
        // Returns flBackground even when type made flBackground1 the visible panel.
        return flBackground;
    }

    @NonNull
    public FrameLayout getAlertBackground1() {
        // The panel shown when type is not 0.
        return flBackground1;
    }

    @NonNull
    public TextView getTitle() {
        // Returns tvTitle, not the order title field; that field is returned by getAlertTitle.
        return tvTitle;
    }


    /**
     * Set the Title text of the Alert
     *
     * @param title String text to display
     */
    public void setTitle(@NonNull String title) {
        // TextUtils.isEmpty is true for null and for "". Such input leaves the previous text and
        // visibility as they were, so a title cannot be cleared or hidden this way.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    /**
     * Sets the title text appearance from a resource
     *
     * @param vResId res id for style
     */
    @SuppressWarnings("deprecation")
    public void setTitleAppearance(@StyleRes int vResId) {
        // The context-free setTextAppearance exists only from Marshmallow on; older versions need
        // the context overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.tvTitle.setTextAppearance(vResId);
        } else {
            this.tvTitle.setTextAppearance(tvTitle.getContext(), vResId);
        }
    }

    public void setTitleTypeface(final Typeface typeface) {
        // Typeface changes apply to tvTitle only; the order fields keep their own fonts.
        tvTitle.setTypeface(typeface);
    }

    public void setTextTypeface(final Typeface typeface) {
        // Affects tvText only, like setTitleTypeface.
        tvText.setTypeface(typeface);
    }

    @NonNull
    public TextView getText() {
        // Returns the view, not its text.
        return tvText;
    }

    /**
     * Set the text of the Alert
     *
     * @param text String text to display
     */
    public void setText(@NonNull String text) {
        // Null or empty text is ignored, leaving the previous state unchanged.
        if (!TextUtils.isEmpty(text)) {
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(text);
        }
    }

    /**
     * 内容
     */
    public TextView getAlertContent() {
        // Order content view; setAlertContent writes to it and hides the mall block.
        return alert_order_content;
    }

    /**
     * 特殊商城内容
     */
    public TextView getAlertMallContent() {
        // Mall content view; setAlertMallContent fills it.
        return alert_order_content_mall;
    }

    /**
     * 规格
     */
    public TextView getAlertSpecification() {
        // Nothing in this class writes to the specification view; callers fill it through this
        // getter.
        return alert_order_specification;
    }

    public LinearLayout getAlertLayoutSpecification() {
        // Container of the specification row, returned so callers can change its visibility.
        return layout_specification;
    }

    /**
     * 内容
     */
    public void setAlertContent(@NonNull String text) {
        // Plain content and the mall block exclude each other: showing content hides layout_mall,
        // and setAlertMallContent does the reverse. Empty input changes neither.
        if (!TextUtils.isEmpty(text)) {
            alert_order_content.setVisibility(View.VISIBLE);
            alert_order_content.setText(text);
            layout_mall.setVisibility(View.GONE);
        }
    }

    /**
     * 商城
     */
    public void setAlertMallContent(@NonNull String text) {
        // Hides the plain content and shows the mall container and text. Whichever setter ran last
        // with non-empty text decides what is visible.
        if (!TextUtils.isEmpty(text)) {
            alert_order_content.setVisibility(View.GONE);
            layout_mall.setVisibility(View.VISIBLE);
            alert_order_content_mall.setVisibility(View.VISIBLE);
            alert_order_content_mall.setText(text);
        }
    }

    /**
     * 获取标题
     */
    public TextView getAlertTitle() {
        // Returns the order type field, which setAlertTitle fills.
        return alert_order_type;
    }

    public void setAlertTitle(@NonNull String text) {
        // Ignores null or empty text, so a previous type label stays as it was.
        if (!TextUtils.isEmpty(text)) {
            alert_order_type.setVisibility(View.VISIBLE);
            alert_order_type.setText(text);
        }
    }

    public TextView getAlertTime() {
        // Time field; the countdown from setDuration overwrites it each second.
        return alert_order_time;
    }

    public void setAlertTime(@NonNull String text) {
        // The countdown also calls this method on each tick with the mm:ss string.
        if (!TextUtils.isEmpty(text)) {
            alert_order_time.setVisibility(View.VISIBLE);
            alert_order_time.setText(text);
        }
    }

    public void setCity(@NonNull String text) {
        // Empty or null text leaves the location field unchanged.
        if (!TextUtils.isEmpty(text)) {
            alert_order_local.setVisibility(View.VISIBLE);
            alert_order_local.setText(text);
        }
    }

    public TextView getArea() {
        // Returns the same view that setCity fills.
        return alert_order_local;
    }

    public void setCateGory(@NonNull String text) {
        // Same empty-input rule as the other field setters.
        if (!TextUtils.isEmpty(text)) {
            alert_order_category.setVisibility(View.VISIBLE);
            alert_order_category.setText(text);
        }
    }

    public TextView getCategory() {
        // Returns the view that setCateGory fills.
        return alert_order_category;
    }

    public TextView getAlertPrice() {
        // Returns the price view that setAlertPrice fills.
        return alert_order_money;
    }

    public void cancelTimer() {
        // Safe to call repeatedly: after the first call the field is null and later calls do
        // nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setAlertPrice(@NonNull String text) {
        // Null or empty price text is ignored.
        if (!TextUtils.isEmpty(text)) {
            alert_order_money.setVisibility(View.VISIBLE);
            alert_order_money.setText(text);
        }
    }

    @SuppressWarnings("deprecation")
    public void setTextAppearance(@StyleRes int vResId) {
        // Same API-level split as setTitleAppearance, applied to tvText.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.tvText.setTextAppearance(vResId);
        } else {
            this.tvText.setTextAppearance(tvText.getContext(), vResId);
        }
    }


    /**
     * Set the icon using a drawable res id
     *
     * @param icon int res for a drawable
     */
    public void setIcon(@DrawableRes int icon) {
        // AppCompatResources resolves the resource, including vector drawables on older versions,
        // before it is set on the icon.
        ivIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), icon));
    }

    /**
     * Set the icon's color filter
     *
     * @param color color value
     */
    public void setIconColorFilter(@ColorInt int color) {
        // Guards against a null icon view, for example when the layout lacks ivIcon.
        if (ivIcon != null) {
            ivIcon.setColorFilter(color);
        }
    }

    /**
     * Set the icon's color filter
     *
     * @param colorFilter Color filter
     */
    public void setIconColorFilter(@Nullable ColorFilter colorFilter) {
        if (ivIcon != null) {
            // A null filter clears any existing filter on the icon.
            ivIcon.setColorFilter(colorFilter);
        }
    }

    /**
     * Set the icon's color filter
     *
     * @param color    color value
     * @param filterBy filtering mode
     */
    public void setIconColorFilter(@ColorInt int color, @NonNull PorterDuff.Mode filterBy) {
        if (ivIcon != null) {
            // Unlike the single-argument overload, the blend mode is chosen by the caller here.
            ivIcon.setColorFilter(color, filterBy);
        }
    }

    @NonNull
    public ImageView getIcon() {
        // The same view whose visibility showIcon changes and that the pulse animates.
        return ivIcon;
    }

    /**
     * Set the icon using a bitmap
     *
     * @param iconBitmap Bitmap image
     */
    public void setIcon(@NonNull Bitmap iconBitmap) {
        // Replaces any drawable set earlier.
        ivIcon.setImageBitmap(iconBitmap);
    }

    /**
     * Set the icon using a drawable
     *
     * @param iconDrawable Drawable image
     */
    public void setIcon(@NonNull Drawable iconDrawable) {
        // Replaces the current icon image.
        ivIcon.setImageDrawable(iconDrawable);
    }

    /**
     * Whether to show the icon or not.
     * <p/>
     * If true, the icon is set to {@code View.VISIBLE} or if false, {@code View.GONE}.
     *
     * @param show Whether to show the icon.
     */
    public void showIcon(boolean show) {
        // GONE also stops the pulse in onAnimationEnd, which checks for VISIBLE.
        ivIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Enables swipe to dismiss on the background matching the alert type.
     */
    public void enableSwipeToDismiss() {
        // The swipe listener goes only on the panel that type made visible, with this view as the
        // callback.
        if (type == 0) {
            flBackground.setOnTouchListener(new SwipeDismissTouchListener(flBackground, null, this));
        } else {
            flBackground1.setOnTouchListener(new SwipeDismissTouchListener(flBackground1, null, this));
        }
    }

    public long getDuration() {
        // Read when the hide is scheduled and when the progress animator is sized.
        return duration;
    }

    /**
     * Sets the duration of the Alerter and starts the countdown shown as the alert time
     *
     * @param duration long duration in milliseconds
     */
    public void setDuration(long duration) {
        // duration must be set before the slide-in ends, because startHideAnimation reads it
        // there.
        this.duration = duration;

        // The countdown starts at once, not when the alert is shown, and ticks about every 1000
        // ms. A new call builds a new timer and keeps only the newest one in the field.
        timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With 65,000 ms left, the time field shows "01:05".
                setAlertTime(dealShowTimerNew(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // When the countdown ends the alert hides, even if infinite duration was enabled.
                Log.e("TAG", "CountDownTimer onFinish");
                hide();
            }
        }.start();
    }

    /**
     * 处理时间的方法
     */
    public static String dealShowTimer(long millisUntilFinished) {
        //1秒
        long SECOND_DURATION = 1000;

        // Integer division drops the partial second, so 1,999 ms counts as 1 s.
        long seconds = millisUntilFinished / SECOND_DURATION;

        // Shows only the largest unit. For 3,725,000 ms, seconds is 3725 and hours is 1, giving
        // "1h"; 125,000 ms gives "2m"; below 1000 ms the result is "".
        long hours = seconds / 60 / 60;
        if (hours > 0) {
            return hours + "h";
        }

        // minutes is the total, not a remainder, but it is reached only when hours is 0, so it
        // stays below 60.
        long minutes = seconds / 60;
        if (minutes > 0) {
            return minutes + "m";
        }

        if (seconds > 0) {
            return seconds + "s";
        }

        return "";
    }

    /**
     * 转换为 [h:]mm:ss 格式
     */
    public static String dealShowTimerNew(long millisUntilFinished) {

        StringBuilder builder = new StringBuilder();
        //1秒
        long SECOND_DURATION = 1000;
        //1分钟
        long MINUTE_DURATION = 60 * SECOND_DURATION;
        //1小时
        long HOUR_DURATION = 60 * MINUTE_DURATION;

        // For 3,725,000 ms: hours is 1; 3,725,000 % 3,600,000 = 125,000, so minutes is 2;
        // 3,725,000 % 60,000 = 5,000, so seconds is 5. The result is "1:02:05".
        long hours = millisUntilFinished / HOUR_DURATION;
        long minutes = (millisUntilFinished % HOUR_DURATION) / MINUTE_DURATION;
        long seconds = (millisUntilFinished % MINUTE_DURATION) / SECOND_DURATION;

        // The hour part appears only when it is non-zero and is never padded, so 0 ms gives
        // "00:00".
        if (hours > 0) {
            builder.append(hours).append(":");
        }
        // Minutes and seconds are always two digits: 65,000 ms gives "01:05".
        if (minutes < 10) {
            builder.append(0).append(minutes);
        } else {
            builder.append(minutes);
        }

        builder.append(":");
        if (seconds < 10) {
            builder.append(0).append(seconds);
        } else {
            builder.append(seconds);
        }

        return builder.toString();
    }

    /**
     * If set to false this will disable the icon from pulsing
     */
    public void pulseIcon(boolean shouldPulse) {
        // Read only in onAnimationEnd, so it must be set before the slide-in finishes.
        enableIconPulse = shouldPulse;
    }

    public void setEnableInfiniteDuration(boolean enable) {
        // When true, no delayed hide is posted, but a countdown started by setDuration can still
        // hide the alert.
        this.enableInfiniteDuration = enable;
    }

    public void setEnableProgress(boolean enable) {
        // Must be set before the slide-in ends, when startHideAnimation checks it.
        this.enableProgress = enable;
    }

    public void setProgressColorRes(@ColorRes int colorRes) {
        // The progress drawable's colours are multiplied by MUL, and the resolved colour is added.
        // The filter is set on the shared progress drawable.
        pbProgress.getProgressDrawable().setColorFilter(new LightingColorFilter(MUL, ContextCompat.getColor(getContext(), colorRes)));
    }

    public void setProgressColorInt(@ColorInt int color) {
        // Same filter as setProgressColorRes, with an already resolved colour.
        pbProgress.getProgressDrawable().setColorFilter(new LightingColorFilter(MUL, color));
    }

    /**
     * 显示监听
     */
    public void setOnShowListener(OnShowAlertListener onShowListener) {
        // Called once per slide-in end; null disables it.
        this.onShowListener = onShowListener;
    }

    /**
     * 隐藏监听
     */
    public void setOnHideListener(OnHideAlertListener onHideListener) {
        // Called only after a successful removal from the parent.
        this.onHideListener = onHideListener;
    }

    /**
     * 设置是否震动
     */
    public void setVibrationEnabled(boolean enabled) {
        // Read in onAnimationStart, so it must be set before the slide-in begins.
        this.vibrationEnabled = enabled;
    }

    //滑动消失
    @Override
    public boolean canDismiss(Object token) {
        // Every swipe is allowed to dismiss, whatever the token.
        return true;
    }

    @Override
    public void onDismiss(View view, Object token) {
        //Remove all views.
        flClickShield.removeView(flBackground);
        flClickShield.removeView(flBackground1);
    }

    @Override
    public void onTouch(View view, boolean touch) {
        // A finger down cancels the pending hide. Release reschedules it with the full duration
        // and restarts the progress bar from 0.
        if (touch) {
            removeCallbacks(runningAnimation);
        } else {
            startHideAnimation();
        }
    }

    public ProgressBar getProgressBar() {
        // Used by the progress animator to update the bar on each frame.
        return pbProgress;
    }

    public OnHideAlertListener getOnHideListener() {
        // removeFromParent reads the listener through this getter when the delayed removal runs.
        return onHideListener;
    }

    public void setButtonListener(OnClickListener onClickListener) {
        // Sets the listener on the option area, not on alert_button. setAlertButtonListener
        // targets the same view, so the last call wins.
        alert_order_option.setOnClickListener(onClickListener);
    }

    /**
     * 特殊商城Button listener
     */
    public void setAlertButtonListener(OnClickListener onClickListener) {
        // Same target as setButtonListener.
        alert_order_option.setOnClickListener(onClickListener);
    }

    // 设置取消展示
    public void btnYouxiang() {
        // INVISIBLE keeps the option area's space in the layout, while the fields set to GONE give
        // up theirs.
        alert_order_option.setVisibility(View.INVISIBLE);
        alert_order_local.setVisibility(View.GONE);
        img_qx.setVisibility(View.VISIBLE);
        alert_order_money.setVisibility(View.GONE);
        alert_order_category.setVisibility(View.GONE);
        alert_order_content.setVisibility(View.GONE);
        youxiang_content.setVisibility(View.VISIBLE);

    }

    public void setYouxiangListener(OnClickListener onClickListener) {
        // Replaces the hide-on-click listener on flBackground1 only; flBackground still hides on
        // click.
        flBackground1.setOnClickListener(onClickListener);
    }

    //抢单按钮可见性
    public void setButtonVisibility(int visibility) {
        // Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
        alert_button.setVisibility(visibility);
    }
}
