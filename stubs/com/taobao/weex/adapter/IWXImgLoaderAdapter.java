// Stand-in for the Weex SDK's image-loader adapter type (the Weex SDK is not served; with no renderer nothing asks it for images).
package com.taobao.weex.adapter;

import android.widget.ImageView;

public interface IWXImgLoaderAdapter {
    /** Shows the image at url in view. */
    void setImage(String url, ImageView view);
}
