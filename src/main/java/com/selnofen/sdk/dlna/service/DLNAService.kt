/*
 * A started service that moves itself to the foreground with an ongoing notification each time a
 * start command arrives. Bound clients get the service object through LocalBinder. The
 * notification channel is created on API 26 and above, only if it is missing, and stopForeground
 * clears the notification on destroy.
 */
package com.selnofen.sdk.dlna.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.IBinder
import android.support.v4.app.NotificationCompat

import com.galmevel.common.R

class DLNAService : Service() {

    private lateinit var mBinder: Binder

    override fun onCreate() {
        super.onCreate()
        mBinder = LocalBinder()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mBinder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotification()
        // With START_STICKY the system recreates the service after killing it and calls
        // onStartCommand again, often with a null intent, so the notification is posted again.
        return Service.START_STICKY
    }

    private fun startForegroundNotification() {
        // Channels exist only from API 26, so below that channel stays null.
        val channel = if (SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel("com.evralix.livetv.dlna", "投屏", NotificationManager.IMPORTANCE_LOW)
        } else null
        val notifyManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This repeats the API check, so channel!! never meets null. An existing channel is reused
        // rather than created again.
        if (SDK_INT >= Build.VERSION_CODES.O && null == notifyManager.getNotificationChannel("com.evralix.livetv.dlna")) {
            notifyManager.createNotificationChannel(channel!!)
        }
        // Below API 26 NotificationCompat ignores the channel id.
        val notification = NotificationCompat.Builder(this, "com.evralix.livetv.dlna")
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setGroup(6.toString())
                .setSmallIcon(R.mipmap.ic_launcher_notification)
                .setContentText("正在投屏")
                .setContentTitle("正在投屏中")
                .setAutoCancel(false)
                .setOngoing(true)
                .build()
        //设置为不可清除
        notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
        // A second start with the same id 6 replaces the notification instead of adding another.
        startForeground(6, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the notification.
        stopForeground(true)
    }

    inner class LocalBinder : Binder() {
        val service: DLNAService
            get() = this@DLNAService
    }
}
