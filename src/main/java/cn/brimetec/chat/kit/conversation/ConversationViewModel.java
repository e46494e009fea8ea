/*
 * Serves message pages for a conversation's screen: each load asks ChatManager for Message
 * objects, wraps each in a UiMessage, and hands them back in a new MutableLiveData made for that
 * call. Local loads set the value before returning, so an observer added afterwards gets it at
 * once. The one remote path in loadOldMessages fills its LiveData later, from the callback. Every
 * call returns its own LiveData, so a caller must observe the one it got back, not an earlier one.
 */
package cn.brimetec.chat.kit.conversation;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.GetRemoteMessageCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a conversation's messages from the chat client's store, oldest first. Each load
 * answers through the LiveData it returns.
 */
public class ConversationViewModel extends ViewModel {
    /**
     * Shared channel for conversation-clear events; nothing in this class sets a value on it, so
     * observers only hear what other code posts.
     */
    private MutableLiveData<Conversation> clearConversationMessageLiveData = new MutableLiveData<>();

    public MutableLiveData<Conversation> clearConversationMessageLiveData() {
        return clearConversationMessageLiveData;
    }

    /**
     * Passes straight to ChatManager; no LiveData here changes as a result.
     */
    public void clearUnreadStatus(Conversation conversation) {
        ChatManager.Instance().clearUnreadStatus(conversation);
    }

    /**
     * The newest page.
     */
    public MutableLiveData<List<UiMessage>> getMessages(Conversation conversation, String withUser) {
        // Start id 0 with the before direction asks the store for the latest
        // MESSAGE_LOAD_COUNT_PER_TIME messages.
        return loadNewMessages(conversation, withUser, 0, ConversationFragment.MESSAGE_LOAD_COUNT_PER_TIME, true);
    }

    /**
     * count messages before the focused one, the focused one, and count after it.
     */
    public MutableLiveData<List<UiMessage>> loadAroundMessages(Conversation conversation, String withUser, long focusMessageId, int count) {
        // The +1 moves the bound past the focused message so that it is included: with count 10
        // this asks for up to 11 messages ending at the focus.
        List<Message> messages = ChatManager.Instance().getMessages(conversation, focusMessageId + 1, true, count + 1, withUser);
        // The later messages are appended after the earlier ones, so the list runs from older,
        // through the focus, to newer; for count 10 it holds up to 21 messages.
        messages.addAll(ChatManager.Instance().getMessages(conversation, focusMessageId, false, count, withUser));
        MutableLiveData<List<UiMessage>> result = new MutableLiveData<>();
        result.setValue(uiMessages(messages));
        return result;
    }

    /**
     * The page before beforeMessageId from the store; when the store has none, the page before
     * beforeMessageUid from the server.
     */
    public MutableLiveData<List<UiMessage>> loadOldMessages(Conversation conversation, String withUser, long beforeMessageId, long beforeMessageUid, int count) {
        MutableLiveData<List<UiMessage>> result = new MutableLiveData<>();
        List<Message> messages = ChatManager.Instance().getMessages(conversation, beforeMessageId, true, count, withUser);
        // A non-empty local page answers at once and the server is never asked.
        if (!messages.isEmpty()) {
            result.setValue(uiMessages(messages));
            return result;
        }
        // Only when the store has nothing before beforeMessageId is the server queried, keyed by
        // the message uid instead of the local id.
        ChatManager.Instance().getRemoteMessages(conversation, null, beforeMessageUid, count, new GetRemoteMessageCallback() {
            @Override
            public void onSuccess(List<Message> messages) {
                result.setValue(uiMessages(messages));
            }

            @Override
            public void onFail(int errorCode) {
                // A failure still answers, with an empty list, so the observer always hears back;
                // it cannot tell an error from having no older messages.
                result.setValue(new ArrayList<>());
            }
        });
        return result;
    }

    /**
     * The page after startMessageId.
     */
    public MutableLiveData<List<UiMessage>> loadNewMessages(Conversation conversation, String withUser, long startMessageId, int count) {
        return loadNewMessages(conversation, withUser, startMessageId, count, false);
    }

    /**
     * before picks the direction from fromMessageId: true for the page before it, false for the
     * page after.
     */
    private MutableLiveData<List<UiMessage>> loadNewMessages(Conversation conversation, String withUser, long fromMessageId, int count, boolean before) {
        MutableLiveData<List<UiMessage>> result = new MutableLiveData<>();
        result.setValue(uiMessages(ChatManager.Instance().getMessages(conversation, fromMessageId, before, count, withUser)));
        return result;
    }

    /**
     * Keeps the store's order one to one; an empty input gives an empty list, never null.
     */
    private static List<UiMessage> uiMessages(List<Message> messages) {
        List<UiMessage> uiMessages = new ArrayList<>();
        for (Message message : messages) {
            uiMessages.add(new UiMessage(message));
        }
        return uiMessages;
    }
}
