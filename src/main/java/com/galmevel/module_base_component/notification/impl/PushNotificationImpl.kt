/*
 * Shows a push message as a notification with a custom layout holding a title, content, posting
 * time and cover image. Tapping it sends the push data to PushBroadCastReceiver. The text-only
 * version is posted first; once Glide delivers the cover bitmap, the same notification is posted
 * again under the same id with the image set.
 */
package com.galmevel.module_base_component.notification.impl

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.os.Parcelable
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.broadcast.PushBroadCastReceiver
import com.galmevel.module_base_component.notification.NotificationInterface
import com.galmevel.module_base_component.service.push.bean.PushDataBean
import java.text.SimpleDateFormat
import java.util.Date

class PushNotificationImpl : NotificationInterface {

    private lateinit var intent: Intent

    private lateinit var pendingIntent: PendingIntent

    override fun notify(notification: Notification, notificationManager: NotificationManager, notifyId: Int, bean: PushDataBean?) {
        intent = Intent(BaseApp.appContext2, PushBroadCastReceiver::class.java)
        intent.action = "intent.action.PUSH_DATA"
        // The cast requires the bean to be Parcelable at runtime; a null bean is stored as a null
        // extra.
        intent.putExtra("push_data", bean as Parcelable?)
        // Using notifyId as the request code keeps the PendingIntents for different ids apart.
        // With flags 0, an existing match with the same code would keep its older extras.
        pendingIntent = PendingIntent.getBroadcast(BaseApp.appContext2, notifyId, intent, 0)
        notification.contentIntent = pendingIntent
        notification.`when` = System.currentTimeMillis()
        // Assigning flags replaces any builder flags with auto-cancel only.
        notification.flags = Notification.FLAG_AUTO_CANCEL // 点击后自动消除
        val remoteViews = RemoteViews(BaseApp.appContext2 .packageName, R.layout.notifiction_push)
        remoteViews.setTextViewText(R.id.push_title, bean?.title)
        remoteViews.setTextViewText(R.id.push_content, bean?.content)
        // Local time of posting as hours and minutes, for example 14:05.
        remoteViews.setTextViewText(R.id.push_time, SimpleDateFormat("HH:mm").format(Date(System.currentTimeMillis())))
        notification.contentView = remoteViews
        // The same views serve both the collapsed and the expanded form.
        notification.bigContentView = remoteViews
        notificationManager.notify(notifyId, notification)
        // If the cover is null or fails to load, onResourceReady is not called and the text-only
        // version stays.
        Glide.with(BaseApplication.getAppContext()).asBitmap().load(bean?.cover).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                remoteViews.setImageViewBitmap(R.id.push_image, resource)
                notificationManager.notify(notifyId, notification)
            }
        })
    }
}
