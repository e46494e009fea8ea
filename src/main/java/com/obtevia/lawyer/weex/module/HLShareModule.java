/*
 * Shares a local image file to WeChat through ShareUtil for Weex scripts. One method targets a
 * chat and the other the moments timeline; they differ only in the SHARE_MEDIA target. Each result
 * reaches the callback as a JSON object with isSuccess, plus a fixed failure message on error.
 */
package com.obtevia.lawyer.weex.module;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.obtevia.lawyer.utils.ShareUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class HLShareModule extends WXModule {

    /**
     * 分享图片到微信好友
     * @param imgUrl
     * @param callback
     */
    @JSMethod
    public void shareImageToWechatSession(String  imgUrl, JSCallback callback ){
        String  image  = "file://"+imgUrl;
        ShareUtil shareUtil=new ShareUtil();
        // The Weex instance context is cast to Activity, so the module must belong to a page
        // hosted in an Activity.
        shareUtil.shareImage((Activity) mWXSDKInstance.getContext(), SHARE_MEDIA.WEIXIN, image, new ShareUtil.UMCallback() {
            @Override
            public void onSuccess() {
                JsonObject json = new JsonObject();
                json.addProperty("isSuccess", true);
                callback.invoke(json);
            }
            @Override
            public void onError(String  error) {
                JsonObject json = new JsonObject();
                json.addProperty("isSuccess", false);
                // The error text from ShareUtil is not forwarded; scripts always see the same
                // message.
                json.addProperty("msg", "分享失败");
                callback.invoke(json);
            }
        });
    }

    /**
     * 分享图片到微信朋友圈
     * @param imgUrl
     * @param callback
     */
    @JSMethod
    public void shareImageToWechatTimeLine(String  imgUrl, JSCallback callback ){
        String  image  = "file://"+imgUrl;
        ShareUtil shareUtil=new ShareUtil();
        shareUtil.shareImage((Activity) mWXSDKInstance.getContext(), SHARE_MEDIA.WEIXIN_CIRCLE, image, new ShareUtil.UMCallback() {
            @Override
            public void onSuccess() {
                JsonObject json = new JsonObject();
                json.addProperty("isSuccess", true);
                callback.invoke(json);
            }
            @Override
            public void onError(String  error) {
                JsonObject json = new JsonObject();
                json.addProperty("isSuccess", false);
                json.addProperty("msg", "分享失败");
                callback.invoke(json);
            }
        });
    }
}
