/*
 * Thumbnail helpers: one reads an image's size without loading its pixels and picks a scale-down
 * factor, and the other derives a quality value from a target size and the file's length.
 */
package cn.wildfirechat.util;

import android.graphics.BitmapFactory;

import java.io.File;

public class PhotoCompress {
    public static int[]  getThumbnailBorderParams(String path){
        BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
        bfoOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bfoOptions);
        int width = bfoOptions.outWidth;
        int height = bfoOptions.outHeight;

        float hh = 360f;

        int be = 1;
        // Example: a 1080x720 image gives 1080/360 = 3, while a square image matches neither
        // branch and keeps 1.
        if (width > height && width > hh) {
            be = (int)(bfoOptions.outWidth/hh);
        } else if (width < height && height > hh) {
            be = (int)(bfoOptions.outHeight/hh);
        }
        if (be <= 0)
            be = 1;
        return new int[]{width, height, be};
    }



    public static int getThumbnailQulityParams(String path, int smallFileSize){
        int quality =100;
        File file = new File(path);
        if (file.exists()) {
            // Example: smallFileSize 100 and a 500000-byte file give 100*100000/500000 = 20; a
            // missing file keeps 100.
            quality = (int)(smallFileSize*100000/file.length());
        }
        if (quality < 1)
            quality = 1;
        return quality;
    }
}
