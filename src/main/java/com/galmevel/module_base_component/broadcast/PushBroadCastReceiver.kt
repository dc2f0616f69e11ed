/*
 * Turns push-data broadcasts into app navigation. The parcelable push_data extra is reported to
 * PushManager, then routed through ARouter to a screen chosen by content type and child mode. The
 * project broadcast action is accepted but does nothing.
 */
package com.galmevel.module_base_component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.service.push.PushManager
import com.galmevel.module_base_component.service.push.bean.PushDataBean

class PushBroadCastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "intent.action.PUSH_DATA" -> {
                val pushData: PushDataBean = intent!!.getParcelableExtra("push_data")
                handlePushData(pushData)
            }
            "galmevel.player.push.project" -> {
                //暂不处理
            }
        }
    }

    private fun handlePushData(pushData: PushDataBean) {
        // A missing title or message id is reported as an empty string.
        PushManager.onPushTitle(pushData.title ?: "", pushData.msg_id ?: "")
        Log.i("PushBroadCastReceiver", "onGetPushData ")

        // 按推送类型跳转
        when (pushData.content_type) {
            // These types open the main activity with the push data attached, unless child mode is
            // on, in which case the child-mode main activity opens without it. Every other type
            // opens the main activity with no data.
            1, 2, 4, 11, 14, 37, 41, 34, 35 -> {
                if (SharedPreferencesUtil.isChildModeOpen()) {
                    // The new-task flag is needed because the start comes from a receiver, not an
                    // activity.
                    ARouterUtil.buildPostcard("/model/childmodel_main_activity")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation()
                } else {
                    Log.i("PushBroadCastReceiver", "onGetPushData type: ${pushData.content_type}")
                    ARouterUtil.buildPostcard("/main/main_activity")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withParcelable("pushData", pushData)
                            .navigation()
                }
            }
            //默认
            else -> {
                ARouterUtil.buildPostcard("/main/main_activity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
            }
        }
    }

}
