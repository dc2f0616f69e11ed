/*
 * Loads the p2p native library and can fetch a replacement for it. checkAndDownloadUpgrade sets
 * baseDir to the app-private p2p directory. On a background thread it then requests an upgrade,
 * downloads the file into the version directory, checks its SHA1 against the response and copies
 * it over libp2p.so. baseDir is shared static state used by getVersionDir, getLibraryPath and
 * deleteBaseDir, so checkAndDownloadUpgrade must run before any of them.
 */
package com.norleria.sdk;

import android.content.Context;

import com.norleria.relinker.ReLinker;

import java.io.File;

import org.json.JSONObject;

public class SoFile {

    /**
     * Null until checkAndDownloadUpgrade runs; paths built before then begin with the text null.
     */
    private static String baseDir;


    /**
     * 加载p2p的动态库
     *
     * @param context 上下文
     */
    public static void loadP2pLibrary(final Context context) {
        ReLinker.loadLibrary(context, "p2p");
    }

    /**
     * 删除目录下所有的文件。
     */
    private static void deleteBaseDir(Context context) {
        // new File(baseDir) throws NullPointerException if baseDir has not been set yet.
        final File libDir = new File(baseDir);
        if (!libDir.exists()) {
            return;
        }
        deleteRecursively(libDir);
    }

    /**
     * 获得library 路径
     */
    private static String getLibraryPath() {
        return getVersionDir() + "/libp2p.so";
    }

    /**
     * 获得当前路径
     */
    private static String getVersionDir() {
        return baseDir + "/1104341";
    }

    /**
     * 升级模块
     */
    public static void checkAndDownloadUpgrade(final Context context, final String version) {
        baseDir = context.getDir("p2p", Context.MODE_PRIVATE).getAbsolutePath();
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // The request host is the app id stored by P2PModule.init. The query carries
                    // the caller's version, os_type 1, the package name and the library file name.
                    JSONObject rsp = NetUtil.requestJson("http://" + P2PModule.getInstance().getAppId() + ":20006/v1.0/upgrade?" +
                            "version=" + version + "&os_type=1&pkg_name=" + context.getPackageName() + "&so_name=libp2p.so");
                    if (rsp != null && rsp.getInt("err_code") == 0) {
                        JSONObject data = rsp.getJSONObject("data");
                        if (data == null) {
                            return;
                        }

                        File libDir = new File(getVersionDir());
                        if (!libDir.exists()) {
                            libDir.mkdirs();
                        }

                        String download_url = data.getString("download_url");
                        if (download_url == null || download_url.equals("")) {
                            return;
                        }
                        // The last path segment, slash included, names the saved file; a
                        // download_url ending in /v2/libp2p.so gives targetPath /libp2p.so under
                        // the version directory.
                        int index = download_url.lastIndexOf("/");
                        if (index == -1) {
                            return;
                        }
                        // 包含开头的 "/"
                        String targetPath = download_url.substring(index);
                        String fullPath = getVersionDir() + targetPath;
                        if (NetUtil.downloadFile(download_url, fullPath)) {
                            File downloadFile = new File(fullPath);
                            String digest = DigestUtil.digestFile(downloadFile, "SHA1");
                            // Exact string comparison against DigestUtil's lowercase hex. A failed
                            // digest returns null, throws here and is swallowed by the catch
                            // below, as is any other error.
                            if (digest.equals(data.getString("checksum"))) {
                                File libPath = new File(getLibraryPath());
                                // The old library is removed before the verified download is
                                // copied to libp2p.so.
                                if (libPath.exists()) {
                                    libPath.delete();
                                }
                                NetUtil.copyFile(fullPath, getLibraryPath());
                            }
                        }
                    }
                } catch (Exception localException) {
                }
            }
        }).start();
    }

    /**
     * 删除文件
     * @param topFolder 文件或目录
     */
    public static void deleteRecursively(File topFolder) {
        if ( topFolder == null) {
            return;
        }
        File[] folderContent = topFolder.listFiles();
        // listFiles is null for a plain file, which is then simply deleted; for a directory, each
        // child is emptied first so the final delete can succeed.
        if (topFolder.isDirectory() && folderContent != null) {
            for (File child : folderContent) {
                deleteRecursively(child);
                child.delete();
            }
        }
        topFolder.delete();
    }
}
