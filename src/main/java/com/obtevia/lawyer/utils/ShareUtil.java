/*
 * Shares either a local image or a web link to a chosen platform through the share SDK's
 * ShareAction, and passes the result to the caller's UMCallback while also showing a long Toast. A
 * link share uses the given title and description, with the app launcher icon as its thumbnail.
 * Both share methods store the callback in one field before starting, and the single shared
 * listener reads that field. If a second share starts before the first reports back, the first
 * result therefore goes to the newer callback.
 */
package com.obtevia.lawyer.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 友盟分享
 */
public class ShareUtil {
    public interface UMCallback {
        /*
        * 分享成功
        * */
        void onSuccess();

        /*
        * 分享失败
        * */
        void onError(String msg);
    }

    /**
     * Each share call sets this field; it must be non-null when the listener fires, because every
     * result method calls it directly.
     */
    private UMCallback callback;

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            callback.onSuccess();
            Toast.makeText(MyApplication.Companion.getInstance(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            callback.onError(throwable.getMessage());
            Toast.makeText(MyApplication.Companion.getInstance(), "分享失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // Cancelling is reported through onError with a message, not through a separate
            // callback.
            callback.onError("取消分享");
            Toast.makeText(MyApplication.Companion.getInstance(), "取消分享", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * 分享图片
     * @param activity
     * @param type 分享平台。见SHARE_MEDIA
     * @param pathLocal 图片本地路径 file:///
     * @param umCallback 回调
     */
    public void shareImage(Activity activity, SHARE_MEDIA type,String pathLocal,UMCallback umCallback) {
        callback = umCallback;
        Uri uri = Uri.parse(pathLocal);
        //缩略图可以是url地址或者是本地路径、资源文件、bitmap等
        UMImage thumb = new UMImage(activity,new File(uri.getPath()));
        new ShareAction(activity).setPlatform(type)
                .withMedia(thumb)
                .setCallback(shareListener).share();
    }

    /**
     * 分享网页
     * @param activity
     * @param type 分享平台。见SHARE_MEDIA
     * @param title 分享网页标题
     * @param content 内容
     * @param url 网站地址
     * @param umCallback 回调
     */
    public void shareUrl(Activity activity, SHARE_MEDIA type, String title, String content, String url,UMCallback umCallback) {
        callback = umCallback;
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        // The thumbnail is always the launcher icon, whatever page is shared.
        UMImage thumb = new UMImage(activity, R.drawable.ic_launcher);
        web.setThumb(thumb);  //缩略图
        web.setDescription(content);//描述
        new ShareAction(activity).setPlatform(type)
                .withMedia(web)
                .setCallback(shareListener).share();
    }
}
