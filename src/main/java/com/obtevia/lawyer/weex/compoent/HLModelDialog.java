/*
 * Shows a modal toast-style dialog from a JSON parameter object. toast converts the object to a
 * ModalBean, picks an icon and box size from its type, and shows the dialog. For every type except
 * loading, it also posts a delayed message that the handler turns into cancel. showLoading reuses
 * toast with the type forced to loading, so that dialog stays up until hideLoading or cancel. The
 * overridden cancel drops any pending delayed message, so an earlier toast's timer cannot close a
 * later one.
 */
package com.obtevia.lawyer.weex.compoent;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.bean.ModalBean;
import com.obtevia.lawyer.utils.DensityUtils;
import com.wang.avi.AVLoadingIndicatorView;

public class HLModelDialog extends Dialog {

    private static final int WHAT_DELAY = 100;

    Context context;
    private LinearLayout ll;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private ImageView img_empty;
    private AVLoadingIndicatorView loading_avi;
    private String title;

    /**
     * Built without a Looper argument, so messages run on the thread that created the dialog. The
     * delayed message cancels only if the dialog is still showing, and any exception from cancel
     * is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DELAY:
                    if (HLModelDialog.this.isShowing()) {
                        try {
                            cancel();
                        }catch (Exception w){}
                    }
                    break;
            }
        };
    };

    public HLModelDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        this.lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        this.txt_title = (TextView) view.findViewById(R.id.dialog_title);
        this.loading_avi = (AVLoadingIndicatorView) view.findViewById(R.id.loading_avi);
        this.img_empty = (ImageView) view.findViewById(R.id.img_empty);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    /**
     * The stored title is what setIcon measures, so setTitle must run before setIcon.
     */
    public void setTitle(String txtTitle) {
        this.txt_title.setText(txtTitle);
        this.title = txtTitle;
    }

    /**
     * 展示loading动画，注意使用hideLoading取消
     */
    public void showLoading(JSONObject param) {
        if (param == null) {
            param = new JSONObject();
        }
        // This writes into the caller's object, so a JSONObject passed in keeps type loading
        // afterwards.
        param.put("type", "loading");
        toast(param);
    }

    /**
     * 取消loading动画
     */
    public void hideLoading() {
        cancel();
    }

    /**
     * 展示提示框
     */
    public void toast(JSONObject param) {
        ModalBean modal = JSON.toJavaObject(param, ModalBean.class);
        // The delay is in seconds, and zero or negative falls back to 1 second. For example, a
        // delay of 2.5 becomes a 2500 ms timer.
        double duration = modal.getDelay() > 0 ? modal.getDelay() : 1;
        String type = modal.getType();
        String title = modal.getText();
        if (isShowing()) {
            cancel();
        }
        setTitle(TextUtils.isEmpty(title) ? "网络异常" : title);
        img_empty.setVisibility(View.VISIBLE);
        loading_avi.setVisibility(View.GONE);
        txt_title.setVisibility(View.VISIBLE);
        // type must be non-null, because switching on a null String throws NullPointerException.
        // Unknown types show only the text, in a box that wraps its content.
        switch (type) {
            case "success":
                setIcon(R.mipmap.success);
                break;
            case "info":
                setIcon(R.mipmap.warn);
                break;
            case "error":
                setIcon(R.mipmap.error);
                break;
            case "loading":
                loading_avi.setVisibility(View.VISIBLE);
                img_empty.setVisibility(View.GONE);
                txt_title.setVisibility(View.GONE);
                lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dip2px(100), DensityUtils.dip2px(60)));
                break;
            default:
                lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                img_empty.setVisibility(View.GONE);
                break;
        }
        if (context != null) {
            show();
            if (!type.equals("loading")) {
                mHandler.sendEmptyMessageDelayed(WHAT_DELAY, (long) (duration * 1000L));
            }
        }
    }

    /**
     * Sizes the box 140dp wide. For a 20-character title, ceil(20/8)=3 gives (3-1)*10+90 = 110dp
     * high, while titles of 1 to 8 characters get 90dp.
     */
    private void setIcon(int rId) {
        img_empty.setImageResource(rId);
        // height grows by 10dp for every further 8 characters of title
        double i = (Math.ceil(title.length() / 8.0f) - 1) * 10 + 90;
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dip2px(140), DensityUtils.dip2px((float) i)));
    }

    @Override
    public void cancel() {
        mHandler.removeMessages(WHAT_DELAY);
        super.cancel();
    }
}
