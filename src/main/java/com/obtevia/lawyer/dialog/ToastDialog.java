/*
 * A dialog that shows either a short message with an optional icon or a loading spinner. The
 * constructor inflates view_alertdialog and keeps its child views. toast(type, msg, delay) resets
 * those views, sets them up for the type, and shows the dialog only when the context is an
 * Activity that is not finishing. For every type except loading, it also schedules a timed
 * dismissal through the handler. cancel clears any pending dismissal, and showLoading is paired
 * with hideLoading.
 */
package com.obtevia.lawyer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevia.lawyer.R;
import com.obtevia.lawyer.utils.DensityUtils;
import com.wang.avi.AVLoadingIndicatorView;

public class ToastDialog extends Dialog {

	private TextView txt_title;
	private AVLoadingIndicatorView loading_avi;
	private LinearLayout lLayout_bg;
	private String title;
	Context context;
    private ImageView img_empty;

	public ToastDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog, null);
		lLayout_bg = view.findViewById(R.id.lLayout_bg);
		txt_title = view.findViewById(R.id.dialog_title);
		loading_avi = view.findViewById(R.id.loading_avi);
		img_empty = view.findViewById(R.id.img_empty);
		// The user cannot dismiss it by tapping outside.
		setCanceledOnTouchOutside(false);
		setContentView(view);
	}

	public void setTitle(String string) {
		txt_title.setText(string);
		// The title is stored because setIcon sizes the box from its length.
		this.title=string;
	}

	public void showLoading(String msg){
		toast("loading",msg,0);
	}

	public void toast(String msg) {
		toast("normal",msg,0);
	}

	public void hideLoading(){
		this.cancel();
	}

	public void toast(String type, String msg, double delay){

		// The negated test also catches zero, negatives and NaN, all of which become 1 second.
		if(!(delay > 0)){
			delay = 1;
		}

		if (this.isShowing()){
			// Cancelling first also clears the old dismissal timer before the new message is
			// shown.
			this.cancel();
		}

		// A null or empty message is replaced with a fixed fallback text, so the title is never
		// empty.
		setTitle(TextUtils.isEmpty(msg)?"网络异常":msg);
		img_empty.setVisibility(View.VISIBLE);
		loading_avi.setVisibility(View.GONE);
		txt_title.setVisibility(View.VISIBLE);

		switch(type) {
			case "loading":
				loading_avi.setVisibility(View.VISIBLE);
				img_empty.setVisibility(View.GONE);
				txt_title.setVisibility(View.GONE);
				// Loading shows only the spinner, in a fixed 100×60 dp box.
				lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dip2px(100f),DensityUtils.dip2px(60f)));
				break;
			case "success":
				setIcon(R.mipmap.success);
				break;
			case "error":
				setIcon(R.mipmap.error);
				break;
			case "info":
				setIcon(R.mipmap.warn);
				break;
			default:
				// "normal" and any unknown type show text only, with the box wrapping its content.
				lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				img_empty.setVisibility(View.GONE);
		}

		// A non-Activity context leaves the dialog set up but not shown, and no timer is started.
		if(context == null || !(context instanceof Activity)){
			return;
		}else if(((Activity) context).isFinishing()){
			return;
		}

		show();

		if (!type.equals("loading")) {
			// The cast applies before the multiply, so a delay of 2.7 becomes 2, giving 2000 ms.
			mHandler.sendEmptyMessageDelayed(WHAT_DELAY, (long)delay * 1000);
		}
	}

	// Height grows by 10dp for every additional 8 characters of title
	private void setIcon(int icon){
		img_empty.setImageResource(icon);
		// Example: a 20-character title gives 20/8 = 2.5, ceil 3, (3−1)×10 = 20, so the box is 110
		// dp tall and 140 dp wide; 8 characters or fewer give 90 dp.
		double padding = 90+((Math.ceil(title.length()/8f) -1)*10);
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dip2px(140f),DensityUtils.dip2px((float) padding)));
	}


	private static final int WHAT_DELAY = 100;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DELAY:
				// Dismisses only if the dialog is still showing when the delay ends.
				if (isShowing()) {
					try {
						cancel();
					} catch (Exception e) {

					}
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void cancel() {
		// Removing the pending message stops an old timer from closing a dialog that has since
		// been shown again.
		mHandler.removeMessages(WHAT_DELAY);
		super.cancel();
	}

}
