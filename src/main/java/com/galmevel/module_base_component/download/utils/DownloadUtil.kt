package com.galmevel.module_base_component.download.utils

import android.content.Context

import com.galmevel.common.util.AppUtil
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

import java.io.File

object DownloadUtil {
    fun downloadApk(url: String?, context: Context) {
        val absolutePath: String = context.filesDir.absolutePath
        val file = File(absolutePath, "ad.apk")
        if (!file.exists()) {
            file.createNewFile()
        }
        FileDownloader.getImpl()
                .create(url)
                .setAutoRetryTimes(3)
                .setForceReDownload(true)
                .setPath(file.absolutePath,false)
                .setListener(object : FileDownloadListener() {
                    override fun connected(baseDownloadTask: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFar: Int, total: Int) {

                    }

                    override fun retry(baseDownloadTask: BaseDownloadTask?, e: Throwable?, retryTimes: Int, soFar: Int) {

                    }

                    override fun pending(baseDownloadTask: BaseDownloadTask, soFar: Int, total: Int) {

                    }

                    override fun progress(baseDownloadTask: BaseDownloadTask?, soFar: Int, total: Int) {

                    }

                    override fun blockComplete(baseDownloadTask: BaseDownloadTask) {

                    }

                    override fun error(baseDownloadTask: BaseDownloadTask, e: Throwable) {
                        e.printStackTrace()

                    }

                    override fun paused(baseDownloadTask: BaseDownloadTask, soFar: Int, total: Int) {

                    }

                    override fun completed(baseDownloadTask: BaseDownloadTask) {
                        // An empty or missing file means the download failed, so try again
                        if (file.exists() && file.length() != 0L) {
                            AppUtil.installApk(file.absolutePath)
                        } else {
                            downloadApk(url, context)
                        }
                    }

                    override fun warn(baseDownloadTask: BaseDownloadTask?) {

                    }
                })
                .start()

    }
}
