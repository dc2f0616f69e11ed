/*
 * Contract for showing a notification under an id, given a built notification, the system manager
 * and optional push data.
 */
package com.galmevel.module_base_component.notification

import android.app.Notification
import com.galmevel.module_base_component.service.push.bean.PushDataBean

interface NotificationInterface {
    fun notify(notification: Notification, notificationManager: android.app.NotificationManager, notifyId: Int, bean: PushDataBean? = null)
}
