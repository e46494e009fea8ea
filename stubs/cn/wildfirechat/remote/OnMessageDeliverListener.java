// Stand-in for the chat SDK client: told, on the main thread, that the other side has received a conversation's messages up to a time.
package cn.wildfirechat.remote;

import java.util.Map;

public interface OnMessageDeliverListener {
    /** User id to the time up to which that user has received. */
    void onMsgDelivered(Map<String, Long> deliveries);
}
