/*
 * Shows a download progress notification with a custom RemoteViews layout, then updates it in
 * place. notify fills in the layout, posts it and keeps the notification, manager and id. The
 * other methods change the kept contentView or tap intent and post again under the same id, which
 * replaces the shown entry. Because these fields are lateinit, any of those methods must only be
 * called after notify. The notification passed in is mutated directly and reused for every later
 * post.
 */
package com.galmevel.module_base_component.notification.impl

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.widget.RemoteViews
import com.galmevel.common.util.toResString
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.notification.IntentType
import com.galmevel.module_base_component.notification.NotificationInterface
import com.galmevel.module_base_component.service.push.bean.PushDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CustomDownloadNotificationImpl : NotificationInterface {

    private lateinit var notification: Notification

    private lateinit var notificationManager: NotificationManager

    /**
     * Id from the last notify call; reusing it makes every update replace the same entry.
     */
    private var notificationId = 0
    /**
     * 通知基本信息的设置
     */
    override fun notify(notification: Notification, notificationManager: NotificationManager, notifyId: Int, bean: PushDataBean?) {
        notification.tickerText = toResString(R.string.download_start)//第一次弹出时显示的信息
        notification.`when` = System.currentTimeMillis()
        // Assigning flags replaces any flags the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL//点击后自动消除
        notification.contentView = RemoteViews(BaseApp.appContext2.packageName, R.layout.notification_download)//显示Notification的View，此处使用自定义的View
        // The bar runs from 0 to 100 and starts empty, and the percent text is formatted with "0"
        // to match.
        notification.contentView.setProgressBar(R.id.pb, 100, 0, false)//显示的进度条
        notification.contentView.setTextViewText(R.id.tv_filename, toResString(R.string.now_to_download))
        notification.contentView.setTextColor(R.id.tv_filename, Color.parseColor("#ffffff"))
        notification.contentView.setTextViewText(R.id.progressText, String.format(toResString(R.string.download_percent), "0"))
        notificationManager.notify(notifyId, notification)
        this.notification = notification
        this.notificationManager = notificationManager
        this.notificationId = notifyId
    }


    /**
     * progress is read as a percentage: it sets the bar against a maximum of 100 and fills the
     * percent text, so 42 draws the bar at 42/100 and shows 42.
     */
    fun updateProgress(progress: Int) {
        notification.contentView.setProgressBar(R.id.pb, 100, progress, false)//显示的进度条
        notification.contentView.setTextViewText(R.id.progressText, String.format(toResString(R.string.download_percent), "$progress"))
        notificationManager.notify(notificationId, notification)
    }

    fun showFailure() {
        notification.contentView.setTextViewText(R.id.tv_filename, toResString(R.string.download_fail))
        // Failure is shown only by changing the file name line's text and colour; the bar keeps
        // its last value.
        notification.contentView.setTextColor(R.id.tv_filename, -0x10000)
        notificationManager.notify(notificationId, notification)
    }

    fun showComplete() {
        notification.contentView.setTextViewText(R.id.progressText, String.format(toResString(R.string.download_percent), "100"))
        notification.contentView.setProgressBar(R.id.pb, 100, 100, false)
        notification.contentView.setTextViewText(R.id.tv_filename, toResString(R.string.download_success_and_close))
        notificationManager.notify(notificationId, notification)
        // The entry is cancelled 5000 ms later from a global coroutine, so the finished state
        // stays visible for about five seconds.
        GlobalScope.launch(Dispatchers.Default) {
            delay(5000)
            notificationManager.cancel(notificationId)
        }
    }

    fun cancel2() {
        notificationManager.cancel(notificationId)
    }

    /**
     * Adds a tap action that either opens an activity or sends a broadcast. FLAG_UPDATE_CURRENT
     * makes an existing matching PendingIntent with the same request code take this intent's
     * extras.
     */
    fun showSuccess(requestCode: Int, intent: Intent, intentType: IntentType) {
        val pendingIntent = when (intentType) {

            IntentType.OPEN_ACTIVITY -> PendingIntent.getActivity(
                BaseApp.appContext2,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            IntentType.SEND_BROADCAST -> PendingIntent.getBroadcast(
                BaseApp.appContext2,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        }

        notification.contentIntent = pendingIntent
        notification.contentView.setTextViewText(R.id.tv_filename, toResString(R.string.download_success))
        notificationManager.notify(notificationId, notification)
    }
}
