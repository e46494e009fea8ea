/*
 * Gives a file path for a uri picked through the system, so code that works with paths can open
 * it.
 */
package cn.brimetec.chat.kit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files picked through the system.
 */
public class FileUtils {
    /**
     * The file path of a picked uri: a file uri's own path; a content uri's file copied into the
     * cache under its display name. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        // A file uri already points at a path, so nothing is copied.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Fallback name for when the provider gives no display name.
        String name = "file";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        // The copy lives in the app's cache folder. A later pick with the same display name
        // overwrites it.
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Streams the content in 8 KB chunks, so large files never sit whole in memory.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return file.getPath();
    }
}
