// Stand-in for eeui's ui.eeui plugin (eeui is not served): messages to the open pages, and the scanner.
package app.jaltero.framework.ui;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class eeui {
    private static final List<String> MESSAGES = Collections.synchronizedList(new LinkedList<>());

    public static LinkedList<Activity> getActivityList() {
        return app.jaltero.framework.extend.module.eeui_2.getActivityList();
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
}
