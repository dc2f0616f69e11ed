/*
 * Wraps the system notification service: on Android O and later it registers a download channel
 * and a push channel, builds a minimal notification for a channel and hands it to a pluggable
 * NotificationInterface that decides how it is shown. setNotificationInterface must run first,
 * because the implementation is held in a lateinit field that both notify methods read. It returns
 * this, so the two calls can be chained. Both notify methods return the same implementation
 * instance, which keeps the state its own follow-up methods use.
 */
package com.galmevel.module_base_component.notification

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.galmevel.common.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.service.push.bean.PushDataBean

class NotificationManager {

    /**
     * Fetched once from the application context when the wrapper is constructed.
     */
    val notificationManager: android.app.NotificationManager =
        BaseApp.appContext2.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager

    /**
     * Set only by setNotificationInterface; reading it before that throws.
     */
    private lateinit var notification: NotificationInterface

    /**
     * Channel objects exist only from API 26; below that both fields stay null.
     */
    private val downloadChannel = when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        true -> {
            NotificationChannel(
                "com.evralix.livetv.download",
                "文件下载",
                android.app.NotificationManager.IMPORTANCE_LOW
            )
        }
        else -> null
    }

    private val pushChannel = when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        true -> {
            NotificationChannel(
                "com.evralix.livetv.push",
                "消息推送",
                android.app.NotificationManager.IMPORTANCE_LOW
            )
        }
        else -> null
    }

    fun setNotificationInterface(notificationInterface: NotificationInterface): NotificationManager {
        this.notification = notificationInterface
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelDownload =
                notificationManager.getNotificationChannel("com.evralix.livetv.download")
            val notificationChannelPush =
                notificationManager.getNotificationChannel("com.evralix.livetv.push")
            // Both channels are registered together when either is missing. Registering an
            // existing channel id again does not create a duplicate, and listOfNotNull drops the
            // null entries.
            if (notificationChannelDownload == null || notificationChannelPush == null) {
                notificationManager.createNotificationChannels(listOfNotNull(downloadChannel, pushChannel))
            }
        }
        return this
    }

    fun notify(channelId: String, content: String? = null, notifyId: Int, bean: PushDataBean? = null): NotificationInterface {
        if (notification == null) {
            throw KotlinNullPointerException("please init notification")
        }
        notification.notify(buildNotification(channelId, content), notificationManager, notifyId, bean)
        return notification
    }


    /**
     * Same as notify, but with no content text and no push data.
     */
    fun notifyChannel(channelId: String, notifyId: Int): NotificationInterface {
        if (notification == null) {
            throw KotlinNullPointerException("please init notification")
        }
        notification.notify(buildNotification(channelId, null), notificationManager, notifyId)
        return notification
    }

    /**
     * Sets only text, icon and a group named after the channel id. Implementations fill in the
     * rest, or, like the download one, build their own notification.
     */
    private fun buildNotification(channelId: String, mContent: String? = null): Notification {
        return NotificationCompat.Builder(BaseApp.appContext2, channelId)
                .setContentText(mContent)
                .setSmallIcon(R.mipmap.ic_launcher_notification)
                .setGroup(channelId)
                .build()
    }

}
