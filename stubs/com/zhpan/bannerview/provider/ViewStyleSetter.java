// Stand-in for com.zhpan.bannerview.provider.ViewStyleSetter (BannerViewPager library, not served): rounds a view's corners through its outline.
package com.zhpan.bannerview.provider;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ViewStyleSetter {
    private final View view;

    public ViewStyleSetter(View view) {
        this.view = view;
    }

    /** Clips the view to a rectangle with corners of the given radius in px. */
    public void setRoundRect(final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
