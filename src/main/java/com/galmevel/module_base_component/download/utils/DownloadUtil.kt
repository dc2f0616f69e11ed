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
        FileDownloader.a()
                .a(url)
                .d(3)
                .a(true)
                .a(file.absolutePath,false)
                .a(object : FileDownloadListener() {
                    override fun a(baseDownloadTask: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFar: Int, total: Int) {

                    }

                    override fun a(baseDownloadTask: BaseDownloadTask?, e: Throwable?, retryTimes: Int, soFar: Int) {

                    }

                    override fun b(baseDownloadTask: BaseDownloadTask, soFar: Int, total: Int) {

                    }

                    override fun a(baseDownloadTask: BaseDownloadTask?, soFar: Int, total: Int) {

                    }

                    override fun b(baseDownloadTask: BaseDownloadTask) {

                    }

                    override fun a(baseDownloadTask: BaseDownloadTask, e: Throwable) {
                        e.printStackTrace()

                    }

                    override fun c(baseDownloadTask: BaseDownloadTask, soFar: Int, total: Int) {

                    }

                    override fun a(baseDownloadTask: BaseDownloadTask) {
                        // An empty or missing file means the download failed, so try again
                        if (file.exists() && file.length() != 0L) {
                            AppUtil.installApk(file.absolutePath)
                        } else {
                            downloadApk(url, context)
                        }
                    }

                    override fun c(baseDownloadTask: BaseDownloadTask?) {

                    }
                })
                .h()

    }
}
