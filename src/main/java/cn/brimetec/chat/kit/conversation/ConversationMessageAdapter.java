/*
 * Keeps the message list in memory and reports each change to the RecyclerView with a matching
 * notify call. A row's view type packs the content type with a send flag. onCreateViewHolder
 * unpacks it to pick the holder class and its send or receive layout, then builds the holder by
 * reflection. A long press builds a dialog from the holder's annotated methods. The delivery and
 * read maps are only stored here, and setting either one redraws every row.
 */
package cn.brimetec.chat.kit.conversation;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.MessageContextMenuItem;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder;
import cn.brimetec.chat.kit.conversation.message.viewholder.MessageViewHolderManager;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.model.UserInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The rows of a conversation, oldest first: each message in the holder registered for its content
 * (MessageViewHolderManager) and, while newer messages load, a progress row at the end. A long
 * press on a row whose holder has @EnableContextMenu lists the holder's @MessageContextMenuItem
 * entries.
 */
public class ConversationMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int MODE_NORMAL = 0;
    /**
     * View type of the trailing progress row. Message rows use content type values, with SEND
     * added for sent ones.
     */
    private static final int VIEW_TYPE_LOADING = Integer.MAX_VALUE;
    /**
     * Bit 24 flags sent messages in a view type. Content types must stay below 16777216, so that
     * masking with SEND - 1 gets them back.
     */
    private static final int SEND = 1 << 24;

    private final ConversationFragment fragment;
    /**
     * setMessages stores the list it is given directly, so later edits here change the caller's
     * list too.
     */
    private List<UiMessage> messages = new ArrayList<>();
    private Map<String, Long> deliveries;
    private Map<String, Long> readEntries;
    private OnPortraitClickListener onPortraitClickListener;
    /**
     * True while the extra progress row is counted after the messages.
     */
    private boolean loadingNewMessage;
    private int mode = MODE_NORMAL;

    public ConversationMessageAdapter(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    public interface OnPortraitClickListener {
        void onPortraitClick(UserInfo userInfo);
    }

    public void setOnPortraitClickListener(OnPortraitClickListener onPortraitClickListener) {
        this.onPortraitClickListener = onPortraitClickListener;
    }

    public void onPortraitClick(UserInfo userInfo) {
        if (onPortraitClickListener != null) {
            onPortraitClickListener.onPortraitClick(userInfo);
        }
    }

    public List<UiMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<UiMessage> messages) {
        // A null list becomes an empty one. No notify is sent here, so the caller must refresh the
        // view.
        this.messages = messages == null ? new ArrayList<>() : messages;
    }

    public UiMessage getItem(int position) {
        return messages.get(position);
    }

    public void addNewMessage(UiMessage message) {
        messages.add(message);
        // The new row takes the last message index, which pushes a showing progress row down by
        // one.
        notifyItemInserted(messages.size() - 1);
    }

    public void addMessagesAtHead(List<UiMessage> newMessages) {
        messages.addAll(0, newMessages);
        // Older messages go in front, keeping oldest first. Existing rows shift down by
        // newMessages.size().
        notifyItemRangeInserted(0, newMessages.size());
    }

    public void addMessagesAtTail(List<UiMessage> newMessages) {
        // Read before addAll so it is the first new index. For example, 10 rows plus 3 new ones
        // notifies positions 10 to 12.
        int start = messages.size();
        messages.addAll(newMessages);
        notifyItemRangeInserted(start, newMessages.size());
    }

    /**
     * Replaces the row of the same message (by its local id).
     */
    public void updateMessage(UiMessage message) {
        // Matches on the local id only. A message that is not in the list (-1) is ignored.
        int position = getMessagePosition(message.message.messageId);
        if (position != -1) {
            messages.set(position, message);
            notifyItemChanged(position);
        }
    }

    /**
     * Drops the row of the message, matched by its local id, else by its server id.
     */
    public void removeMessage(UiMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            UiMessage item = messages.get(i);
            // When the given local id is 0, the server uid decides instead. Only the first
            // matching row is removed.
            if (message.message.messageId != 0 ? item.message.messageId == message.message.messageId : item.message.messageUid == message.message.messageUid) {
                messages.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Linear scan that returns the first index with this local id, or -1.
     */
    public int getMessagePosition(long messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).message.messageId == messageId) {
                return i;
            }
        }
        return -1;
    }

    public void highlightFocusMessage(int position) {
        // The position must index a message, not the progress row, or get throws.
        messages.get(position).isFocus = true;
        notifyItemChanged(position);
    }

    public Map<String, Long> getDeliveries() {
        return deliveries;
    }

    public void setDeliveries(Map<String, Long> deliveries) {
        this.deliveries = deliveries;
        // Redraws every row, because any row may read the new map.
        notifyDataSetChanged();
    }

    public Map<String, Long> getReadEntries() {
        return readEntries;
    }

    /**
     * Stores the map as given and redraws every row, as setDeliveries does.
     */
    public void setReadEntries(Map<String, Long> readEntries) {
        this.readEntries = readEntries;
        notifyDataSetChanged();
    }

    public void showLoadingNewMessageProgressBar() {
        loadingNewMessage = true;
        // The progress row always sits at index messages.size(), right after the last message.
        notifyItemInserted(messages.size());
    }

    public void dismissLoadingNewMessageProgressBar() {
        // The flag check keeps a second dismiss from reporting the removal of a row that is
        // already gone.
        if (loadingNewMessage) {
            loadingNewMessage = false;
            notifyItemRemoved(messages.size());
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void clearMessageCheckStatus() {
        for (UiMessage message : messages) {
            // Only resets the flags. Rows are not redrawn here.
            message.isChecked = false;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row while the progress bar shows.
        return messages.size() + (loadingNewMessage ? 1 : 0);
    }

    /**
     * The content type, with the SEND bit for this side's messages.
     */
    @Override
    public int getItemViewType(int position) {
        // The only position past the messages is the progress row.
        if (position == messages.size()) {
            return VIEW_TYPE_LOADING;
        }
        UiMessage message = messages.get(position);
        // For example, content type 3 sent by this side gives 3 | 16777216 = 16777219.
        return message.message.content.getMessageContentType() | (message.message.direction == MessageDirection.Send ? SEND : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            // A bare ProgressBar wrapped in an anonymous holder, because RecyclerView.ViewHolder
            // is abstract.
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        MessageViewHolderManager manager = MessageViewHolderManager.getInstance();
        // Masks off the SEND bit to get the content type back. For example, 16777219 & 16777215 =
        // 3.
        Class<? extends MessageContentViewHolder> holderClass = manager.getMessageContentViewHolder(viewType & (SEND - 1));
        View itemView = LayoutInflater.from(parent.getContext()).inflate(manager.getLayoutResId(holderClass, (viewType & SEND) != 0 ? MessageDirection.Send : MessageDirection.Receive), parent, false);
        MessageContentViewHolder holder;
        try {
            // Every holder class needs a public constructor taking exactly these three parameter
            // types, because getConstructor finds only public ones.
            holder = holderClass.getConstructor(ConversationFragment.class, RecyclerView.Adapter.class, View.class).newInstance(fragment, this, itemView);
        } catch (ReflectiveOperationException e) {
            // A missing or failing constructor crashes with the holder's class name.
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
        if (holderClass.isAnnotationPresent(EnableContextMenu.class)) {
            // The position is read at press time, not at creation, so the listener follows the
            // holder as it is rebound to other rows.
            itemView.setOnLongClickListener(v -> showContextMenu(holder, messages.get(holder.getAdapterPosition())));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The progress row has nothing to bind.
        if (holder instanceof MessageContentViewHolder) {
            ((MessageContentViewHolder) holder).onBind(messages.get(position), position);
        }
    }

    /**
     * Lists the holder's menu entries that its filter lets through, by priority; a picked entry
     * runs its method (View itemView, UiMessage message), after a confirmation if it asks one.
     */
    private boolean showContextMenu(MessageContentViewHolder holder, UiMessage message) {
        List<Method> methods = new ArrayList<>();
        // getMethods returns only public methods, inherited ones included, so menu methods must be
        // public.
        for (Method method : holder.getClass().getMethods()) {
            MessageContextMenuItem item = method.getAnnotation(MessageContextMenuItem.class);
            // The entry is listed only when contextMenuItemFilter returns false for its tag.
            if (item != null && !holder.contextMenuItemFilter(message, item.tag())) {
                methods.add(method);
            }
        }
        if (methods.isEmpty()) {
            // Returns false when nothing would be listed, so the long press goes unconsumed.
            return false;
        }
        // Ascending by priority. Collections.sort is stable, so ties keep the order getMethods
        // gave, which Java does not specify.
        Collections.sort(methods, (a, b) -> a.getAnnotation(MessageContextMenuItem.class).priority() - b.getAnnotation(MessageContextMenuItem.class).priority());
        String[] titles = new String[methods.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = methods.get(i).getAnnotation(MessageContextMenuItem.class).title();
        }
        new AlertDialog.Builder(fragment.getContext()).setItems(titles, (dialog, which) -> {
            // which indexes titles, and therefore the sorted methods list.
            Method method = methods.get(which);
            Runnable run = () -> {
                try {
                    // Passes the holder's item view and the message captured at the long press.
                    method.invoke(holder, holder.itemView, message);
                } catch (ReflectiveOperationException e) {
                    // InvocationTargetException is a ReflectiveOperationException, so an exception
                    // thrown by the menu method is also rethrown here, wrapped.
                    throw new IllegalStateException(e);
                }
            };
            if (method.getAnnotation(MessageContextMenuItem.class).confirm()) {
                // The method runs only on the positive button. The negative button just closes the
                // prompt.
                new AlertDialog.Builder(fragment.getContext()).setMessage("确认" + titles[which] + "?")
                        .setPositiveButton("确认", (d, w) -> run.run()).setNegativeButton("取消", null).show();
            } else {
                run.run();
            }
        }).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
