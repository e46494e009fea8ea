// Stand-in for com.hanlyjiang.library.fileviewer.FileViewer (FileViewer library, not served): hands the file to the system's viewer.
package com.hanlyjiang.library.fileviewer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.hanlyjiang.library.utils.FileHandleUtil;

import java.io.File;

public class FileViewer {

    /** Opens the file at path with ACTION_VIEW, typed from the extension of fileName. */
    public static void viewFile(Context context, String path, String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileHandleUtil.extension(fileName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("FileViewer", "no viewer for " + fileName);
        }
    }
}
