// Stand-in for the chat SDK client: told, on the main thread, about a message removed from the store.
package cn.wildfirechat.remote;

import cn.wildfirechat.message.Message;

public interface OnDeleteMessageListener {
    void onDeleteMessage(Message message);
}
