/*
 * Shows a modal-style dialog as a view added directly to an Activity's decor view, with an
 * optional title and one or two buttons. The constructor flags decide at inflation which title and
 * button views are hidden. The fluent setters only store text, resource ids, a colour and
 * listeners, and show() copies them into the views through the check methods. show() then attaches
 * the view on the UI thread. hide() detaches it after a 100 ms delay, and both steps notify the
 * optional listeners. The context must be an Activity, because show() casts it to one.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.tapadoo.android.R;

/**
 * 弹窗dialog Android tipDialog
 *
 */
public class MyAlertDialog extends RelativeLayout {
    private static final int CLEAN_UP_DELAY_MILLIS = 100;
    /**
     * Kept so show() can reach the Activity's window; it is cast to Activity there.
     */
    private Context context;
    //tips标题
    private String title;
    /**
     * Zero means no resource was given; the check methods use a resource id only when it is
     * positive and no String was set.
     */
    private int titleId=0;
    //tips内容
    private String content;
    private int contentId=0;
    private TextView title_tv;
    private TextView content_tv;
    //正向按钮内容
    private int positiveTextId=0;
    private String positiveText;
    //正向按钮的字体颜色色值
    private String positiveTextColor;

    private int negativeTextId=0;
    private String negativeText;
    private View.OnClickListener positiveListener, negativeListener;
    //是否显示标题
    private boolean isShowTitle = true;
    //是否显示两个按钮
    private boolean isTwoBtn = true;

    private View line;
    private View contentAndBtn_line;
    private LinearLayout btn_group;
    private TextView positive_btn;
    private TextView negative_btn;
    private RelativeLayout flBackground1;
    @Nullable
    private OnShowAlertListener onShowListener;
    @Nullable
    private OnHideAlertListener onHideListener;

    public MyAlertDialog(@NonNull final Context context) {
        super(context, null, R.attr.alertStyle);
        this.context=context;
        initView();
    }


    public MyAlertDialog(@NonNull final Context context, final boolean isShowTitle) {
        super(context, null, R.attr.alertStyle);
        this.context=context;
        // The flags are assigned before initView because initView reads them to hide the title and
        // second button.
        this.isShowTitle = isShowTitle;
        initView();
    }

    /**
     * @param context
     * @param isShowTitle  是否显示标题
     * @param isTwoBtn  是否显示双按钮
     */
    public MyAlertDialog(@NonNull final Context context, final boolean isShowTitle, final boolean isTwoBtn) {
        super(context, null, R.attr.alertStyle);
        this.context=context;
        this.isShowTitle = isShowTitle;
        this.isTwoBtn = isTwoBtn;
        initView();
    }

    public MyAlertDialog(@NonNull final Context context,
                         @Nullable final AttributeSet attrs) {
        // Constructors with attributes keep both flags at true, so the title and both buttons
        // start visible.
        super(context, attrs, R.attr.alertStyle);
        this.context=context;
        initView();
    }

    public MyAlertDialog(@NonNull final Context context,
                         @Nullable final AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.alert_dialog, this);
        setHapticFeedbackEnabled(true);
        ViewCompat.setTranslationZ(this, Integer.MAX_VALUE);

        title_tv = findViewById(R.id.title_tv);
        content_tv = findViewById(R.id.content_tv);
        positive_btn = findViewById(R.id.positive_btn);
        negative_btn = findViewById(R.id.negative_btn);
        line = findViewById(R.id.line);
        btn_group = findViewById(R.id.btn_group);
        contentAndBtn_line = findViewById(R.id.contentAndBtn_line);
        flBackground1=findViewById(R.id.flBackground1);


        if (!isShowTitle) {
            title_tv.setVisibility(GONE);
        }
        // Hides the divider together with the negative button, leaving a single full-width choice.
        if (!isTwoBtn) {//只显示一个按钮
            line.setVisibility(GONE);
            negative_btn.setVisibility(GONE);
        }


    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only direct children are changed; their own descendants keep their visibility.
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).setVisibility(visibility);
        }
    }

    public MyAlertDialog show() {
        // Stored text and listeners are applied only here, so setter calls made after show() do
        // not reach the views until show() runs again.
        checkPositiveBtn();
        checkNegativeBtn();
        checkTitle();
        checkContent();
        Activity activity = (Activity) context;
        if(activity!=null){
            // runOnUiThread runs the block at once on the UI thread and otherwise posts it, so
            // show() may be called from any thread.
            activity.runOnUiThread(() -> {
                ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
                // The parent check keeps a second show() from adding the view twice, which addView
                // would reject; the show listener fires only when the view is actually added.
                if (parent != null && this.getParent() == null) {
                    parent.addView(this);
                    //视图显示监听
                    if (null != onShowListener) {
                        onShowListener.onShow();
                    }
                }
            });


        }


        return this;
    }

    public void hide() {
        try {
            removeFromParent();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(e));
        }
    }

    /**
     * 延迟100ms从窗口上移除该视图
     */
    private void removeFromParent() {
        // After 100 ms the view is removed from its parent. The hide listener is called only when
        // removal succeeds; with no parent the call is only logged.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getParent() == null) {
                        Log.e(getClass().getSimpleName(), "getParent() returning Null");
                    } else {
                        try {
                            ((ViewGroup) getParent()).removeView(MyAlertDialog.this);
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

    /**
     * 禁用外部单击事件
     *
     * @return
     */
    public MyAlertDialog disableOutsideTouch() {
        // A clickable background consumes taps, so touches outside the dialog box do not reach the
        // activity beneath.
        flBackground1.setClickable(true);
        return this;
    }


    public RelativeLayout getAlertBackground(){
        return flBackground1;
    }

    /**
     * A listener that is invoked immediately when this Alert becomes visible.
     *
     * @param onShowListener The listener interface.
     */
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

    @Nullable
    public OnHideAlertListener getOnHideListener() {
        return onHideListener;
    }




    /**
     * 设置标题文字
     *
     * @param title
     * @return
     */
    public MyAlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置标题文字
     * @param titleId
     * @return
     */
    public MyAlertDialog setTitle(int titleId) {
        this.titleId = titleId;
        return this;
    }

    /**
     * 设置内容文字
     *
     * @param content 传入内容
     * @return
     */
    public MyAlertDialog setContentMsg(String content) {
        this.content = content;
        return this;
    }

    /**
     * 设置内容文字
     * @param contentId
     * @return
     */
    public MyAlertDialog setContentMsg(int contentId) {
        this.contentId = contentId;
        return this;
    }

    public MyAlertDialog setContentGravity(int gravity){
        // Unlike the text setters, this applies at once, because content_tv already exists after
        // construction.
        content_tv.setGravity(gravity);
        return this;
    }

    /**
     * 设置正向按钮的内容和点击事件
     * @param positiveTextId 按钮的文字
     * @param listener 点击事件的回调
     * @return
     */
    public MyAlertDialog setPositiveButton(int positiveTextId, View.OnClickListener listener) {
        this.positiveTextId = positiveTextId;
        this.positiveListener = listener;
        return this;
    }

    /**
     * 设置正向按钮的内容和点击事件
     * @param positiveText 按钮的文字
     * @param positiveTextColor 按钮文字颜色
     * @param listener 点击事件的回调
     * @return
     */
    public MyAlertDialog setPositiveButton(String positiveText,String positiveTextColor, View.OnClickListener listener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
        // The two-argument String overload leaves this field alone, so a colour set earlier stays
        // in force.
        this.positiveTextColor=positiveTextColor;
        return this;
    }

    /**
     * 设置负向按钮的内容和点击事件
     * @param negativeTextId 按钮的文字
     * @param listener 点击事件的回调
     * @return
     */
    public MyAlertDialog setNegativeButton(int negativeTextId, View.OnClickListener listener) {
        this.negativeTextId = negativeTextId;
        this.negativeListener = listener;
        return this;
    }

    /**
     * 设置正向按钮的内容和点击事件
     * @param positiveText 按钮的文字
     * @param listener 点击事件的回调
     * @return
     */
    public MyAlertDialog setPositiveButton(String positiveText, View.OnClickListener listener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
        return this;
    }

    /**
     * 设置负向按钮的内容和点击事件
     * @param negativeText 按钮的文字
     * @param listener 点击事件的回调
     * @return
     */
    public MyAlertDialog setNegativeButton(String negativeText, View.OnClickListener listener) {
        this.negativeText = negativeText;
        this.negativeListener = listener;
        return this;
    }


    /**
     * 判断所设置文字并显示
     */
    private void checkTitle() {
        if (null==title_tv){
            return;
        }
        // A non-empty String wins over a resource id; with neither, the layout's own title text
        // stays.
        if (!TextUtils.isEmpty(title)) {
            title_tv.setText(title);
        } else if (titleId > 0) {
            title_tv.setText(titleId);
        }
    }


    /**
     * 判断所设置文字并显示
     */
    private void checkContent() {
        if (null==content_tv){
            return;
        }
        // Same precedence as the title: String first, then a positive resource id, else the
        // layout's text.
        if (!TextUtils.isEmpty(content)) {
            content_tv.setText(content);
        } else if (contentId > 0) {
            content_tv.setText(contentId);
        }
    }

    /**
     * 判断正向按钮内容并显示
     */
    private void checkPositiveBtn() {
        if (null==positive_btn){
            return;
        }
        // A button without a listener is hidden; this method never sets the button back to
        // visible, so it stays hidden on later show() calls.
        if (positiveListener != null) {
            if (!TextUtils.isEmpty(positiveText)) {
                positive_btn.setText(positiveText);
            } else if (positiveTextId > 0) {
                positive_btn.setText(positiveTextId);
            }
            if (null!=positiveTextColor){
                // Color.parseColor throws IllegalArgumentException on an unknown colour string,
                // and that exception would escape from show().
                positive_btn.setTextColor(Color.parseColor(positiveTextColor));
            }
            positive_btn.setOnClickListener(positiveListener);
        } else {
            positive_btn.setVisibility(GONE);
        }
    }

    /**
     * 判断负向按钮内容并显示
     */
    private void checkNegativeBtn() {
        if (null==negative_btn){
            return;
        }
        // Same rules as the positive button, except that no text colour is applied.
        if (negativeListener != null) {
            if (!TextUtils.isEmpty(negativeText)) {
                negative_btn.setText(negativeText);
            } else if (negativeTextId > 0) {
                negative_btn.setText(negativeTextId);
            }
            negative_btn.setOnClickListener(negativeListener);
        } else {
            negative_btn.setVisibility(GONE);
        }
    }

    /**
     * 判断activity是否已经finish
     *
     * @param context 上下文
     * @return
     */
    private boolean isActivityFinished(Context context) {
        // The cast throws ClassCastException when the context is not an Activity.
        return ((Activity) context).isFinishing();
    }

}
