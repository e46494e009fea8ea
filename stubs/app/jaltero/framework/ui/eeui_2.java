// Stand-in for eeui's ui.eeui_2 plugin (eeui is not served): the app, the open activities, variates and opening pages.
package app.jaltero.framework.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.bridge.JSCallback;

import java.util.LinkedList;

import app.jaltero.framework.extend.bean.PageBean;
import app.jaltero.framework.extend.module.eeuiCommon;
import app.jaltero.framework.extend.module.eeuiPage;

public class eeui_2 extends eeui {
    public static LinkedList<Activity> getActivityList() {
        return app.jaltero.framework.extend.module.eeui_2.getActivityList();
    }

    public static Application getApplication() {
        return app.jaltero.framework.extend.module.eeui_2.getApplication();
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
