// Stand-in for the chat SDK client: whether a message was sent from this client or received.
package cn.wildfirechat.message.core;

public enum MessageDirection {
    Send,
    Receive
}
