// Stand-in for the chat SDK client: the unread count of a conversation.
package cn.wildfirechat.model;

public class UnreadCount {
    public int unread;

    public UnreadCount() {
    }

    public UnreadCount(int unread) {
        this.unread = unread;
    }
}
