/*
 * Queues APK and video downloads through Android's DownloadManager, and keeps one process-wide
 * instance that tracks which URLs are in flight. For an app, downloadApp works out a file name and
 * a save directory, installs the finished file if it is already on disk, and refuses a URL already
 * in downloadingSet. Otherwise it clears any old temp file and enqueues a download to the name
 * plus TEMP_TAIL. Each enqueue adds the URL to downloadingSet and registers a new completion
 * receiver that is given the download id and the temp path. getCacheDir uses app-specific external
 * storage when it is mounted and the internal files directory otherwise.
 */
package com.seltara.ad.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.seltara.ad.AdEnvironment;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.download.AdVideoDownloadReceiver;
import com.seltara.ad.download.ApkDownloadReceiver;

import java.io.File;
import java.util.HashSet;

public class DownloadAdUtils {
    private static final String TAG = "DownloadAdUtils";

    public static final String SAVE_DIR = "ad/files";
    public static final String TEMP_TAIL = ".temp";

    private DownloadManager downloadManager;
    private Context mContext;
    private static volatile DownloadAdUtils mInstance;
    /**
     * URLs whose downloads were enqueued through this object. downloadApp and downloadVideo check
     * it to refuse a second request for the same URL, and both enqueue paths add to it. It is a
     * plain HashSet with no locking around it.
     */
    public HashSet<String> downloadingSet = new HashSet<>();

    /**
     * Private, so getInstance is the only way to create an instance, and that instance always
     * holds the context from AdEnvironment.
     */
    private DownloadAdUtils(Context context){
        mContext = context;
    }

    /**
     * @param url apk下载地址
     * @param name 保存的文件名，为null的话从url中截取
     */
    public boolean downloadApp(String url, String name) {
        return downloadApp(url, name, null);
    }

    /**
     * @param url apk下载地址
     * @param name 保存的文件名，为null的话从url中截取
     * @param dir 保存的文件目录
     */
    public boolean downloadApp(String url, String name, String dir) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String fileName = significantFileName(url, name);
        // With no dir, the files go under "<package name>/ad/files", resolved by getCacheDir below
        // the external or internal files root.
        String saveDir = TextUtils.isEmpty(dir) ? mContext.getPackageName() + "/ad/files" : dir;

        // The finished file and its ".temp" partner are both checked, but only the finished file
        // decides the branch below; tempExists is only logged.
        boolean exists = apkExists(url, fileName, saveDir);
        String tempName = fileName + TEMP_TAIL;
        boolean tempExists = apkExists(url, tempName, saveDir);
        Log.d(TAG, "apkExists == "+exists+" ,tempApkExists == "+tempExists);

        //若存在完整文件则直接安装
        if (exists) {
            // A complete file is handed straight to the installer, and the method returns false
            // because nothing new was enqueued.
            String filePath = getCacheDir(saveDir).getAbsolutePath() + File.separator + fileName;
            InstallApkUtil.installAPK(filePath );
            return false;
        } else if (downloadingSet.contains(url)){   //判断是否正在下载
            Toast.makeText(mContext, "正在下载", Toast.LENGTH_SHORT).show();
            return false;
        }

        File cacheDir = getCacheDir(saveDir);
        if (!cacheDir.exists()) {
            // mkdir creates only the last path level, so a nested saveDir needs its parents to
            // exist already.
            cacheDir.mkdir();
        }
        String tempPath = cacheDir.getPath() + File.separator + tempName;
        // 首先删除旧的临时文件
        File tempFile = new File(tempPath);
        // Any partial temp file from an earlier attempt is removed first, so DownloadManager
        // writes to a fresh destination.
        if (tempFile.exists()) {
            boolean suc = tempFile.delete();
            Log.d(TAG , "delete Path:" + tempPath + " ,success? "+ suc);
        }
        downloadApk(url, cacheDir.getPath(), fileName);
        // True is returned only here, after a new download has been enqueued.
        return true;
    }

    public void downloadApk(String url, String saveDir, String saveFileName) {
        String tempFileName = saveFileName + TEMP_TAIL;
        // The download targets the temp name, for example "game.apk" becomes
        // saveDir/"game.apk.temp"; the receiver is given that temp path.
        downloadInternal(url, saveDir + File.separator + tempFileName);
    }

    /**
     * 视频预下载
     * */
    public void downloadVideo(String url, String targetFileName, AdRequestHandler.VideoPreAdListener listener) {
        // targetFileName is used as a full path, and no directory is created for it here.
        String tempPath = targetFileName + TEMP_TAIL;

        // The same duplicate guard as downloadApp, but no file-exists shortcut is taken for
        // videos.
        if (downloadingSet.contains(url)){
            Toast.makeText(mContext, "正在加载", Toast.LENGTH_SHORT).show();
            return;
        }

        File tempFile = new File(tempPath);
        if (tempFile.exists()) {
            boolean suc = tempFile.delete();
            Log.d(TAG, "delete Path:" + tempPath + " ,success? " + suc);
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        // Video preloads run without a system notification, unlike app downloads, which show one.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setDestinationUri(Uri.fromFile(new File(tempPath)));

        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        long queueId = downloadManager.enqueue(request);
        downloadingSet.add(url);
        // The receiver gets the queue id, the temp path and the listener, so it can find its own
        // download among all ACTION_DOWNLOAD_COMPLETE broadcasts.
        mContext.registerReceiver(new AdVideoDownloadReceiver(queueId, tempPath, listener), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    // 调用 DownloadManager 下载 App
    private void downloadInternal(String url, String filePath) {
        Log.i(TAG, "start download filePath:" + filePath);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The notification title is the name guessed from the URL, with its extension forced to
        // ".apk".
        request.setTitle(getAppName(url));
        request.setVisibleInDownloadsUi(true);
        request.setDestinationUri(Uri.fromFile(new File(filePath)));

        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        downloadingSet.add(url);
        // A new receiver is registered for every download, and each one keeps the id and temp path
        // of its own request.
        mContext.registerReceiver(new ApkDownloadReceiver(downloadId,filePath), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }


    /**
     * Double-checked locking on the volatile field, so only one instance is built even when the
     * first calls race.
     */
    public static DownloadAdUtils getInstance() {
        if (mInstance == null) {
            synchronized (DownloadAdUtils.class) {
                if (mInstance == null) {
                    mInstance = new DownloadAdUtils(AdEnvironment.getInstance().getContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Resolves the file name in three steps: the caller's name, then a name URLUtil guesses from
     * the URL with the APK MIME type, then the current time in milliseconds.
     */
    private String significantFileName(String url, String name) {
        if (TextUtils.isEmpty(name)) {
            String guessedName = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
            Log.i(TAG, "name:" + name);
            name = guessedName;
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // 防止name中有存在目录路径字符,作为filePath一部分用于下载apk,新的filePath将不会有效
        if (name.contains(File.separator)) {
            name = url.substring(url.lastIndexOf(File.separator)+1);
        }
        return name;
    }

    // 截取 url 中的文件名
    private String getAppName(String url) {
        // For example, a guessed "app.bin" becomes "app.apk"; a name with no dot is returned
        // unchanged.
        String name = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
        if (name != null && name.length() > 0 ) {
            int dotIndex = name.lastIndexOf('.');
            if ((dotIndex > -1) && (dotIndex < (name.length()))) {
                name = name.substring(0, dotIndex) + ".apk";
            }
        }
        return name;
    }

    /**
     * 检查apk是否存在
     * @param url apk下载地址
     * @param name 保存的文件名
     * @param dir 保存的文件目录
     */
    private boolean apkExists(String url, String name, String dir) {
        boolean isExists = false;
        // Builds the path the same way downloadApp later reads it, getCacheDir(dir) plus the name,
        // so both calls look at the same file.
        String filePath = getCacheDir(dir).getPath() + "/" + name;
        Log.d(TAG, "filePath:" + filePath);
        File fileExit = new File(filePath);
        if(fileExit.exists()){
            isExists = true;
        }
        return isExists;
    }

    /**
     * uniqueName is a relative directory. If external storage is mounted,
     * getExternalFilesDir(uniqueName) decides the location; otherwise it becomes
     * filesDir/uniqueName/.
     */
    public File getCacheDir(String uniqueName){
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return initSdcardDir(uniqueName);
        } else {
            String rootPath = mContext.getFilesDir() + "/" + uniqueName + "/";
            // If the directory cannot be created, the File is still returned; the result of
            // ensureDirExists is not checked here.
            ensureDirExists(rootPath);
            return new File(rootPath);
        }
    }

    /**
     * 获取sdcard上的应用文件目录
     * @return apk根目录
     */
    private File initSdcardDir(String uniqueName) {
        return mContext.getExternalFilesDir(uniqueName);
    }

    /**
     * 确定文件夹是否存在
     * @param filePath 文件夹路径
     * @return true文件存在可用；false文件不符合要求或创建失败
     */
    private boolean ensureDirExists(String filePath) {
        // Returns the mkdirs result when the path is missing. A path that exists as a regular file
        // gives false, because it cannot serve as a directory.
        File file = new File(filePath);
        if (!file.exists()) {
            return file.mkdirs();
        }
        // 此处已经存在,无法用file.createNewFile(),因为目录无法创建文件
        if (!file.isDirectory()) {
            return false;
        }
        return true;
    }
}
