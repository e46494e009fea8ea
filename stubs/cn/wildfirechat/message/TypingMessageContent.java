// Stand-in for the chat SDK client: the peer's typing state; handed to the listeners, never stored.
package cn.wildfirechat.message;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

@ContentTag(type = 91, flag = PersistFlag.Transparent)
public class TypingMessageContent extends MessageContent {
    /** 0 typing, 1 recording. */
    private int typingType;

    public TypingMessageContent() {
    }

    public TypingMessageContent(int typingType) {
        this.typingType = typingType;
    }

    public int getTypingType() {
        return typingType;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        payload.content = String.valueOf(typingType);
        return payload;
    }

    @Override
    public void decode(MessagePayload payload) {
        typingType = payload.content.isEmpty() ? 0 : Integer.parseInt(payload.content);
    }

    @Override
    public String digest(Message message) {
        return "";
    }
}
