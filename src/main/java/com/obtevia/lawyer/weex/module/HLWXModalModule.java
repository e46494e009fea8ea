/*
 * Shows loading indicators, toasts and two-button alerts for Weex scripts. Loading and toast share
 * one lazily created HLModelDialog bound to the instance context, while each alert builds a fresh
 * MyAlertDialog. Pausing or destroying the activity cancels the shared dialog if it is showing.
 */
package com.obtevia.lawyer.weex.module;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.bean.ConfimAlterBean;
import com.obtevia.lawyer.weex.compoent.HLModelDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tapadoo.alerter.MyAlertDialog;

public class HLWXModalModule extends WXModule {
    /**
     * Created on first use by any of the three methods and reused afterwards, so calling
     * hideLoading before showLoading still works on a fresh dialog.
     */
    private HLModelDialog tipDialog = null;

    @JSMethod(uiThread = true)
    public void showLoading(JSONObject opts) {
        if (tipDialog == null) tipDialog = new HLModelDialog(mWXSDKInstance.getContext());

        tipDialog.showLoading(opts);
    }

    @JSMethod(uiThread = true)
    public void hideLoading() {
        if (tipDialog == null) tipDialog = new HLModelDialog(mWXSDKInstance.getContext());

        tipDialog.hideLoading();
    }

    @JSMethod(uiThread = true)
    public void toast(JSONObject opts) {

         // Toasts are dropped while the app runs in the background, and a null options object is
         // ignored.
         if(MyApplication.Companion.getRunInBackground())
            return;

        if (opts == null) return;

        if (tipDialog == null) tipDialog = new HLModelDialog(mWXSDKInstance.getContext());

        tipDialog.toast(opts);
    }

    @JSMethod(uiThread = true)
    public void showAlert(JSONObject data, JSCallback callback) {
        if(data == null) {
            return;
        }

        // data is mapped onto ConfimAlterBean for the title, message and button labels.
        ConfimAlterBean confimAlterBean = JSON.toJavaObject(data, ConfimAlterBean.class);
       final MyAlertDialog dialog=new MyAlertDialog(mWXSDKInstance.getContext(),true,true);


        dialog.setTitle(confimAlterBean.getTitle()).setContentMsg(confimAlterBean.getMessage())
                .disableOutsideTouch().setPositiveButton(confimAlterBean.getOkText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();

                if (callback != null) {
                    JSONObject ret = new JSONObject();
                    ret.put("index", 1);
                    callback.invoke(ret);
                }
            }
        }).setNegativeButton(confimAlterBean.getCancelText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();

                if (callback != null) {
                    JSONObject ret = new JSONObject();
                    ret.put("index", 0);
                    callback.invoke(ret);
                }
            }
        }).show();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();


        // Cancelling here keeps a loading indicator from outliving the page; the field stays set,
        // so the next call reuses the same dialog.
        if (tipDialog != null && tipDialog.isShowing() ) {
            tipDialog.cancel();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();

        if (tipDialog != null && tipDialog.isShowing() ) {
            tipDialog.cancel();
        }
    }
}
