/*
 * Renders an order card message in a chat conversation and lets the lawyer act on it. onBind
 * parses the card's JSON into an OrderCardBean and merges the card's state with a state saved in
 * SharedPreferences under the trade id. setOrderState then styles the card, and for a waiting
 * order onBind starts a once-a-second check that releases the order at its timeout. Button
 * handlers post to the trade API to start service, place a phone call or give the order up. On
 * success they save the new state and call notifyDataSetChanged, so the card is rebound from that
 * saved state, and the result is broadcast through EventBus and eeui messages.
 */
package com.obtevia.lawyer.im.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import app.jaltero.framework.ui.eeui;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.annotation.ReceiveLayoutRes;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder;
import cn.wildfirechat.mine.message.OrderCardMessageContent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.dialog.ToastDialog;
import com.obtevia.lawyer.enums.OrderType;
import com.obtevia.lawyer.im.model.FloatBtnEvent;
import com.obtevia.lawyer.im.model.OrderCardBean;
import com.obtevia.lawyer.im.model.ReassignEvent;
import com.obtevia.lawyer.im.model.StartPhotoOrderEvent;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.ActivityManager;
import com.obtevia.lawyer.utils.DotEventUtils;
import com.obtevia.lawyer.utils.JsonUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.obtevia.lawyer.view.ZLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/** 自定义消息ViewHolder
 *  注解@MessageContentType 里面的类型为消息的类型
 *  @ReceiveLayoutRes ：接收消息的Item布局
 * **/
@MessageContentType(OrderCardMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_phone_question_receive)
public class OrderCardMessageContentViewHolder extends NormalMessageContentViewHolder {

    @BindView(R.id.tv_content)
    TextView tv_content;

    @BindView(R.id.tv_type)
    TextView tv_type;

    @BindView(R.id.tv_service_state)
    TextView tv_service_state;

    @BindView(R.id.tv_btn)
    TextView tv_btn;

    @BindView(R.id.tv_order_type)
    TextView tv_order_type;

    @BindView(R.id.tv_remain_time)
    TextView tv_remain_time;

    @BindView(R.id.iv_timer)
    ImageView iv_timer;

    @BindView(R.id.layout_service)
    LinearLayout layout_service;

    /**
     * Service kind from the card: 1 is image-text (图文) and 2 is phone (电话). It decides which
     * buttons show and which FloatBtnEvent is posted.
     */
    private int type = 0;
    /**
     * Set in onBind from the saved state or the card's state. Every handler and setOrderState
     * switch on it, so it must be set before any click can arrive.
     */
    private int state = -2;	//订单状态：-2 本地未保存；1、11 已释放；2 取消；3 待服务；4 服务中；5、6 服务完成；7、8、9 有投诉；10 已删除

	/**
	 * 1 is a quick question (快问) and 2 is a dedicated question (专问). Quick questions have a daily
	 * limit on give-ups, and dedicated ones may be spared release while reassignment is allowed.
	 */
	int questionType = 0;

    /**
     * Parsed again on every onBind. Click handlers read the trade id from it, so a handler acts on
     * whichever order the holder shows at the time of the click.
     */
    private OrderCardBean bean = null;
    private CountDownTimer timer = null;
    /**
     * Built as "order_state" plus the trade id. The start-service and give-up handlers write to
     * the same key, which is how their results survive a rebind.
     */
    private String orderStateKey;//订单状态key，用于保存到sp

    private ToastDialog toastDialog;

    public OrderCardMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
		// The dialog is tied to the fragment's activity, so toasts appear over the conversation
		// screen.
		toastDialog = new ToastDialog(fragment.getActivity());

    }

	private WebHttp http = new WebHttp();
	/**
	 * Counts phone-call taps for this holder. It is only ever incremented, so from the third tap
	 * on, every tap shows the hint toast.
	 */
	private int callClickCount = 0;

	@OnClick(R.id.tv_btn)
	public void onClickBtn(View view){

		// The trade id is read at click time, so the network callbacks below keep the id of the
		// order that was tapped.
		String tradeId = bean.getTradeId();
		// Only waiting (3) and in-service (4) orders react to the button. Other states disable it
		// or hide it in setOrderState.
		switch (state){
			case 3:
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_start_service_click,null);
				builder.setView(dialogView);
				AlertDialog dialog = builder.create();
				// The dialog cannot be dismissed by back or an outside tap, so the lawyer must
				// choose cancel or confirm.
				dialog.setCancelable(false);

				TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
				TextView tv_sure = dialogView.findViewById(R.id.tv_sure);

				tv_cancel.setOnClickListener(v -> dialog.dismiss());

				tv_sure.setOnClickListener(v -> {
					dialog.dismiss();
					JSONObject params = JsonUtil.getJSONObject();
					params.put("tradeId",tradeId);
					// The HTTP callbacks switch to the UI thread before touching views, because
					// they may arrive on another thread.
					params.put("sc",1);
					http.postHttp("tradeapi","/api/lawyer/startService",params,new HttpResultCall(){
						@Override
						public void OnSuccess(String data) {
							activity.runOnUiThread(()->{
								JSONObject object = JsonUtil.fromJsonToObject(data,JSONObject.class);
								// Success is read from data.success in the response body. A false
								// value shows the server's msg instead of changing the state.
								boolean success = object.getJSONObject("data").getBooleanValue("success");
								if(success){
									// Saving 4 locally makes the next onBind keep the in-service
									// state, even though the card JSON still says 3. onBind only
									// lets the card's state win when nothing is saved, the card
									// says canceled (2), or the card's state is above 4.
									SharedPreferencesUtil.Save("order_state" + tradeId,4);
									// Stops the release countdown so it cannot release an order
									// that has already started.
									cancelTimer();
									// Image-text orders also get StartPhotoOrderEvent with
									// TAG_SHOW_TIME, while phone orders only get a FloatBtnEvent
									// with a different code.
									if(type == 1){
										//图文
										EventBus.getDefault().post(new StartPhotoOrderEvent(tradeId,
												OrderType.Companion.getNameByValue(bean.getType()),
												StartPhotoOrderEvent.TAG_SHOW_TIME));
										EventBus.getDefault().post(new FloatBtnEvent(2));
									}else if(type == 2){
										//电话
										EventBus.getDefault().post(new FloatBtnEvent(4));
									}

									// A START_SERVICE message is posted through eeui with the
									// application context, so listeners outside this view learn
									// the service began.
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("type","START_SERVICE");
									eeui mEEUI = new eeui();
									mEEUI.postMessage(activity.getApplicationContext(),
											jsonObject.toJSONString());


								}else{
									toastDialog.toast(object.getString("msg"));
								}
								// Runs after both success and failure, so every card is rebound
								// from its saved state.
								adapter.notifyDataSetChanged();
							});
						}

						@Override
						public void OnFail(String errorMsg) {
							activity.runOnUiThread(()->{
								toastDialog.toast(errorMsg);
							});
							// Only this exact server message posts a ReassignEvent for the trade.
							// Other failures just show the toast.
							if(errorMsg != null && "未在有效时间内开始服务，订单已释放".equals(errorMsg)){
								EventBus.getDefault().post(new ReassignEvent(tradeId));
							}

						}
					});
				});
				dialog.show();
				break;
			case 4://服务中
				// In service, the button only matters for phone orders. It asks the server to
				// start the call.
				if(type == 2){
					callClickCount ++;
					if(callClickCount >= 3){
						//连续3次拨号，如若没有系统来电
						toastDialog.toast("您已连续三次拨号，如若没有接听到系统来电，您可以点击用户头像手动拨打用户手机号直接开始沟通");
					}
					// Records the event name C_IM_Vtel through DotEventUtils before the request is
					// sent.
					DotEventUtils.Companion.dotEvent("C_IM_Vtel");
					JSONObject params = JsonUtil.getJSONObject();
					params.put("tradeId",tradeId);
					http.postHttp("tradeapi","/api/lawyer/startTelService",params,new HttpResultCall() {
						@Override
						public void OnSuccess(String data) {
							activity.runOnUiThread(()->{
								//冻结30s
								SharedPreferencesUtil.Save("phone_call_timeMills_" + tradeId,System.currentTimeMillis() + 30 * 1000);
								adapter.notifyDataSetChanged();
							});
						}

						@Override
						public void OnFail(String errorMsg) {
							activity.runOnUiThread(()->{
								toastDialog.toast(errorMsg);
							});
						}
					});
					// Called right after the request is sent, without waiting for its result.
					ConversationFragment.records();
				}
				break;
		}
	}


    @OnClick(R.id.tv_give_up)
    public void onClickGiveUp(View view){

		// Quick questions first fetch how many orders were given up today. Any other question type
		// goes straight to the dialog with a count of 0.
		if(questionType == 1){
			//快问先请求当天已放弃次数
			http.postHttp("tradeapi", "/api/lawyer/giveUpTradeNum", null, new HttpResultCall() {
				@Override
				public void OnSuccess(String data) {

					// The response is parsed on the callback's thread, and only the UI work is
					// posted to the main thread.
					JSONObject object = JsonUtil.fromJsonToObject(data,JSONObject.class);
					int num = object.getInteger("data");
					// Three or more give-ups today blocks the dialog. questionType is read again
					// here because the holder may have been rebound while the request ran.
					if(num >= 3 && OrderCardMessageContentViewHolder.this.questionType == 1){
						activity.runOnUiThread(() -> toastDialog.toast("今日放弃订单次数已用完"));
					}else{
						activity.runOnUiThread(() -> dealGiveUp(num));
					}
				}

				@Override
				public void OnFail(String errorMsg) {
					activity.runOnUiThread(() -> toastDialog.toast(errorMsg));
				}
			});
		}else{
			dealGiveUp(0);
		}
	}

	@OnLongClick(R.id.tv_content)
	public void copy(){
		// Copies the card's visible text on a long press. It returns quietly if the clipboard
		// service is unavailable.
		ClipboardManager clipboardManager = (ClipboardManager)fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboardManager == null){
			return;
		}

		ClipData clipData = ClipData.newPlainText("messageContent",tv_content.getText().toString());
		clipboardManager.setPrimaryClip(clipData);
		toastDialog.toast("复制成功");
	}

    private void dealGiveUp(int num){
		// The order shown when the dialog opens is the one given up, though the holder may be
		// rebound meanwhile.
		String tradeId = bean.getTradeId();
		//放弃订单
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_give_up_order,null);
		builder.setView(dialogView);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);

		TextView tv_sure = dialogView.findViewById(R.id.tv_sure);
		ImageView iv_close = dialogView.findViewById(R.id.iv_close);
		TextView three_tips = dialogView.findViewById(R.id.three_tips);
		ZLayout layout_reason = dialogView.findViewById(R.id.layout_reason);
		EditText et_reason = dialogView.findViewById(R.id.et_reason);

		iv_close.setOnClickListener(v -> dialog.dismiss());

		// For quick questions, the confirm button shows today's count against the limit of 3. For
		// example, num 1 gives "确认放弃（1/3）".
		if(this.questionType == 1){
			three_tips.setVisibility(View.VISIBLE);
			String targetValue = String.format("确认放弃（%s/3）",num);
			tv_sure.setText(targetValue);
		}else{
			three_tips.setVisibility(View.GONE);
			tv_sure.setText("确认放弃");
		}

		// The set starts with "专业不擅长", so confirming without touching any checkbox still sends
		// that reason. Unchecking that box removes it.
		Set<String> reasonSet = new ArraySet<>();
		reasonSet.add("专业不擅长");
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (compoundButton, isChecked) -> {
			String value = compoundButton.getText().toString();
			if(isChecked){
				reasonSet.add(value);
			}else{
				reasonSet.remove(value);
			}
		};

		// The first four children of layout_reason are the reason checkboxes and share one
		// listener. The text of each box is its value in the set.
		for(int i = 0;i < 4;i++){
			CheckBox cb = (CheckBox)layout_reason.getChildAt(i);
			cb.setOnCheckedChangeListener(onCheckedChangeListener);
		}

		// The fifth child is the "other" box. It only shows or hides the text field, and the typed
		// text is added later, on confirm.
		CheckBox cb_other_reason = (CheckBox)layout_reason.getChildAt(4);;
		cb_other_reason.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			String value = compoundButton.getText().toString();
			if(isChecked){
				et_reason.setVisibility(View.VISIBLE);
			}else{
				et_reason.setVisibility(View.GONE);
			}
		});


		tv_sure.setOnClickListener(v -> {
			// The free-text reason is added only when confirm is tapped, so earlier edits to the
			// field never reach the set.
			if(cb_other_reason.isChecked()){
				//存在输入的值
				reasonSet.add(et_reason.getText().toString());
			}

			if(reasonSet == null || reasonSet.size() == 0 || reasonSet.isEmpty()){
				toastDialog.toast("请选择放弃原因");
			}else{
				JSONObject params = JsonUtil.getJSONObject();
				params.put("tradeId",tradeId);
				// The lawyer id comes from SharedPreferences and falls back to 0L when none was
				// saved.
				params.put("lawyerId",(Long) SharedPreferencesUtil.Obtain("lawyerId",(long)0));

				// The reasons are sent as an array of the set's strings, so a duplicate reason is
				// sent only once.
				params.put("reason",reasonSet.toArray());
				http.postHttp("tradeapi","/api/lawyer/giveUpTrade",params,new HttpResultCall() {
					@Override
					public void OnSuccess(String data) {
						activity.runOnUiThread(()->{
							//只更新本地、关闭计时
							releaseOrder("order_state" + tradeId);
							if(type == 1){
								//图文
								EventBus.getDefault().post(new FloatBtnEvent(2));
							}else if(type == 2){
								//电话
								EventBus.getDefault().post(new FloatBtnEvent(4));
							}
							dialog.dismiss();

							JSONObject jsonObject = new JSONObject();
							jsonObject.put("type","IM_ORDERABANDON");
							eeui mEEUI = new eeui();
							// Unlike START_SERVICE, this message uses the MyApplication context
							// instead of the activity's.
							mEEUI.postMessage(MyApplication.Companion.getContext(), jsonObject.toJSONString());
						});
					}

					@Override
					public void OnFail(String errorMsg) {
						activity.runOnUiThread(()->{
							toastDialog.toast(errorMsg);
						});
					}
				});
			}
		});
        // The dialog is shown only while the holder has an activity.
        if(activity != null){
        	dialog.show();
		}
	}

    @OnClick(R.id.tv_content)
    public void onClick(View view){
		// Only states 3 through 9 open the order detail page. Released, canceled and deleted cards
		// do nothing on tap.
		if(state >= 3 && state < 10) {
			JSONObject params = new JSONObject();
			params.put("tradeId", bean.getTradeId());

			JSONObject cfg = new JSONObject();
			cfg.put("url","file://assets/eeui/pages/orderDetail/orderDetail.js");
			cfg.put("params", params);

			// Opens the weex route with a config holding the page script path and the trade id.
			ARouter.getInstance().build("/pages/weex").withSerializable("params", cfg).navigation();
		}
    }

    private void setOrderState(String key) {
		// Sets the default visibility by service kind, which the cases below may override. For
		// example, state 3 hides both views even for phone orders.
		if(type == 1){
			//图文
			layout_service.setVisibility(View.GONE);
			tv_btn.setVisibility(View.GONE);
		}else{
			layout_service.setVisibility(View.VISIBLE);
			tv_btn.setVisibility(View.VISIBLE);
		}
		// Every styling pass saves the shown state. This includes the release state 1 that onBind
		// sets when the timeout has already passed, so the release persists.
		SharedPreferencesUtil.Save(orderStateKey,state);
        switch (state){
			// States 1 and 11 both mean released. The button is greyed and disabled, but stays
			// visible for phone orders.
			case 11:
            case 1:
                //释放
                iv_timer.setVisibility(View.GONE);
                tv_service_state.setText("订单已释放");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.gray_b));
                tv_remain_time.setVisibility(View.GONE);

                tv_btn.setTextColor(fragment.getResources().getColor(R.color.gray_c));
                tv_btn.setBackgroundResource(R.drawable.shape_round19_gray_f5);
                tv_btn.setEnabled(false);
                break;
            case 2:
                //取消
                iv_timer.setVisibility(View.GONE);
                tv_service_state.setText("订单取消");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.gray_b));
				tv_remain_time.setVisibility(View.GONE);

                tv_btn.setTextColor(fragment.getResources().getColor(R.color.gray_c));
                tv_btn.setBackgroundResource(R.drawable.shape_round19_gray_f5);
                tv_btn.setEnabled(false);

				layout_service.setVisibility(View.GONE);

                break;
            // While waiting, both the service row and the button are hidden. The order is started
            // from elsewhere, and here only the clock icon and text show.
            case 3:
				layout_service.setVisibility(View.GONE);
				tv_btn.setVisibility(View.GONE);

                //待服务
                iv_timer.setVisibility(View.VISIBLE);
                iv_timer.setImageResource(R.mipmap.clock_wait_service);
                tv_service_state.setText("待服务");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.gray_3));
                break;
            case 4:
				// The in-service case repeats the type-based visibility. onBind has already set
				// the call button's text, color and enabled state for phone orders.
				if(type == 1){
					layout_service.setVisibility(View.GONE);
					tv_btn.setVisibility(View.GONE);
				}else{
					layout_service.setVisibility(View.VISIBLE);
					tv_btn.setVisibility(View.VISIBLE);
				}
                //开始服务
                iv_timer.setVisibility(View.VISIBLE);
                iv_timer.setImageResource(R.mipmap.clock_serving);
                tv_service_state.setText("服务中");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.gray_3));

                break;
            case 5:
            case 6:
                //服务完成
                iv_timer.setVisibility(View.GONE);
                tv_service_state.setText("服务完成");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.gray_b));
				tv_remain_time.setVisibility(View.GONE);
                tv_btn.setTextColor(fragment.getResources().getColor(R.color.gray_c));
                tv_btn.setBackgroundResource(R.drawable.shape_round19_gray_f5);
                tv_btn.setEnabled(false);

				layout_service.setVisibility(View.GONE);

                break;
            case 7:
            case 8:
            case 9:
                //有投诉
                iv_timer.setVisibility(View.GONE);
                tv_service_state.setText("有投诉");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.red));
				tv_remain_time.setVisibility(View.GONE);
                tv_btn.setTextColor(fragment.getResources().getColor(R.color.gray_c));
                tv_btn.setBackgroundResource(R.drawable.shape_round19_gray_f5);
                tv_btn.setEnabled(false);

				layout_service.setVisibility(View.GONE);

                break;
            case 10:
                //删除
                iv_timer.setVisibility(View.GONE);
                tv_service_state.setText("订单已删除");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.gray_b));
				tv_remain_time.setVisibility(View.GONE);
                tv_btn.setTextColor(fragment.getResources().getColor(R.color.gray_c));
                tv_btn.setBackgroundResource(R.drawable.shape_round19_gray_f5);
                tv_btn.setEnabled(false);
                break;
				default:
					break;
        }

    }

    private Disposable disposable;

    @Override
    public void onBind(UiMessage message) {
        // A recycled holder may still run the timers of the order it showed before.
        cancelTimer();
        cancelCallTimer();
        OrderCardMessageContent messageContent = (OrderCardMessageContent) message.message.content;
        bean = JsonUtil.fromJsonToObject(messageContent.getContent(),OrderCardBean.class);
		type = bean.getType();
		String tradeId = bean.getTradeId();
		orderStateKey = "order_state" + tradeId;
		state = (Integer) SharedPreferencesUtil.Obtain(orderStateKey,-2);
		int orderState = bean.getState();
		// A saved local state wins unless nothing is saved (-2), the card says canceled, or the
		// card reports 5 and up. For example, saved 4 with card 3 stays 4, but saved 4 with card 6
		// becomes 6.
		if(state == -2 || orderState == 2 || orderState >4){
			state = orderState;
		}

		//订单结束(服务完成、投诉、删除)
		if (state > 4 && state != 11) {
			SharedPreferencesUtil.Save("trade_finished_" + tradeId,true);
			EventBus.getDefault().post(new StartPhotoOrderEvent(tradeId,StartPhotoOrderEvent.TAG_CANCEL_TIME));
		}

		if(state == 4){
			if(type == 1){
				//图文
				layout_service.setVisibility(View.GONE);
				tv_btn.setVisibility(View.GONE);
			}else if(type == 2){
				//电话，开始服务了，倒计时按钮
				layout_service.setVisibility(View.VISIBLE);
				tv_btn.setVisibility(View.VISIBLE);
				tv_btn.setTextColor(fragment.getResources().getColor(R.color.white));
				tv_remain_time.setVisibility(View.GONE);
				// Seconds left on the 30-second call freeze, rounded to the nearest second by
				// adding 500 ms. For example, a deadline 12,400 ms away gives (12400 + 500) / 1000
				// = 12.
				long time = (((Long)SharedPreferencesUtil.Obtain("phone_call_timeMills_" + bean.getTradeId(),(long)0)) - System.currentTimeMillis() + 500)/ 1000;
				if(time > 0){
					tv_btn.setBackgroundResource(R.drawable.shape_round19_light_blue);
					tv_btn.setEnabled(false);
					// Disposes any running call countdown before subscribing, so only one
					// countdown drives the button.
					cancelCallTimer();
					Observable.interval(1, TimeUnit.SECONDS)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Observer<Long>() {
								@Override
								public void onSubscribe(Disposable d) {
									tv_btn.setText("立即拨打(" + time + ")");
									disposable = d;
								}

								@Override
								public void onNext(Long value) {
									if(ActivityManager.getInstance().isActivityDestroy(activity)){
										//Activity被销毁了
										cancelCallTimer();
										return;
									}
									// The interval emits 0, 1, 2 and so on each second, and the
									// label shows time minus value. With time 12, the button
									// re-enables on the tick where value is 13.
									if(value > time){
										cancelCallTimer();
										tv_btn.setText("立即拨打");
										tv_btn.setBackgroundResource(R.drawable.shape_round19_blue);
										tv_btn.setEnabled(true);
									}else{
										tv_btn.setText("立即拨打(" + (time - value) + ")");
										// Each tick rewrites the deadline from the shown number,
										// so a rebind resumes the countdown from what the label
										// last displayed.
										SharedPreferencesUtil.Save("phone_call_timeMills_" + bean.getTradeId(),(time - value) * 1000 + System.currentTimeMillis());
									}
								}

								@Override
								public void onError(Throwable e) {

								}

								@Override
								public void onComplete() {

								}
							});
				}else{
					tv_btn.setText("立即拨打");
					tv_btn.setBackgroundResource(R.drawable.shape_round19_blue);
					tv_btn.setEnabled(true);
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		if(type == 1){
			sb.append("图文");
		}else if(type == 2){
			sb.append("电话");
		}
		questionType = bean.getQuestionType();

		if(questionType == 1){
			sb.append("快问");
		}else if(questionType == 2){
			sb.append("专问");
		}
		// The label joins the service kind and the question kind, for example "电话快问" for a phone
		// order with a quick question. Unknown values add nothing.
		tv_order_type.setText(sb);
        setOrderState(tradeId);

        String content = bean.getContent();
		if(type == 2){
			//电话类型没有具体问题
			content = "我想电话咨询" + bean.getCategory() + "方面的问题";
		}
		tv_content.setText(content);
		// Shows city, category and amount separated by four spaces, with the amount after a yuan
		// sign.
		tv_type.setText(bean.getCity() + "    " + bean.getCategory() + "    ￥" + bean.getMoney());

		// getTimeOut is an epoch time in milliseconds, so the difference is the milliseconds left
		// before the order is released.
		long leftTime = bean.getTimeOut() - System.currentTimeMillis();
		// The release countdown runs only while waiting to serve (3), before the card's timeout,
		// and only if this holder has none running.
		if(state == 3 && leftTime > 0 && mDisposable == null){
			Observable.interval(1, TimeUnit.SECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Long>() {
						@Override
						public void onSubscribe(Disposable d) {
							mDisposable = d;
						}

						@Override
						public void onNext(Long value) {
							if(ActivityManager.getInstance().isActivityDestroy(activity)){
								//Activity被销毁了
								cancelTimer();
								return;
							}
							// The timeout is checked against the clock on each tick instead of
							// counting ticks, so a delayed tick cannot shift the release time.
							long left = bean.getTimeOut() -  System.currentTimeMillis();
							// The reassignment deadline and the allowAssign flag are read fresh
							// each tick, because other code can set them while the countdown runs.
							long reAssignTime = (((Long) SharedPreferencesUtil.Obtain("reassignTimeout" + tradeId, 0L)) - System.currentTimeMillis());
							boolean allowAssign = (Boolean) SharedPreferencesUtil.Obtain("allowAssign" + tradeId, false);
							//专问允许改派且改派时间未结束时不释放
							if (questionType == 2 && allowAssign && reAssignTime > 0) {
								return;
							}
							if(left <= 0 && left <= 0){
								toastDialog.toast("未在有效时间内开始服务，订单已释放");
								// Releasing cancels this countdown and rebinds, so the toast
								// appears once per release.
								releaseOrder(orderStateKey);
							}
						}

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onComplete() {

						}
					});
		}else if(state == 3 && leftTime <=0){
			// When the timeout has already passed at bind time, no countdown starts. The card is
			// drawn as released at once, and setOrderState saves 1.
			state = 1;
			setOrderState(tradeId);
		}
    }

    private void releaseOrder(String orderStateKey){
		// Writes the released state under the given key.
		SharedPreferencesUtil.Save(orderStateKey,1);
        cancelTimer();
        // Rebinding makes onBind read the saved 1. A waiting card state of 3 cannot override it,
        // so the card shows as released.
        adapter.notifyDataSetChanged();
    }

    private Disposable mDisposable = null;
    public void cancelTimer(){
        if(mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
        }
        // Reset to null so onBind's mDisposable == null check lets the next waiting order start
        // its own countdown.
        mDisposable = null;
    }

	public void cancelCallTimer(){
    	if(disposable != null && !disposable.isDisposed()){
    		disposable.dispose();
		}
	}


}
