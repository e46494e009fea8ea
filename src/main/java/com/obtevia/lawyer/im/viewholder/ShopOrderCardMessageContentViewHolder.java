/*
 * Renders a chat message that carries a shop-order card and runs that order's service lifecycle
 * from inside the conversation list. onBind parses the card JSON and merges the server's order
 * state with a state cached in SharedPreferences under "order_state" plus the trade id.
 * setOrderState then draws and persists that state, and a one-second countdown starts while the
 * order awaits service. The start, give-up and card handlers call the HTTP API, rewrite the cached
 * state, post EventBus events and refresh the adapter, so the next onBind redraws the card from
 * the new cached state.
 */
package com.obtevia.lawyer.im.viewholder;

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

import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.annotation.ReceiveLayoutRes;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder;
import cn.wildfirechat.mine.message.ShopCardMessageContent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.dialog.ToastDialog;
import com.obtevia.lawyer.enums.OrderStateEnum;
import com.obtevia.lawyer.enums.OrderTypeEnum;
import com.obtevia.lawyer.im.model.FloatBtnEvent;
import com.obtevia.lawyer.im.model.ReassignEvent;
import com.obtevia.lawyer.im.model.ShopCardBean;
import com.obtevia.lawyer.im.model.StartPhotoOrderEvent;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.ActivityManager;
import com.obtevia.lawyer.utils.DateUtil;
import com.obtevia.lawyer.utils.JsonUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.obtevia.lawyer.view.ZLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

@MessageContentType({ShopCardMessageContent.class})
@ReceiveLayoutRes(resId = R.layout.conversation_item_shop_order)
public class ShopOrderCardMessageContentViewHolder extends NormalMessageContentViewHolder {
    @BindView(R.id.tv_order_type)
    TextView tv_order_type;
    @BindView(R.id.iv_timer)
    ImageView iv_timer;
    @BindView(R.id.tv_service_state)
    TextView tv_service_state;
    @BindView(R.id.tv_content_get)
    TextView tv_content_get;
    @BindView(R.id.tv_content_msg)
    TextView tv_content_msg;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_remain_time)
    TextView tv_remain_time;
    @BindView(R.id.tv_btn)
    TextView tv_btn;
    @BindView(R.id.ll_give_up_order)
    LinearLayout ll_give_up_order;
    @BindView(R.id.tv_give_up_order)
    TextView tv_give_up_order;
    @BindView(R.id.layout_service)
    LinearLayout layout_service;
    @BindView(R.id.layout_shop)
    LinearLayout layout_shop;
    // Numeric order type from OrderTypeEnum, refreshed on every bind.
    private int type=0;
    // Current display state; -2 is the default read back when nothing is cached for the order,
    // which lets the server state take over in onBind.
    private int state=-2;
    // Key of the bound order's cached state, "order_state" plus trade id; the start and give-up
    // handlers build the same key themselves.
    private String orderStateKey;
    // Parsed card of the bound message; the click handlers read it, so they act on whichever order
    // was bound last.
    private ShopCardBean bean=null;
    private CountDownTimer timer = null;
    // Subscription of the running countdown, or null when none runs.
    private Disposable mDisposable=null;
    private WebHttp http = new WebHttp();
    // Toast helper tied to the fragment's activity, built once per holder in the constructor.
    private ToastDialog toastDialog;

    public ShopOrderCardMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        toastDialog = new ToastDialog(fragment.getActivity());
    }

    @OnClick(R.id.tv_btn)
    public void onClickBtn(View view){
        // Captured before the dialog opens, so the request targets the order shown at tap time.
        String tradeId = bean.getTradeId();
        String orderType = bean.getType();
        // Only the awaiting-service state 3 reacts; taps in any other state do nothing.
        if (state == 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View viewDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_start_service_click, null);
            builder.setView(viewDialog);
            AlertDialog dialog = builder.create();
            // Not cancelable, so only the two buttons close it.
            dialog.setCancelable(false);
            TextView txtCancel = viewDialog.findViewById(R.id.tv_cancel);
            TextView txtSure = viewDialog.findViewById(R.id.tv_sure);
            txtCancel.setOnClickListener(view1 -> dialog.dismiss());
            txtSure.setOnClickListener(view1 -> {
                dialog.dismiss();
                JSONObject params = JsonUtil.getJSONObject();
                params.put("tradeId", tradeId);
                params.put("startWay", 1);
                params.put("type", orderType);
                http.postHttp("lawyerapp", "/order/startService", params, new HttpResultCall() {
                    @Override
                    public void OnSuccess(String bodyStr) {
                        // The UI work is posted to the main thread because it touches views,
                        // dialogs and the adapter.
                        activity.runOnUiThread(() -> {
                            JSONObject body = JsonUtil.fromJsonToObject(bodyStr, JSONObject.class);
                            if (body.getJSONObject("data").getBooleanValue("success")) {

                                //更改当前订单状态
                                SharedPreferencesUtil.Save("order_state" + tradeId, 4);
                                // The countdown stops here because the order was just started;
                                // left running, it would release the order once the timeout
                                // passes.
                                cancelTimer();

                                //发送开始图文订单通知倒计时
                                EventBus.getDefault().post(new StartPhotoOrderEvent(tradeId, orderType, StartPhotoOrderEvent.TAG_SHOW_TIME));

                                /***********发送开始服务通知***********/
                                EventBus.getDefault().post(new FloatBtnEvent(6));
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "START_SERVICE");
                                eeui eeui = new eeui();
                                // Tells the eeui layer that service started, as a JSON string with
                                // type START_SERVICE.
                                eeui.postMessage(activity.getApplicationContext(), jsonObject.toJSONString());
                            } else {
                                toastDialog.toast(body.getString("msg"));
                            }
                            // Runs on success and failure alike; on success the rebind reads the
                            // cached 4, which wins over the server state unless that is 2 or above
                            // 4.
                            adapter.notifyDataSetChanged();
                        });
                    }

                    @Override
                    public void OnFail(String error) {
                        activity.runOnUiThread(() -> {
                            toastDialog.toast(error);
                        });
                        // This is the same text the countdown toasts on expiry; the ReassignEvent
                        // is posted on the callback's own thread, outside runOnUiThread.
                        if (error != null && "未在有效时间内开始服务，订单已释放".equals(error)) {
                            EventBus.getDefault().post(new ReassignEvent(tradeId));
                        }
                    }
                });
            });
            dialog.show();
        }
    }

    @OnClick(R.id.tv_give_up_order)
    public void onClickGiveUp(View view){
        http.postHttp("tradeapi","/api/lawyer/giveUpTradeNum", null, new HttpResultCall() {
            @Override
            public void OnSuccess(String bodyStr) {
                JSONObject body = JsonUtil.fromJsonToObject(bodyStr, JSONObject.class);
                // data holds the give-up count; 3 or more stops here with a toast, while for
                // example 2 opens the reason dialog.
                int giveUpTimes = body.getInteger("data");
                if(giveUpTimes>=3){
                    activity.runOnUiThread(() -> toastDialog.toast("今日放弃订单次数已用完"));
                }else{
                    activity.runOnUiThread(() -> {
                        dealGiveUp(giveUpTimes);
                    });
                }
            }

            @Override
            public void OnFail(String error) {
                activity.runOnUiThread(() -> toastDialog.toast(error));
            }
        });

    }

    private void dealGiveUp(int giveUpTimes){
        // The order shown when the dialog opens is the one given up, though the holder may be
        // rebound meanwhile.
        String tradeId = bean.getTradeId();
        String orderType = bean.getType();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View viewDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_give_up_order, null);
        builder.setView(viewDialog);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        TextView tv_sure = viewDialog.findViewById(R.id.tv_sure);
        ImageView iv_close = viewDialog.findViewById(R.id.iv_close);
        TextView tv_3tips = viewDialog.findViewById(R.id.three_tips);
        ZLayout layoutReason = viewDialog.findViewById(R.id.layout_reason);
        EditText ettReason = viewDialog.findViewById(R.id.et_reason);

        iv_close.setOnClickListener(view1 -> dialog.dismiss());
        // The shared give-up dialog layout is reused with its tip hidden and the confirm button
        // relabelled.
        tv_3tips.setVisibility(View.GONE);
        tv_sure.setText("确认放弃");


        // The set starts with one reason already in it; that reason leaves the set only if a
        // checkbox with exactly that label is unchecked.
        ArraySet<String> setReason = new ArraySet<>();
        setReason.add("专业不擅长");
        CompoundButton.OnCheckedChangeListener listener = (compoundButton, isChecked) -> {
            String reason = compoundButton.getText().toString();
            if (isChecked) {
                setReason.add(reason);
            } else {
                setReason.remove(reason);
            }
        };
        // The first four children of layout_reason must be CheckBoxes whose labels are the reason
        // texts, or the cast throws.
        for (int i = 0; i < 4; i++) {
            CheckBox childCheckBox = (CheckBox) layoutReason.getChildAt(i);
            childCheckBox.setOnCheckedChangeListener(listener);
        }
        // the fifth option shows a free-text reason field
        CheckBox othersCheckBox = (CheckBox) layoutReason.getChildAt(4);
        // Unlike the other four, this box never adds its own label; it only toggles the text
        // field, whose contents are added on confirm.
        othersCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            String reason = compoundButton.getText().toString();
            if (isChecked) {
                ettReason.setVisibility(View.VISIBLE);
            } else {
                ettReason.setVisibility(View.GONE);
            }
        });
        tv_sure.setOnClickListener(view1 -> {
            if (othersCheckBox.isChecked()) {
                // The typed text is read when confirm is pressed, not as it is typed.
                setReason.add(ettReason.getText().toString());
            }
            if (setReason == null || setReason.size() == 0|| setReason.isEmpty()) {
                toastDialog.toast("请选择放弃原因");
                return;
            }
                JSONObject params = JsonUtil.getJSONObject();
                params.put("tradeId", tradeId);
                params.put("type", orderType);
                // Sent as an array of the selected reason strings.
                params.put("reason", setReason.toArray());
                http.postHttp("lawyerapp", "/order/giveUpOrder", params, new HttpResultCall() {
                    @Override
                    public void OnSuccess(String bodyStr) {
                        activity.runOnUiThread(() -> {
                            // Caches 1 (released), stops the countdown and refreshes the adapter,
                            // so this card rebinds as released.
                            releaseOrder("order_state" + tradeId);

                            //发送取消通知
                            EventBus.getDefault().post(new FloatBtnEvent(6));
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", "IM_ORDERABANDON");
                            eeui eeui = new eeui();
                            // Notifies the eeui layer with type IM_ORDERABANDON, using the
                            // application context.
                            eeui.postMessage(MyApplication.Companion.getContext(), jsonObject.toJSONString());
                        });
                    }

                    @Override
                    public void OnFail(String error) {
                        // On failure the dialog stays open, keeping the chosen reasons for another
                        // try.
                        activity.runOnUiThread(() -> toastDialog.toast(error));
                    }
                });
        });

        dialog.show();
    }

    @OnClick(R.id.layout_shop_card)
    public void onClick(View view){
        // Opens the order detail page only for states 3 through 9; cards in states 1, 2, 10, 11 or
        // the unset -2 do nothing on tap.
        if(state>=3&&state<10){
            JSONObject params=new JSONObject();
            params.put("tradeId", bean.getTradeId());
            params.put("type", bean.getType());
            JSONObject json=new JSONObject();
            json.put("url", "file://assets/eeui/pages/shop/orderDetail.js");
            json.put("params", params);
            // The /pages/weex route receives the eeui page URL together with the trade id and type
            // as one serializable JSON object.
            ARouter.getInstance().build("/pages/weex").withSerializable("params",json).navigation();
        }
    }

    private void setOrderState(String tradeId){
        // Persists every state it draws, so a server-derived state from onBind becomes the cached
        // one for later binds.
        SharedPreferencesUtil.Save(orderStateKey,state);
        // The give-up row appears only while the order awaits service.
        if (state == 3) {
            ll_give_up_order.setVisibility(View.VISIBLE);
        } else {
            ll_give_up_order.setVisibility(View.GONE);
        }
        // State 3 shows the service row with the start button enabled, and 4 drops the release
        // countdown. The terminal cases gray out and disable the button, and 2 and 5 to 9 also hide
        // layout_service.
        switch (state){
            case 1:
            case 11:
                iv_timer.setVisibility(View.GONE);
                tv_service_state.setText("订单已释放");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.gray_b));
                tv_remain_time.setVisibility(View.GONE);
                tv_btn.setTextColor(fragment.getResources().getColor(R.color.gray_c));
                tv_btn.setBackgroundResource(R.drawable.shape_round19_gray_f5);
                tv_btn.setEnabled(false);
                break;
            case 3:
                iv_timer.setVisibility(View.VISIBLE);
                iv_timer.setImageResource(R.mipmap.clock_wait_service);
                tv_service_state.setText("待服务");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.gray_3));
                layout_service.setVisibility(View.VISIBLE);
                tv_btn.setTextColor(fragment.getResources().getColor(R.color.white));
                tv_btn.setBackgroundResource(R.drawable.shape_round19_blue);
                tv_btn.setEnabled(true);
                break;
            case 4:
                iv_timer.setVisibility(View.VISIBLE);
                iv_timer.setImageResource(R.mipmap.clock_serving);
                tv_service_state.setText("服务中");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.gray_3));
                tv_remain_time.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
                iv_timer.setVisibility(View.GONE);
                tv_service_state.setText("服务完成");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.gray_b));
                tv_remain_time.setVisibility(View.GONE);
                tv_btn.setTextColor(fragment.getResources().getColor(R.color.gray_c));
                tv_btn.setBackgroundResource(R.drawable.shape_round19_gray_f5);
                tv_btn.setEnabled(false);
                layout_service.setVisibility(View.GONE);
                break;
            case 2:
                iv_timer.setVisibility(View.GONE);
                tv_service_state.setText("订单取消");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.gray_b));
                tv_remain_time.setVisibility(View.GONE);
                tv_btn.setTextColor(fragment.getResources().getColor(R.color.gray_c));
                tv_btn.setBackgroundResource(R.drawable.shape_round19_gray_f5);
                tv_btn.setEnabled(false);
                layout_service.setVisibility(View.GONE);
                break;
            case 10:
                iv_timer.setVisibility(View.GONE);
                tv_service_state.setText("订单已删除");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.gray_b));
                tv_remain_time.setVisibility(View.GONE);
                tv_btn.setTextColor(fragment.getResources().getColor(R.color.gray_c));
                tv_btn.setBackgroundResource(R.drawable.shape_round19_gray_f5);
                tv_btn.setEnabled(false);
                break;
            case 7:
            case 8:
            case 9:
                iv_timer.setVisibility(View.GONE);
                tv_service_state.setText("有投诉");
                tv_service_state.setTextColor(fragment.getResources().getColor(R.color.red));
                tv_remain_time.setVisibility(View.GONE);
                tv_btn.setTextColor(fragment.getResources().getColor(R.color.gray_c));
                tv_btn.setBackgroundResource(R.drawable.shape_round19_gray_f5);
                tv_btn.setEnabled(false);
                layout_service.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    @Override
    public void onBind(UiMessage message) {
        // A recycled holder may still run the countdown of the order it showed before.
        cancelTimer();
        // The cast relies on the content type this holder is registered for.
        ShopCardMessageContent shopCardContent= (ShopCardMessageContent) message.message.content;
        bean=JsonUtil.fromJsonToObject(shopCardContent.getContent(), ShopCardBean.class);
        // valueOf throws IllegalArgumentException when the card's type name is not an
        // OrderTypeEnum constant.
        type=OrderTypeEnum.valueOf(bean.getType()).getTypeInt();
        // A missing or empty field shows "-" instead of leaving the recycled holder's old text.
        if(bean.getServiceContent()!=null&&!TextUtils.isEmpty(bean.getServiceContent())){
            tv_content_get.setText(bean.getServiceContent());
        }else{
            tv_content_get.setText("-");
        }

        if(bean.getGoodsAttributes()!=null&&!TextUtils.isEmpty(bean.getGoodsAttributes())){
            tv_content_msg.setText(bean.getGoodsAttributes());
        }else{
            tv_content_msg.setText("-");
        }

        tv_order_type.setText(bean.getGoodsName());

        // City, income after a yuan sign, and phone, separated by four spaces each.
        tv_type.setText(bean.getCity() + "    ￥" + bean.getServiceUserIncome() + "    " + bean.getUserPhone());
        String tradeId = bean.getTradeId();
        orderStateKey = "order_state" + tradeId;
        // A cached state wins unless nothing is cached (-2) or the server reports 2 or anything
        // above 4; for example cached 4 with server 3 keeps 4, cached 3 with server 5 gives 5,
        // nothing cached with server 3 gives 3.
        state = (Integer) SharedPreferencesUtil.Obtain(orderStateKey,-2);
        int orderState=OrderStateEnum.valueOf(bean.getState()).getTypeInt();
        if (state == -2||orderState==2||orderState>4) {
            state = orderState;
        }
        // Every state above 4 except 11, including 10, counts as finished and cancels the
        // image-text order timer through EventBus; this runs on each bind of such a card.
        if (state > 4&&state!=11) {
            //订单已完成
            SharedPreferencesUtil.Save("trade_finished_"+tradeId,true);
            //发送结束图文订单通知
            EventBus.getDefault().post(new StartPhotoOrderEvent(tradeId, StartPhotoOrderEvent.TAG_CANCEL_TIME));
        }
        // Done here because setOrderState leaves layout_service untouched for state 4.
        if(state==4){
            layout_service.setVisibility(View.GONE);
        }
        setOrderState(tradeId);
        // The timeout is an epoch-millisecond string; a timeout 90000 ms ahead gives remainTime
        // 90000 and starts the countdown.
        long remainTime=Long.valueOf(bean.getTimeout())-System.currentTimeMillis();
        // cancelTimer resets mDisposable to null, so a holder runs at most one countdown at a time.
        if (state == 3 && remainTime > 0 && mDisposable==null) {
            // The first tick comes after one second, so tv_remain_time keeps its earlier
            // visibility until then; ticks are observed on the main thread because they update
            // views.
            Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // Stops the countdown once the activity is destroyed, before touching
                            // any view.
                            if(ActivityManager.getInstance().isActivityDestroy(activity)){
                                cancelTimer();
                                return;
                            }
                            // Recomputed from the clock on each tick rather than decremented, so a
                            // late tick still shows the true remaining time.
                            long remainTime=Long.valueOf(bean.getTimeout())-System.currentTimeMillis();
                            if(remainTime>0){
                                tv_remain_time.setVisibility(View.VISIBLE);
                                tv_remain_time.setText("距订单释放还有  " + DateUtil.dealShowTimer(remainTime));
                            }else if(remainTime<=0){
                                // On expiry the order is released locally: cached as 1, timer
                                // stopped and the list refreshed, so the rebind shows it as
                                // released.
                                toastDialog.toast("未在有效时间内开始服务，订单已释放");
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
        }else if(state == 3 && remainTime <= 0){
            // Already expired at bind time: the released state is drawn and cached directly, with
            // no countdown and no toast.
            state=1;
            setOrderState(tradeId);
        }
    }

    // Takes the key as a parameter, so the give-up handler releases the order it captured rather
    // than the one bound now.
    private void releaseOrder(String orderStateKey){
        SharedPreferencesUtil.Save(orderStateKey,1);
        cancelTimer();
        // Refreshing the whole adapter rebinds every card, which is how this one redraws.
        adapter.notifyDataSetChanged();
    }

    // Public so the holder's owners can stop the countdown; dispose is skipped when already
    // disposed.
    public void cancelTimer(){
        if(mDisposable!=null&&!mDisposable.isDisposed()){
            mDisposable.dispose();
        }
        mDisposable=null;
    }

}
