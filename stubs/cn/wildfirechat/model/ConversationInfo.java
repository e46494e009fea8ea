// Stand-in for the chat SDK client: a conversation with its last message and unread count (its fields reach JS as JSON).
package cn.wildfirechat.model;

import cn.wildfirechat.message.Message;

public class ConversationInfo {
    public Conversation conversation;
    /** The newest stored message; null when the conversation has none. */
    public Message lastMessage;
    /** Server time of the newest message, milliseconds. */
    public long timestamp;
    public UnreadCount unreadCount;
}
