/*
 * Saves a blank 1440 by 900 PNG in the app cache and checks that getThumbnailBorderParams returns
 * its width, its height and a factor of 4, since 1440 / 4 = 360 brings the longer side to 360.
 */
package cn.wildfirechat.util;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoCompressTest {
    @Test
    public void thumbnailFactorBringsTheLongerSideTowards360() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1440, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertArrayEquals(new int[]{1440, 900, 4}, PhotoCompress.getThumbnailBorderParams(file.getPath()));
    }
}
