// Stand-in for the chat SDK client: the client with a local store of conversations and messages; no IM server is contacted.
package cn.wildfirechat.remote;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.StickerMessageContent;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.message.TypingMessageContent;
import cn.wildfirechat.message.VideoMessageContent;
import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.message.core.PersistFlag;
import cn.wildfirechat.message.notification.TipNotificationContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.UnreadCount;
import cn.wildfirechat.model.UserInfo;

/**
 * Messages get a local messageId when stored and a messageUid and server time when they reach the
 * (absent) server: on a send while connected, or on delivery through {@link #receiveMessage}.
 * Contents flagged Persist or Persist_And_Count are stored; a received Persist_And_Count one adds
 * one unread. Every listener is called on the main thread.
 */
public class ChatManager {
    /** onSendFail's errorCode for a message sent while not connected. */
    private static final int ERROR_NOT_CONNECTED = -1;
    /** fromUserType of the messages this (lawyer) client sends. */
    private static final int FROM_USER_TYPE_LAWYER = 2;

    private static ChatManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;
    private final Map<Integer, Class<? extends MessageContent>> contentClasses = new HashMap<>();
    private final Map<Conversation, ConversationInfo> conversations = new HashMap<>();
    private final Map<Conversation, List<Message>> messages = new HashMap<>();
    private long lastMessageId;
    private long lastMessageUid;
    private String userId;
    private String token;
    private String deviceToken;
    private int pushType;
    private int connectionStatus = -1;
    private final List<OnConnectionStatusChangeListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<OnSendMessageListener> sendListeners = new CopyOnWriteArrayList<>();
    private final List<OnReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<OnDeleteMessageListener> deleteListeners = new CopyOnWriteArrayList<>();
    private final List<OnMessageDeliverListener> deliverListeners = new CopyOnWriteArrayList<>();
    private final List<OnMessageReadListener> readListeners = new CopyOnWriteArrayList<>();
    private final Map<Conversation, Map<String, Long>> deliveries = new HashMap<>();
    private final Map<Conversation, Map<String, Long>> reads = new HashMap<>();

    /**
     * Creates the client on first call with no setup step; the SDK's Instance() instead throws
     * until ChatManager.init has run.
     */
    public static synchronized ChatManager Instance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    private ChatManager() {
        registerMessageContent(TextMessageContent.class);
        registerMessageContent(ImageMessageContent.class);
        registerMessageContent(VideoMessageContent.class);
        registerMessageContent(FileMessageContent.class);
        registerMessageContent(StickerMessageContent.class);
        registerMessageContent(TypingMessageContent.class);
        registerMessageContent(TipNotificationContent.class);
    }

    /** Lets {@link #receiveMessage} decode payloads of this content's @ContentTag type. */
    public synchronized void registerMessageContent(Class<? extends MessageContent> contentClass) {
        contentClasses.put(contentClass.getAnnotation(ContentTag.class).type(), contentClass);
    }

    // ---- connection ----

    /** Connecting (0), then connected (1); an empty user id or token is refused (-5, token incorrect). */
    public void connect(String userId, String token) {
        this.userId = userId;
        this.token = token;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            setConnectionStatus(-5);
            return;
        }
        // Any non-empty id and token reach connected at once, with no network step; the SDK
        // connects to its server and reports connected only after the server accepts the token,
        // and refusals such as -5 come from that server.
        setConnectionStatus(0);
        setConnectionStatus(1);
    }

    /** Unconnected (-1); with clearSession, logged out (-2): the user and the store are dropped. */
    public void disconnect(boolean disablePush, boolean clearSession) {
        // disablePush has no effect in this stub; in the SDK, true also stops push notifications
        // to this device after the disconnect.
        if (clearSession) {
            synchronized (this) {
                userId = null;
                token = null;
                conversations.clear();
                messages.clear();
                deliveries.clear();
                reads.clear();
            }
        }
        setConnectionStatus(clearSession ? -2 : -1);
    }

    /**
     * -6 secret key mismatch, -5 token incorrect, -4 server down, -3 rejected, -2 logged out,
     * -1 unconnected, 0 connecting, 1 connected, 2 receiving.
     */
    public int getConnectionStatus() {
        return connectionStatus;
    }

    private void setConnectionStatus(int status) {
        if (status == connectionStatus) {
            return;
        }
        connectionStatus = status;
        for (OnConnectionStatusChangeListener listener : connectionListeners) {
            mainHandler.post(() -> listener.onConnectionStatusChange(status));
        }
    }

    public void addConnectionChangeListener(OnConnectionStatusChangeListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionChangeListener(OnConnectionStatusChangeListener listener) {
        connectionListeners.remove(listener);
    }

    public String getUserId() {
        return userId;
    }

    /** The user as this client knows it: its id only, as no server hands out profiles. */
    public UserInfo getUserInfo(String userId, boolean refresh) {
        // refresh is ignored in this stub; in the SDK, true asks the server for a fresh profile.
        return new UserInfo(userId);
    }

    /** The store's clock is this device's, so the difference to the server's is 0. */
    public long getServerDeltaTime() {
        return 0;
    }

    /**
     * The token and push type are only kept in fields here; the SDK hands them to the server so
     * that pushes can reach this device.
     */
    public void setDeviceToken(String token, int pushType) {
        this.deviceToken = token;
        this.pushType = pushType;
    }

    public synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("chat-work");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    // ---- sending and receiving ----

    /**
     * Stores the message as Sending (onSendPrepare), then marks it Sent with a messageUid
     * (onSendSuccess), or Send_Failure when not connected (onSendFail). A media content without
     * remoteUrl gets its local file's URI (onMediaUpload).
     */
    public Message sendMessage(Conversation conversation, MessageContent content) {
        Message message = new Message(content, MessageDirection.Send);
        message.conversation = conversation;
        message.sender = userId;
        message.fromUserType = FROM_USER_TYPE_LAWYER;
        message.status = MessageStatus.Sending;
        // serverTime here is this device's clock at the moment of sending; in the SDK the server
        // sets it when it accepts the message.
        message.serverTime = System.currentTimeMillis();
        store(message);
        for (OnSendMessageListener listener : sendListeners) {
            mainHandler.post(() -> listener.onSendPrepare(message, message.serverTime));
        }
        if (connectionStatus != 1) {
            message.status = MessageStatus.Send_Failure;
            for (OnSendMessageListener listener : sendListeners) {
                mainHandler.post(() -> listener.onSendFail(message, ERROR_NOT_CONNECTED));
            }
            return message;
        }
        if (content instanceof MediaMessageContent) {
            MediaMessageContent media = (MediaMessageContent) content;
            if (TextUtils.isEmpty(media.remoteUrl) && !TextUtils.isEmpty(media.localPath)) {
                media.remoteUrl = Uri.fromFile(new File(media.localPath)).toString();
                for (OnSendMessageListener listener : sendListeners) {
                    mainHandler.post(() -> listener.onMediaUpload(message, media.remoteUrl));
                }
            }
        }
        // The messageUid comes from a local counter, so Sent is reached within this call; in the
        // SDK both the uid and the Sent status arrive later, with the server's acknowledgement.
        synchronized (this) {
            message.messageUid = ++lastMessageUid;
        }
        message.status = MessageStatus.Sent;
        for (OnSendMessageListener listener : sendListeners) {
            mainHandler.post(() -> listener.onSendSuccess(message));
        }
        return message;
    }

    /**
     * The delivery entry: a message reaches this client as the server hands it over. The payload
     * is decoded by the content class registered for payload.type (payload.extra becomes the
     * content's extra); the message gets a messageUid and the current time, is stored, updates its
     * conversation and unread count, and goes to the receive listeners. Returns the message, or
     * null when no content class is registered for payload.type.
     */
    public Message receiveMessage(Conversation conversation, String sender, int fromUserType, MessagePayload payload) {
        Class<? extends MessageContent> contentClass;
        synchronized (this) {
            contentClass = contentClasses.get(payload.type);
        }
        if (contentClass == null) {
            return null;
        }
        MessageContent content;
        try {
            content = contentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        content.decode(payload);
        content.extra = TextUtils.isEmpty(payload.extra) ? null : payload.extra;
        Message message = new Message(content, MessageDirection.Receive);
        message.conversation = conversation;
        message.sender = sender;
        message.fromUserType = fromUserType;
        message.status = MessageStatus.Received;
        message.serverTime = System.currentTimeMillis();
        synchronized (this) {
            message.messageUid = ++lastMessageUid;
        }
        store(message);
        List<Message> received = Collections.singletonList(message);
        for (OnReceiveMessageListener listener : receiveListeners) {
            mainHandler.post(() -> listener.onReceiveMessage(received, false));
        }
        return message;
    }

    /**
     * The other receipt entry, beside {@link #receiveMessage}: the server tells that userId has
     * received (read false) or read (read true) this conversation's messages up to time. It is kept
     * for getMessageDelivery or getConversationRead and goes to the deliver or read listeners.
     */
    public void receiveReceipt(Conversation conversation, String userId, long time, boolean read) {
        synchronized (this) {
            (read ? reads : deliveries).computeIfAbsent(conversation, c -> new HashMap<>()).put(userId, time);
        }
        Map<String, Long> receipt = Collections.singletonMap(userId, time);
        if (read) {
            for (OnMessageReadListener listener : readListeners) {
                mainHandler.post(() -> listener.onMessageRead(receipt));
            }
        } else {
            for (OnMessageDeliverListener listener : deliverListeners) {
                mainHandler.post(() -> listener.onMsgDelivered(receipt));
            }
        }
    }

    private synchronized void store(Message message) {
        PersistFlag flag = message.content.getPersistFlag();
        if (flag != PersistFlag.Persist && flag != PersistFlag.Persist_And_Count) {
            return;
        }
        Conversation key = new Conversation(message.conversation.type, message.conversation.target, message.conversation.line);
        message.messageId = ++lastMessageId;
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(message);
        ConversationInfo info = conversations.get(key);
        if (info == null) {
            info = new ConversationInfo();
            info.conversation = key;
            info.unreadCount = new UnreadCount();
            conversations.put(key, info);
        }
        info.lastMessage = message;
        info.timestamp = message.serverTime;
        if (message.direction == MessageDirection.Receive && flag == PersistFlag.Persist_And_Count) {
            info.unreadCount.unread++;
        }
    }

    public void addSendMessageListener(OnSendMessageListener listener) {
        sendListeners.add(listener);
    }

    public void removeSendMessageListener(OnSendMessageListener listener) {
        sendListeners.remove(listener);
    }

    public void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListeners.add(listener);
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListeners.remove(listener);
    }

    public void addOnDeleteMessageListener(OnDeleteMessageListener listener) {
        deleteListeners.add(listener);
    }

    public void removeOnDeleteMessageListener(OnDeleteMessageListener listener) {
        deleteListeners.remove(listener);
    }

    public void addMessageDeliverListener(OnMessageDeliverListener listener) {
        deliverListeners.add(listener);
    }

    public void removeMessageDeliverListener(OnMessageDeliverListener listener) {
        deliverListeners.remove(listener);
    }

    public void addMessageReadListener(OnMessageReadListener listener) {
        readListeners.add(listener);
    }

    public void removeMessageReadListener(OnMessageReadListener listener) {
        readListeners.remove(listener);
    }

    // ---- the store ----

    /**
     * Up to count stored messages of the conversation, oldest first: with before, those whose
     * messageId is below fromIndex (0: the newest); else those above fromIndex.
     */
    public synchronized List<Message> getMessages(Conversation conversation, long fromIndex, boolean before, int count, String withUser) {
        List<Message> result = new ArrayList<>();
        List<Message> list = messages.get(conversation);
        if (list == null) {
            return result;
        }
        if (before) {
            for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
                if (fromIndex == 0 || list.get(i).messageId < fromIndex) {
                    result.add(0, list.get(i));
                }
            }
        } else {
            for (int i = 0; i < list.size() && result.size() < count; i++) {
                if (list.get(i).messageId > fromIndex) {
                    result.add(list.get(i));
                }
            }
        }
        return result;
    }

    /**
     * What the server holds: up to count messages with a messageUid below beforeMessageUid (0: the
     * newest), of the given content types (null or empty: all), oldest first; answered from the store.
     */
    public void getRemoteMessages(Conversation conversation, List<Integer> contentTypes, long beforeMessageUid, int count, GetRemoteMessageCallback callback) {
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            List<Message> list = messages.get(conversation);
            for (int i = list == null ? -1 : list.size() - 1; i >= 0 && result.size() < count; i--) {
                Message message = list.get(i);
                if (message.messageUid > 0 && (beforeMessageUid == 0 || message.messageUid < beforeMessageUid)
                        && (contentTypes == null || contentTypes.isEmpty() || contentTypes.contains(message.content.getMessageContentType()))) {
                    result.add(0, message);
                }
            }
        }
        mainHandler.post(() -> callback.onSuccess(result));
    }

    /** A copy of the conversation's info, or null when the store has no message of it yet. */
    public synchronized ConversationInfo getConversation(Conversation conversation) {
        ConversationInfo info = conversations.get(conversation);
        return info == null ? null : copy(info);
    }

    /** Copies of the infos of the given types and lines, newest first. */
    public synchronized List<ConversationInfo> getConversationList(List<Conversation.ConversationType> conversationTypes, List<Integer> lines) {
        List<ConversationInfo> result = new ArrayList<>();
        for (ConversationInfo info : conversations.values()) {
            if (conversationTypes.contains(info.conversation.type) && lines.contains(info.conversation.line)) {
                result.add(copy(info));
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(b.timestamp, a.timestamp));
        return result;
    }

    private static ConversationInfo copy(ConversationInfo info) {
        ConversationInfo copy = new ConversationInfo();
        copy.conversation = new Conversation(info.conversation.type, info.conversation.target, info.conversation.line);
        copy.lastMessage = info.lastMessage;
        copy.timestamp = info.timestamp;
        copy.unreadCount = new UnreadCount(info.unreadCount.unread);
        return copy;
    }

    public synchronized void clearUnreadStatus(Conversation conversation) {
        ConversationInfo info = conversations.get(conversation);
        if (info != null) {
            info.unreadCount.unread = 0;
        }
    }

    /** Drops the conversation's messages; the conversation stays, with no last message and no unread. */
    public synchronized void clearMessages(Conversation conversation) {
        messages.remove(conversation);
        ConversationInfo info = conversations.get(conversation);
        if (info != null) {
            info.lastMessage = null;
            info.unreadCount.unread = 0;
        }
    }

    /** Removes one stored message (by messageId) and tells the delete listeners. */
    public void deleteMessage(Message message) {
        synchronized (this) {
            List<Message> list = messages.get(message.conversation);
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).messageId == message.messageId) {
                    list.remove(i);
                    break;
                }
            }
            ConversationInfo info = conversations.get(message.conversation);
            info.lastMessage = list.isEmpty() ? null : list.get(list.size() - 1);
        }
        for (OnDeleteMessageListener listener : deleteListeners) {
            mainHandler.post(() -> listener.onDeleteMessage(message));
        }
    }

    /** Delivery receipts of the conversation: user id to the time received up to ({@link #receiveReceipt}). */
    public synchronized Map<String, Long> getMessageDelivery(Conversation conversation) {
        return new HashMap<>(deliveries.getOrDefault(conversation, Collections.emptyMap()));
    }

    /** Read receipts of the conversation: user id to the time read up to ({@link #receiveReceipt}). */
    public synchronized Map<String, Long> getConversationRead(Conversation conversation) {
        return new HashMap<>(reads.getOrDefault(conversation, Collections.emptyMap()));
    }
}
