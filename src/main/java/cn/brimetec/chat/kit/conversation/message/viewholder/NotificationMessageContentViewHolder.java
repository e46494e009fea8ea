/*
 * Base for rows that span the list with no avatar or send state, binding only the time header.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;

/**
 * A row across the conversation (tips, cards the system sends): no avatar, no send state.
 */
public abstract class NotificationMessageContentViewHolder extends MessageContentViewHolder {

    public NotificationMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        // No send state is set; subclasses call this first, then fill their content.
        setMessageTime(message, position);
    }
}
