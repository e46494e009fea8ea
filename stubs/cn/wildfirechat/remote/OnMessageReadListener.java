// Stand-in for the chat SDK client: told, on the main thread, that the other side has read a conversation's messages up to a time.
package cn.wildfirechat.remote;

import java.util.Map;

public interface OnMessageReadListener {
    /** User id to the time up to which that user has read. */
    void onMessageRead(Map<String, Long> reads);
}
