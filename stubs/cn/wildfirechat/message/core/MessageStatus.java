// Stand-in for the chat SDK client: the state of a message in the store.
package cn.wildfirechat.message.core;

public enum MessageStatus {
    Sending,
    Sent,
    Send_Failure,
    Received
}
