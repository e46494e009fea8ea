/*
 * Foreground service that polls the trade-pool endpoint and passes each result to the widget and
 * to its own notification. onCreate registers a receiver instance for screen-off, unlock and
 * update broadcasts, posts the notification, starts the poll runnable on mHandler, and gives the
 * receiver callbacks that remove or repost that runnable. Each response becomes a WidgetBean,
 * which sendData broadcasts to the widget receiver and writes into the notification text. A
 * failure sends zeros and queues a check that stops polling if neither mobile nor Wi-Fi is up two
 * minutes later. onDestroy clears the handler and unregisters the receiver.
 */
package com.obtevia.lawyer.widget;

import static com.obtevia.lawyer.widget.WidgetBroadcastReceiver.logtest;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtevia.lawyer.Http.HttpBean;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.activity.WeexRouterActivity;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class WidgetService extends Service {

    /**
     * 1000 * 60 * 2 = 120000 ms, two minutes. It is both the poll interval and the delay before
     * the network check after a failure.
     */
    private static final int UPDATE_TIME = 1000 * 60 * 2;
    /**
     * Message code that OnFail sends to MyHandler.
     */
    private static final int HTTP_REQUEST_ERROR = 11;
    /**
     * Shared with the receiver's switch and put in the registered filter.
     */
    public static final String ACTION_UPDATE_CONTENT = "com.obtevia.UPDATE_CONTENT";
    /**
     * Channel id, also set on the builder so the notification lands in this channel on API 26+.
     */
    private String mNotificationId = "obteviaWidget";
    private String mNotificationName = "华律桌面接单小组件";
    private NotificationManager notificationManager;
    /**
     * Kept as fields so sendData can rebuild the notification with new text and repost it.
     */
    private Notification.Builder builder;
    private Notification notification;



    /**
     * Created while the service is constructed on the main thread, so it runs on the main looper.
     */
    private final Handler mHandler = new MyHandler(this);
    private Context mContext;
    private Runnable mRunnable;
    private WidgetBroadcastReceiver mWidgetBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        if (mWidgetBroadcastReceiver == null) {
            mWidgetBroadcastReceiver = new WidgetBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(ACTION_UPDATE_CONTENT);
        // From API 33 a runtime receiver can be marked not exported. Other apps then cannot send
        // it these actions, while system broadcasts such as screen-off still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWidgetBroadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWidgetBroadcastReceiver, intentFilter);
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only on API 26+. The importance is high, but lights, vibration and sound
        // are all turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(mNotificationId, mNotificationName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("华律接单服务数据显示的桌面小工具");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        // Id 1 is reused by notify in sendData, so each update replaces this notification instead
        // of adding another.
        startForeground(1, getNotification());

        // Rescheduling before the request keeps a two-minute cadence whatever the asynchronous
        // request does.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                logtest.info("定时执行");
                mHandler.postDelayed(this, UPDATE_TIME);
                requesetHttpData(mContext);


            }
        };
        // The first request runs right away instead of after two minutes.
        mHandler.post(mRunnable);

        // Both callbacks use the same mRunnable object, which removeCallbacks matches by identity.
        mWidgetBroadcastReceiver.setDealWithHandlerMessage(new WidgetBroadcastReceiver.DealWithHandlerMessage() {
            @Override
            public void stopHandlerPost() {
                mHandler.removeCallbacks(mRunnable);
                logtest.info("removeCallbacks");
            }

            @Override
            public void continueHandlerPost() {
                mHandler.post(mRunnable);
                logtest.info("continueHandlerPost");
            }
        });

    }

    /**
     * Builds the ongoing notification and stores builder and notification for sendData. Tapping it
     * opens WeexRouterActivity with empty params.
     */
    private Notification getNotification() {

        builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setContentTitle("华律律师端 桌面组件正在运行");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(mNotificationId);
        }
        Intent intent = new Intent(this, WeexRouterActivity.class);
        intent.putExtra("params", new JSONObject());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 1. FLAG_IMMUTABLE is required from API 31.
        PendingIntent pi = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pi);
        notification = builder.build();

        // Reposts under the same id then update the content without sounding or vibrating again.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        return notification;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        logtest.info("onDestroy");
        // A null token removes every callback and message queued on mHandler, including the poll
        // runnable and any pending error message.
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mWidgetBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logtest.info("onStartCommand");
        // After the system kills the service, START_STICKY has it recreated; onCreate then
        // restarts polling. The intent, which can be null then, is not used.
        return START_STICKY;
    }



    /**
     * Returns without sending anything when no token is stored. Otherwise it posts an empty JSON
     * body, and the callbacks turn the answer into a WidgetBean. An exception thrown while
     * starting the request is only logged.
     */
    public void requesetHttpData(Context context){
        try {
            Object token = SharedPreferencesUtil.Obtain("token", "");
            if ("".equals(token)){
                return;
            }
            JSONObject params = new JSONObject();
            new WebHttp().postHttp("tradeapi", "/api/lawyer/lawyerHomeTradePool", params, new HttpResultCall() {
                @Override
                public void OnSuccess(String response) {
                    logtest.info("reponseBody: " + response);

                    WidgetBean widgetBean = null;
                    // An empty body shows zeros on the widget.
                    if (response == null || response.isEmpty()) {
                         widgetBean = new WidgetBean(0, 0, 0, 0);
                    } else {
                        Gson gson = new Gson();
                        TypeToken<HttpBean<WidgetBean>> typeToken = new TypeToken<HttpBean<WidgetBean>>() {
                        };

                        try {
                            // The TypeToken keeps the generic type, so data is parsed as a
                            // WidgetBean. Its no-arg constructor leaves any missing count at 0.
                            HttpBean<WidgetBean> httpBean = gson.fromJson(response, typeToken.getType());
                            widgetBean = httpBean.getData();
                        } catch (RuntimeException notJson) {
                            // A body that is not the JSON answer brings no bean, like one without data.
                        }
                    }
                    // A null bean leaves both the widget and the notification as they were.
                    sendData(context, widgetBean);
                }

                @Override
                public void OnFail(String msg) {
                    logtest.info("onFailure:" + msg);
                    // The error message starts MyHandler's delayed network check. Meanwhile the
                    // widget shows zeros.
                    Message message = mHandler.obtainMessage();
                    message.what = HTTP_REQUEST_ERROR;
                    mHandler.sendMessage(message);

                    WidgetBean widgetBean = new WidgetBean(0, 0, 0, 0);
                    sendData(context, widgetBean);
                }
            });

        } catch (Exception e) {
            logtest.info("Exception: 请求失败" + ", e: " + e.getMessage());

        }
    }

    /**
     * The broadcast names both the package and the receiver class, so it is explicit. That lets it
     * reach the manifest-declared receiver despite Android 8+ limits on implicit broadcasts.
     */
    private void sendData(Context context, WidgetBean widgetBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("widgetBean", widgetBean);
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_CONTENT);
        intent.setPackage("com.obtevia.lawyer");
        intent.putExtras(bundle);
        intent.setComponent(new ComponentName(context, WidgetBroadcastReceiver.class));
        context.sendBroadcast(intent);

        // The builder and manager are set in onCreate; the text is rebuilt and reposted under id
        // 1. Without a bean (no data) the text stays as it was, as the widget keeps its counts.
        if (widgetBean != null && builder != null && notification != null && notificationManager != null) {
            // Each label is followed by its count. For example, a pool of 3, 1 waiting and 2 in
            // service gives the counts 3, 1 and 2 in that order.
            builder.setContentText("抢单池:" + widgetBean.getAcceptTradePool() + "   待服务:" + widgetBean.getWaitServiceTrade() + "   服务中:" + widgetBean.getServiceTrade());
            notification = builder.build();
            notificationManager.notify(1, notification);
        }



    }

    /**
     * Inner class so the delayed check can use mRunnable. The service is held through a
     * WeakReference, and only HTTP_REQUEST_ERROR is handled.
     */
    private class MyHandler extends Handler {

        private WeakReference<Service> reference;

        public MyHandler(Service service) {
            reference = new WeakReference<Service>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HTTP_REQUEST_ERROR:
                    // Waits one poll interval (two minutes) before looking at connectivity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Does nothing if the service has already been collected.
                            if (reference.get() == null) return;
                            try {

                            ConnectivityManager connectivityManager = (ConnectivityManager) reference.get().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo dataNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                            // getNetworkInfo returns null for a network type the device lacks. The
                            // NullPointerException is caught below, so polling then goes on.
                            Objects.requireNonNull(dataNetworkInfo);
                            boolean mobileConnect = dataNetworkInfo.isConnectedOrConnecting();
                            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            Objects.requireNonNull(wifiNetworkInfo);
                            boolean wifiConnect = wifiNetworkInfo.isConnectedOrConnecting();
                            // Only when neither network is connected or connecting is the poll
                            // removed. It stays stopped until the unlock callback posts it again.
                            if (!mobileConnect && !wifiConnect) {
                                logtest.info("60秒还没有连上网络，停止网络请求Runnable");
                                mHandler.removeCallbacks(mRunnable);
                            }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }, UPDATE_TIME);
                    break;
                default:
            }
        }
    }

}
