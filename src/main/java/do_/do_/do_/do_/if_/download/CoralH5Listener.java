/*
 * Handles an ad browser's requests to open a web page or to fetch an app, offering each request
 * first to the optional CoralADListener, whose boolean answer decides whether the default handling
 * runs. For an app, it builds a DownloadProcess, queues the APK with the system DownloadManager
 * under a timestamped name in the public Downloads folder, and registers a completion receiver.
 * When that download succeeds, the receiver reports it, puts an InstallReceiver into the same
 * DownloadProcess.receiver field, and starts the system package installer. The public fields
 * coralAd, listener and rewardTask are set after construction and may stay null.
 */
package do_.do_.do_.do_.if_.download;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.tencent.ep.shanhuad.adpublic.H5BrowserListener;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.callback.h5.DownloadProcess;
import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.core.utils.FileUtil;
import com.tz.sdk.core.utils.LogUtil;
import com.tz.sdk.core.utils.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class CoralH5Listener implements H5BrowserListener {
    public Context context;
    public DownloadManager downloadManager;
    public CoralAD coralAd;
    /**
     * Held weakly, so get() can return null at any call even when this reference is set, which is
     * why each use tests both.
     */
    public WeakReference<CoralADListener> listener;
    public RewardTask rewardTask;

    public CoralH5Listener(Context context) {
        this.context = context;
        // The download service is fetched once here, so a null context makes the constructor throw
        // NullPointerException.
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public void openH5(String url) {
        LogUtil.debug("TZSDK_CoralH5Listener_openH5", "url = " + url, true);
        // Default handling runs when there is no live listener or when its openH5 returns true;
        // false means the listener handled the URL itself, and no browser is opened and no reward
        // task is submitted.
        if (listener == null || listener.get() == null || listener.get().openH5(coralAd, url)) {
            if (context != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Calling startActivity() from outside of an Activity context requires FLAG_ACTIVITY_NEW_TASK,
                // otherwise an AndroidRuntimeException is thrown.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));

                context.getApplicationContext().startActivity(intent);

                // The reward task is submitted only after startActivity returns; if no activity
                // can view the URL, that exception propagates and nothing is submitted.
                if (rewardTask != null) {
                    rewardTask.submit(context, coralAd, listener != null ? listener.get() : null);
                } else {
                    LogUtil.error("TZSDK_CoralH5Listener_openH5", "submit task failed: RewardTask is null", false);
                }
            }
        }
    }

    @Override
    public void openAppDetailPage(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        // The display model is preferred when present; otherwise the ad is built from the meta
        // info alone.
        CoralAD coralAd = adDisplayModel != null ? new CoralAD(adDisplayModel) : new CoralAD(adMetaInfo);
        LogUtil.debug("TZSDK_CoralH5Listener_openAppDetailPage", "CoralAD = " + coralAd.toString(), true);

        if (this.coralAd != null) {
            // Position id is inherited only when the new ad has none, while the ad type is always
            // taken from this listener's ad.
            if (TextUtils.isEmpty(coralAd.getPositionId())) coralAd.setPositionId(this.coralAd.getPositionId());
            coralAd.setAdType(this.coralAd.getAdType());
        }

        DownloadProcess downloadProcess = new DownloadProcess(context, coralAd, adMetaInfo, adDisplayModel, rewardTask, listener != null ? listener.get() : null);
        // With no download URL the method stops before the listener is asked or anything is
        // queued, though the DownloadProcess has already been built.
        if (TextUtils.isEmpty(coralAd.getDownloadUrl())) {
            return;
        }
        // A live listener returning false from download() takes over the download and skips the
        // DownloadManager flow below.
        if (listener != null && listener.get() != null) {
            boolean result = listener.get().download(downloadProcess);
            if (!result) {
                return;
            }
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadProcess.getDownloadUrl()));
            request.setTitle(downloadProcess.getCoralAd().getTitle());
            request.setDescription(downloadProcess.getCoralAd().getDescription());
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // MD5 of the URL plus the current milliseconds, e.g. "<md5>_123.apk", so fetching the
            // same URL twice yields two distinct files.
            String filename = String.format("%s_%d.apk", StringUtil.toMD5(downloadProcess.getDownloadUrl()), System.currentTimeMillis());
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            long id = downloadManager.enqueue(request);

            // Rebuilds by hand the path chosen by setDestinationInExternalPublicDir, since the
            // success report later needs a plain file path.
            String localFilePath = new StringBuilder()
                    .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append(File.separator)
                    .append(Environment.DIRECTORY_DOWNLOADS)
                    .append(File.separator)
                    .append(filename)
                    .toString();
            // The id must be stored before the receiver is registered, because the receiver
            // matches broadcasts against it.
            downloadProcess.setId(id);
            downloadProcess.localFilePath = localFilePath;
            registerDownloadReceiver(downloadProcess);
            LogUtil.debug("TZSDK_CoralH5Listener_download", "start download app: " + downloadProcess.toString(), true);
            // Start is reported only after enqueue succeeds; any of the caught exceptions above
            // skips both the receiver and this report.
            downloadProcess.reportDownloadStart(false);
        } catch (NullPointerException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            LogUtil.error("TZSDK_CoralH5Listener_download", "app download failed: " + e.getLocalizedMessage(), false);
        }
    }

    public final void registerDownloadReceiver(DownloadProcess downloadProcess) {
        // DOWNLOAD_COMPLETE is broadcast for every download, so the receiver filters on its own id
        // and keeps itself in downloadProcess.receiver so it can unregister.
        downloadProcess.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadId;
                try {
                    downloadId = Objects.requireNonNull(intent.getExtras()).getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    LogUtil.error("TZSDK_CoralH5Listener_registerDownloadReceiver", e.getLocalizedMessage(), false);
                    return;
                }
                // Broadcasts for other downloads are ignored and the receiver stays registered.
                if (downloadId != downloadProcess.getId()) {
                    return;
                }
                if (context != null) {
                    // Unregistering happens before the status check, so a failed download also
                    // ends listening for good.
                    context.unregisterReceiver(downloadProcess.receiver);
                }
                if (!isDownloadSuccessful(downloadId)) {
                    LogUtil.error("TZSDK_CoralH5Listener_registerDownloadReceiver", "download failed: " + downloadProcess.toString(), false);
                    return;
                }
                if (CoralH5Listener.this.context != null) {
                    LogUtil.debug("TZSDK_CoralH5Listener_registerDownloadReceiver", "download success: " + downloadProcess.toString(), true);
                    downloadProcess.reportDownloadSuccess(downloadProcess.localFilePath, false);

                    // The install receiver is registered before the installer is launched so the
                    // package broadcast cannot arrive unheard; it replaces the completion receiver
                    // in the shared field, which has already been unregistered.
                    CoralH5Listener.this.registerInstallReceiver(downloadProcess);
                    Uri uri = downloadManager.getUriForDownloadedFile(downloadProcess.getId());
                    install(CoralH5Listener.this.context, uri);
                }
            }
        };
        // With a null context the receiver is never registered, so completion goes unreported.
        if (context != null) {
            context.getApplicationContext().registerReceiver(downloadProcess.receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private boolean isDownloadSuccessful(long id) {
        // Success needs a non-null cursor, a first row and a status of STATUS_SUCCESSFUL; any
        // other case counts as failure, and the cursor is closed in finally.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) return false;
        try {
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    private void registerInstallReceiver(DownloadProcess downloadProcess) {
        downloadProcess.receiver = new InstallReceiver(this, downloadProcess);

        if (this.context != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a "package:" data URI, so without this scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("package");
            this.context.getApplicationContext().registerReceiver(downloadProcess.receiver, intentFilter);
        }
    }

    private void install(Context context, Uri uri) {
        if (uri == null || context == null) return;
        // The DownloadManager URI is turned into a file path so the APK's existence can be checked
        // and the file wrapped again below.
        File apk = new File(FileUtil.getRealFilePath(context, uri));
        if (!apk.exists()) return;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        // Calling startActivity() from outside of an Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise an AndroidRuntimeException is thrown.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".tzprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("TZSDK_CoralH5Listener_install", e.getLocalizedMessage(), false);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        try {
            LogUtil.debug("TZSDK_CoralH5Listener_install", "start install app: " + apk.getAbsolutePath(), true);
            // A missing installer activity is logged and swallowed.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            LogUtil.error("TZSDK_CoralH5Listener_install", "install app failed: " + e.getLocalizedMessage(), false);
        }
    }
}
