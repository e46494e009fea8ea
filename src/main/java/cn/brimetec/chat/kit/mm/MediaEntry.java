/*
 * Holds one preview item: its kind, a thumbnail bitmap, a remote URL and an optional local path.
 * The preview prefers mediaLocalPath when that file exists and otherwise falls back to mediaUrl.
 */
package cn.brimetec.chat.kit.mm;

import android.graphics.Bitmap;

/**
 * One image (type 0) or video (type 1) of the preview.
 */
public class MediaEntry {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    private int type;
    /**
     * The preview shows this bitmap only for videos. Image pages load from the path or the URL
     * instead.
     */
    private Bitmap thumbnail;
    private String mediaUrl;
    private String mediaLocalPath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaLocalPath() {
        return mediaLocalPath;
    }

    public void setMediaLocalPath(String mediaLocalPath) {
        this.mediaLocalPath = mediaLocalPath;
    }
}
