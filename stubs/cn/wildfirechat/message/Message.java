// Stand-in for the chat SDK client: one message of a conversation, as the store keeps it.
package cn.wildfirechat.message;

import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;

public class Message {
    /** Local id, given by the store; 0 for a message that is not stored. */
    public long messageId;
    public Conversation conversation;
    public String sender;
    public MessageContent content;
    public MessageDirection direction;
    public MessageStatus status;
    /** Server id, given when the message is sent or delivered; 0 until then. */
    public long messageUid;
    /** Milliseconds. */
    public long serverTime;
    /** Who sent it: 1 the client (user), 2 or 3 the lawyer, anything else the system. */
    public int fromUserType;

    public Message() {
    }

    public Message(MessageContent content, MessageDirection direction) {
        this.content = content;
        this.direction = direction;
    }

    public String getDigest() {
        return content == null ? "" : content.digest(this);
    }

    @Override
    public String toString() {
        return "Message{messageId=" + messageId + ", conversation=" + conversation + ", sender=" + sender
                + ", content=" + content + ", direction=" + direction + ", status=" + status
                + ", messageUid=" + messageUid + ", serverTime=" + serverTime + ", fromUserType=" + fromUserType + "}";
    }
}
