/*
 * Handles status changes of one APK download from an ad. A pending download shows a start toast
 * and a failure shows a failure toast. A success reports completion to the ad manager, strips any
 * .temp suffix, starts installation and clears the URL from the shared in-progress set. Deleting
 * the file and unregistering on failure are left to the base receiver.
 */
package com.seltara.ad.download

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.seltara.ad.debug.utils.AdLog
import com.seltara.ad.snmi.SnmiAdManager
import com.seltara.ad.utils.DownloadAdUtils
import com.seltara.ad.utils.InstallApkUtil
import java.io.File

private const val TAG = "ApkDownloadReceiver"

class ApkDownloadReceiver
/**
 * Constructors ApkDownloadReceiver.
 *
 * @param id               The id
 * @param fileAbsolutePath The fileAbsolutePath
 */(id: Long, fileAbsolutePath: String) : DownloadBroadcastReceiver(id, fileAbsolutePath) {
    override fun downloadPending(context: Context,url: String,fileAbsolutePath: String) {
        Toast.makeText(context, "下载开始了", Toast.LENGTH_SHORT).show()
    }

    override fun downloadPause(context: Context,url: String,fileAbsolutePath: String) {
    }

    override fun downloadRunning(context: Context,url: String,fileAbsolutePath: String) {
    }

    override fun downloadSuccessful(context: Context, url: String,fileAbsolutePath: String) {
        // Completion is reported before any rename, so it is sent even when the rename or install
        // below does not happen.
        SnmiAdManager.getInstance().snmiAdDownloadComplete(url)
        fileAbsolutePath.let{f->
            if (f.endsWith(".temp")){//下载成功后去掉.temp结尾
                // For example, /sdcard/app.apk.temp becomes /sdcard/app.apk.
                val fileName = f.removeSuffix(".temp")

                if (!TextUtils.isEmpty(fileName)) {
                    val downloadFile = File(fileName)
                    val success = File(f).renameTo(downloadFile)
                    AdLog.i(TAG, "renameTo success ? $success")
                    // Install start is reported and installation begun only if the rename worked;
                    // otherwise nothing is installed and the .temp file keeps its name.
                    if (success) {
                        SnmiAdManager.getInstance().snmiAdInstallStart(url)
                        InstallApkUtil.installAPK(fileName)

                    }
                }
            } else {
                // A path without the suffix is installed as it is, and here installation begins
                // before the start report, the reverse of the rename branch.
                AdLog.i(TAG, "installApk without rename")
                InstallApkUtil.installAPK(f)
                SnmiAdManager.getInstance().snmiAdInstallStart(url)
            }

            Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show()

            DownloadAdUtils.getInstance().downloadingSet.remove(url)

        }

    }

    // Only a toast here; the base class then removes the URL from the in-progress set and deletes
    // the file.
    override fun downloadFailed(context: Context,url: String,fileAbsolutePath: String) {
        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
    }
}
