/*
 * Weex image loader that passes each non-empty URL to Glide for the given ImageView. A null view
 * or a null or empty URL is ignored.
 */
package com.obtevia.lawyer.weex.compoent;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * 图片加载：页面里的图片由 Glide 加载
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view) {
        if (view == null || url == null || url.isEmpty()) {
            return;
        }
        Glide.with(view.getContext()).load(url).into(view);
    }
}
