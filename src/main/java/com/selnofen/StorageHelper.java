/*
 * Resolves a named subdirectory on external storage when it is mounted, or else under the app's
 * internal files directory, and creates it if it is missing. Also keeps a lazily created singleton
 * that only holds the first context passed in.
 */
package com.selnofen;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageHelper
{
    private static StorageHelper instance;
    public Context context;
    
    private StorageHelper(final Context context) {
        this.context = context;
    }
    
    public static StorageHelper getInstance(final Context context) {
        if (StorageHelper.instance == null) {
            StorageHelper.instance = new StorageHelper(context);
        }
        return StorageHelper.instance;
    }
    
    /**
     * For s = "logs" this returns "<external root>/logs/". The result of ensureDirectory is not
     * checked, so the returned File may not exist as a directory.
     */
    public static File getStorageDir(final Context context, final String s) {
        String string;
        if (Environment.getExternalStorageState().equals("mounted")) {
            string = Environment.getExternalStorageDirectory().getPath() + "/" + s + "/";
            ensureDirectory(string);
        }
        else {
            string = context.getFilesDir() + "/" + s + "/";
            ensureDirectory(string);
        }
        return new File(string);
    }
    
    /**
     * Returns true if the directory was created or already exists as a directory, and false if
     * creation fails or a plain file holds the name.
     */
    private static boolean ensureDirectory(final String pathname) {
        final File file = new File(pathname);
        return (!file.exists()) ? file.mkdirs() : file.isDirectory();
    }
}
