// Stand-in for com.lansosdk.videoeditor.CopyFileFromAssets (LanSoSDK video editor, not served): copies a file from one path to another.
package com.lansosdk.videoeditor;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CopyFileFromAssets {

    /** Copies src to dst (replacing it); returns dst, or null when the copy fails. */
    public static String copyFile(String src, String dst) {
        try {
            Files.copy(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return dst;
        } catch (IOException e) {
            Log.e("CopyFileFromAssets", "copy failed: " + src + " -> " + dst, e);
            return null;
        }
    }
}
