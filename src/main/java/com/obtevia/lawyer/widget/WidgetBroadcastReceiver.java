/*
 * Drives the home-screen widget. onUpdate gives each of five buttons its own click broadcast back
 * to this class. onReceive then does one of three things: it redraws the counts sent by
 * WidgetService, pauses or resumes the service's polling when the screen goes off or the device is
 * unlocked, or opens the router activity with a page chosen by the clicked button. The service
 * registers an instance of this receiver for the screen and update actions and gives it the
 * DealWithHandlerMessage callback that those screen cases use. onEnabled and clicks start
 * WidgetService when it is not already running, and onDisabled stops it.
 */
package com.obtevia.lawyer.widget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WidgetBroadcastReceiver extends AppWidgetProvider {

    /**
     * Logger shared with WidgetService, which imports it statically.
     */
    public static final Logger logtest = LoggerFactory.getLogger("logtest");
    public static final String CLICK_ACTION = "com.obtevia.CLICK_ACTION";

    /**
     * Set only by WidgetService on the instance it registers; the screen-off and unlock cases call
     * through it.
     */
    private DealWithHandlerMessage mDealWithHandlerMessage;

    public void setDealWithHandlerMessage(DealWithHandlerMessage mDealWithHandlerMessage) {
        this.mDealWithHandlerMessage = mDealWithHandlerMessage;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // The five PendingIntents differ only in their data URI, which is how onReceive tells the
        // buttons apart.
        views.setOnClickPendingIntent(R.id.deskTop_btn_obtevia, getPendingIntent(context, R.id.deskTop_btn_obtevia));
        views.setOnClickPendingIntent(R.id.deskTop_btn_accept, getPendingIntent(context, R.id.deskTop_btn_accept));
        views.setOnClickPendingIntent(R.id.deskTop_btn_all, getPendingIntent(context, R.id.deskTop_btn_all));
        views.setOnClickPendingIntent(R.id.deskTop_btn_wait, getPendingIntent(context, R.id.deskTop_btn_wait));
        views.setOnClickPendingIntent(R.id.deskTop_btn_service, getPendingIntent(context, R.id.deskTop_btn_service));


        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * Builds an explicit broadcast to this class with action CLICK_ACTION and data "id:<viewId>".
     * All five use request code 0, and Intent.filterEquals compares data, so the URI is what keeps
     * them from collapsing into one PendingIntent. For example, viewId 42 gives "id:42", whose
     * scheme-specific part "42" onReceive parses back.
     */
    private PendingIntent getPendingIntent(Context context, int viewId){
        Intent intent = new Intent();
        intent.setClass(context, WidgetBroadcastReceiver.class);
        intent.setAction(CLICK_ACTION);
        intent.setData(Uri.parse("id:" + viewId));
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    private static Set idsSet = new HashSet();

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        logtest.info("onDeleted");
        for (int appWidgetId : appWidgetIds) {
            idsSet.remove(appWidgetId);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        logtest.info("onEnabled");
        // onEnabled runs when the first widget instance is placed, so the poller starts with the
        // first widget.
        startServie(context);
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        // onDisabled runs when the last instance is removed; stopping the service runs its
        // onDestroy, which cancels polling and unregisters its receiver.
        context.stopService(new Intent(context, WidgetService.class));
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted and the rest.
        // Those actions match no case below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // A new RemoteViews holds only the changes made for this broadcast, applied as a partial
        // update.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        ComponentName componentName = new ComponentName(context, WidgetBroadcastReceiver.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        logtest.info("onReceive:" + "Action: " + action);

        switch (action){
            case WidgetService.ACTION_UPDATE_CONTENT:
                // Filled by WidgetService.sendData. A null bean means the response had no data,
                // and the widget keeps the numbers it already shows.
                WidgetBean widgetBean = (WidgetBean) intent.getExtras().getSerializable("widgetBean");
                if(widgetBean == null){
                    return;
                }
                views.setTextViewText(R.id.deskTop_btn_all_num, widgetBean.getAcceptTradePool() + "");
                views.setTextViewText(R.id.deskTop_btn_wait_num, widgetBean.getWaitServiceTrade() + "");
                views.setTextViewText(R.id.deskTop_btn_service_num, widgetBean.getServiceTrade() + "");
                // A flag of 1 picks the first label and the green dot. Any other value picks the
                // second label and the grey dot.
                views.setTextViewText(R.id.deskTop_btn_accept_tag, widgetBean.getIsAcceptTrade() == 1? "接单中": "待开启");
                views.setImageViewResource(R.id.deskTop_btn_accept_dot, widgetBean.getIsAcceptTrade() == 1 ? R.drawable.shape_green_dot: R.drawable.shape_grey_dot);
                // Every placed copy of the widget gets the same counts. The partial update changes
                // only these views, so the buttons keep the click intents onUpdate set.
                appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), views);
                break;
            case Intent.ACTION_SCREEN_OFF:
                // Removing the poll runnable stops requests while the screen is off.
                mDealWithHandlerMessage.stopHandlerPost();
                break;
            case Intent.ACTION_USER_PRESENT:
                // Two seconds after unlock the runnable is posted again. It requests at once and
                // then reschedules itself every two minutes. The Handler binds to the main looper,
                // because onReceive runs on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDealWithHandlerMessage.continueHandlerPost();
                    }
                }, 2000);
                break;
            case CLICK_ACTION:
                Uri data = intent.getData();
                int clickId;
                if (data != null) {
                    // Reverses getPendingIntent's "id:<viewId>" encoding. A click without data
                    // gets -1, which falls to the default case.
                    clickId = Integer.parseInt(data.getSchemeSpecificPart());
                } else {
                    clickId = -1;
                }

                Intent i = new Intent();
                i.setComponent(new ComponentName("com.obtevia.lawyer","com.obtevia.lawyer.activity.WeexRouterActivity"));
                JSONObject params;
                // Without a stored token every button opens the activity with empty params. With a
                // token the button picks the page URL.
                Object token = SharedPreferencesUtil.Obtain("token", "");
                if ("".equals(token)) {
                    params = new JSONObject();
                } else {
                    switch (clickId) {
                        case R.id.deskTop_btn_accept:
                            params = new JSONObject();
                            params.put("url","file://assets/eeui/pages/orderSetting/index.js");
                            break;
                        case R.id.deskTop_btn_all:
                            params = new JSONObject();
                            params.put("url","file://assets/eeui/pages/grabOrder/grabOrderList/index.js");
                            break;
                        case R.id.deskTop_btn_wait:
                            params = new JSONObject();
                            params.put("url","file://assets/eeui/pages/grabOrder/waitOrder/index.js");
                            break;
                        case R.id.deskTop_btn_service:
                            params = new JSONObject();
                            params.put("url","file://assets/eeui/pages/grabOrder/inServiceOrder/index.js");
                            break;
                        // The logo button and any unknown id open the activity with empty params.
                        case R.id.deskTop_btn_obtevia:
                        default:
                            params = new JSONObject();
                            break;
                    }
                }
                i.putExtra("params", params);

                // NEW_TASK is required because the activity is started from a receiver's context,
                // not from an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), views);
                // A click also brings the service back if the system has stopped it.
                startServie(context);
                break;
        }

    }

    /**
     * Starts WidgetService only when isServiceRunning does not find it. On API 26+ it uses
     * startForegroundService, which requires the service to call startForeground soon;
     * WidgetService.onCreate does this.
     */
    private void startServie(Context context){
        boolean serviceRunning = isServiceRunning(WidgetService.class.getName(), context);
        if (serviceRunning) {
            logtest.info("服务正在运行");
            return;
        } else {
            logtest.info("桌面服务已经启动了，不再startService");
            Intent mIntent = new Intent(context, WidgetService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(mIntent);
            } else {
                context.startService(mIntent);
            }
        }
    }

    /**
     * Compares the full class name with each running service's component class. On Android 8 and
     * later getRunningServices lists only the caller's own services, which is enough for this
     * check.
     */
    private boolean isServiceRunning(String className, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        // A null or empty list counts as not running.
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo one : serviceList) {
            if (className.equals(one.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented by WidgetService so the receiver can remove or repost the poll runnable without
     * holding the service itself.
     */
    interface DealWithHandlerMessage {
        void stopHandlerPost();
        void continueHandlerPost();
    }
}
