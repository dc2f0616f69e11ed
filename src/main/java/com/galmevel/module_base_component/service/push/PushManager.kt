package com.galmevel.module_base_component.service.push

import android.content.Context
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import org.json.JSONObject

/**
 * Reports the pushes the app opens, each with its title and message id.
 */
object PushManager {

    val instance get() = this

    /** A push message was opened from the notification. */
    fun onPushMessage(context: Context, title: String, msgId: String) {
        DataRangerHelper.trackEvent("push_message", JSONObject().put("title", title).put("msg_id", msgId))
    }

    /** The content of a push (its title) is being opened. */
    fun onPushTitle(title: String, msgId: String) {
        DataRangerHelper.trackEvent("push_title", JSONObject().put("title", title).put("msg_id", msgId))
    }
}
