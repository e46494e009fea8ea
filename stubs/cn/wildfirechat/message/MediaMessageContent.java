// Stand-in for the chat SDK client: the base of the contents that carry a file (image, video, file, sticker).
package cn.wildfirechat.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import cn.wildfirechat.message.core.MessagePayload;

public abstract class MediaMessageContent extends MessageContent {
    /** The file on this device, for a message sent from here. */
    public String localPath;
    /** Where the file is fetched from; for a file sent from here, its file:// URI (there is no upload server). */
    public String remoteUrl;

    @Override
    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        payload.remoteMediaUrl = remoteUrl == null ? "" : remoteUrl;
        return payload;
    }

    @Override
    public void decode(MessagePayload payload) {
        remoteUrl = payload.remoteMediaUrl;
    }

    /** Width and height of the image file at path, {0, 0} when it is not an image. */
    static int[] imageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    static byte[] thumbnailBytes(Bitmap thumbnail) {
        if (thumbnail == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 75, out);
        return out.toByteArray();
    }

    static Bitmap thumbnailOf(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
