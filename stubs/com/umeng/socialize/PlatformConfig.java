// Stand-in for Umeng share's PlatformConfig (Umeng share is not served): the share platforms' app keys.
package com.umeng.socialize;

public class PlatformConfig {
    /**
     * Keeps nothing, unlike Umeng's, which stores these keys.
     */
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
