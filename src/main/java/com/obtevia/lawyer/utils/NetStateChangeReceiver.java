/*
 * Listens for connectivity changes and the once-a-minute time tick through one shared receiver
 * instance. Connectivity broadcasts post NetConnected or NetUnconnected only when the available
 * state flips. Each tick checks a cached coupon list and shows a dialog for the first coupon whose
 * window contains the current time, unless it was already shown in that window. The list is loaded
 * from preferences or fetched from the server in registerReceiver. unRegisterReceiver removes the
 * same instance.
 */
package com.obtevia.lawyer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.bean.CouponBean;
import com.obtevia.lawyer.dialog.YearsCelebrateDialog;
import com.obtevia.lawyer.im.model.MsgCenterEvent;
import com.taobao.weex.bridge.JSCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NetStateChangeReceiver extends BroadcastReceiver {

    private static class InstanceHolder {
        private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();

    }

    /**
     * Static so the list loaded in registerReceiver is visible in onReceive; null or empty means
     * not loaded, and each tick then tries preferences again.
     */
    private static List<CouponBean> couponBeanArray;

    /**
     * Starts true, so a first broadcast with a network posts nothing and the first loss posts
     * NetUnconnected.
     */
    private boolean isConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // 获取网络连接管理类
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //检查网络是否可用
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                if (!isConnected) {
                    isConnected = true;
                    EventBus.getDefault().post(new MsgCenterEvent(MsgCenterEvent.NetConnected));
                }
            } else if (isConnected) {
                isConnected = false;
                EventBus.getDefault().post(new MsgCenterEvent(MsgCenterEvent.NetUnconnected)); //发送通知
            }
        }
        if (Intent.ACTION_TIME_TICK.equals(action)) {
            if (couponBeanArray == null || couponBeanArray.size() < 1) {
                String couponBeansString = (String) SharedPreferencesUtil.Obtain("CouponBeans", "");
                if (!TextUtils.isEmpty(couponBeansString) && JSON.parse(couponBeansString) instanceof JSONArray) {
                    Log.e("TAG", "couponBeansString" + couponBeansString);
                    couponBeanArray = JSON.parseArray(couponBeansString, CouponBean.class);
                }
            }
            if (couponBeanArray == null || couponBeanArray.size() < 1) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < couponBeanArray.size(); i++) {
                CouponBean bean = couponBeanArray.get(i);
                // 找到第一个处于活动时间内的优惠券，若本次活动未弹过则弹出
                if (currentTime >= bean.getTimeStamp() && currentTime - bean.getTimeStamp() < bean.getDuration().intValue()) {
                    // CouponTime, read with a default of 0, is tested against this coupon's
                    // window; the dialog appears only when it falls outside, for example before
                    // timeStamp.
                    long couponTime = (long) SharedPreferencesUtil.Obtain("CouponTime", 0L);
                    if (couponTime < bean.getTimeStamp() || couponTime - bean.getTimeStamp() >= bean.getDuration().intValue()) {
                        new YearsCelebrateDialog(bean);
                    }
                    // Returns after the first active coupon whether or not a dialog was shown, so
                    // later coupons are not checked on this tick.
                    return;
                }
            }
        }

    }

    /**
     * Registers the shared instance for both actions, then loads coupons. A stored JSON array is
     * used directly and skips the network; otherwise the list is fetched and, on isSuccess, saved
     * under CouponBeans for later calls.
     */
    public static void registerReceiver(Context context) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(InstanceHolder.INSTANCE, mFilter);


        String couponBeansString = (String) SharedPreferencesUtil.Obtain("CouponBeans", "");
        if (!TextUtils.isEmpty(couponBeansString) && JSON.parse(couponBeansString) instanceof JSONArray) {
            Log.e("couponBeansString", couponBeansString);
            couponBeanArray = JSON.parseArray(couponBeansString, CouponBean.class);
            return;
        }
        new WebHttp().getUrl(com.obtevia.global.Config.server() + "/listCelebrateCoupon.json", null, new JSCallback() {
            @Override
            public void invoke(Object o) {
                Log.e("TAG", "registerReceiver1" + o.toString());
                try {
                    JSONObject jsonObject = (JSONObject) o;
                    // Any cast or parse failure, such as a missing isSuccess or non-array data, is
                    // swallowed and leaves the list unset.
                    if ((boolean) jsonObject.get("isSuccess")) {
                        String couponBeansString = ((JSONArray) jsonObject.get("data")).toJSONString();
                        SharedPreferencesUtil.Save("CouponBeans", couponBeansString);
                        if (!TextUtils.isEmpty(couponBeansString) && JSON.parse(couponBeansString) instanceof JSONArray) {
                            Log.e("TAG", "couponBeansString" + couponBeansString);
                            couponBeanArray = JSON.parseArray(couponBeansString, CouponBean.class);
                        }
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void invokeAndKeepAlive(Object o) {
                Log.e("TAG", "registerReceiver2" + o.toString());
            }
        });

    }

    /**
     * Must follow a registerReceiver call; Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    public static void unRegisterReceiver(Context context) {
        context.unregisterReceiver(InstanceHolder.INSTANCE);
    }

}
