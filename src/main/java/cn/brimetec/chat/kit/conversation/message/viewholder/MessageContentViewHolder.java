/*
 * Base holder for one message row in the conversation list. The constructor takes the fragment's
 * shared MessageViewModel and lets ButterKnife fill the annotated views; subclasses then bind a
 * UiMessage per position. setMessageTime stores the message and shows or hides the time header by
 * comparing with the row before it, which it reads from the adapter.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.ConversationMessageAdapter;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.third.utils.TimeUtils;
import cn.brimetec.chat.kit.viewmodel.MessageViewModel;

/**
 * One message row of a conversation. A holder class shows the contents named in its
 * {@code @MessageContentType}, in the layout of its {@code @LayoutRes} (or {@code @SendLayoutRes}
 * and {@code @ReceiveLayoutRes}); its views are bound by its _ViewBinding when it is made.
 */
public abstract class MessageContentViewHolder extends RecyclerView.ViewHolder {
    /**
     * A row shows the time when it is the first or comes this long after the row before.
     */
    private static final long TIME_GAP = 5 * 60 * 1000;

    /**
     * Optional in the layout; when absent, setMessageTime only stores the message and sets the
     * activated state.
     */
    protected TextView timeTextView;
    protected ConversationFragment fragment;
    protected RecyclerView.Adapter adapter;
    protected FragmentActivity activity;
    protected MessageViewModel messageViewModel;
    protected UiMessage message;

    public MessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.adapter = adapter;
        this.activity = fragment.getActivity();
        // Scoped to the fragment, so every holder in the list shares one MessageViewModel.
        this.messageViewModel = ViewModelProviders.of(fragment).get(MessageViewModel.class);
        // Runs last, after the fields above are set, so the binding class can fill views and click
        // handlers that rely on them.
        ButterKnife.bind(this, itemView);
    }

    public abstract void onBind(UiMessage message, int position);

    /**
     * True hides the context-menu entry of that tag for this message.
     */
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        // The default hides nothing; subclasses return true for tags their message should not
        // offer.
        return false;
    }

    protected void setMessageTime(UiMessage message, int position) {
        // Stored before anything else, since click handlers such as the portrait tap read this
        // field later.
        this.message = message;
        itemView.setActivated(message.isFocus);
        if (timeTextView == null) {
            return;
        }
        long time = message.message.serverTime;
        // The adapter must be a ConversationMessageAdapter for this cast; the first row has no
        // previous row.
        UiMessage previous = position > 0 ? ((ConversationMessageAdapter) adapter).getItem(position - 1) : null;
        // Gaps are compared in the same unit as TIME_GAP: a gap of 300000 hides the time, 300001
        // shows it.
        if (previous == null || time - previous.message.serverTime > TIME_GAP) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(TimeUtils.getMsgFormatTime(time));
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }
}
