/*
 * Opens the service-recommendation weex page for this conversation's group. It first asks the
 * server for the group's orders in state SERVICE_ING, paid or not. With none found it shows a
 * toast and stops. Otherwise it routes to serviceRecommend.js with the group id and the saved user
 * id, adding the first order's trade id as parentTradeId when that order is an instant
 * consultation.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.wildfirechat.model.Conversation;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtevia.lawyer.Http.HttpBean;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.dialog.ToastDialog;
import com.obtevia.lawyer.enums.OrderTypeEnum;
import com.obtevia.lawyer.im.model.OrderBean;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.JsonUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 服务推荐
 */
public class ServiceRecommend extends ConversationExt {
    private WebHttp http = new WebHttp();

    /**
     * @param containerView 该Ext所在的View，可以用于显示popup window等
     * @param conversation
     */
    @ExtContextMenuItem(title = "服务推荐")
    public void recommendService(View containerView, Conversation conversation) {
        // orderStates holds only "SERVICE_ING". onlyPaid=false also admits unpaid orders.
        JSONArray array = new JSONArray();
        array.add("SERVICE_ING");
        JSONObject object = JsonUtil.getJSONObject();
        object.put("imGroupId", conversation.target);
        object.put("orderStates", array);
        object.put("onlyPaid", false);
        http.postHttp("lawyerapp", "/order/getOrderByImGroupId", object, new HttpResultCall() {
            @Override
            public void OnSuccess(String result) {
                HttpBean<ArrayList<OrderBean>> bean = new Gson().fromJson(result, new TypeToken<HttpBean<ArrayList<OrderBean>>>() {
                }.getType());
                ArrayList<OrderBean> orderList = bean.getData();
                // An empty list shows the toast on the UI thread and opens nothing.
                if (orderList.size() <= 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ToastDialog(activity).toast("当前没有服务中的订单可推荐");
                        }
                    });
                    return;
                }
                JSONObject params = new JSONObject();
                params.put("imGroupId", conversation.target);
                // A missing saved userId is sent as -1L.
                params.put("userId", SharedPreferencesUtil.Obtain("userId", -1L));
                JSONObject data = new JSONObject();
                // Only the first returned order is examined, and parentTradeId is added only when
                // its type is INSTANT_CONSULT.
                OrderBean orderBean = orderList.get(0);
                if (orderBean.getType().equals(OrderTypeEnum.INSTANT_CONSULT.name())) {
                    params.put("parentTradeId", orderBean.getTradeId());
                }
                data.put("url", "file://assets/eeui/pages/shop/serviceRecommend.js");
                data.put("params", params);
                // ARouter opens the generic weex host page with FLAG_ACTIVITY_NEW_TASK. The page
                // gets the url and params in one serializable "params" object.
                ARouter.getInstance().build("/pages/weex")
                        .withSerializable("params", data)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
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

    @Override
    public int priority() {
        return 100;
    }

    @Override
    public int iconResId() {
        return R.mipmap.im_icon_service;
    }

    @Override
    public String title(Context context) {
        return "服务推荐";
    }
}
