/*
 * Makes a down-scaled JPEG copy of an image file at one of two size limits. It decodes in two
 * passes: first the bounds only, then a power-of-two subsampled bitmap. The result is scaled to
 * fit, and the copy is written under Config.PHOTO_SAVE_DIR with a timestamped name. Every failure
 * returns null rather than throwing.
 */
package cn.brimetec.chat.kit.third.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.brimetec.chat.app.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails and compressed copies of images, written to the photo folder as JPEG.
 */
public class ImageUtils {
    /**
     * Longer side of a thumbnail, in pixels.
     */
    private static final int THUMB_SIZE = 200;
    /**
     * Longer side of a compressed copy, in pixels.
     */
    private static final int COMPRESS_SIZE = 1280;

    public static File genThumbImgFile(String srcImgPath) {
        return scaledCopy(srcImgPath, THUMB_SIZE, "thumb_");
    }

    public static File compressImage(String srcImgPath) {
        return scaledCopy(srcImgPath, COMPRESS_SIZE, "compress_");
    }

    /**
     * A copy whose longer side is at most maxSize, or null when the file is no image.
     */
    private static File scaledCopy(String srcImgPath, int maxSize, String prefix) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcImgPath, options);
        // Unreadable or non-image files leave the bounds at zero or below, so null is returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // Doubles the sample size while the subsampled side is still above twice the target. For
        // example, a 4000 px side with maxSize 200 stops at inSampleSize 16, which decodes at 250
        // px.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcImgPath, options);
        if (bitmap == null) {
            return null;
        }
        // Capped at 1, so a small image is never enlarged. A 250 px side with maxSize 200 gives a
        // scale of 0.8.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Math.max(1, …) keeps a very thin image from rounding to a zero dimension.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        File dir = new File(Config.PHOTO_SAVE_DIR);
        dir.mkdirs();
        // The prefix and the current millisecond make up the name, so each call writes a new file.
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 80, whatever format the source was.
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
