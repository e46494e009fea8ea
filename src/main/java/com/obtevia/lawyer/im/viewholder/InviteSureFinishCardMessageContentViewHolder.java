/*
 * Shows a fixed notification line for every InviteSureFinishCardMessageContent in the notification
 * layout and reads nothing from the message itself. The two-argument onBind lets the parent bind
 * first and then sets the text. The context menu filter accepts every tag.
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
import cn.wildfirechat.mine.message.InviteSureFinishCardMessageContent;

import com.obtevia.lawyer.R;

@MessageContentType(InviteSureFinishCardMessageContent.class)
@LayoutRes(resId = R.layout.conversation_item_notification)
public class InviteSureFinishCardMessageContentViewHolder extends NotificationMessageContentViewHolder {

    @BindView(R.id.notificationTextView)
    TextView notificationTextView;

    public InviteSureFinishCardMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        // The parent bind runs first, so the text set afterwards is the value left on
        // notificationTextView.
        super.onBind(message, position);
        onBind(message);
    }

    /**
     * Takes no data from the message; every card of this type shows the same text.
     */
    protected void onBind(UiMessage message) {
        notificationTextView.setText("已发送订单完成通知，请耐心等待用户评价");
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return true;
    }

}
