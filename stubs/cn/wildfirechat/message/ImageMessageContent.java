// Stand-in for the chat SDK client: an image message (type 3).
package cn.wildfirechat.message;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

@ContentTag(type = 3, flag = PersistFlag.Persist_And_Count)
public class ImageMessageContent extends MediaMessageContent {
    private Bitmap thumbnail;
    private double imageWidth;
    private double imageHeight;
    /** Appended to remoteUrl to fetch a thumbnail when none came with the message. */
    private String thumbPara = "";

    public ImageMessageContent() {
    }

    public ImageMessageContent(String localPath) {
        this.localPath = localPath;
        int[] size = imageSize(localPath);
        imageWidth = size[0];
        imageHeight = size[1];
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public double getImageWidth() {
        return imageWidth;
    }

    public double getImageHeight() {
        return imageHeight;
    }

    public String getThumbPara() {
        return thumbPara;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.binaryContent = thumbnailBytes(thumbnail);
        try {
            payload.content = new JSONObject().put("w", imageWidth).put("h", imageHeight).put("tp", thumbPara).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    @Override
    public void decode(MessagePayload payload) {
        super.decode(payload);
        thumbnail = thumbnailOf(payload.binaryContent);
        try {
            JSONObject size = new JSONObject(payload.content);
            imageWidth = size.optDouble("w", 0);
            imageHeight = size.optDouble("h", 0);
            thumbPara = size.optString("tp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String digest(Message message) {
        return "[图片]";
    }
}
