// Stand-in for eeui's PageBean (eeui is not served): the settings of a page, sent between pages as JSON.
package app.jaltero.framework.extend.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.weex.bridge.JSCallback;

public class PageBean {
    private String url;
    private String pageName;
    private String pageTitle;
    private String pageType;
    private Object params;
    private long cache;
    private long loadTime;
    private String statusBarType;
    private String statusBarColor;
    private int statusBarAlpha;
    private boolean statusBarStyle;
    private String backgroundColor;
    private String softInputMode;
    /**
     * In this stub, loading and swipeBack start as false; in eeui's own PageBean both default to
     * true.
     */
    private boolean loading;
    private boolean loadingBackground;
    private boolean swipeBack;
    private boolean swipeFullBack;
    private boolean swipeColorBack;
    public boolean firstPage;
    private JSCallback callback;
    private Context context;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public long getCache() {
        return cache;
    }

    public void setCache(long cache) {
        this.cache = cache;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public String getStatusBarType() {
        return statusBarType;
    }

    public void setStatusBarType(String statusBarType) {
        this.statusBarType = statusBarType;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public int getStatusBarAlpha() {
        return statusBarAlpha;
    }

    public void setStatusBarAlpha(int statusBarAlpha) {
        this.statusBarAlpha = statusBarAlpha;
    }

    public boolean getStatusBarStyle() {
        return statusBarStyle;
    }

    public void setStatusBarStyle(boolean statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getSoftInputMode() {
        return softInputMode;
    }

    public void setSoftInputMode(String softInputMode) {
        this.softInputMode = softInputMode;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean getLoadingBackground() {
        return loadingBackground;
    }

    public void setLoadingBackground(boolean loadingBackground) {
        this.loadingBackground = loadingBackground;
    }

    public boolean getSwipeBack() {
        return swipeBack;
    }

    public void setSwipeBack(boolean swipeBack) {
        this.swipeBack = swipeBack;
    }

    public boolean getSwipeFullBack() {
        return swipeFullBack;
    }

    public void setSwipeFullBack(boolean swipeFullBack) {
        this.swipeFullBack = swipeFullBack;
    }

    public boolean getSwipeColorBack() {
        return swipeColorBack;
    }

    public void setSwipeColorBack(boolean swipeColorBack) {
        this.swipeColorBack = swipeColorBack;
    }

    /** Kotlin sets it as the field firstPage and reads it as isFirstPage. */
    public boolean isFirstPage() {
        return firstPage;
    }

    @JSONField(serialize = false, deserialize = false)
    public JSCallback getCallback() {
        return callback;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setCallback(JSCallback callback) {
        this.callback = callback;
    }

    /** The page's activity, once it is open. */
    @JSONField(serialize = false, deserialize = false)
    public Context getContext() {
        return context;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setContext(Context context) {
        this.context = context;
    }
}
