/*
 * Shows download progress by building a fresh notification on the download channel for each state
 * change. notify ignores the notification it is given, posts its own with the bar at 0, and stores
 * the manager and id. updateProgress, showFailure and openFile then build a new notification and
 * post it under that id, replacing the previous one. Every notification here uses group "2", so
 * they are grouped together. notify has to run first, because the manager is a lateinit field that
 * the later methods read.
 */
package com.galmevel.module_base_component.notification.impl

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.content.FileProvider
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.FileUtil
import com.galmevel.common.util.toResString
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.notification.NotificationInterface
import com.galmevel.module_base_component.service.push.bean.PushDataBean
import java.io.File

class DownloadNotificationImpl : NotificationInterface {
    override fun notify(notification: Notification, notificationManager: NotificationManager, notifyId: Int, bean: PushDataBean?) {
        val notification2 = NotificationCompat
                .Builder(BaseApp.appContext2, "com.evralix.livetv.download")
                .setSmallIcon(com.galmevel.common.R.mipmap.ic_launcher_notification)
                .setContentTitle(toResString(R.string.main_download_now2))
                .setGroup("2")
                .setProgress(100, 0, false).build()
        notificationManager.notify(notifyId, notification2)
        this.notification = notification2
        this.notificationManager = notificationManager
        this.notificationId = notifyId
    }

    private lateinit var notification: Notification

    private lateinit var notificationManager: NotificationManager

    /**
     * Stays 0 until notify stores the real id.
     */
    private var notificationId = 0

    /**
     * progress is read as a percentage out of 100 and is also concatenated into the title, so 42
     * draws the bar at 42/100 and puts 42 in the title.
     */
    fun updateProgress(progress: Int) {
        val notification = NotificationCompat.Builder(BaseApp.appContext2, "com.evralix.livetv.download")
                .setSmallIcon(com.galmevel.common.R.mipmap.ic_launcher_notification)
                .setContentTitle("已下载" + progress + "%")
                .setGroup("2")
                .setProgress(100, progress, false)
                .build()
        notificationManager.notify(notificationId, notification)
    }

    /**
     * The failure state has no progress bar and is dismissed when tapped.
     */
    fun showFailure() {
        val notification = NotificationCompat
                .Builder(BaseApp.appContext2, "com.evralix.livetv.download").setSmallIcon(com.galmevel.common.R.mipmap.ic_launcher_notification)
                .setContentTitle(toResString(R.string.main_download_fail))
                .setGroup("2")
                .setAutoCancel(true)
                .build()
        notificationManager.notify(notificationId, notification)

    }

    /**
     * Posts the completed state with a tap action that opens the downloaded file in a viewer. An
     * empty path, a missing file or a zero-length file returns without posting, which leaves the
     * last progress notification as it was.
     */
    fun openFile(url: String) {
        if (url.isEmpty()) {
            return
        }
        val file = File(url)
        if (!file.exists() || file.length() == 0L) {
            return
        }
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val fileUri = FileProvider.getUriForFile(
                    BaseApplication.getAppContext(),
                    "com.evralix.livetv.fileprovider", file)
            intent.setDataAndType(fileUri, FileUtil.getMIMEType(file))
            // Assigning flags replaces the earlier addFlags, so NEW_TASK is set again here
            // together with the read grant.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        } else {
            intent.setDataAndType(Uri.fromFile(file), FileUtil.getMIMEType(file))
        }
        val gotoAppDetailActivity = PendingIntent.getActivity(
                BaseApp.appContext2, 0, intent, 0)
        // A full bar at 100 plus auto-cancel marks the finished download.
        val notification = NotificationCompat.Builder(BaseApp.appContext2, "com.evralix.livetv.download")
                .setSmallIcon(com.galmevel.common.R.mipmap.ic_launcher_notification)
                .setContentTitle(toResString(R.string.main_download_success))
                .setContentIntent(gotoAppDetailActivity)
                .setGroup("2")
                .setAutoCancel(true)
                .setProgress(100, 100, false)
                .build()
        notificationManager.notify(notificationId, notification)
    }


}
