/*
 * Reacts to status changes of one ad video download, as dispatched by the base receiver. A pause
 * or failure is reported to the optional listener as a failed download. A success strips any .temp
 * suffix from the file, clears the URL from the shared in-progress set and reports the URL to the
 * listener.
 */
package com.seltara.ad.download

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.seltara.ad.common.AdRequestHandler
import com.seltara.ad.debug.utils.AdLog
import com.seltara.ad.utils.DownloadAdUtils
import java.io.File

private const val TAG = "AdVideoDownloadReceiver"

class AdVideoDownloadReceiver
/**
 * Constructors AdVideoDownloadReceiver.
 *
 * @param id               The id
 * @param fileAbsolutePath The fileAbsolutePath
 * @param listener         The listener
 */(id: Long, fileAbsolutePath: String
  ,private val listener: AdRequestHandler.VideoPreAdListener?): DownloadBroadcastReceiver(id, fileAbsolutePath) {
    override fun downloadPending(context: Context,url: String,fileAbsolutePath: String) {
    }

    // The base class treats a pause as final: after this hook it deletes the file, drops the URL
    // and unregisters.
    override fun downloadPause(context: Context,url: String,fileAbsolutePath: String) {
        listener?.onVideoDownloadFailed()
    }

    override fun downloadRunning(context: Context,url: String,fileAbsolutePath: String) {
    }

    override fun downloadSuccessful(context: Context, url: String,fileAbsolutePath: String) {
        fileAbsolutePath.let{f->
            if (f.endsWith(".temp")){//下载成功后去掉.temp结尾
                // For example, /sdcard/ad.mp4.temp becomes /sdcard/ad.mp4.
                val fileName = f.removeSuffix(".temp")
                if (!TextUtils.isEmpty(fileName)) {
                    val downloadFile = File(fileName)
                    // A failed rename is only logged, and the toast, set removal and success
                    // callback below still run.
                    val success = File(f).renameTo(downloadFile)
                    AdLog.i(TAG, "renameTo success ? $success")
                }
            }
            Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show()

            DownloadAdUtils.getInstance().downloadingSet.remove(url)
            // The listener gets the download's source URL, not the local file path.
            listener?.onVideoDownloadSuccess(url)
        }

    }

    override fun downloadFailed(context: Context,url: String,fileAbsolutePath: String) {
        listener?.onVideoDownloadFailed()
    }
}
