// Stand-in for Umeng share's ShareAction (Umeng share is not served; it hands the share to the WeChat client, which this host has not).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * The image is dropped here, so no share carries it, unlike Umeng's, which attaches it.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The platform's client app is not installed, so the share fails. */
    public void share() {
        if (listener != null) {
            listener.onError(platform, new IllegalStateException("the " + platform + " client is not installed"));
        }
    }
}
