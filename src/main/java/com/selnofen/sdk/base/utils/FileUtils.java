package com.selnofen.sdk.base.utils;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * File helpers of the SDK.
 */
public class FileUtils {
    /**
     * Deletes a file, or a folder with all it holds. Returns whether it is gone.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteFile(child);
        return file.delete();
    }

    /**
     * The MIME type that the file's extension stands for, or any type when it is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }
}
