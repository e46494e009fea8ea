// Stand-in for the chat SDK client: a sticker (animated image) message.
package cn.wildfirechat.message;

import org.json.JSONException;
import org.json.JSONObject;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

@ContentTag(type = 7, flag = PersistFlag.Persist_And_Count)
public class StickerMessageContent extends MediaMessageContent {
    public int width;
    public int height;

    public StickerMessageContent() {
    }

    public StickerMessageContent(String localPath) {
        this.localPath = localPath;
        int[] size = imageSize(localPath);
        width = size[0];
        height = size[1];
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        try {
            payload.content = new JSONObject().put("w", width).put("h", height).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    @Override
    public void decode(MessagePayload payload) {
        super.decode(payload);
        try {
            JSONObject size = new JSONObject(payload.content);
            width = size.optInt("w");
            height = size.optInt("h");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String digest(Message message) {
        return "[动态表情]";
    }
}
