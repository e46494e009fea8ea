// Stand-in for com.dhitoshi.refreshlayout.SmartRefreshLayout (a SmartRefreshLayout copy, not served): pull-to-refresh over androidx SwipeRefreshLayout.
package com.dhitoshi.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pulling the content down shows the indicator and runs the listener given to the inherited
 * setOnRefreshListener; finishRefresh hides the indicator. It has no load-more footer, so the
 * load-more calls have nothing to show or close.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout {
    private boolean disableContentWhenRefresh;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        return this;
    }

    public SmartRefreshLayout setDisableContentWhenLoading(boolean disable) {
        return this;
    }

    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    /** While refreshing, the content takes no touches when the caller asked for that. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (disableContentWhenRefresh && isRefreshing()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
