/*
 * Groups simple file tasks on a directory path plus a file name: create when missing, delete,
 * append text, read the last line and test a file's age. The constructor snapshots the external
 * storage state, the external storage root and the app's internal files directory, and the getters
 * hand these back for callers to pass in as path. Each method joins path and fileName with a
 * doubled slash, which java.io.File collapses into one separator.
 */
package com.selnofen.sdk.base.admodule.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileHelper {
    private Context context = null;
    private boolean externalStorageAvailable = false;
    private String externalStoragePath = null;
    private String filesPath = null;

    public FileHelper(Context context) {
        this.context = context;
        this.externalStorageAvailable = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED) ? true : false;
        this.externalStoragePath = Environment.getExternalStorageDirectory()
                .getPath();

        File file = this.context.getFilesDir();
        // getFilesDir can return null, so the fallback builds the usual internal files path from
        // the package name.
        if (null == file) {
            filesPath = "/data/data/" + context.getPackageName() + "/files";
        } else {
            this.filesPath = file.getPath();
        }
    }

    /**
     * Parent directories are not created, so a missing path makes createNewFile throw IOException
     * to the caller.
     */
    public File getOrCreateFile(String path, String fileName)
            throws IOException {
        File file = null;
        file = new File(path + "//" + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Gives true only when an existing non-directory file was removed; missing files and
     * directories give false.
     */
    public boolean deleteFile(String path, String fileName) {
        File file = null;
        file = new File(path + "//" + fileName);
        if (file.exists()) {
            if (!file.isDirectory()) {
                return file.delete();
            }
        }
        return false;
    }

    public void appendToFile(String fileContent, String path, String fileName) {
        try {
            File f = new File(path + "//" + fileName);
            if (!f.exists()) {
                f.createNewFile();
            }
            // Opening in rw mode does not truncate, and seeking to the current length puts the new
            // bytes after the old ones; text is encoded with the default charset and any failure
            // is dropped.
            try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
                long filelength = f.length();
                raf.seek(filelength);
                raf.write(fileContent.getBytes());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps overwriting line until readLine returns null, so the final line comes back without its
     * terminator; a missing or empty file gives an empty string.
     */
    public String readLastLine(String path, String fileName) {
        String line = "";
        try (BufferedReader reader = new BufferedReader(new FileReader(path + "//" + fileName))) {
            while (true) {
                String currentLine = reader.readLine();
                if (currentLine == null) {
                    break;
                } else {
                    line = currentLine;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line;
    }

    public String getFilesPath() {
        return filesPath;
    }

    public String getExternalStoragePath() {
        return externalStoragePath;
    }

    public boolean isExternalStorageAvailable() {
        return externalStorageAvailable;
    }

    /**
     * period is an absolute time in milliseconds: a file is stale when it was last modified more
     * than 30 minutes before it, or when lastModified is 0, as for a missing file. With period
     * 10,000,000 the cutoff is 8,200,000, so a file dated 8,000,000 is stale and one dated
     * 9,000,000 is not.
     */
    public boolean isFileStale(String path, String file, long period) {
        try {
            File f = new File(path + "//" + file);
            long t = f.lastModified();
            if (t > 0) {
                if (t < period - 1800000) { // 1000 * 60 * 30
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }
}
