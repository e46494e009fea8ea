// Stand-in for eeui's ui.eeui plugin (eeui is not served): the app, the open activities, messages to the open pages, the scanner, variates and opening pages.
package app.jaltero.framework.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.jaltero.framework.extend.bean.PageBean;
import app.jaltero.framework.extend.module.eeuiCommon;
import app.jaltero.framework.extend.module.eeuiPage;

public class eeui {
    private static final List<String> MESSAGES = Collections.synchronizedList(new LinkedList<>());

    public static LinkedList<Activity> getActivityList() {
        return app.jaltero.framework.extend.module.eeui.getActivityList();
    }

    public static Application getApplication() {
        return app.jaltero.framework.extend.module.eeui.getApplication();
    }

    /** Every message posted since the app started, oldest first. */
    public static List<String> getMessages() {
        return MESSAGES;
    }

    /** Delivers a JSON message to every open page, as the global event "postMessage" {message: json}. */
    public void postMessage(Context context, String json) {
        MESSAGES.add(json);
        JSONObject event = new JSONObject();
        event.put("message", json);
        for (WXSDKInstance instance : WXSDKEngine.getInstances()) {
            instance.fireGlobalEventCallback("postMessage", event);
        }
    }

    /** The code scanner needs the device camera, which the host has not: the scan ends as cancelled. */
    public void openScaner(Context context, String options, JSCallback callback) {
        JSONObject result = new JSONObject();
        result.put("status", "cancel");
        result.put("text", "");
        callback.invoke(result);
    }

    public void setVariate(String key, Object value) {
        eeuiCommon.setVariate(key, value);
    }

    /** Opens a page from its settings (a PageBean as JSON: url, pageType, ...). */
    public void openPage(Context context, String json, JSCallback callback) {
        PageBean bean = JSON.parseObject(json, PageBean.class);
        bean.setCallback(callback);
        eeuiPage.openWin(context, bean);
    }
}
