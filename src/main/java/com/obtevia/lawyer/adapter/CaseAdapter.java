package com.obtevia.lawyer.adapter;

import android.view.View;
import android.widget.TextView;

import com.obtevia.lawyer.R;
import com.obtevia.lawyer.bean.AJTBean;
import com.zhpan.bannerview.holder.ViewHolder;

/**
 * 首页案件动态轮播的一页：案件名称、案号、更新时间
 */
public class CaseAdapter implements ViewHolder<AJTBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_home_case;
    }

    @Override
    public void onBind(View itemView, AJTBean data, int position, int size) {
        ((TextView) itemView.findViewById(R.id.case_name)).setText(data.getC_ajmc());
        ((TextView) itemView.findViewById(R.id.case_number)).setText(data.getC_baah());
        ((TextView) itemView.findViewById(R.id.case_time)).setText(data.getUpdate_time());
    }
}
