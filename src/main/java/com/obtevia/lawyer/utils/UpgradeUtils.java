/*
 * Downloads an update APK with RxDownloadUtil, shows its progress in both a notification and a
 * VersionUpgradeDialog, then launches the system installer. One lazily created instance holds the
 * state that the observer callbacks share: the URL, the builder, the NotificationManager and the
 * Notification. setUrl must be called before downloadAndInstallApk. onSubscribe builds the
 * notification and the dialog, and onNext pushes each percentage string to both. onError and
 * onComplete dismiss them and report isSuccess to the JS callback. onError then falls back to
 * eeuiVersionUpdate.startUpdate, while onComplete calls installApk on the downloaded file.
 */
package com.obtevia.lawyer.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import app.jaltero.framework.extend.module.eeuiVersionUpdate;
import app.jaltero.framework.extend.module.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.Config;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.dialog.VersionUpgradeDialog;
import com.taobao.weex.bridge.JSCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class UpgradeUtils {
    private static volatile UpgradeUtils instance;
    /**
     * Static and replaced on every download start; the observer callbacks and the manual-update
     * click all act on whichever dialog was created last.
     */
    private static  VersionUpgradeDialog dialog;
    private   String url;
    private RxDownloadUtil.Builder builder;
    private NotificationManager manager;
    /**
     * Filled in by onSubscribe and changed in place by onNext; every post and cancel uses
     * notification id 100, so each download reuses one notification slot.
     */
    private Notification notify;

    /**
     * 升级地址
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public RxDownloadUtil.Builder getBuilder() {
        return builder;
    }
    private UpgradeUtils(){

    }
    /**
     * Double-checked locking: the volatile field lets threads skip the lock once the instance is
     * published, and the second null check stops two threads from both constructing it.
     */
    public static UpgradeUtils getInstance(){
        if(instance==null){
            synchronized (UpgradeUtils.class){
                if(instance == null){
                    instance = new UpgradeUtils();
                }
            }
        }
        return instance;
    }
    public void downloadAndInstallApk(Activity mActivity,JSCallback callback){

        // A new builder is made on every call, so getBuilder returns the latest one. The file name
        // must match the one installApk opens in Config.CACHE.
        builder = new RxDownloadUtil.Builder(url,"hualvlawyer.apk");

        builder
                .downloadFile(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ToastUtils.showLong("正在为您下载更新!");
                        // API 26 and above need a notification channel, so showNotification is
                        // used there; older versions build the Notification directly. Both
                        // branches set manager and notify before onNext needs them.
                        if (Build.VERSION.SDK_INT >= 26){

                            showNotification(mActivity);
                        }else {

                            manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                            notify = new Notification();
                            notify.icon = R.drawable.download;
                            notify.contentView = new RemoteViews(mActivity.getPackageName(),R.layout.view_notify_item);
                            notify.vibrate= new long[]{0};
                            manager.notify(100,notify);
                        }
                        dialog = new VersionUpgradeDialog(mActivity);
                        dialog.setProgressUpdataValue("0");
                        dialog.setProgressUpdataPb(0);
                        dialog.show();
                        // Choosing the manual update closes the dialog, removes the notification
                        // and sets the manual flag on the RxDownloadUtil. The observer stays
                        // subscribed.
                        dialog.setOnClickUpdataManual(()->{
                            dialog.dismiss();
                            manager.cancel(100);
                                    builder.getRxDownloadUtil().setUpdateManual(true);

                        });
                    }



                    @Override
                    public void onNext(String s) {
                        // s is a whole-number percentage string: "42" shows as "42%" and fills the
                        // bar to 42 of 100. Integer.valueOf throws NumberFormatException if s is
                        // not an integer.
                        notify.contentView.setTextViewText(R.id.notify_updata_values_tv,s+"%");
                        notify.contentView.setProgressBar(R.id.notify_updata_progress,100,Integer.valueOf(s),false);
                        dialog.setProgressUpdataValue(s);
                        dialog.setProgressUpdataPb(Integer.valueOf(s));
                        manager.notify(100,notify);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the JS side gets isSuccess false before control passes to
                        // eeuiVersionUpdate.startUpdate.
                        dialog.dismiss();
                        JSONObject object = new JSONObject();
                        object.put("isSuccess",false);
                        if(callback!=null)
                            callback.invoke(object);
                        manager.cancel(100);
                        eeuiVersionUpdate.startUpdate(mActivity);

                    }

                    @Override
                    public void onComplete() {
                        // The dialog and notification are cleared and the JS callback gets
                        // isSuccess true before installation starts.
                        dialog.dismiss();
                        manager.cancel(100);
                        JSONObject object = new JSONObject();
                        object.put("isSuccess",true);
                        if(callback!=null)
                            callback.invoke(object);

                        installApk(mActivity);
                    }
                });
    }

    private void showNotification(Context context){
        // The channel has id "1", minimum importance and vibration turned off, so the progress
        // notification stays quiet.
        NotificationChannel channel = null;
        String CHANNEL_ONE_ID = "1";
        String CHANNEL_ONE_NAME = "华律律师通道";
        channel = new NotificationChannel(CHANNEL_ONE_ID,CHANNEL_ONE_NAME,
                NotificationManager.IMPORTANCE_MIN);
        channel.enableVibration(false);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        notify = new Notification.Builder(context,CHANNEL_ONE_ID).build();
        notify.icon = R.drawable.download;
        notify.contentView = new RemoteViews(context.getPackageName(),R.layout.view_notify_item);
        manager.notify(100,notify);
    }

    /**
     * Opens the downloaded APK in Config.CACHE with the package installer. Any exception, such as
     * a missing provider authority, is caught and its message shown as a toast.
     */
    public void installApk(Activity activity){
        try {

        Intent intent =new Intent(Intent.ACTION_VIEW);
        File file =new File(Config.CACHE,"hualvlawyer.apk");
        if (Build.VERSION.SDK_INT >= 24) { // 判读版本是否在7.0以上
            //参数1 上下文, 参数2 在AndroidManifest中的android:authorities值, 参数3  共享的文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri apkUri = FileProvider.getUriForFile(activity, "com.obtevia.lawyer.fileprovider", file);//通过FileProvider创建一个content类型的Uri
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            //8.0以后 安装包权限
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26, if the user has not allowed installs from this app, the settings
                // screen opens and the method returns without installing; it must be called again
                // after permission is granted.
                boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
                if (!canInstall) {
                    Intent intent2 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    activity.startActivity(intent2);
                    return;
                }
            }

        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The installer starts only if some activity resolves the intent; otherwise the method
        // ends without any message.
        if(activity.getPackageManager().queryIntentActivities(intent,0).size()>0)
            activity.startActivity(intent);
        }catch (Exception e){
            ToastUtils.showLong(e.getMessage());
        }
    }
}
