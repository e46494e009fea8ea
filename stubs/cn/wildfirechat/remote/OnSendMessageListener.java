// Stand-in for the chat SDK client: told, on the main thread, about each message this client sends.
package cn.wildfirechat.remote;

import cn.wildfirechat.message.Message;

public interface OnSendMessageListener {
    /** The message is stored with status Sending: a new message. */
    void onSendPrepare(Message message, long savedTime);

    /** The message is now Sent, with its messageUid and server time: an updated message. */
    void onSendSuccess(Message message);

    /** The message is now Send_Failure: an updated message. */
    void onSendFail(Message message, int errorCode);

    /** A media content got its remoteUrl (here the file:// URI of its local file). */
    default void onMediaUpload(Message message, String remoteUrl) {
    }
}
