// Stand-in for com.zhaoss.weixinrecorded.activity.RecordedActivity (WeiXinRecorded camera recorder, a device host): "takes" a photo and returns it.
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * There is no camera: the shot is a plain grey 640x480 JPEG written to the cache folder. The
 * activity finishes at once with RESULT_OK and the extras "result_data_type" (2: image) and
 * "intent_path" (the file), or RESULT_CANCELED when the file cannot be written.
 */
public class RecordedActivity extends Activity {
    public static final String RESULT_DATA_TYPE = "result_data_type";
    public static final String INTENT_PATH = "intent_path";
    public static final int TYPE_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each launch leaves one more timestamped file here, and no extras of the launching intent
        // are read.
        File photo = new File(getCacheDir(), "shot_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Intent data = new Intent();
            data.putExtra(RESULT_DATA_TYPE, TYPE_IMAGE);
            data.putExtra(INTENT_PATH, photo.getAbsolutePath());
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
