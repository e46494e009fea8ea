// Stand-in for Umeng share's SHARE_MEDIA (Umeng share is not served): the platforms pages name.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only five of Umeng's many platforms.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA;

    /** The platform of this name, or null. */
    public static SHARE_MEDIA convertToEmun(String name) {
        for (SHARE_MEDIA media : values()) {
            if (media.name().equalsIgnoreCase(name)) {
                return media;
            }
        }
        return null;
    }
}
