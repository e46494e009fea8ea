// Stand-in for com.zhpan.bannerview.holder.ViewHolder (BannerViewPager library, not served): makes and fills one banner page.
package com.zhpan.bannerview.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ViewHolder<T> {
    /** The page's view; the pager adds it to its container itself. */
    View createView(ViewGroup viewGroup, Context context, int position);

    /** Shows the item at position (of size items) in the view made by createView. */
    void onBind(Context context, T data, int position, int size);
}
