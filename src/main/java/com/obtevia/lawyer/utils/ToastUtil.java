/*
 * Shows a text tip through the app's own dialog component on the current foreground activity
 * instead of an Android Toast. It does nothing while the app runs in the background.
 */
package com.obtevia.lawyer.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.weex.compoent.HLModelDialogNew;

public class ToastUtil {
    private static HLModelDialogNew tipDialog;

    public static void setToast(Context context, String val) {
        if (!MyApplication.Companion.getRunInBackground()) {
            Activity mActivity = ActivityManager.getInstance().getCurrRunActivity().getActivity();
            // Null or empty text, or no current activity, shows nothing.
            if (val == null || val.isEmpty() || mActivity == null) {
                return;
            }
            // A new dialog is created on every call; the static field holds only the latest one.
            tipDialog = new HLModelDialogNew(mActivity);
            JSONObject params = new JSONObject();
            params.put("title", val);
            params.put("type", "text");
            tipDialog.toast(params);
        }
    }
}
