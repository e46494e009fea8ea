/*
 * Builds the video, photo and file save paths once, when the class loads, under one folder of the
 * app's files directory.
 */
package cn.brimetec.chat.app;

import android.content.Context;

import com.obtevia.global.MyApplication;

import java.io.File;

/**
 * Where shot videos and photos, and downloaded files, are kept: the IM folders MyApplication.setupWFCDirs makes.
 */
public class Config {
    /**
     * Computed when the class first loads, so the application context must already exist when any
     * of these constants is first read.
     */
    private static final File WFC_DIR = wfcDir(MyApplication.Companion.getContext());

    public static final String VIDEO_SAVE_DIR = new File(WFC_DIR, "video").getPath();
    public static final String PHOTO_SAVE_DIR = new File(WFC_DIR, "photo").getPath();
    public static final String FILE_SAVE_DIR = new File(WFC_DIR, "file").getPath();

    private static File wfcDir(Context context) {
        File baseDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and internal
        // storage is used then.
        return new File(baseDir != null ? baseDir : context.getFilesDir(), "ObteviaLawyerWfc");
    }
}
