// Stand-in for the chat SDK client: a video message (type 6).
package cn.wildfirechat.message;

import android.graphics.Bitmap;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

@ContentTag(type = 6, flag = PersistFlag.Persist_And_Count)
public class VideoMessageContent extends MediaMessageContent {
    private Bitmap thumbnail;

    public VideoMessageContent() {
    }

    public VideoMessageContent(String localPath) {
        this.localPath = localPath;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Only the thumbnail and the URL are encoded; the SDK's video content also sends the clip's
     * duration, which this stub does not keep.
     */
    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.binaryContent = thumbnailBytes(thumbnail);
        return payload;
    }

    @Override
    public void decode(MessagePayload payload) {
        super.decode(payload);
        thumbnail = thumbnailOf(payload.binaryContent);
    }

    @Override
    public String digest(Message message) {
        return "[视频]";
    }
}
