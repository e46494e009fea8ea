/*
 * Shows the exchangeable gift list: each row has a gift icon, the product name, an optional remark
 * and an exchange label. The label shows the price when the product is in stock and a sold-out
 * state otherwise. A ListView drives getCount, getItem and getView, and recycled rows keep their
 * ViewHolder in the view tag. The exchange label and the row both report clicks to the one
 * ItemClick set through addItemClickListener.
 */
package com.obtevia.lawyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtevia.lawyer.R;
import com.obtevia.lawyer.bean.LvDouProductBean;
import com.obtevia.lawyer.interfac.ItemClick;

import java.util.ArrayList;

public class ProductListviewAdapter extends BaseAdapter {

    private Context mContext;// 上下文环境
    /**
     * Held as passed in, so the row count and items follow whatever the caller's list holds.
     */
    private ArrayList<LvDouProductBean> productListData;
    /**
     * Null until addItemClickListener is called, and both click paths check it before calling.
     */
    private ItemClick<LvDouProductBean> itemClick;

    public ProductListviewAdapter(Context mContext, ArrayList<LvDouProductBean> productListData) {
        this.mContext = mContext;
        this.productListData = productListData;
    }

    @Override
    public int getCount() {
        return productListData.size();
    }

    @Override
    public LvDouProductBean getItem(int position) {
        return productListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LvDouProductBean lvDouProductBean = getItem(position);

        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.lvdou_content_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The icon is set on every bind, so each row shows the same gift image.
        viewHolder.iconImg.setImageResource(R.mipmap.icon_gift);
        // The top-rounded background goes on position 0, the bottom-rounded one with no divider on
        // the last position, and the middle background on all others. A single-item list therefore
        // shows only the top style.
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

        viewHolder.tvTitle.setText(lvDouProductBean.getName());

        lvDouProductBean.getRemark();
        // A null or empty remark hides the content line entirely, so the row collapses to its
        // title.
        if (lvDouProductBean.getRemark() == null || lvDouProductBean.getRemark().isEmpty()) {
            viewHolder.tvContent.setVisibility(View.GONE);
        } else {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(lvDouProductBean.getRemark());
        }



            // With stock above zero, for example a condition of 500, the label reads "500律豆" in
            // the accent color and is enabled. Stock of zero or below shows "已兑完" in gray and
            // disables the label so it no longer fires its click listener.
            viewHolder.tvExchange.setVisibility(View.VISIBLE);
            if (lvDouProductBean.getStock() > 0) {
                viewHolder.tvExchange.setText(lvDouProductBean.getExchangeCondition() + "律豆");
                viewHolder.tvExchange.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.colorAccent));
                viewHolder.tvExchange.setEnabled(true);
            } else {
                viewHolder.tvExchange.setText("已兑完");
                viewHolder.tvExchange.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.gray_c));
                viewHolder.tvExchange.setEnabled(false);
            }

            // Both listeners pass the clicked view itself, so the receiver can tell a tap on the
            // exchange label from a tap on the row. Both are reset on each bind to capture the
            // current bean and position.
            viewHolder.tvExchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onItemClick(v, lvDouProductBean, position);
                    }
                }
            });
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onItemClick(v, lvDouProductBean, position);
                    }
                }
            });
        return convertView;
    }

    /**
     * Each call replaces the listener set before, and only one is kept.
     */
    public void addItemClickListener(ItemClick<LvDouProductBean> itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Caches the row's child views found once at inflation and reuses them on every bind.
     */
    static class ViewHolder {
        public ViewHolder(View view) {
            tvTitle = view.findViewById(R.id.item_title);
            tvContent = view.findViewById(R.id.item_content);
            tvExchange = view.findViewById(R.id.item_rightGroup_exchange);
            rootView = view.findViewById(R.id.item_root);
            divider = view.findViewById(R.id.item_divider);
            iconImg = view.findViewById(R.id.item_icon);
        }

        ImageView iconImg;
        TextView tvTitle;
        TextView tvContent;
        TextView tvExchange;
        ViewGroup rootView;
        View divider;
    }

}
