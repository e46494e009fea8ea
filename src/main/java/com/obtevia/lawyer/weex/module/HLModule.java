/*
 * Exposes native services to Weex JavaScript pages: HTTP calls, login and logout, key-value
 * storage, loading and toast dialogs, modals, Umeng analytics and sharing, IM message-list
 * updates, page navigation and closing, password encryption, QR codes, update checks, push and
 * notification settings, page graying and screen metrics. Most JS methods read fields from a
 * JSONObject and hand them to a helper class. Results go back through a JSCallback where one is
 * passed. The loading and toast methods share one lazily created dialog in tipDialog. The
 * page-closing methods work on the framework's activity list, treating the last entry as the
 * topmost page, and the popping loops leave index 0 in place.
 */
package com.obtevia.lawyer.weex.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import app.jaltero.framework.extend.base.WXModuleBase;
import app.jaltero.framework.extend.module.eeuiBase;
import app.jaltero.framework.extend.module.eeuiCommon;
import app.jaltero.framework.extend.module.eeuiIhttp;
import app.jaltero.framework.extend.module.eeuiJson;
import app.jaltero.framework.extend.module.eeuiVersionUpdate;
import app.jaltero.framework.extend.module.eeui;
import app.jaltero.framework.extend.module.http.HttpResponseParser;
import app.jaltero.framework.extend.module.utilcode.util.ScreenUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.Config;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.bean.HLConfimAlterBean;
import com.obtevia.lawyer.dialog.MapNaviDialog;
import com.obtevia.lawyer.dialog.ToastDialog;
import com.obtevia.lawyer.event.HomeEvent;
import com.obtevia.lawyer.im.listCache.UpdateMsg;
import com.obtevia.lawyer.im.model.MsgCenterEvent;
import com.obtevia.lawyer.utils.AESCipher;
import com.obtevia.lawyer.utils.PermissionTipUtils;
import com.obtevia.lawyer.utils.QRCodeUtil;
import com.obtevia.lawyer.utils.ShareUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.obtevia.lawyer.weex.compoent.HLModelDialogNew;
import com.igexin.sdk.PushManager;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRuntimeException;
import com.tapadoo.alerter.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;

public class HLModule extends WXModuleBase {

    /**
     * Copies every entry into a new map with the value replaced by String.valueOf of it, so a
     * nested JSON array becomes its JSON text and a null value becomes "null"; the JSONObject
     * overload of updateModelsWithTargets relies on this to re-parse "imGroupIds".
     */
    private Map<String, Object> objectToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;

    }

    /**
     * Reads method, gateway, url and data from args and routes them to a new WebHttp, which
     * answers through callback; args must carry "method", and only the exact lowercase "get" is
     * sent as GET, while anything else, such as "GET" or "post", goes out as POST.
     */
    @JSMethod
    public void request(JSONObject args, final JSCallback callback) {
        WebHttp http = new WebHttp();
        String method = args.getString("method");
        String type = args.getString("gateway");
        String url = args.getString("url");
        JSONObject data = args.getJSONObject("data");
        if (method.equals("get")) {
            http.getWeex(type, url, data, callback);
        } else {
            http.postWeex(type, url, data, callback);
        }
    }

    /**
     * Creates a new HLWXLoginModule on every call, so no login state is kept in this class; logout
     * does the same for exit.
     */
    @JSMethod
    public void login(String type, JSONObject data, final JSCallback callback) {
        new HLWXLoginModule().login(type, data, callback);
    }

    @JSMethod
    public void logout(String type, JSONObject data, JSCallback callback) {
        new HLWXLoginModule().exit(type, data, callback);
    }

    @JSMethod
    public void setStorage(String key, Object value) {
        SharedPreferencesUtil.Save(key, value);
    }

    /**
     * With uiThread = false, Weex runs this on its JS thread and hands the return value straight
     * back to the caller, so JS gets the stored value, or defaultValue when the key is absent,
     * without a callback.
     */
    @JSMethod(uiThread = false)
    public Object getStorage(String key, Object defaultValue) {
        return SharedPreferencesUtil.Obtain(key, defaultValue);
    }

    @JSMethod
    public void openLocation(JSONObject arg) {
        String address = arg.getString("address");
        // A missing "address" returns quietly and no dialog is shown.
        if (address == null) {
            return;
        }
        new MapNaviDialog(mWXSDKInstance.getContext(), address).show();
    }

    /**
     * Shared by showLoading, hideLoading and showToast, created on first use from the instance
     * context and then reused, so hideLoading reaches the same dialog that showLoading opened.
     */
    private HLModelDialogNew tipDialog = null;

    @JSMethod
    public void showLoading(JSONObject arg) {
        if (tipDialog == null) {
            tipDialog = new HLModelDialogNew(mWXSDKInstance.getContext());
        }
        tipDialog.showLoading(arg);
    }

    @JSMethod
    public void hideLoading() {
        // Creating the dialog here too means hideLoading before any showLoading still has an
        // object to call hideLoading on.
        if (tipDialog == null) {
            tipDialog = new HLModelDialogNew(mWXSDKInstance.getContext());
        }
        tipDialog.hideLoading();
    }

    @JSMethod
    public void showToast(JSONObject arg) {
        // Toasts are dropped while the application reports it is running in the background; a null
        // arg is ignored as well.
        if (!MyApplication.Companion.getRunInBackground()) {
            if (arg == null) {
                return;
            }
            if (tipDialog == null) {
                tipDialog = new HLModelDialogNew(mWXSDKInstance.getContext());
            }
            tipDialog.toast(arg);
        }
    }

    /**
     * Converts arg into HLConfimAlterBean for the title, content and button texts; the dialog
     * cannot be dismissed by touching outside. Each button hides the dialog and then reports
     * {"confirm": true} or {"cancel": true}. A null arg returns without showing anything or
     * calling back.
     */
    @JSMethod
    public void showModal(JSONObject arg, final JSCallback callback) {
        if (arg == null) {
            return;
        }
        HLConfimAlterBean bean = JSON.toJavaObject(arg, HLConfimAlterBean.class);
        final MyAlertDialog dialog = new MyAlertDialog(mWXSDKInstance.getContext(), true, bean.getShowCancel());

        dialog
                .setTitle(bean.getTitle())
                .setContentMsg(bean.getContent())
                .disableOutsideTouch()
                .setPositiveButton(bean.getConfirmText(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.hide();
                        if (callback != null) {
                            JSONObject object = new JSONObject();
                            object.put("confirm", true);
                            callback.invoke(object);
                        }
                    }
                })
                .setNegativeButton(bean.getCancelText(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.hide();
                        if (callback != null) {
                            JSONObject object = new JSONObject();
                            object.put("cancel", true);
                            callback.invoke(object);
                        }
                    }
                }).show();
    }

    /**
     * umengOnPageStart and umengOnPageEnd forward to Umeng page tracking, which measures a page
     * between a start and an end call with the same name, so JS should pair them.
     */
    @JSMethod
    public void umengOnPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @JSMethod
    public void umengOnPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @JSMethod
    public void umengOnEvent(String eventId) {
        MobclickAgent.onEvent(getContext(), eventId);
    }

    /**
     * The platform is read from the key "platfrom" as spelled and converted with
     * SHARE_MEDIA.convertToEmun. The instance context is cast to Activity, so this must run in a
     * page hosted by an activity. Success reports {"isSuccess": true}. Failure reports isSuccess
     * false with a fixed failure text, and the message from ShareUtil is not passed on.
     */
    @JSMethod(uiThread = true)
    public void shareURL(JSONObject usedArgs, final JSCallback callback) {
        String platfrom = usedArgs.getString("platfrom");
        SHARE_MEDIA platformType = SHARE_MEDIA.convertToEmun(platfrom);
        ShareUtil shareUtil = new ShareUtil();
        shareUtil.shareUrl((Activity) mWXSDKInstance.getContext(), platformType, usedArgs.getString("title"), usedArgs.getString("des"), usedArgs.getString("url"), new ShareUtil.UMCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("isSuccess", true);
                callback.invoke(result);
            }

            @Override
            public void onError(String msg) {
                JSONObject result = new JSONObject();
                result.put("isSuccess", false);
                result.put("msg", "分享失败");
                callback.invoke(result);
            }
        });
    }

    /**
     * Same flow as shareURL, but shares the image at "url" with no title or description.
     */
    @JSMethod(uiThread = true)
    public void shareImageToPlatform(JSONObject usedArgs, final JSCallback callback) {
        String platfrom = usedArgs.getString("platfrom");
        SHARE_MEDIA platformType = SHARE_MEDIA.convertToEmun(platfrom);
        ShareUtil shareUtil = new ShareUtil();
        shareUtil.shareImage((Activity) mWXSDKInstance.getContext(), platformType, usedArgs.getString("url"), new ShareUtil.UMCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("isSuccess", true);
                callback.invoke(result);
            }

            @Override
            public void onError(String msg) {
                JSONObject result = new JSONObject();
                result.put("isSuccess", false);
                result.put("msg", "分享失败");
                callback.invoke(result);
            }
        });
    }

    @JSMethod
    public void refreshMessages(Boolean isAll) {
        // When isAll is true, the stored "maxTime" is reset to 0L before UpdateMsg refreshes, so
        // the refresh runs with that value cleared.
        if (isAll)
            SharedPreferencesUtil.Save("maxTime", 0L);
        UpdateMsg.Companion.update();
    }

    @JSMethod
    public void clearUnreadWithType(JSONObject data) {
        // getIntValue yields 0 when "type" is absent, so a missing type is handled as type 0.
        UpdateMsg.Companion.clearNum(data.getIntValue("type"), data.getString("imGroupId"));
    }

    @JSMethod
    public void deleteMsgWithType(JSONObject data) {
        UpdateMsg.Companion.deleteItem(data.getIntValue("type"), data.getString("imGroupId"));
    }


    public void updateModelsWithTargets(JSONObject data, JSCallback fn) {
        Map<String, Object> map = objectToMap(data);
        HLIMModule im = new HLIMModule();
        im.updateModelsWithTargets(JSON.parseObject((String) map.get("imGroupIds"), String[].class), fn);
    }

    @JSMethod
    public void imModelsWithTargets(String[] data, JSCallback fn) {
        HLIMModule im = new HLIMModule();
        im.imModelsWithTargets(data, fn);
    }


    /**
     * Navigates with ARouter to the route in "url" and passes "params" as a Serializable extra;
     * isSuccess true is reported right after navigation() is called, whatever the route turns out
     * to be.
     */
    @JSMethod(uiThread = true)
    public void pushPage(JSONObject arg, final JSCallback callback) {
        ARouter.getInstance().build(arg.getString("url")).withSerializable("params", arg.getJSONObject("params")).navigation();
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("isSuccess", true);
            callback.invoke(result);
        }
    }

    @JSMethod(uiThread = true)
    public void pushUrl(String url, JSCallback fn) {
        HLRouterModule router = new HLRouterModule();
        router.pushUrl(url, fn);
    }

    @JSMethod(uiThread = true)
    public void closePage() {
        // Finishes the activity that hosts this Weex instance, the page that made the call.
        Activity context = (Activity) mWXSDKInstance.getContext();
        if (context != null) {
            context.finish();
        }
    }

    /**
     * num is not read; the last activity in the list is finished only when more than one exists,
     * so the root page always stays open.
     */
    @JSMethod(uiThread = true)
    public void closePageAtTopIndex(int num) {
        LinkedList<Activity> list = eeui.getActivityList();
        if (list.size() > 1) {
            list.get(list.size() - 1).finish();
        }
    }

    /**
     * Walks from the top down and finishes indices above size - 1 - num, never index 0. Example: 5
     * activities and num 2 finish indices 4 and 3, then stop at i = 2. A num of 0 or less stops at
     * once, and a num of size or more closes everything but the root.
     */
    @JSMethod(uiThread = true)
    public void popPagesWithCount(int num) {
        LinkedList<Activity> list = eeui.getActivityList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (i <= list.size() - 1 - num) {
                break;
            }
            if (i > 0) {
                list.get(i).finish();
            }
        }
    }

    /**
     * Same loop and limits as popPagesWithCount.
     */
    @JSMethod(uiThread = true)
    public void closePageWithCount(int num) {
        LinkedList<Activity> list = eeui.getActivityList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (i <= list.size() - 1 - num) {
                break;
            }
            if (i > 0) {
                list.get(i).finish();
            }
        }
    }

    @JSMethod(uiThread = true)
    public void closePageToRoot() {
        LinkedList<Activity> list = eeui.getActivityList();
        // Passing size - 1 finishes every index above 0; with 4 activities, indices 3, 2 and 1
        // close and the loop stops at 0.
        popPagesWithCount(list.size() - 1);
    }

    /**
     * Encrypts pwd with AESCipher under Config.AESKEY and returns {"aes": text} with surrounding
     * whitespace trimmed. Any of the caught crypto or encoding exceptions is only printed, and the
     * callback still gets an empty object, so JS has to check whether "aes" is present.
     */
    @JSMethod
    public void encryptPwd(String pwd, JSCallback callback) {
        JSONObject obj = new JSONObject();
        try {
            String aesString = AESCipher.aesEncryptString(pwd, Config.AESKEY);

            obj.put("aes", aesString.trim());

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        callback.invoke(obj);
    }

    /**
     * Synchronous for JS: "content" is encoded as a QR code with the optional "icon" data URL
     * decoded as an overlay, and the result comes back as a PNG data URL.
     */
    @JSMethod(uiThread = false)
    public String generateQRCode(JSONObject data) {
        Bitmap bitmap = QRCodeUtil.generate(data.getString("content"), stringToBitmap(data.getString("icon")));
        return bitmapToSting(bitmap);
    }

    /**
     * Expects a data URL such as "data:image/png;base64,...." and decodes only the part after the
     * first comma. Null input gives null. Input without a comma or with undecodable data is caught
     * and also gives null, because bitmap stays null or BitmapFactory returns null.
     */
    public Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        if (string == null) {
            return null;
        }
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * bitmap must not be null. PNG is lossless, so the quality value 100 has no effect.
     * Base64.DEFAULT wraps its output with line breaks, and the result is prefixed as a PNG data
     * URL that stringToBitmap can read back.
     */
    public String bitmapToSting(Bitmap bitmap) {
        //将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        string = "data:image/png;base64," + string;
        return string;
    }

    /**
     * Runs synchronously and scans every installed package, mapping QQ or QQ Lite to "QQ" and
     * "QZONE", WeChat to "WEIXIN" and "WEIXIN_CIRCLE", and Weibo to "SINA". Names are added once
     * per matching package, so with both QQ packages installed "QQ" and "QZONE" each appear twice.
     */
    @JSMethod(uiThread = false)
    public ArrayList<String> getShareInstallApp() {
        // 获取 installPkgs
        ArrayList<String> installPkgs = new ArrayList<String>();
        PackageManager packageManager = mWXSDKInstance.getContext().getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                // qq
                if (packageName.equals("com.tencent.qqlite") || packageName.equals("com.tencent.mobileqq")) {
                    installPkgs.add("QQ");
                    installPkgs.add("QZONE");
                }
                // wx
                if (packageName.equals("com.tencent.mm")) {
                    installPkgs.add("WEIXIN");
                    installPkgs.add("WEIXIN_CIRCLE");
                }
                // weibo
                if (packageName.equals("com.sina.weibo")) {
                    installPkgs.add("SINA");
                }
            }
        }
        return installPkgs;
    }

    @JSMethod
    public void exitApp() {
        LinkedList<Activity> list = app.jaltero.framework.ui.eeui.getActivityList();
        // Finishes only the first activity in the list; getFirst throws NoSuchElementException if
        // the list is empty.
        Activity first = list.getFirst();
        first.finish();

    }

    @JSMethod(uiThread = false)
    public Boolean homePage() {
        LinkedList<Activity> list = app.jaltero.framework.ui.eeui.getActivityList();
        // True only when exactly one activity is open, meaning the caller is on the root page.
        return list.size() == 1;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng's share API needs activity results passed on to finish share flows that return
        // from another app.
        UMShareAPI.get(mWXSDKInstance.getContext()).onActivityResult(requestCode, resultCode, data);
    }

    // 检测更新
    @JSMethod()
    public void checkUpdate(final JSCallback fn) {
        appData(true, fn);
    }

    /**
     * Returns without calling fn when no appKey is configured. It sends the package, version,
     * screen size and platform to the cloud "app" endpoint, with mode 1 when init is true and a
     * timestamp under "__" so each request differs.
     */
    private void appData(boolean init, final JSCallback fn) {
        String appKey = eeuiBase.config.getString("appKey", "");
        if (appKey.length() == 0) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("appkey", appKey);
        params.put("package", app.jaltero.framework.ui.eeui.getApplication().getPackageName());
        params.put("version", eeuiCommon.getLocalVersion(app.jaltero.framework.ui.eeui.getApplication()));
        params.put("versionName", eeuiCommon.getLocalVersionName(app.jaltero.framework.ui.eeui.getApplication()));
        params.put("screenWidth", ScreenUtils.getScreenWidth());
        params.put("screenHeight", ScreenUtils.getScreenHeight());
        params.put("platform", "android");
        params.put("mode", init ? 1 : 0);
        params.put("debug", 0);
        params.put("__", eeuiCommon.timeStamp());

        eeuiIhttp.get("main", eeuiBase.cloud.getUrl("app"), params, new eeuiIhttp.ResultCallback() {

            @Override
            public void success(HttpResponseParser data, boolean cache) {
                com.alibaba.fastjson.JSONObject json = eeuiJson.parseObject(data.getBody());
                // Only ret == 1 is handled. The app info is cached under "__system:appInfo", the
                // welcome image and wait time are saved, and fn is told whether an update exists
                // before the framework runs its own update check. Any other ret value does nothing
                // and never calls fn.
                if (json.getIntValue("ret") == 1) {
                    // 存储到本地
                    com.alibaba.fastjson.JSONObject appInfo = json.getJSONObject("data");
                    eeuiCommon.setCachesString(app.jaltero.framework.ui.eeui.getApplication(), "__system:appInfo", appInfo.toString(), 0L);
                    // 保存启动页
                    eeuiBase.cloud.saveWelcomeImage(appInfo.getString("welcome_image"), appInfo.getIntValue("welcome_wait"));
                    if (fn != null) {
                        checkUpdateCallback(appInfo.getJSONObject("version_update"), fn);
                    }

                    eeuiVersionUpdate.checkUpdate(appInfo.getJSONObject("version_update"));

                }
            }

            @Override
            public void error(String err, int code) {
                // On a network error a fixed toast is shown and fn is never invoked, so JS gets no
                // answer.
                new ToastDialog(getContext()).toast("更新网络异常");
            }

            @Override
            public void progress(long progress, long total, boolean done) {

            }

            @Override
            public void complete() {

            }
        });

    }

    private void checkUpdateCallback(com.alibaba.fastjson.JSONObject appInfo, final JSCallback fn) {
        // 获取更新信息
        String url = eeuiJson.getString(appInfo, "url_android");
        JSONObject obj = new JSONObject();

        if (url.startsWith("http://") || url.startsWith("https://")) {
            obj.put("isVersionUpdate", true);
        } else {
            obj.put("isVersionUpdate", false);
        }

        fn.invoke(obj);
    }

    /**
     * Each key is checked on its own against fixed names and turned into an EventBus event;
     * unknown keys post nothing. Both REFRESH_MESSAGE and UPDATEMESSAGES_NOTIFY post the same
     * refresh event, and the unread and waiting events carry counts read from data.
     */
    @JSMethod
    public void postNotification(String key, JSONObject data) {
        if ("REFRESH_MESSAGE".equals(key)) {
            EventBus.getDefault().post(new MsgCenterEvent(MsgCenterEvent.RefreshByWeex));
        }
        if ("UPDATE_MESSAGE_UNREADCOUNT".equals(key)) {
            MsgCenterEvent msgCenterEvent = new MsgCenterEvent(MsgCenterEvent.RefreshUnreadByType);
            msgCenterEvent.setType(eeuiJson.getInt(data, "type"));
            msgCenterEvent.setUnreadNum(eeuiJson.getInt(data, "count"));
            EventBus.getDefault().post(msgCenterEvent);
        }
        if ("WAIT_SERVICE_TRADE".equals(key)) {
            MsgCenterEvent msgCenterEvent = new MsgCenterEvent(MsgCenterEvent.WaitNumer, eeuiJson.getInt(data, "count"));
            msgCenterEvent.setTime(eeuiJson.getLong(data, "time"));
            EventBus.getDefault().post(msgCenterEvent);
        }
        if ("UPDATEMESSAGES_NOTIFY".equals(key)) {
            EventBus.getDefault().post(new MsgCenterEvent(MsgCenterEvent.RefreshByWeex));
        }
        if ("UPDATEMESSAGES_VERIFY".equals(key)) {
            //认证结果
            EventBus.getDefault().post(new HomeEvent(68));
        }
    }

    @JSMethod
    public void updateModelsWithTargets(String[] data, JSCallback fn) {
        HLIMModule im = new HLIMModule();
        im.updateModelsWithTargets(data, fn);
    }

    /**
     * type 0 queries whether push is on, 1 turns it on and 2 turns it off, with 1 and 2 always
     * reporting true. Any other type calls back with an empty object.
     */
    @JSMethod(uiThread = true)
    public void pushSetting(int type, JSCallback fn) {
        JSONObject object = new JSONObject();
        switch (type) {
            case 0:
                boolean push = PushManager.getInstance().isPushTurnedOn(MyApplication.Companion.getContext());
                object.put("isSuccess", push);
                break;
            case 1:
                PushManager.getInstance().turnOnPush(MyApplication.Companion.getContext());
                object.put("isSuccess", true);
                break;
            case 2:
                PushManager.getInstance().turnOffPush(MyApplication.Companion.getContext());
                object.put("isSuccess", true);
                break;
        }

        fn.invoke(object);
    }

    /**
     * 检查系统消息权限是否开启
     *
     * @param fn 返回结果
     */
    @JSMethod(uiThread = true)
    public void systemPushStatus(JSCallback fn) {
        JSONObject object = new JSONObject();
        object.put("isOpen", NotificationManagerCompat.from(getContext()).areNotificationsEnabled());
        fn.invoke(object);
    }

    /**
     * 去系统设置页面设置开启通知消息
     */
    @JSMethod(uiThread = true)
    public void goToSystemPushSetting() {
        // The same intent is reused in the fallback, so the extras from the first attempt stay on
        // it alongside the package URI.
        Intent intent = new Intent();
        try {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // On Android O and later the app notification screen is targeted with the platform
            // extras. From Lollipop through N the "app_package" and "app_uid" extras are used
            // instead. Older versions send the bare action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", getContext().getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", getContext().getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.putExtra("app_package", getContext().getPackageName());
                intent.putExtra("app_uid", getContext().getApplicationInfo().uid);
            }
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            try {
                getContext().startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Applies a color matrix to the whole window through a hardware layer paint. Saturation 0
     * renders everything in grayscale, and false resets the matrix to identity so colors return
     * while the layer stays set.
     */
    @JSMethod
    public void setPageGray(Boolean isGray) {
        Activity context = (Activity) mWXSDKInstance.getContext();
        View decorView = context.getWindow().getDecorView();
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        if (isGray) {
            cm.setSaturation(0);
        } else {
            cm.reset();
        }
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    @JSMethod
    public void showSettingDialog(String type) {
        // Only the exact string "拍照" maps to the camera permission, and any string containing "录音"
        // maps to audio recording. Every other value, including an empty one, falls back to
        // external storage.
        if (type.equals("拍照")) {
            PermissionTipUtils.Companion.showTipNo((Activity) mWXSDKInstance.getContext(), Manifest.permission.CAMERA);
        } else if (type.contains("录音")) {
            PermissionTipUtils.Companion.showTipNo((Activity) mWXSDKInstance.getContext(), Manifest.permission.RECORD_AUDIO);
        } else {
            PermissionTipUtils.Companion.showTipNo((Activity) mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @JSMethod
    public void cancelSettingDialog() {
        PermissionTipUtils.Companion.dismiss();
    }

    /**
     * Returns the screen height in Weex units, where the screen width equals 750. On API 17 and
     * later it uses the real display size, including system bars, and otherwise display metrics.
     * When vertical screen is forced, the width comes from display metrics and the height is the
     * larger of the real height and that width. A null context throws WXRuntimeException in
     * debuggable builds.
     */
    @JSMethod(uiThread = false)
    public Object getScreenHeight() {
        int rWidth = 0, rHeight = 0;
        Context ctx = mWXSDKInstance.getContext();
        int screenWidth = 0, screenHeight = 0;
        if (ctx != null) {
            Resources resources = mWXSDKInstance.getContext().getResources();
            WindowManager windowManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && (windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)) != null
                    && windowManager.getDefaultDisplay() != null) {
                // real display size, including system decorations
                Point point = new Point();
                windowManager.getDefaultDisplay().getRealSize(point);
                rWidth = point.x;
                rHeight = point.y;
            } else {
                rWidth = ctx.getResources().getDisplayMetrics().widthPixels;
                rHeight = ctx.getResources().getDisplayMetrics().heightPixels;
            }
            if (WXEnvironment.SETTING_FORCE_VERTICAL_SCREEN)// judge screen
            // vertical
            // on a VerticalScreen device
            {
                screenWidth = resources.getDisplayMetrics().widthPixels;
                screenHeight = rHeight > screenWidth ? rHeight
                        : screenWidth;
            } else {
                screenWidth = rWidth;
                screenHeight = rHeight;
            }
        } else {
            if (WXEnvironment.isApkDebugable()) {
                throw new WXRuntimeException(
                        "Error Context is null When getScreenHeight");
            }
        }

        // Integer arithmetic truncates: 1080 x 2340 gives 2340 * 750 / 1080 = 1625.
        return screenHeight * 750 / screenWidth;
    }

    @JSMethod
    public void log(String prams) {
        // Writes at error level under the tag "TAG", so messages from JS show up even in filtered
        // logcat views.
        Log.e("TAG", prams);
    }

}
