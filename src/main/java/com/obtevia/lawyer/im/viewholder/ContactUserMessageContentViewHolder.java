/*
 * Shows a contact-user card message with a titled button; tapping the button requests a phone
 * number from the server and may open the dialer. onBind reads the title and content from the
 * message JSON. The tap posts the trade id stored in shared preferences. A response whose data has
 * code "2001" triggers a second request applying for the phone number, while a response carrying
 * visitorPhone dials that number or shows a tip. Both requests read the trade and group ids from
 * shared preferences rather than from the message, so those keys must be set before the button is
 * used.
 */
package com.obtevia.lawyer.im.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.jaltero.framework.extend.module.utilcode.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NotificationMessageContentViewHolder;
import cn.wildfirechat.mine.message.ContactUserCardMeaasageContent;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtevia.lawyer.Http.HttpBean;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.JsonUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

@LayoutRes(resId = R.layout.conversation_item_contact_user)
@MessageContentType(ContactUserCardMeaasageContent.class)
public class ContactUserMessageContentViewHolder  extends NotificationMessageContentViewHolder {
    @BindView(R.id.instant_tv_content)
    TextView instant_tv_content;
    @BindView(R.id.instant_tv_btn)
    TextView instant_tv_btn;


    public ContactUserMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return false;
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        // Parsed into a fastjson JSONObject. A missing key gives null from getString, and
        // setText(null) shows empty text.
        JSONObject jsonObject = JsonUtil.fromJsonToObject(((ContactUserCardMeaasageContent)message.message.content).getContent(), JSONObject.class);
        instant_tv_btn.setText(jsonObject.getString("title"));
        instant_tv_content.setText(jsonObject.getString("content"));
    }

    @OnClick(R.id.instant_tv_btn)
    public void onClickBtn(View view) {
        WebHttp webHttp = new WebHttp();
        JSONObject param =  JsonUtil.getJSONObject();
        // An empty string is sent when no trade id has been saved.
        param.put("tradeId", SharedPreferencesUtil.Obtain("instant_tradeId", ""));
        param.put("consultType", 1);
        webHttp.postHttp("lawyerapp", "/api/message/getUserPhone", param, new HttpResultCall() {
            @Override
            public void OnSuccess(String jsonString) {
                HttpBean<JSONObject> bean = new Gson().fromJson(jsonString, new TypeToken<HttpBean<JSONObject>>(){}.getType());
                // Code "2001" takes priority: nothing is dialled and an application request is
                // sent instead. containsKey guards the getString so that a missing code never
                // reaches equals.
                if(bean.getData().containsKey("code") && bean.getData().getString("code").equals("2001")) {
                    applyFindUserPhone();

                } else if(bean.getData().containsKey("visitorPhone")){
                    String phone = bean.getData().getString("visitorPhone");
                    if(!TextUtils.isEmpty(phone)) {
                        // ACTION_DIAL only opens the dialer with "tel:" plus the returned number
                        // filled in; the user still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        activity.startActivity(intent);

                    } else {
                        // A tips text sent by the server is preferred over the fixed fallback
                        // message.
                        if(!TextUtils.isEmpty(bean.getData().getString("tips"))) {
                            ToastUtils.showShort(bean.getData().getString("tips"));

                        } else {
                            ToastUtils.showShort("电话为空");
                        }
                    }
                }
            }

            @Override
            public void OnFail(String errString) {
                // Empty error text produces no toast.
                if(!TextUtils.isEmpty(errString)) {
                    ToastUtils.showShort(errString);
                }
            }
        });

    }

    /**
     * Posts the group id and trade id from shared preferences with sendImCard set to true, and
     * reports the outcome as a toast posted through runOnUiThread.
     */
    private void applyFindUserPhone() {
        JSONObject param = new JSONObject();
        param.put("imGroupId", SharedPreferencesUtil.Obtain("instant_target", ""));
        param.put("sendImCard", true);
        param.put("tradeId", SharedPreferencesUtil.Obtain("instant_tradeId", ""));
        WebHttp webHttp = new WebHttp();
        webHttp.postHttp("lawyerapp", "/api/message/applyFindUserPhone", param, new HttpResultCall() {
            @Override
            public void OnSuccess(String jsonString) {
                activity.runOnUiThread(() -> {
                    ToastUtils.showShort("申请成功");
                });
            }

            @Override
            public void OnFail(String errString) {
                // When there is no activity, the failure message is dropped without a toast.
                if(activity != null) {
                    activity.runOnUiThread(() -> {
                        ToastUtils.showShort(errString);
                    });
                }
            }
        });
    }
}
