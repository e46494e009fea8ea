/*
 * Bridges login and logout for Weex scripts and wipes local account state. login resets the stored
 * maxTime, raises appOldVersion to at least 166 and forwards the request to WebHttp under
 * "userapi". exit asks LoginUtil to drop the push binding and clears the tokens whether that
 * succeeds or fails. clearData and clearDataByUser empty preferences, the IM connection, message
 * storage, eeui caches and cookies, then broadcast an ExitSuccess event; only clearData also
 * blanks the tokens and kUserInfo.
 */
package com.obtevia.lawyer.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.jaltero.framework.extend.module.eeuiCommon;
import app.jaltero.framework.extend.module.eeui;

import cn.wildfirechat.remote.ChatManager;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.im.listCache.UpdateMsg;
import com.obtevia.lawyer.im.model.MsgCenterEvent;
import com.obtevia.lawyer.interfac.AutoCall;
import com.obtevia.lawyer.utils.AnalyticalUtil;
import com.obtevia.lawyer.utils.LoginUtil;
import com.obtevia.lawyer.utils.MsgCenterDBUtil;
import com.obtevia.lawyer.utils.OfflineUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class HLWXLoginModule extends WXModule {

	@JSMethod
	public void login(String action, JSONObject data, JSCallback callback) {
		SharedPreferencesUtil.Save("maxTime", 0L);
	    // A missing value reads as 1. Anything below 166 is raised to 166, so 120 becomes 166
	    // while 170 is kept.
	    int  appOldVersion=(int)SharedPreferencesUtil.Obtain("appOldVersion",1);
        if(166>appOldVersion)
        {
            SharedPreferencesUtil.Save("appOldVersion", 166);
        }

        WebHttp http = new WebHttp();
		http.postWeex("userapi", action, data, callback);
	}

	@JSMethod
	public void exit(String action, JSONObject data, JSCallback callback) {
	    LoginUtil.getInstance().exitRequestPush(new AutoCall() {
            @Override
            public void onSuccess() {
                // Both callbacks clear the same keys, so the local session ends even when the
                // server request fails.
                SharedPreferencesUtil.Save("token", "");
                SharedPreferencesUtil.Save("decodeToken", "");
                SharedPreferencesUtil.Save("maxTime", 0L);

                if (callback != null) {
                    JSONObject ret = new JSONObject();
                    ret.put("isSuccess", true);
                    ret.put("msg", "成功");

                    callback.invoke(ret);
                }

                OfflineUtil.Companion.notShowDialogByUser();
            }

            @Override
            public void onFail(String error) {
                SharedPreferencesUtil.Save("token", "");
                SharedPreferencesUtil.Save("decodeToken", "");
                SharedPreferencesUtil.Save("maxTime", 0L);

                if (callback != null) {
                    JSONObject ret = new JSONObject();
                    ret.put("isSuccess", false);
                    // An empty error text is replaced by a generic failure message.
                    ret.put("msg", error.length() <= 0 ? "失败" : error);

                    callback.invoke(ret);
                }

                OfflineUtil.Companion.notShowDialogByUser();
            }
        });
	}

    public void clearData() {
        SharedPreferencesUtil.Save("token", "");
        SharedPreferencesUtil.Save("decodeToken", "");

        LoginUtil.unBindPushAlias();

        SharedPreferences sharePreferences = MyApplication.Companion.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        // apply empties the "config" values in memory at once and writes the file asynchronously.
        sharePreferences.edit().clear().apply();

        SharedPreferencesUtil.Save("pushAlias","");
        SharedPreferencesUtil.Save("imUserId","");
        SharedPreferencesUtil.Save("imToken","");

        ChatManager.Instance().disconnect(true, true);

        MsgCenterDBUtil.getInstance().clearDB();

        UpdateMsg.Companion.deleteMessages();
        eeuiCommon.clearAllCaches(MyApplication.Companion.getContext());
        eeuiCommon.setVariate("kUserInfo", "");
        eeuiCommon.clearAllVariate();
        clearWebCache();

        // The event is posted on the UI thread of the last activity in eeui's list, so subscribers
        // that touch views run on the main thread.
        Activity activity = eeui.getActivityList().getLast();
        activity.runOnUiThread(() -> EventBus.getDefault().post(new MsgCenterEvent(MsgCenterEvent.ExitSuccess)));
    }

    public void clearDataByUser() {
        LoginUtil.unBindPushAlias();

        SharedPreferences sharePreferences = MyApplication.Companion.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        sharePreferences.edit().clear().apply();

        SharedPreferencesUtil.Save("pushAlias","");
        SharedPreferencesUtil.Save("imUserId","");
        SharedPreferencesUtil.Save("imToken","");

        ChatManager.Instance().disconnect(true, true);

        MsgCenterDBUtil.getInstance().clearDB();
        UpdateMsg.Companion.deleteMessages();

        eeuiCommon.clearAllCaches(MyApplication.Companion.getContext());
        eeuiCommon.clearAllVariate();
        clearWebCache();

        Activity activity = eeui.getActivityList().getLast();
        activity.runOnUiThread(() -> EventBus.getDefault().post(new MsgCenterEvent(MsgCenterEvent.ExitSuccess)));
    }

    private void clearWebCache() {
        // CookieSyncManager is created first because older Android versions need it before
        // CookieManager is used; removeAllCookie then drops every WebView cookie.
        CookieSyncManager.createInstance(MyApplication.Companion.getContext());
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.removeAllCookie();
    }

    @JSMethod
    public void getIMCache(JSCallback callback) {
        JSONObject ret = new JSONObject();
        ret.put("isSuccess", true);
        // The size is in bytes and is returned in the "msg" field as a number, not as text.
        ret.put("msg", getTotalSizeOfFilesInDir(new File(Environment.getExternalStorageDirectory().getPath() + "/wfc")));

        callback.invoke(ret);
    }

    /**
     * 递归求取目录下文件总大小
     * @param file
     * @return
     */
    private long getTotalSizeOfFilesInDir(final File file) {
        // A plain file contributes its length, and a directory sums its children recursively, so
        // files of 10 and 20 bytes plus a subfolder holding 5 give 35. A missing or unreadable
        // path lists as null and counts as 0.
        if (file.isFile())
            return file.length();

        final File[] children = file.listFiles();

        long total = 0;
        if (children != null)
            for (final File child : children)
                total += getTotalSizeOfFilesInDir(child);
        return total;
    }

    @JSMethod
    public void refreshBasicInfo() {
        // Delegates to AnalyticalUtil with no callback, so scripts get no result.
        AnalyticalUtil.getAnalyticalBasicInfo();
    }
}
