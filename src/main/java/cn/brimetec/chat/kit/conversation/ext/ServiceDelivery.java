/*
 * Lets the user deliver the output of paid orders in this conversation's group. pickFile fetches
 * the orders that can be delivered and shows them in a checkable popup. Confirming handles each
 * checked order by its deliverable type: FILE opens the system file picker, NONE only shows a
 * toast, and any other type opens a weex text-handling page. The picker's answer comes back
 * through onActivityResult, which sends the chosen file as a file message carrying msgBean as its
 * extra JSON. msgBean must therefore be set (or saved) before the picker returns.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jaltero.framework.extend.module.utilcode.util.ToastUtils;

import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.brimetec.chat.kit.utils.FileUtils;
import cn.wildfirechat.model.Conversation;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtevia.lawyer.Http.HttpBean;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.adapter.ServicingOrderAdapter;
import com.obtevia.lawyer.dialog.ToastDialog;
import com.obtevia.lawyer.im.model.OrderBean;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.JsonUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 服务交付
 */
public class ServiceDelivery extends ConversationExt {
    /**
     * msgBean carries the delivery metadata of the FILE order whose picker was launched, and
     * onActivityResult reads it. It is also saved under "order_deliver_msgBean", so a screen
     * recreated while the picker is open still has it.
     */
    private WebHttp http = new WebHttp();
    private JSONObject msgBean;

    /**
     * @param containerView 该Ext所在的View，可以用于显示popup window等
     * @param conversation
     */
    @ExtContextMenuItem(title = "服务交付")
    public void pickFile(View containerView, Conversation conversation) {
        // The query is keyed only by the conversation's target, sent as imGroupId.
        JSONObject object = JsonUtil.getJSONObject();
        object.put("imGroupId", conversation.target);
        http.getHttp("lawyerapp", "/order/getCanDeliverOrderList", object, new HttpResultCall() {
            @Override
            public void OnSuccess(String result) {
                HttpBean<ArrayList<OrderBean>> bean = new Gson().fromJson(result, new TypeToken<HttpBean<ArrayList<OrderBean>>>() {
                }.getType());
                ArrayList<OrderBean> orderList = bean.getData();
                // An empty order list shows a toast on the UI thread and never builds the popup.
                if(orderList.size() <= 0){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ToastDialog(activity).toast("当前没有可交付的订单");
                        }
                    });
                    return;
                }
                // The popup reuses the pop_invite_order layout, with its title and button text
                // replaced. It is anchored on the activity's rootLinearLayout.
                View rootView = activity.findViewById(R.id.rootLinearLayout);
                //加载弹出框的布局
                View view = View.inflate(activity, R.layout.pop_invite_order, null);

                TextView tv_title = view.findViewById(R.id.tv_title);
                tv_title.setText("确认选择交付文件商品");
                ImageView iv_close = view.findViewById(R.id.iv_close);
                RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                Button btn_sure = view.findViewById(R.id.btn_sure);
                btn_sure.setText("选择交付物");

                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                ServicingOrderAdapter servicingOrderAdapter = new ServicingOrderAdapter(orderList, activity);
                recyclerView.setAdapter(servicingOrderAdapter);

                // The listener ignores its isChecked argument and flips the bean's own flag. It
                // then rescans the list so the confirm button is enabled only while at least one
                // order is checked. Example: check order A, then uncheck it, and the rescan finds
                // none, so the button is disabled.
                servicingOrderAdapter.setOnCheckedChangeListener((buttonView, isChecked, checkedBean, position) -> {
                    boolean isCheck = checkedBean.isChecked();
                    checkedBean.setChecked(!isCheck);

                    boolean hasChecked = false;
                    for (int i = 0; i < orderList.size(); i++) {
                        OrderBean orderBean = orderList.get(i);
                        if (orderBean.isChecked()) {
                            hasChecked = true;
                            break;
                        }
                    }
                    btn_sure.setEnabled(hasChecked);
                });
                // The popup is created, shown and wired up inside runOnUiThread. It fills the
                // screen and is placed at the bottom of rootView.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //显示弹出框
                        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        popupWindow.setFocusable(false);
                        popupWindow.setOutsideTouchable(false);
                        popupWindow.setTouchable(true);
                        // This second call leaves the popup focusable; the earlier
                        // setFocusable(false) is overridden.
                        popupWindow.setFocusable(true);
                        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        iv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        btn_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The saved trade id is cleared first, so after the loop it holds
                                // a trade id only if a FILE order reached the picker.
                                SharedPreferencesUtil.Save("order_deliver_tradeId", "");
                                // Every checked order is handled in turn. msgBean is replaced only
                                // when a FILE order launches the picker, so onActivityResult sees
                                // the last FILE order.
                                for (int i = 0; i < orderList.size(); i++) {
                                    OrderBean bean = orderList.get(i);
                                    if (bean.isChecked()) {
                                        JSONObject deliverBean = new JSONObject();
                                        deliverBean.put("deliverablesType", bean.getDeliverablesType());
                                        deliverBean.put("goodsType", bean.getGoodsType());
                                        deliverBean.put("deliverablesContent", bean.getGoodsName());
                                        // The popup is dismissed at the first checked order; later
                                        // iterations call dismiss again on the same window.
                                        popupWindow.dismiss();
                                        if (bean.getDeliverablesType().equals("FILE")) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // Without storage permission, the permission is
                                                    // requested with code 100 and the click handler
                                                    // returns. Remaining checked orders are skipped
                                                    // until the user confirms again.
                                                    if (!((WfcBaseActivity) activity).checkPermission(perms)) {
                                                        activity.requestPermissions(perms, 100);
                                                        return;
                                                    }
                                                }
                                            }

                                            SharedPreferencesUtil.Save("order_deliver_tradeId", bean.getTradeId());
                                            msgBean = deliverBean;
                                            SharedPreferencesUtil.Save("order_deliver_msgBean", msgBean.toJSONString());
                                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                            intent.setType("*/*");
                                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                                            startActivityForResult(intent, 100);
                                        } else if (bean.getDeliverablesType().equals("NONE")) {
                                            ToastUtils.showShort("此订单没有交付物");
                                        } else {
                                            // Non-file deliverables open the weex textHandle page
                                            // with the order's group, goods name, goods type and
                                            // trade id. No result comes back to this class.
                                            JSONObject params = new JSONObject();
                                            params.put("imGroupId", bean.getImGroupId());
                                            params.put("title", bean.getGoodsName());
                                            params.put("goodsType", bean.getGoodsType());
                                            params.put("tradeId", bean.getTradeId());
                                            JSONObject data = new JSONObject();
                                            data.put("url", "file://assets/eeui/pages/shop/textHandle.js");
                                            data.put("params", params);
                                            data.put("pageName", "textHandle");
                                            ARouter.getInstance().build("/pages/weex")
                                                    .withSerializable("params", data)
                                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                    .navigation();
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reply is handled whatever its requestCode; cancelled pickers do nothing
        // and leave the extension open.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // FileUtils resolves the content Uri to a filesystem path. An empty path shows an
            // error toast and stops before anything is sent.
            String filePath = FileUtils.getPath(activity, uri);
            if (TextUtils.isEmpty(filePath)) {
                Toast.makeText(activity, "选择文件错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // files without an extension get an empty suffix
            int dotIndex = filePath.lastIndexOf(".");
            // Example: "/sdcard/docs/report.pdf" gives ".pdf". The switch compares
            // case-sensitively, so ".JPG" does not match ".jpg" and goes to default.
            String suffix = dotIndex >= 0 ? filePath.substring(dotIndex) : "";
            File file = new File(filePath);
            // The listed image and video suffixes are refused with a toast. Every other suffix,
            // including none, is sent as a file message.
            switch (suffix) {
                case ".jpg":
                case ".jpeg":
                case ".png":
                case ".gif":
                case ".mp4":
                case ".avi":
                case ".mpeg":
                case ".mpe":
                case ".mpg":
                case ".3gp":
                    ToastUtils.showShort("暂不支持该类型，请选择正确文件上传");
                    break;
                default:
                    // When msgBean was not set, the JSON saved by the confirm handler is reloaded.
                    // If nothing was saved, "{}" parses to an empty object and the message carries
                    // only deliverablesTitle.
                    if (msgBean == null) {
                        msgBean = JSONObject.parseObject((String) SharedPreferencesUtil.Obtain("order_deliver_msgBean", "{}"));
                    }
                    msgBean.put("deliverablesTitle", file.getName());
                    messageViewModel.sendFileMsg(conversation, file, msgBean.toString());
                    break;
            }
            // The extension panel is closed after both the refused and the sent case.
            extension.closeExtension();
        }
    }

    @Override
    public int priority() {
        return 300;
    }

    @Override
    public int iconResId() {
        return R.mipmap.im_icon_deliver;
    }

    @Override
    public String title(Context context) {
        return "服务交付";
    }
}
