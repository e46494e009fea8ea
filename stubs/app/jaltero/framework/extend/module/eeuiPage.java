// Stand-in for eeui's eeuiPage (eeui is not served): opening pages in PageActivity, and the settings of each open page.
package app.jaltero.framework.extend.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.jaltero.framework.activity.PageActivity;
import app.jaltero.framework.extend.bean.PageBean;

public class eeuiPage {
    private static final Map<String, PageBean> PAGES = new ConcurrentHashMap<>();

    public interface OnCachePageCallback {
        void success(Map<String, Object> resParams, String newUrl);

        void error(Map<String, Object> resParams, String newUrl);
    }

    /** The settings of the page opened under this name, or null. */
    public static PageBean getPageBean(String pageName) {
        return pageName == null ? null : PAGES.get(pageName);
    }

    /** Opens the page in a new PageActivity; a page without a name gets a random one. */
    public static void openWin(Context context, PageBean bean) {
        if (bean.getPageName() == null || bean.getPageName().isEmpty()) {
            bean.setPageName(eeuiCommon.randomString(8));
        }
        PAGES.put(bean.getPageName(), bean);
        Intent intent = new Intent(context, PageActivity.class).putExtra("name", bean.getPageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Hands the page url and its params on for rendering. Pages come from the app's bundle, which
     * needs no download, so whatever the cache time the url is used as it is.
     */
    public static void cachePage(Context context, String url, long cache, Object params, OnCachePageCallback callback) {
        callback.success(eeuiMap.objectToMap(params), url);
    }
}
