/*
 * Handles what happens after a lawyer logs in. dealLogin parses the login response and stores the
 * token and profile fields. It then stores the chat and push fields on a background thread,
 * reconciles the push alias, connects the chat client and posts a login-success event. When the
 * login response lacks chat credentials, getIMInfo fetches them separately and connects once they
 * arrive. checkBindPushAlias and unBindPushAlias compare stored aliases to decide what to bind or
 * unbind with the push SDK, and exitRequestPush sends the logout request and reports back through
 * an AutoCall.
 */
package com.obtevia.lawyer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.jaltero.framework.extend.module.utilcode.util.ToastUtils;

import cn.brimetec.chat.kit.ChatManagerHolder;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.Http.HttpBean;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.bean.LoginBean;
import com.obtevia.lawyer.bean.LoginTokenBean;
import com.obtevia.lawyer.exception.requestIMConfigFail;
import com.obtevia.lawyer.exception.requestIMTokenFail;
import com.obtevia.lawyer.im.model.MsgCenterEvent;
import com.obtevia.lawyer.interfac.AutoCall;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class LoginUtil {

    private static volatile LoginUtil instance;

    private static ArrayList<LoginBean> calls = new ArrayList<>();

    private static boolean isLogin = false;

    private LoginUtil() {
    }

    public static LoginUtil getInstance() {
        // The instance is checked once without the lock and again inside it, so two racing threads
        // create only one instance; volatile makes the finished object visible to both.
        if (instance == null) {
            synchronized (LoginUtil.class) {
                if (instance == null) {
                    instance = new LoginUtil();
                }
            }
        }
        return instance;
    }

    //pushAlias为空而bindAlias不为空时解绑；pushAlias与bindAlias不同时延时5.5秒绑定pushAlias
    public static void checkBindPushAlias() {
        Log.e("TAG", "getClientid=" + PushManager.getInstance().getClientid(MyApplication.Companion.getContext()));
        String bindAlias = (String) SharedPreferencesUtil.Obtain("bindAlias", "");
        String pushAlias = (String) SharedPreferencesUtil.Obtain("pushAlias", "");
        Log.e("TAG", pushAlias + "checkBindPushAlias=" + bindAlias);
        if (pushAlias.isEmpty()) {
            if (!bindAlias.isEmpty()) {
                //解绑
                PushManager.getInstance().unBindAlias(MyApplication.Companion.getContext(), bindAlias, true, pushAlias);
            }
        } else {
            // Equal non-empty aliases mean the binding is already current, so no timer is started.
            if (bindAlias.equals(pushAlias)) {
                return;
            }
            // The callback cancels its own timer after the single bind, so the bind runs once per
            // call.
            RxTimer timer = new RxTimer();
            timer.timer(5500L, number -> {
                PushManager.getInstance().bindAlias(MyApplication.Companion.getContext(), pushAlias, pushAlias);
                timer.cancel();
            });
        }
    }

    /**
     * Unbinds the stored bound alias without looking at pushAlias; when bindAlias is empty or
     * absent nothing happens.
     */
    public static void unBindPushAlias() {
        String bindAlias = (String) SharedPreferencesUtil.Obtain("bindAlias", "");
        if (!bindAlias.isEmpty()) {
            //解绑
            PushManager.getInstance().unBindAlias(MyApplication.Companion.getContext(), bindAlias, true);
        }
    }

    /**
     * Only the five login or register endpoints, matched by substring in url, do anything; any
     * other url returns without touching stored state. result must parse to an HttpBean with
     * non-null data, because its fields are read without a check.
     */
    public static void dealLogin(String result, String url) {
        if (url.contains("LawyerLoginByPWDEncrypt") || url.contains("lawyerLoginByAccoutPwd") || url.contains("verifyLawyerSecondYzm") || url.contains("LawyerLoginByCode") || url.contains("LawyerRegisterByCode")) {
            DateTime dateTime = new DateTime();
            // A human-readable login time with a Chinese label, kept apart from the millisecond
            // value saved next.
            String loginTime = dateTime.toString("登录时间：yyyy年MM月dd日 HH:mm:ss.SSS");
            SharedPreferencesUtil.Save("LoginTime", loginTime);
            // Forced-offline pushes older than this login are ignored (PushService, NotifyService).
            SharedPreferencesUtil.Save("loginTimeMills", dateTime.getMillis());


            //获取登录token和用户id 等信息
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // HttpBean<LoginTokenBean> rather than a raw map.
            HttpBean<LoginTokenBean> mHttpBean = gson.fromJson(result, new TypeToken<HttpBean<LoginTokenBean>>() {
            }.getType());
            final LoginTokenBean mData = mHttpBean.getData();
            SharedPreferencesUtil.Save("token", mData.getToken());
            SharedPreferencesUtil.Save("decodeToken", mData.getDecodeToken());
            SharedPreferencesUtil.Save("lawyerId", mData.getLawyerId());
            SharedPreferencesUtil.Save("globalUserId", mData.getGlobalUserId());
            SharedPreferencesUtil.Save("cityId", mData.getCityId());
            String imuserId = mData.getImUserId();
            SharedPreferencesUtil.Save("userType", mData.getUserType());
            // Chat and push work runs off the calling thread because it includes SDK calls and a
            // one-second sleep; the Save calls above are made before the thread starts.
            new Thread(() -> {
                String imtoken = mData.getImToken();
                String pushAlias = mData.getPushAlias();
                String photo = mData.getPhoto();
                String lawofficename = mData.getLawofficename();
                SharedPreferencesUtil.Save("imUserId", imuserId);
                SharedPreferencesUtil.Save("imToken", imtoken);
                SharedPreferencesUtil.Save("pushAlias", pushAlias);
                SharedPreferencesUtil.Save("laywerPhoto", photo);
                SharedPreferencesUtil.Save("lawofficename", lawofficename);
                SharedPreferencesUtil.Save("vipType", mData.getVipType());
                // Called only after pushAlias is saved, because checkBindPushAlias reads it back
                // from preferences.
                checkBindPushAlias();
                ChatManager.Instance().setDeviceToken(pushAlias, OsUtil.getSystem()); //设置当前登录用户的deviceToken
                SharedPreferences sharedPreferences = MyApplication.Companion.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("id", imuserId).putString("token", imtoken).apply();
                // Whitespace-only values count as missing. With loginCode 0, missing credentials
                // log an exception and start a separate fetch through getIMInfo, while present
                // ones connect directly; any other loginCode skips both.
                if (TextUtils.isEmpty(imtoken) || TextUtils.isEmpty(imuserId) || TextUtils.isEmpty(imtoken.trim()) || TextUtils.isEmpty(imuserId.trim())) {
                    if (mData.getLoginCode() == 0) {
                        UmemgLogUtils.Companion.sendExceptionLog(result, new requestIMConfigFail("requestIMConfigFail 登录返回imToken为空或imUserId为空"));
                        getIMInfo();
                    }
                } else if (mData.getLoginCode() == 0) {
                    ChatManagerHolder.gChatManager.connect(imuserId, imtoken);
                }
                // The one-second pause delays the LoginSuccess event after the connect call; an
                // interrupt only cuts the wait short, and the event is still posted.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new MsgCenterEvent(MsgCenterEvent.LoginSuccess));
            }).start();
        }

    }

    //退出登录请求，结果通过回调返回
    public void exitRequestPush(AutoCall callBack) {
        // Sends an empty body. callBack may be null, in which case the result is dropped.
        JSONObject requestPar = new JSONObject();
        // Both callbacks only forward to callBack; the response body in OnSuccess is not read.
        new WebHttp().postHttp("userapi", "/api/user/loginoutApp", requestPar, new HttpResultCall() {
            @Override
            public void OnSuccess(String result) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void OnFail(String msg) {
                if (callBack != null) {
                    callBack.onFail(msg);
                }
            }
        });
    }

    /**
     * Static, so its value lasts across calls for the life of the process; both retry paths run
     * only while it is 0 and each sets it to 1.
     */
    private static int count = 0;

    //登录返回的imToken或imUserId为空时调用，重新获取imToken和imUserId，失败时只重试一次
    public static void getIMInfo() {
        JSONObject requestPar = new JSONObject();
        new WebHttp().postHttp("userapi", "/api/user/getImToken", requestPar, new HttpResultCall() {
            @Override
            public void OnSuccess(String result) {
                // An empty body or null data ends the attempt silently, with no log and no retry.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Gson gson = new Gson();
                HttpBean<JSONObject> mHttpBean = gson.fromJson(result, new TypeToken<HttpBean<JSONObject>>() {
                }.getType());
                JSONObject mData = mHttpBean.getData();
                if (mData == null) {
                    return;
                }
                String imuserId = mData.getString("imUserId");
                String imtoken = mData.getString("imToken");
                if (TextUtils.isEmpty(imuserId) || TextUtils.isEmpty(imtoken) || TextUtils.isEmpty(imtoken.trim()) || TextUtils.isEmpty(imuserId.trim())) {
                    UmemgLogUtils.Companion.sendExceptionLog(result, new requestIMTokenFail("requestIMTokenFail getImToken返回imToken为空或者imUserId为空"));
                    // Empty credentials schedule a retry 1000 ms later through a Handler on the
                    // current thread's looper; count is raised only when that delayed task runs.
                    if (count == 0) {
                        new Handler().postDelayed(() -> {
                            count++;
                            getIMInfo();
                        },1000);
                    }
                } else {
                    // Written to both the general preferences and the "config" file, as dealLogin
                    // does, before connecting.
                    SharedPreferencesUtil.Save("imUserId", imuserId);
                    SharedPreferencesUtil.Save("imToken", imtoken);
                    SharedPreferences sharedPreferences = MyApplication.Companion.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString("id", imuserId).putString("token", imtoken).apply();
                    ChatManagerHolder.gChatManager.connect(imuserId, imtoken);
                }
            }

            @Override
            public void OnFail(String msg) {
                UmemgLogUtils.Companion.sendExceptionLog(msg, new requestIMTokenFail("requestIMTokenFail getImToken网络请求失败"));
                ToastUtils.showLong(msg);
                // A network failure retries at once with no delay; unlike the empty-data branch,
                // count is raised before the call.
                if (count == 0) {
                    count++;
                    getIMInfo();
                }
            }
        });
    }

}
