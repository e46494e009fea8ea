/*
 * Shows the reward-task list: each row pairs a task's name and remark with either its points
 * reward or a completed label. A ListView calls getCount, getItem and getView, and each getView
 * reuses a recycled row through the ViewHolder stored in its tag. Clicks on a row go to the one
 * ItemClick registered through addItemClickListener, together with that row's bean and position.
 */
package com.obtevia.lawyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtevia.lawyer.R;
import com.obtevia.lawyer.bean.LvDouMissionBean;
import com.obtevia.lawyer.interfac.ItemClick;

import java.util.ArrayList;

public class MissionListviewAdapter extends BaseAdapter {

    private Context mContext;// 上下文环境
    /**
     * Kept as the reference passed in, so getCount and getItem always read the caller's current
     * list contents.
     */
    private ArrayList<LvDouMissionBean> missionListData;

    /**
     * Stays null until addItemClickListener is called, and row clicks are ignored while it is
     * null.
     */
    private ItemClick<LvDouMissionBean> itemClick;

    public MissionListviewAdapter(Context mContext, ArrayList<LvDouMissionBean> missionListData) {
        this.mContext = mContext;
        this.missionListData = missionListData;
    }

    @Override
    public int getCount() {
        return missionListData.size();
    }

    @Override
    public LvDouMissionBean getItem(int position) {
        return missionListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LvDouMissionBean lvDouMissionBean = getItem(position);
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.lvdou_content_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The first row gets the top-rounded background and the last row gets the bottom-rounded
        // one without a divider. Other rows get the plain middle background. In a list of one,
        // position 0 takes the first branch, so that single row keeps the top background and its
        // divider.
        if (position == 0) {
            viewHolder.rootView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lvdou_item_radius_top));
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            viewHolder.rootView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lvdou_item_radius_bottom));
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.rootView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lvdou_item_bg));
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // Daily tasks show progress after the name, for example completeNum 1 and awardNum 3 give
        // "name(1/3)".
        if (lvDouMissionBean.getDaily())
            viewHolder.tvTitle.setText(lvDouMissionBean.getTaskName() + "(" + lvDouMissionBean.getCompleteNum() + "/" + lvDouMissionBean.getAwardNum() + ")");
        else
            viewHolder.tvTitle.setText(lvDouMissionBean.getTaskName());

        if (lvDouMissionBean.getRemark() == null || lvDouMissionBean.getRemark().isEmpty()) {
            viewHolder.tvContent.setVisibility(View.GONE);
        } else {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(lvDouMissionBean.getRemark());
        }

        // A task counts as done only when its completed count equals the award count and is above
        // zero. So 3/3 shows the completed label, while 0/0 or 2/3 shows the "+score" reward.
        if (lvDouMissionBean.getAwardNum() == lvDouMissionBean.getCompleteNum() && lvDouMissionBean.getCompleteNum() > 0) {
            viewHolder.tvOnGoing.setVisibility(View.GONE);
            viewHolder.tvCompleted.setVisibility(View.VISIBLE);
            if (lvDouMissionBean.getDaily()) {
                viewHolder.tvCompleted.setText("今日已完成");
            } else {
                viewHolder.tvCompleted.setText("已完成");
            }
        } else {
            viewHolder.tvOnGoing.setVisibility(View.VISIBLE);
            viewHolder.tvCompleted.setVisibility(View.GONE);
            viewHolder.tvOnGoing.setText("+" + lvDouMissionBean.getAwardScore() + "律豆");
        }
        // The listener is replaced on every bind so that a recycled row reports its current bean
        // and position, not the ones it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemClick != null) {
                    itemClick.onItemClick(v, lvDouMissionBean, position);
                }
            }
        });


        return convertView;
    }

    /**
     * Only one listener is kept, and each call replaces the one set before.
     */
    public void addItemClickListener(ItemClick<LvDouMissionBean> itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Holds the row's child views, looked up once at inflation, so that rebinding does not search
     * the layout again.
     */
    static class ViewHolder {
        public ViewHolder(View view) {
            tvTitle = view.findViewById(R.id.item_title);
            tvContent = view.findViewById(R.id.item_content);
            tvOnGoing = view.findViewById(R.id.item_rightGroup_onGoing);
            tvCompleted = view.findViewById(R.id.item_rightGroup_completed);
            rootView = view.findViewById(R.id.item_root);
            divider = view.findViewById(R.id.item_divider);
        }

        TextView tvTitle;
        TextView tvContent;
        TextView tvOnGoing;
        TextView tvCompleted;
        ViewGroup rootView;
        View divider;
    }

}
