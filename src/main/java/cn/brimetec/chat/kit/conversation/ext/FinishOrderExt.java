/*
 * Backs the "订单完成" menu item, which asks the user to choose group orders and sends a completion
 * request for each chosen order. It first posts a query for this group's orders in state
 * SERVICE_ING and drops phone-consultation orders. If any orders remain, it shows a full-screen
 * popup that lists them with check boxes. The order list is shared by the adapter, the check
 * listener and the confirm handler. Each OrderBean's checked flag is the selection. Confirm posts
 * one CONFIRMFINISH request per checked order, and once every request has succeeded the popup and
 * extension close. All UI work inside HTTP callbacks is posted with runOnUiThread.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.wildfirechat.model.Conversation;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtevia.lawyer.Http.HttpBean;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.adapter.ServicingOrderAdapter;
import com.obtevia.lawyer.dialog.ToastDialog;
import com.obtevia.lawyer.enums.OrderTypeEnum;
import com.obtevia.lawyer.im.model.OrderBean;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.JsonUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class FinishOrderExt extends ConversationExt {
    /**
     * One client is kept for the extension's lifetime and reused for the list query and every
     * confirm request.
     */
    private WebHttp http = new WebHttp();

    @ExtContextMenuItem(title = "订单完成")
    public void finshOrder(View containerView, Conversation conversation) {

        // The query body asks only for orders whose state is SERVICE_ING in the group named by
        // conversation.target; onlyPaid false means unpaid orders are included too.
        JSONArray jsonValues = new JSONArray();
        jsonValues.add("SERVICE_ING");
        JSONObject jsonObject = JsonUtil.getJSONObject();
        jsonObject.put("imGroupId", conversation.target);
        jsonObject.put("orderStates", jsonValues);
        jsonObject.put("onlyPaid", false);
        http.postHttp("lawyerapp", "/order/getOrderByImGroupId", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String str) {
                Gson gson = new Gson();
                HttpBean<ArrayList<OrderBean>> bean = gson.fromJson(str, new TypeToken<HttpBean<ArrayList<OrderBean>>>() {
                }.getType());
                ArrayList<OrderBean> list = bean.getData();
                // Removing in place shifts the next element into index i, so i-- makes the loop
                // recheck that index. For example, with [PHONE, PHONE, other], both PHONE entries
                // are removed and "other" is kept.
                for (int i = 0; i < list.size(); i++) {
                    OrderBean order = list.get(i);
                    if (order.getType().equals(OrderTypeEnum.PHONE_CONSULT.name())) {
                        list.remove(i);
                        i--;
                    }
                }
                // If nothing is left after the filter, a toast is shown and no popup opens.
                if(list.size()<=0){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastDialog toastDialog = new ToastDialog(activity);
                            toastDialog.toast("当前没有进行中的图文订单");
                        }
                    });
                    return;
                }
                // The host activity's rootLinearLayout anchors the popup, and pop_invite_order
                // supplies the title, close icon, list and confirm button wired up below.
                View rootView = activity.findViewById(R.id.rootLinearLayout);
                // 一个自定义的布局，作为显示的内容
                View view = View.inflate(activity, R.layout.pop_invite_order, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                tv_title.setText("邀请确认完成订单选择");
                ImageView iv_close = view.findViewById(R.id.iv_close);
                RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                Button btn_sure = view.findViewById(R.id.btn_sure);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                ServicingOrderAdapter adapter = new ServicingOrderAdapter(list, activity);
                recyclerView.setAdapter(adapter);
                // The listener flips the tapped order's checked flag itself and then rescans the
                // whole list. Confirm is enabled only while at least one order is checked, so
                // unchecking the last checked order disables it.
                adapter.setOnCheckedChangeListener((buttonView, isChecked, tappedOrder, position) -> {
                    boolean checked = tappedOrder.isChecked();
                    tappedOrder.setChecked(!checked);
                    boolean hasSelect = false;
                    for (OrderBean orderBean : list) {
                        if (orderBean.isChecked()) {
                            hasSelect = true;
                            break;
                        }
                    }
                    btn_sure.setEnabled(hasSelect);
                });
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //创建弹窗
                        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // The later setFocusable(true) overrides this call, so the popup ends up
                        // focusable. Outside touches do not dismiss it; only the close icon or a
                        // fully successful confirm does.
                        popupWindow.setFocusable(false);
                        popupWindow.setOutsideTouchable(false);
                        popupWindow.setTouchable(true);
                        //设置可以获得焦点
                        popupWindow.setFocusable(true);
                        // The popup is sized MATCH_PARENT in both directions and shown at the
                        // bottom of the anchor's window.
                        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        iv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                            }
                        });

                        btn_sure.setOnClickListener(view -> {

                            // One-element arrays act as counters the callbacks can change.
                            // checkCount counts requests sent and finishCount counts successful
                            // replies. With 3 checked orders, the popup closes only after the
                            // third success.
                            int[] checkCount = {0};
                            int[] finishCount = {0};
                            // Each checked order gets its own request, and unchecked orders are
                            // skipped.
                            for (OrderBean orderBean : list) {
                                if (orderBean.isChecked()) {
                                    checkCount[0]++;
                                    JSONObject body = new JSONObject();
                                    String host = "lawyerapp";
                                    String urlStr = "/order/sendImCustomMessage";
                                    // PAY_CONTENT orders go to lawyerapp's
                                    // /order/sendImCustomMessage with platform, client type, order
                                    // type, sc and serviceUserId. Every other type goes to
                                    // tradeapi's /api/lawyer/sendImCustomMessage with platformId
                                    // and lawyerId. Both read lawyerId from preferences and
                                    // default to -1.
                                    if (orderBean.getType().equals(OrderTypeEnum.PAY_CONTENT.name())) {
                                        body.put("platform", "OBTEVIA");
                                        body.put("fromType", "ANDROID");
                                        body.put("type", orderBean.getType());
                                        body.put("sc", 0);
                                        body.put("serviceUserId", SharedPreferencesUtil.Obtain("lawyerId", -1l));
                                    } else {
                                        host = "tradeapi";
                                        urlStr = "/api/lawyer/sendImCustomMessage";
                                        body.put("platformId", 1);
                                        body.put("lawyerId", SharedPreferencesUtil.Obtain("lawyerId", -1l));
                                    }

                                    // These fields are sent on both endpoints and identify the
                                    // order being confirmed.
                                    body.put("code", "CONFIRMFINISH");
                                    body.put("imGroupId", orderBean.getImGroupId());
                                    body.put("tradeId", orderBean.getTradeId());
                                    body.put("userId", orderBean.getUserId());
                                    http.postHttp(host, urlStr, body, new HttpResultCall() {
                                        @Override
                                        public void OnSuccess(String str) {
                                            finishCount[0]++;
                                            // A single failed reply leaves finishCount below
                                            // checkCount for good, so the popup stays open and the
                                            // failure toast is the only feedback.
                                            if (checkCount[0] == finishCount[0]) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        popupWindow.dismiss();
                                                        // The extension reference is null-checked before
                                                        // closing the panel.
                                                        if (extension != null) {
                                                            extension.closeExtension();
                                                        }

                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void OnFail(String e) {
                                            // The failure toast is skipped when there is no
                                            // activity to show it on.
                                            if (activity == null) {
                                                return;
                                            }
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastDialog toastDialog = new ToastDialog(activity);
                                                    toastDialog.toast(e);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void OnFail(String e) {
                // A failed list query shows the returned message and opens no popup.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastDialog toastDialog = new ToastDialog(activity);
                        toastDialog.toast(e);
                    }
                });
            }
        });
    }

    @Override
    public int iconResId() {
        return R.mipmap.im_icon_finish;
    }

    @Override
    public int priority() {
        return 100;
    }

    @Override
    public String title(Context context) {
        return "订单完成";
    }
}
