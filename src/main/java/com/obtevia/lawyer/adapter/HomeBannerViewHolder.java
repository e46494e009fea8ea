/*
 * createView inflates item_home_banner and keeps its ImageView. onBind then has Glide load the
 * bean's imgUrl into that view, so each page's picture comes from the bean passed to onBind.
 */
package com.obtevia.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.bean.BannerBean;
import com.zhpan.bannerview.holder.ViewHolder;

/**
 * 首页轮播图的一页：显示 BannerBean 的图片（点击由 BannerViewPager 的 OnPageClickListener 处理）
 */
public class HomeBannerViewHolder implements ViewHolder<BannerBean> {
    /**
     * Set in createView; onBind relies on it, so createView must run first for this holder.
     */
    private ImageView image;

    /**
     * The pager makes one holder per page and binds each its own bean in onBind.
     */
    public HomeBannerViewHolder(Context context, BannerBean bannerBean) {
    }

    @Override
    public View createView(ViewGroup viewGroup, Context context, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_banner, viewGroup, false);
        image = view.findViewById(R.id.banner_image);
        return view;
    }

    @Override
    public void onBind(Context context, BannerBean data, int position, int size) {
        // Glide.with(context) ties the load to that context's lifecycle, and a new load into the
        // same ImageView replaces any earlier pending request.
        Glide.with(context).load(data.getImgUrl()).into(image);
    }
}
