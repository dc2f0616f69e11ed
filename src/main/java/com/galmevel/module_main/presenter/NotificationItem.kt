/*
 * Posts an ongoing, minimum-priority download notification as soon as an item is constructed. It
 * uses a dedicated low-importance channel, which is created on first use on Android O and later.
 */
package com.galmevel.module_main.presenter

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.galmevel.common.R
import com.galmevel.module_base_component.app.BaseApp
import com.liulishuo.filedownloader.notification.BaseNotificationItem

internal class NotificationItem(id: Int, title: String, desc: String) :BaseNotificationItem(id, title, desc){
    private var builder:NotificationCompat.Builder? =null

    init {
        // Notification channels exist only from API 26. Below that, the channel id passed to the
        // compat builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creates the channel only when none with this id is registered yet, so later items
            // reuse it.
            if (getManager().getNotificationChannel("com.evralix.livetv.download") == null) {
                getManager().createNotificationChannel(NotificationChannel("com.evralix.livetv.download",
                        "文件下载",
                        NotificationManager.IMPORTANCE_LOW))
            }
        }
        builder = NotificationCompat.Builder(BaseApp.appContext2,"com.evralix.livetv.download")
        builder!!.setDefaults(android.support.v4.app.NotificationCompat.DEFAULT_LIGHTS)
               .setOngoing(true).setPriority(android.support.v4.app.NotificationCompat.PRIORITY_MIN)
               .setContentText(desc)
               .setSmallIcon(R.mipmap.ic_launcher_notification)
        // The notification is posted under the same id given to the base item, so a later notify
        // or cancel with that id replaces or removes it.
        getManager().notify(id, builder!!.build())
    }

    override fun show(statusChanged: Boolean, status: Int, isShowProgress: Boolean) {
    }
}
