/*
 * Base for message bubbles with an avatar and send state. onBind first runs the shared time logic,
 * then sets the progress, error and receipt views from the message's direction and status, and
 * finally calls the subclass's onBind for the content. The receipt compares the message's server
 * time with the per-user delivery and read times the adapter holds. All of these views are
 * optional and are skipped when null.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.ConversationMessageAdapter;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.remote.ChatManager;

import java.util.Map;

/**
 * A message bubble of one side, with the sender's avatar (a tap reports it to the adapter's
 * portrait listener) and, for this side's messages, the send state: a progress bar while
 * sending, the error mark when it failed, and the receipt ("已送达"/"已读") once sent. Each of
 * these views is optional in the layout.
 */
public abstract class NormalMessageContentViewHolder extends MessageContentViewHolder {
    /**
     * Package-private so the binding class can fill them; any may be null when the layout lacks
     * it.
     */
    ImageView portraitImageView;
    protected ProgressBar progressBar;
    View errorLinearLayout;
    TextView receiptTextView;

    public NormalMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        // Must run first: it stores message, which the subclass and the portrait tap read.
        setMessageTime(message, position);
        setSendStatus(message.message);
        onBind(message);
    }

    /**
     * Draws the content only; time and send state are already done.
     */
    protected abstract void onBind(UiMessage message);

    protected void setSendStatus(Message message) {
        boolean send = message.direction == MessageDirection.Send;
        if (progressBar != null) {
            // Only this side's messages show progress; received messages always hide it.
            progressBar.setVisibility(send && message.status == MessageStatus.Sending ? View.VISIBLE : View.GONE);
        }
        if (errorLinearLayout != null) {
            errorLinearLayout.setVisibility(send && message.status == MessageStatus.Send_Failure ? View.VISIBLE : View.GONE);
        }
        if (receiptTextView != null) {
            String receipt = null;
            // A receipt is only worked out for this side's messages whose status is Sent; all
            // others hide it.
            if (send && message.status == MessageStatus.Sent) {
                ConversationMessageAdapter messageAdapter = (ConversationMessageAdapter) adapter;
                // Read is checked first, so a message both delivered and read shows the read text.
                receipt = reached(messageAdapter.getReadEntries(), message) ? "已读" : reached(messageAdapter.getDeliveries(), message) ? "已送达" : null;
            }
            // A null receipt hides the view; setText(null) leaves it empty.
            receiptTextView.setVisibility(receipt == null ? View.GONE : View.VISIBLE);
            receiptTextView.setText(receipt);
        }
    }

    /**
     * Whether another user's time in the map is at or past the message.
     */
    private static boolean reached(Map<String, Long> times, Message message) {
        // A null map counts as not reached.
        if (times != null) {
            for (Map.Entry<String, Long> entry : times.entrySet()) {
                // The sender's own entry is skipped; equal times count, so with serverTime 1000
                // the entries {sender: 2000, other: 1000} return true through the other user.
                if (!entry.getKey().equals(message.sender) && entry.getValue() >= message.serverTime) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the message stored by setMessageTime, so it only works on a row that has been bound.
     */
    void onPortraitImageViewClick() {
        ((ConversationMessageAdapter) adapter).onPortraitClick(ChatManager.Instance().getUserInfo(message.message.sender, false));
    }
}
