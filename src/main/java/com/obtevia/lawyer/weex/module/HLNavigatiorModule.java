/*
 * Closes activities from the top of the framework's activity list, and can relaunch the app's
 * launch activity so that the pages above it are cleared.
 */
package com.obtevia.lawyer.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import app.jaltero.framework.extend.module.eeui;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.LinkedList;

public class HLNavigatiorModule extends WXModule {
    @JSMethod(uiThread = true)
    public void popPagesWithCount(int num) {
        LinkedList<Activity> list = eeui.getActivityList();
        for (int i = list.size() - 1; i >= 0; i--) {
            // Unlike the HLModule version, this loop does not spare index 0: 3 activities with num
            // 5 finish indices 2, 1 and 0.
            if (i > list.size() - 1 - num) {
                list.get(i).finish();
            } else {
                break;
            }
        }

    }

    /**
     * Posted to a Handler on the calling thread's looper, so the relaunch runs on a later pass of
     * that loop. FLAG_ACTIVITY_CLEAR_TOP brings an existing launch activity forward and finishes
     * those above it.
     */
    public void reopenLaunchPage() {
        // 重新打开启动页并清除其上的页面
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Activity context = (Activity) mWXSDKInstance.getContext();
                Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getApplication().getPackageName());
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(LaunchIntent);
            }
        });


    }
}
