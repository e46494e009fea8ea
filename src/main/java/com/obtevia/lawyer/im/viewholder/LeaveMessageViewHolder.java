/*
 * Shows a LeaveMessageContent as a deliverable-style card. onBind parses the message's JSON
 * content into a LeaveMsgBean, stores it in the bean field, fills the title and text, and hides
 * the file icon. Tapping the card layout reads that same bean to open a page through ARouter, so
 * onClick relies on onBind having run for the current message. The context menu filter accepts
 * every tag.
 */
package com.obtevia.lawyer.im.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
import cn.wildfirechat.mine.message.LeaveMessageContent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.im.model.LeaveMsgBean;
import com.obtevia.lawyer.utils.JsonUtil;

@EnableContextMenu
@LayoutRes(resId = R.layout.conversation_item_shop_deliver)
@MessageContentType(LeaveMessageContent.class)
public class LeaveMessageViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.tv_deliver_title)
    TextView tv_deliver_title;
    //文件
    @BindView(R.id.iv_file_icon)
    ImageView iv_file_icon;
    @BindView(R.id.tv_file_name)
    TextView tv_file_name;

    public LeaveMessageViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        LeaveMessageContent notificationContent = (LeaveMessageContent) message.message.content;
        // bean is replaced on every bind, so after the holder is reused the click handler uses the
        // most recently bound message.
        bean = JsonUtil.fromJsonToObject(notificationContent.getContent(), LeaveMsgBean.class);
        // The icon is hidden on every bind; this card shows text only.
        iv_file_icon.setVisibility(View.GONE);
        tv_file_name.setText(bean.getDeliverablesContent());
        tv_deliver_title.setText(bean.getDeliverablesTitle());

    }

    /**
     * Shared by onBind and onClick; it stays null until the first bind.
     */
    LeaveMsgBean bean;

    @OnClick(R.id.layout_deliver_file)
    public void onClick(View v) {
        // Title and content go into params, which is wrapped with the page url in the arguments
        // object handed to the "/pages/weex" route.
        JSONObject params = new JSONObject();
        params.put("title", bean.getDeliverablesTitle());
        params.put("content", bean.getDeliverablesContent());

        JSONObject arguments = new JSONObject();
        arguments.put("url", "file://assets/eeui/pages/shop/handleTextDetail.js");
        arguments.put("params", params);

        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when navigation() is called without
        // an activity context.
        ARouter.getInstance().build("/pages/weex").withSerializable("params", arguments).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return true;
    }
}
