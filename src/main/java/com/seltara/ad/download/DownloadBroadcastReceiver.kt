/*
 * A base receiver is bound to one DownloadManager download id and its local file path. On each
 * broadcast it looks up that download's current status and source URI and passes them to one of
 * five subclass hooks. Paused and failed downloads both count as final failures: after the hook,
 * the URL leaves the shared in-progress set and the local file is deleted. Paused, failed and
 * successful states unregister the receiver, while pending and running keep it registered.
 */
package com.seltara.ad.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.seltara.ad.debug.utils.AdLog
import com.seltara.ad.utils.DownloadAdUtils
import java.io.File

private const val TAG = "DownloadBroadcastReceiver"

abstract class DownloadBroadcastReceiver(
    private val id: Long,
    private val fileAbsolutePath: String
) : BroadcastReceiver() {

    /**
     * The intent is never read, so any broadcast this receiver gets leads to a fresh status query
     * for the stored id.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val query = DownloadManager.Query()
        query.setFilterById(id)
        val downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val cursor = downloadManager.query(query)
        // If DownloadManager has no row for the id, the cursor is empty, no hook runs and the
        // receiver stays registered.
        if (cursor.moveToFirst()) {
            val status: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            // The hooks get the download's source URI, which subclasses use as the key in the
            // in-progress set.
            val url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))
            when (status) {
                DownloadManager.STATUS_PAUSED -> {
                    downloadPause(context,url,fileAbsolutePath)
                    // Cleanup runs after the hook, so the hook is called before the file is
                    // deleted.
                    whenFailed(url,fileAbsolutePath)
                    // Unregistering on a final state stops further broadcasts; it requires that
                    // this receiver is still registered with this context.
                    context.unregisterReceiver(this)
                }
                DownloadManager.STATUS_PENDING -> downloadPending(context,url,fileAbsolutePath)
                DownloadManager.STATUS_RUNNING -> downloadRunning(context,url,fileAbsolutePath)
                DownloadManager.STATUS_SUCCESSFUL -> {
                    downloadSuccessful(context,url,fileAbsolutePath)
                    context.unregisterReceiver(this)
                }
                DownloadManager.STATUS_FAILED -> {
                    downloadFailed(context,url,fileAbsolutePath)
                    whenFailed(url,fileAbsolutePath)
                    context.unregisterReceiver(this)
                }
                else -> {
                }
            }
        }
        // The cursor is closed on every path, including when it is empty.
        cursor.close()
    }


    /**
     * An empty path skips deletion, and a failed delete is only logged.
     */
    private fun whenFailed(url: String,filePath: String){
        DownloadAdUtils.getInstance().downloadingSet.remove(url)
        if (!TextUtils.isEmpty(filePath)){
            // 删除掉已经下载的文件
            val del = File(filePath).delete()
            AdLog.i(TAG,"download failed , delete file success?$del")

        }
    }

    /**
     * When download pending.
     *
     */
    abstract fun downloadPending(context: Context,url: String,fileAbsolutePath: String)

    /**
     * When download pause.
     *
     */
    abstract fun downloadPause(context: Context,url: String,fileAbsolutePath: String)

    /**
     * When download running.
     *
     */
    abstract fun downloadRunning(context: Context,url: String,fileAbsolutePath: String)

    /**
     * When download successful.
     *
     */
    abstract fun downloadSuccessful(context: Context,url: String,fileAbsolutePath: String)

    /**
     * When download failed.
     *
     */
    abstract fun downloadFailed(context: Context,url: String,fileAbsolutePath: String)

}
