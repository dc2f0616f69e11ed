/*
 * Receives a tapped Umeng push notification, records it, and forwards the user into the app before
 * closing itself. onCreate traces startup timing, reports app start to the push agent, posts a
 * background-fetch event and writes the first-launch flag. onMessage parses the intent's "body"
 * JSON into an UmengPushDataBean, hands its title and msg_id to PushManager, and decodes the
 * nested custom JSON into a PushDataBean. On the UI thread it then routes either to the child-mode
 * screen or to the main activity carrying the parsed data, and finishes.
 */
package com.galmevel.module_base_component.service.push.pushplatform

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.galmevel.common.util.AppStartAnalysisUtils
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.log2
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.service.push.PushManager
import com.galmevel.module_base_component.service.push.bean.PushDataBean
import com.galmevel.module_base_component.service.push.bean.UmengPushDataBean
import com.google.gson.Gson
import com.selnofen.sdk.base.event.BusinessEvent
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotifyClickActivity
import org.greenrobot.eventbus.EventBus

/**
 * WrapperActivity for Umeng push message
 */
class OfflineMessageActivity : UmengNotifyClickActivity() {
    companion object {
        val tag: String = "OfflineMessageActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The "Begin" traces are called before super and the resume "End" trace after it, so each
        // one brackets the framework lifecycle call.
        AppStartAnalysisUtils.traceActivityOnCreateBegin(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_message)
        PushAgent.getInstance(this).onAppStart()
        fetchBackground()
        // Writes the value read from getFirstLaunchedValue back through setFristLaunch each time
        // this activity is created.
        SharedPreferencesUtil.setFristLaunch(SharedPreferencesUtil.getFirstLaunchedValue())
    }


    private fun fetchBackground() {
        EventBus.getDefault().post(BusinessEvent.EventFetchBackground)
    }

    override fun onStart() {
        AppStartAnalysisUtils.traceActivityOnStartBegin(this)
        super.onStart()
    }

    override fun onRestart() {
        AppStartAnalysisUtils.traceActivityOnRestartBegin(this)
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        AppStartAnalysisUtils.traceActivityOnResumeEnd(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        AppStartAnalysisUtils.traceActivityOnStopBegin(this)
        super.onStop()
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        MobclickAgent.onEvent(this, "receive_push")
        val body = intent?.getStringExtra("body")
        // Starts as an empty PushDataBean so routing below still runs when body is missing.
        // runCatching swallows any Gson or PushManager exception, and pushData is only replaced as
        // the last step, so a failure leaves it at this default.
        var pushData = PushDataBean()
        if (body != null) {
            kotlin.runCatching {
                val umengPushDataBean = Gson().fromJson<UmengPushDataBean>(body, UmengPushDataBean::class.java)
                // A missing title or msg_id is passed on as an empty string.
                PushManager.instance.onPushMessage(this, umengPushDataBean.body?.title ?: "", umengPushDataBean.msg_id
                        ?: "")
                PushManager.instance.onPushTitle(umengPushDataBean.body?.title
                        ?: "", umengPushDataBean.msg_id ?: "")
                // custom holds a second JSON string, and pushData is replaced only when it is
                // present.
                if (umengPushDataBean.body?.custom != null) {
                    pushData = Gson().fromJson<PushDataBean>(umengPushDataBean.body?.custom,
                            PushDataBean::class.java)
                }
            }
        }
        runOnUiThread {
            Log.i("PushBroadCastReceiver", "OfflineMessageActivity type: ${pushData.content_type}")
            // push content types that can be opened directly
            if (when (pushData.content_type) {
                        1, 4, 11, 14, 37, 41, 34, 35 -> true
                        else -> false
                    }) {
                // In child mode the parsed push data is dropped and only the child main screen
                // opens.
                if (SharedPreferencesUtil.isChildModeOpen()) {
                    ARouterUtil.instance.buildPostcard("/model/childmodel_main_activity")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation()
                } else {
                    ARouterUtil.instance.buildPostcard("/main/main_activity")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withParcelable("pushData", pushData)
                            .navigation()
                }
            } else {
                "current not support push type".log2()
                ARouterUtil.instance.buildPostcard("/main/main_activity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withParcelable("pushData", pushData)
                        .navigation()
            }
            // finish runs after navigation in every branch, so this wrapper closes once routing is
            // done.
            finish()
        }
    }

}
