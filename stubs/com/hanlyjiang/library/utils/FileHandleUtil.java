// Stand-in for com.hanlyjiang.library.utils.FileHandleUtil (FileViewer library, not served): which files the viewer opens, by extension.
package com.hanlyjiang.library.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FileHandleUtil {
    private static final FileHandleUtil INSTANCE = new FileHandleUtil();
    private static final Set<String> VIEWABLE = new HashSet<>(Arrays.asList(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt",
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "mp4", "mp3"));

    public static FileHandleUtil getInstance() {
        return INSTANCE;
    }

    /** True when the name ends in an extension the viewer handles (any case). */
    public boolean canView(String fileName) {
        return VIEWABLE.contains(extension(fileName));
    }

    public static String extension(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }
}
