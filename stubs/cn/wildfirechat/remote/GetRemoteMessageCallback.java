// Stand-in for the chat SDK client: the answer to ChatManager.getRemoteMessages, on the main thread.
package cn.wildfirechat.remote;

import java.util.List;

import cn.wildfirechat.message.Message;

public interface GetRemoteMessageCallback {
    void onSuccess(List<Message> messages);

    void onFail(int errorCode);
}
