/*
 * Shows a tip message, or any content without its own holder, as one line of its digest.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.wildfirechat.message.notification.TipNotificationContent;

import com.obtevia.lawyer.R;

/**
 * A tip across the conversation: the content's digest. It also shows contents no holder is
 * registered for.
 */
@MessageContentType(TipNotificationContent.class)
@LayoutRes(resId = R.layout.conversation_item_notification)
public class SimpleNotificationMessageContentViewHolder extends NotificationMessageContentViewHolder {
    /**
     * Required in the layout; binding throws if the view is missing.
     */
    @BindView(R.id.notificationTextView)
    TextView notificationTextView;

    public SimpleNotificationMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        // Sets the time and stores the message before the text is filled.
        super.onBind(message, position);
        // digest gets the whole message as well, so the text can depend on more than the content.
        notificationTextView.setText(message.message.content.digest(message.message));
    }
}
