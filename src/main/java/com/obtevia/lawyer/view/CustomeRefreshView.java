/*
 * A pull-to-refresh header for QMUIPullRefreshLayout. It inflates msg_center_refresh into itself
 * and changes its spinner and text among the pull, refreshing and done states as the layout calls
 * onPull, doRefresh and stop.
 */
package com.obtevia.lawyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevia.lawyer.R;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

class CustomeRefreshView extends RelativeLayout implements QMUIPullRefreshLayout.IRefreshView {

    private View rootView;
    private TextView noteView;
    private ProgressBar progressBar;

    public CustomeRefreshView(Context context) {
        super(context);
        initView(context);
    }

    public CustomeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomeRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomeRefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * All four constructors go through here, so both views are set before the layout calls any
     * state method.
     */
    private void initView(Context context) {
        rootView = inflate(context, R.layout.msg_center_refresh, this);
        noteView = rootView.findViewById(R.id.msgCenter_note);
        progressBar = rootView.findViewById(R.id.msgCenter_progress);
    }


    @Override
    public void stop() {
        progressBar.setVisibility(INVISIBLE);
        noteView.setText("刷新完成");
    }

    @Override
    public void doRefresh() {
        progressBar.setVisibility(VISIBLE);
        noteView.setText("正在刷新");
    }

    @Override
    public void onPull(int offset, int pullDistanceY, int totalDistanceY) {
        progressBar.setVisibility(INVISIBLE);
        noteView.setText("下拉刷新");
    }

}
