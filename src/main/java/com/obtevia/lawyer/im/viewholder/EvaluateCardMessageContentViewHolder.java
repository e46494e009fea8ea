/*
 * Shows an evaluation-card message as a notification row with fixed text saying that an evaluation
 * invitation was sent. The two-argument onBind runs the base binding first and then calls the
 * one-argument overload, which never reads the message content.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NotificationMessageContentViewHolder;
import cn.wildfirechat.mine.message.EvaluateCardMessageContent;

import com.obtevia.lawyer.R;

@LayoutRes(resId = R.layout.conversation_item_notification)
@MessageContentType(EvaluateCardMessageContent.class)
public class EvaluateCardMessageContentViewHolder  extends NotificationMessageContentViewHolder {
    @BindView(R.id.notificationTextView)
    TextView notificationTextView;

    public EvaluateCardMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    protected void onBind(UiMessage message) {
        notificationTextView.setText("已发送邀请评价通知，请耐心等待用户评价");
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        // Returns true for every tag, unlike the other holders in this package, which return
        // false.
        return true;
    }

    @Override
    public void onBind(UiMessage message, int position) {
        // The parent binding runs before the fixed text is set.
        super.onBind(message, position);
        onBind(message);
    }
}
