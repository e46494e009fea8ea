/*
 * createView inflates item_home_case and keeps the view in a field. onBind then looks up the three
 * TextViews in that view on each call and sets the AJTBean's texts.
 */
package com.obtevia.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtevia.lawyer.R;
import com.obtevia.lawyer.bean.AJTBean;
import com.zhpan.bannerview.holder.ViewHolder;

/**
 * 首页案件动态轮播的一页：案件名称、案号、更新时间
 */
public class CaseAdapter implements ViewHolder<AJTBean> {
    /**
     * Null until createView runs, so onBind needs createView to have run first on the same holder.
     */
    private View view;

    @Override
    public View createView(ViewGroup viewGroup, Context context, int position) {
        view = LayoutInflater.from(context).inflate(R.layout.item_home_case, viewGroup, false);
        return view;
    }

    @Override
    public void onBind(Context context, AJTBean data, int position, int size) {
        ((TextView) view.findViewById(R.id.case_name)).setText(data.getC_ajmc());
        ((TextView) view.findViewById(R.id.case_number)).setText(data.getC_baah());
        ((TextView) view.findViewById(R.id.case_time)).setText(data.getUpdate_time());
    }
}
