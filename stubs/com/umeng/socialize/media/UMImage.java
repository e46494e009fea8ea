// Stand-in for Umeng share's UMImage (Umeng share is not served): an image to share.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Ignores its arguments, unlike Umeng's.
 */
public class UMImage {
    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, int resId) {
    }
}
