// Stand-in for com.zhpan.bannerview.holder.HolderCreator (BannerViewPager library, not served): gives the pager a holder per page.
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
