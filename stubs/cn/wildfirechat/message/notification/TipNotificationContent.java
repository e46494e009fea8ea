// Stand-in for the chat SDK client: a grey tip line in a conversation (type 90).
package cn.wildfirechat.message.notification;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

@ContentTag(type = 90, flag = PersistFlag.Persist)
public class TipNotificationContent extends MessageContent {
    public String tip;

    public TipNotificationContent() {
    }

    public TipNotificationContent(String tip) {
        this.tip = tip;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        payload.content = tip;
        return payload;
    }

    @Override
    public void decode(MessagePayload payload) {
        tip = payload.content;
    }

    @Override
    public String digest(Message message) {
        return tip;
    }
}
