package com.obtevia.lawyer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.bean.BannerBean;
import com.zhpan.bannerview.holder.ViewHolder;

/**
 * 首页轮播图的一页：显示 BannerBean 的图片（点击由 BannerViewPager 的 OnPageClickListener 处理）
 */
public class HomeBannerViewHolder implements ViewHolder<BannerBean> {
    private final Context context;

    /**
     * The bean is the pager's first item; each page binds its own in onBind.
     */
    public HomeBannerViewHolder(Context context, BannerBean bannerBean) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_banner;
    }

    @Override
    public void onBind(View itemView, BannerBean data, int position, int size) {
        ImageView image = itemView.findViewById(R.id.banner_image);
        Glide.with(context).load(data.getImgUrl()).into(image);
    }
}
