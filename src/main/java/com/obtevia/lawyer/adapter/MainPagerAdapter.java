/*
 * Only declares a click callback that receives the clicked view and its position.
 */
package com.obtevia.lawyer.adapter;

import android.view.View;

/**
 * 律豆页轮播图的条目点击
 */
public class MainPagerAdapter {

    public interface OnClickItemListenerImpl {
        void onClickItem(View view, int position);
    }
}
