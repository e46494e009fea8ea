/*
 * Adds a conversation extension that lets the user invite the other party to evaluate orders tied
 * to the current group chat. Choosing it asks the server for evaluable orders of the conversation
 * target. An empty list shows a toast; otherwise a full-screen popup lists the orders with
 * checkboxes through ServicingOrderAdapter. Confirming posts one custom-message request per
 * checked order, picking endpoint and body by order type. The popup and the extension close once
 * the success count matches the checked count, and showing the popup, dialogs and dismissals is
 * posted with activity.runOnUiThread.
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

public class EvaluateExt extends ConversationExt {
    /**
     * Shared by the list query and every per-order post, so one instance serves all requests this
     * extension makes.
     */
    private WebHttp http;
    public EvaluateExt() {
        http = new WebHttp();
    }

    /**
     * Exposed as a context menu entry of the extension; the conversation target is sent as
     * imGroupId, so only orders of this group chat are returned.
     */
    @ExtContextMenuItem(title = "邀请评价")
    public void evaluteOrder(View containerView, Conversation conversation) {
        JSONObject jsonObject = JsonUtil.getJSONObject();
        jsonObject.put("imGroupId", conversation.target);
        http.getHttp("lawyerapp","/order/getCanEvaluateOrderList", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String result) {
                // The list from getData is the same object the adapter shows and the confirm
                // handler scans, so checked flags set through the adapter are read back from these
                // beans.
                HttpBean<ArrayList<OrderBean>> httpBean = new Gson().fromJson(result, new TypeToken<HttpBean<ArrayList<OrderBean>>>(){}.getType());
                final ArrayList<OrderBean> list = httpBean.getData();
                // An empty list only shows a toast and builds no popup.
                if (list.size() <= 0){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ToastDialog(activity).toast("当前没有可以评价的订单");
                        }
                    });
                }
                else {
                    // The activity's rootLinearLayout is the anchor passed to showAtLocation
                    // below.
                    View rootView = activity.findViewById(R.id.rootLinearLayout);
                    final View view = View.inflate(activity, R.layout.pop_invite_order, null);
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    tv_title.setText("邀请评价订单选择");
                    final ImageView iv_close = view.findViewById(R.id.iv_close);
                    RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                    final Button btn_sure = view.findViewById(R.id.btn_sure);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    ServicingOrderAdapter adapter = new ServicingOrderAdapter(list,activity, true);
                    recyclerView.setAdapter(adapter);
                    // The listener flips the bean's own checked flag instead of using isChecked,
                    // then rescans the whole list; e.g. checking one of three orders enables the
                    // button, and unchecking it again disables it.
                    adapter.setOnCheckedChangeListener((buttonView, isChecked, orderBean, position) -> {
                        orderBean.setChecked(!orderBean.isChecked());
                        // the confirm button is enabled as long as at least one order is checked
                        boolean hasChecked = false;
                        for (OrderBean b : list) {
                            if (b.isChecked()){
                                hasChecked = true;
                                break;
                            }
                        }
                        btn_sure.setEnabled(hasChecked);
                    });
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The popup fills the screen and sits at the bottom of the root view;
                            // the close and confirm handlers are attached here because both need
                            // this popupWindow instance.
                            final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            popupWindow.setFocusable(false);
                            popupWindow.setOutsideTouchable(false);
                            popupWindow.setTouchable(true);
                            popupWindow.setFocusable(true);
                            popupWindow.showAtLocation(rootView, Gravity.BOTTOM , 0, 0);
                            iv_close.setOnClickListener(view -> {
                                popupWindow.dismiss();
                            });
                            btn_sure.setOnClickListener(view -> {
                                // the popup closes once every checked order has been sent successfully
                                int[] checkCount = new int[]{0};
                                int[] successCount = new int[]{0};
                                for (OrderBean orderBean : list) {
                                    if (orderBean.isChecked()){
                                        checkCount[0]++;
                                        // A fresh body is built per order; app and method default
                                        // to the lawyerapp endpoint and are replaced for any type
                                        // other than PAY_CONTENT.
                                        JSONObject jsonObject = new JSONObject();
                                        String app = "lawyerapp";
                                        String method = "/order/sendImCustomMessage";
                                        // PAY_CONTENT orders carry platform, client type, order
                                        // type, sc and serviceUserId; every other type goes to
                                        // tradeapi with platformId and lawyerId instead. Stored
                                        // ids fall back to -1 when absent.
                                        if (orderBean.getType().equals(OrderTypeEnum.PAY_CONTENT.name())){
                                            jsonObject.put("platform", "OBTEVIA");
                                            jsonObject.put("fromType", "ANDROID");
                                            jsonObject.put("type", orderBean.getType());
                                            jsonObject.put("sc", 0);
                                            jsonObject.put("serviceUserId", SharedPreferencesUtil.Obtain("lawyerId", -1L));
                                        }
                                        else {
                                            app = "tradeapi";
                                            method = "/api/lawyer/sendImCustomMessage";
                                            jsonObject.put("platformId", 1);
                                            jsonObject.put("lawyerId", SharedPreferencesUtil.Obtain("lawyerId", -1L));
                                        }
                                        // Fields common to both endpoints: the PINGJIA code plus
                                        // the order's group id, trade id and the stored user id.
                                        jsonObject.put("code", "PINGJIA");
                                        jsonObject.put("imGroupId", orderBean.getImGroupId());
                                        jsonObject.put("tradeId", orderBean.getTradeId());
                                        jsonObject.put("userId", SharedPreferencesUtil.Obtain("userId", -1L));
                                        http.postHttp(app,method, jsonObject, new HttpResultCall() {
                                            @Override
                                            public void OnSuccess(String result) {
                                                successCount[0]++;
                                                // Closing waits until successes equal the checked
                                                // count; e.g. with three checked orders the popup
                                                // closes on the third success, while a failed
                                                // request leaves it open and toasts the failure
                                                // message.
                                                if (checkCount[0] == successCount[0]){
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            popupWindow.dismiss();
                                                            // Also closes the extension through the inherited
                                                            // extension field, after the popup is dismissed.
                                                            extension.closeExtension();
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void OnFail(String msg) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new ToastDialog(activity).toast(msg);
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
            }

            @Override
            public void OnFail(String msg) {
                // When activity is null the failure is dropped without any message.
                if (activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ToastDialog(activity).toast(msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int priority() {
        return 100;
    }

    @Override
    public String title(Context context) {
        return "邀请评价";
    }

    @Override
    public int iconResId() {
        return R.mipmap.im_icon_evaluate;
    }
}
