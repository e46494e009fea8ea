/*
 * Shows a failed-phone-call notice with two actions: tv_btn opens the dialer on the number carried
 * in the message, and tv_direct_call asks the server to start a call service for the order.
 * Whether tv_direct_call is enabled depends on two SharedPreferences values kept per tradeId, an
 * order state and a deadline timestamp. While the deadline lies ahead, onBind runs a one-second Rx
 * countdown that keeps the button disabled and re-enables it when time is up. A successful request
 * stores a 30-second deadline and refreshes the adapter, so the next onBind starts that countdown.
 */
package com.obtevia.lawyer.im.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NotificationMessageContentViewHolder;
import cn.wildfirechat.mine.message.PhoneCallFailMessageContent;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.dialog.ServiceTipDialog;
import com.obtevia.lawyer.dialog.ToastDialog;
import com.obtevia.lawyer.im.model.PhoneCallFailBean;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.ActivityManager;
import com.obtevia.lawyer.utils.JsonUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@MessageContentType(PhoneCallFailMessageContent.class)
@EnableContextMenu
@LayoutRes(resId = R.layout.conversation_item_phone_call_fail)
public class PhoneCallFailContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_content)
    TextView tv_content;

    @BindView(R.id.tv_btn)
    TextView tv_btn;

    @BindView(R.id.tv_direct_call)
    TextView tv_direct_call;

    /**
     * Holds the last order state read in onBind; it starts at the same -2 that onBind uses as the
     * default when nothing is stored.
     */
    private int state = -2;
    private PhoneCallFailBean bean;
    private WebHttp http = new WebHttp();
    private String tradeId;
    private Disposable disposable;
    private String orderStateKey;

    public PhoneCallFailContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        // A recycled holder may still run the countdown of the message it showed before.
        cancelCallTimer();
        PhoneCallFailMessageContent content = (PhoneCallFailMessageContent) message.message.content;
        bean = JsonUtil.fromJsonToObject(content.getContent(), PhoneCallFailBean.class);
        tv_title.setText(bean.getTitle());
        tv_content.setText(bean.getContent());

        tradeId = bean.getTradeId();
        orderStateKey = "order_state" + tradeId;
        state = (int) SharedPreferencesUtil.Obtain(orderStateKey, -2);
        // Only state 4 allows a direct call, and then only once the countdown below has ended; any
        // other value, including the -2 default, disables the button.
        if (state == 4) {
            long lastTimeMills = (long) SharedPreferencesUtil.Obtain("phone_call_timeMills_" + bean.getTradeId(), 0L);
            // Seconds left, rounded half up by the 500 ms offset before integer division. E.g. a
            // deadline 12,400 ms ahead gives (12400+500)/1000 = 12, and 300 ms ahead gives 0; a
            // past or absent deadline (default 0) gives zero or less and enables the button.
            long haveTime = (lastTimeMills - System.currentTimeMillis() + 500) / 1000;
            if (haveTime > 0) {
                tv_direct_call.setEnabled(false);
                cancelCallTimer();
                // interval emits 0, 1, 2, ... starting one second after subscription; observeOn
                // delivers each tick on the main thread so the views can be touched.
                Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposable = d;
                            }

                            @Override
                            public void onNext(Long second) {
                                // Stops ticking once ActivityManager reports the hosting activity
                                // destroyed, so the countdown does not outlive the screen.
                                if (ActivityManager.getInstance().isActivityDestroy(activity)) {
                                    cancelCallTimer();
                                    return;
                                }
                                // With haveTime 3, ticks 0 to 3 keep the button disabled, and tick
                                // 4, about five seconds after binding, re-enables it.
                                if (second > haveTime) {
                                    cancelCallTimer();
                                    tv_direct_call.setEnabled(true);
                                } else {
                                    // Rewrites the deadline on each tick as the remaining seconds
                                    // counted from now, so a later bind reads a current value;
                                    // e.g. haveTime 10 at tick 2 stores now + 8,000 ms.
                                    SharedPreferencesUtil.Save("phone_call_timeMills_" + bean.getTradeId(), (haveTime - second) * 1000 + System.currentTimeMillis());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            } else {
                tv_direct_call.setEnabled(true);
            }
        } else {
            tv_direct_call.setEnabled(false);
        }
    }

    public void cancelCallTimer(){
        // Does nothing when no countdown was started or when it has already been disposed.
        if (disposable != null && ! disposable.isDisposed()){
            disposable.dispose();
        }
    }

    @OnClick({R.id.tv_btn,R.id.tv_direct_call})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_btn:
                if (bean != null) {
                    Long showTime = (Long) SharedPreferencesUtil.Obtain("showTipTime", 0L);
                    // The tip dialog appears only when more than 24 h (86,400,000 ms) have passed
                    // since the stored showTipTime; the default 0 makes this true whenever the key
                    // is absent.
                    if ((System.currentTimeMillis() - showTime) > 24 * 60 * 60 * 1000) {
                        ServiceTipDialog dialog = new ServiceTipDialog(activity);
                        // Here the dial is passed to the dialog through know instead of running at
                        // once.
                        dialog.know(() -> {
                            call(bean.getPhone());
                        });
                        dialog.showDialog();
                    } else {
                        call(bean.getPhone());
                    }
                }
                break;

            case R.id.tv_direct_call:
                JSONObject params = JsonUtil.getJSONObject();
                String tradeId = bean.getTradeId();
                if (tradeId == null || tradeId.isEmpty()){
                    // A missing or empty trade id stops before the request and shows the value in
                    // a toast.
                    new ToastDialog(activity).toast("tradeId:" + tradeId);
                    return;
                }
                params.put("tradeId", tradeId);
                http.postHttp("tradeapi", "/api/lawyer/startTelService", params, new HttpResultCall() {
                    @Override
                    public void OnSuccess(String json) {
                        activity.runOnUiThread(() -> {
                            // Puts the deadline 30 s ahead; notifyDataSetChanged rebinds the
                            // visible items, and onBind then computes haveTime 30 and starts the
                            // countdown if the stored state is 4.
                            SharedPreferencesUtil.Save("phone_call_timeMills_" + tradeId, System.currentTimeMillis() + 30 * 1000);
                            adapter.notifyDataSetChanged();
                        });
                    }

                    @Override
                    public void OnFail(String msg) {
                        activity.runOnUiThread(() -> {
                            new ToastDialog(activity).toast(msg);
                        });

                    }
                });
                break;
        }
    }

    private void call(String phone) {
        if (phone == null || phone.isEmpty()) {
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return false;
    }

}
