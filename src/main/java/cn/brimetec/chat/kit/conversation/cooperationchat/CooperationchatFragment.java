/*
 * Runs a cooperation chat screen on top of the base conversation fragment. Shortly after creation
 * it hides the top consult panel and asks the server for the cooperation details of the current
 * conversation. The reply sets the lawyer name as the title and saves the lawyer avatar URL and
 * the input state in shared preferences. It also locks the input area unless the state is 7. The
 * saved avatar value is cleared again when the fragment is destroyed.
 */
package cn.brimetec.chat.kit.conversation.cooperationchat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.third.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtevia.lawyer.Http.HttpBean;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.bean.CoopertionChatBean;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.JsonUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

public class CooperationchatFragment extends ConversationFragment {
    @Override
    public int getLayoutRootView() {
        // Supplies the layout for this screen, which must contain im_top_instant_consult, because
        // the binding treats that view as required.
        return R.layout.conversation_activity;
    }

    /**
     * Filled in by the generated binding class and set back to null when that binding is unbound.
     */
    @BindView(R.id.im_top_instant_consult)
    ConstraintLayout im_top_instant_consult;
    /**
     * One request helper per fragment, used only by detailsRequest.
     */
    private WebHttp http = new WebHttp();

    /**
     * Runs from the delayed task in onCreate and sets the normal hint first, so a closed
     * conversation's reply can later replace it.
     */
    public void initFragmentView() {
        // 为发送消息页面底部的输入框设置提示数据
        getInputEditText().setHint("请输入内容...");
        im_top_instant_consult.setVisibility(View.GONE);
        detailsRequest();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding and view setup are deferred by 100 ms rather than run inside onCreate, so they
        // happen only after onCreate has returned, and not at all once the user has left.
        UIUtils.postTaskDelay(() -> {
            if (getActivity() == null) {
                return;
            }
            ButterKnife.bind(getActivity());
            initFragmentView();
        }, 100);

    }

    public void detailsRequest() {
        JSONObject jsonObject = JsonUtil.getJSONObject();
        // Without a conversation from the base class no request is sent, and the title and input
        // stay as initFragmentView left them.
        if (conversation == null) {
            return;
        }
        jsonObject.put("conversationId", conversation.target);
        // The consult id is sent only for a non-empty key id, so a key id of "" sends
        // conversationId alone.
        if (conversation != null && conversation.keyId != null && !conversation.keyId.isEmpty()) {
            jsonObject.put("consultId", conversation.getKeyId());
        }
        http.getHttp("AppAboutApi", "/api/2.0/Cooperation/GetCooperationInfo", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String data) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic HttpBean<CoopertionChatBean>
                // type, so Gson can fill the inner data object.
                TypeToken<HttpBean<CoopertionChatBean>> token = new TypeToken<HttpBean<CoopertionChatBean>>() {
                };//自己申明类型
                HttpBean<CoopertionChatBean> httpBean = gson.fromJson(data, token.getType());
                CoopertionChatBean bean = httpBean.getData();
                // The HTTP result is applied on the UI thread because the title, adapter and input
                // views are changed here, and is dropped once the user has left the chat.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    userName = bean.getLawyerName();
                    setTitle();
                    SharedPreferencesUtil.Save("lawyerHead", "https:" + bean.getLawyerHead());
                    // Redraws the message list after the lawyer name and avatar value have
                    // changed.
                    adapter.notifyDataSetChanged();
                    // The key includes the consult id, so consult 12 with state 7 is saved as
                    // "cooperState12" = "7".
                    SharedPreferencesUtil.Save("cooperState" + bean.getConsultId(), String.valueOf(bean.getInputState()));
                    // Any state other than 7 shows the closed hint and centres it, and disables
                    // the edit box and both image buttons.
                    if (bean.getInputState() != 7) {
                        getInputEditText().setHint("对话已关闭");
                        getInputEditText().setGravity(Gravity.CENTER);
                        getInputEditText().setEnabled(false);
                        getAddImage().setEnabled(false);
                        getPlayImage().setEnabled(false);
                    } else {
                        getInputEditText().setHint("请输入内容...");
                    }
                });
            }

            @Override
            public void OnFail(String data) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the avatar value saved by detailsRequest.
        SharedPreferencesUtil.Save("lawyerHead", "");
    }
}
