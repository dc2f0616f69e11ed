/*
 * Gets an ad's APK onto the device: it derives a file name, checks whether the finished file
 * already sits in the save directory, and either hands that file to the installer or enqueues a
 * system DownloadManager download into a ".temp" path beside it. All paths are resolved through
 * getCacheDir, which uses app-specific external storage when it is mounted and otherwise the
 * internal files directory. URLs that have been enqueued are kept in downloadingSet, so a repeat
 * request for an absent file returns Downloading instead of enqueuing again. After each enqueue,
 * the task id and temp path are reported to SnmiDownloadManager.
 */
package com.galmevel.module_ad_snmi.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.galmevel.module_ad_snmi.SnmiConfiger;
import com.galmevel.module_ad_snmi.bean.SnmiApkSign;
import com.seltara.ad.utils.InstallApkUtil;

import java.io.File;
import java.util.HashSet;

public class DownloadAdUtils {


    private static final String TAG = "DownloadAdUtils";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DownloadAdUtils mInstance;
    /**
     * Holds URLs added by downloadInternal; it is consulted only when the final APK is not on
     * disk.
     */
    public HashSet<String> downloadingSet = new HashSet<>();
    private Context mContext;
    private DownloadManager downloadManager;

    private DownloadAdUtils(Context context) {
        mContext = context;
    }

    public static DownloadAdUtils getInstance() {
        if (mInstance == null) {
            synchronized (DownloadAdUtils.class) {
                if (mInstance == null) {
                    // The context is read from SnmiConfiger on the first call only; later calls
                    // reuse this instance and its context.
                    mInstance = new DownloadAdUtils(SnmiConfiger.moduleContext);
                }
            }
        }
        return mInstance;
    }

    /**
     * 下载中 临时文件后缀
     */
    public static final String TEMP_TAIL = ".temp";

    /**
     * 保存文件夹
     */
    public final static String SAVE_DIR = "ad/files";

    public DownLoadStatus downloadApp(String url, String name) {
        return downloadApp(url, name, null);
    }

    /*
     * @return 下载状态：已下载则直接安装(Downloaded)、正在下载(Downloading)、开始下载(DownloadStart)、失败(Failed)
     * url:下载链接地址， name ：命名保存的apk文件（可null）
     */
    private DownLoadStatus downloadApp(String url, String name, String saveDir) {

        if (TextUtils.isEmpty(url)) return DownLoadStatus.Failed;

        // Name resolution happens before any path is built, so the existence checks, temp path and
        // install path all use the same name.
        name = significantFileName(url, name);


        if (TextUtils.isEmpty(saveDir)) {
            // For a package "a.b" this gives "a.b/ad/files", which getCacheDir then places under
            // the external or internal files directory.
            saveDir = mContext.getPackageName() + "/" + SAVE_DIR;
        }

        boolean apkExists = apkExists(url, name, saveDir);
        // Only logged; any leftover temp file is handled further down.
        boolean tempApkExists = apkExists(url, name + TEMP_TAIL, saveDir);
        Log.d(TAG, "apkExists == " + apkExists + " ,tempApkExists == " + tempApkExists);
        // VALIDATE
        if (!apkExists) {

            // 防止快速多次点击，连续调用下载接口

            if (downloadingSet.contains(url)) {
                Toast.makeText(mContext, "正在下载", Toast.LENGTH_SHORT).show();
                return DownLoadStatus.Downloading;
            }

            File cacheDir = getCacheDir(saveDir);

            if (!cacheDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                cacheDir.mkdir();
            }

            // A leftover partial file is deleted first so the new download is written to the same
            // temp path from scratch.
            String tempFilePath = cacheDir.getPath() + File.separator + name + TEMP_TAIL;
            // 查看临时文件是否存在
            File tempFile = new File(tempFilePath);
            if (tempFile.exists()) {
                boolean deleteState = tempFile.delete();
                Log.d(TAG, "delete Path:" + tempFilePath + " ,success? " + deleteState);
            }

            // Passes the bare name; downloadApk appends TEMP_TAIL itself.
            downloadApk(url, cacheDir.getPath(), name);

            return DownLoadStatus.DownloadStart;

        } else {
            // Reaches this branch only when the file without the ".temp" suffix exists.
            InstallApkUtil.installAPK(getCacheDir(saveDir).getAbsolutePath() + File.separator + name);
            return DownLoadStatus.Downloaded;
        }
    }

    /**
     * 直接下载
     **/
    public void downloadApk(String url, String dir, String apkName) {
        String tempFilePath = dir + File.separator + apkName + TEMP_TAIL;
        downloadInternal(url, tempFilePath);
    }

    private void downloadInternal(final String url, String tempFilePath) {
        Log.i(TAG, "start download filePath:" + tempFilePath);


        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setAllowedOverRoaming(false);
        //在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        String name = getAppName(url);
        //设置通知标题
        request.setTitle(name);
        //设置下载文件保存的路径和文件名
        request.setVisibleInDownloadsUi(true);
        // The download goes to the temp path, not to the final name checked by apkExists.
        Uri destinationUri = Uri.fromFile(new File(tempFilePath));
        request.setDestinationUri(destinationUri);
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id the system assigns to the task; it is sent to SnmiDownloadManager
        // together with the temp path.
        long mTaskId = downloadManager.enqueue(request);

        // add
        downloadingSet.add(url);

        // notify sdk
        SnmiDownloadManager.Companion.getInstance().downloadCallBack(new SnmiApkSign(mTaskId, tempFilePath));
    }

    private String significantFileName(String url, String name) {

        if (TextUtils.isEmpty(name)) {
            // When no name is given, one is guessed from the URL using the APK MIME type.
            name = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
            Log.i(TAG, "name:" + name);
        }

        // The timestamp fallback guarantees a non-empty name.
        if (TextUtils.isEmpty(name)) name = String.valueOf(System.currentTimeMillis());

        if (name.contains(File.separator)) {
            name = url.substring(url.lastIndexOf(File.separator) + 1);
        }

        return name;
    }

    private String getAppName(String url) {
        String name = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
        if (name != null && name.length() > 0) {
            int dot = name.lastIndexOf('.');
            // Swaps the extension for ".apk", e.g. "game.bin" becomes "game.apk".
            if ((dot > -1) && (dot < (name.length()))) {
                name = name.substring(0, dot) + ".apk";
            }
        }
        return name;
    }



    /** HELPERS */
    //检查APK包是否存在
    private boolean apkExists(String url, String apkName, String saveDir) {
        //判断文件是否存在
        String filePath = getCacheDir(saveDir).getPath() + "/" + apkName;
        Log.d(TAG, "filePath:" + filePath);
        File apkFile = new File(filePath);
        return apkFile.exists();
    }

    //判断SD卡是否可用，可用时使用外部存储目录，否则使用内部files目录
    private File getCacheDir(String saveDir) {

        File mdir;

        // The external app-specific directory is chosen whenever the external storage state
        // reports MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mdir = initSdcardDir(saveDir);
        } else {
            String filesDir = mContext.getFilesDir() + "/" + saveDir + "/";
            // Creates the internal directory and any missing parents before the File is returned.
            ensureDirExists(filesDir);
            mdir = new File(filesDir);
        }

        return mdir;
    }

    /**
     * Initialize the sdcard directory.
     */
    private File initSdcardDir(String savedir) {
        // files目录(我们应该将文件放在这个目录)
        return mContext.getExternalFilesDir(savedir);
    }

    //判断文件夹是否存在,如果不存在则判断是否创建成功
    private boolean ensureDirExists(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            return dir.mkdirs();
        }
        // A path that exists but is a regular file counts as failure.
        if (!dir.isDirectory()) {
            return false;
        }
        return true;
    }

}
