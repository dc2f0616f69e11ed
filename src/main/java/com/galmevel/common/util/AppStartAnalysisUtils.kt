/*
 * Forwards app and activity lifecycle points to LaunchManager for launch-time tracing. Each call
 * passes a stage label and a flag that is true at the beginning of a stage and false at its end.
 * Application stages go through onTraceApp and activity stages through onTracePage. Only
 * app_attachBaseContext is traced at both ends; app_onCreate is traced only at its end.
 */
package com.galmevel.common.util

import android.app.Activity
import android.app.Application

import com.efs.sdk.launch.LaunchManager

object AppStartAnalysisUtils {


    /**
     * Every method checks this first, so setting it false makes all of them no-ops.
     */
    var isEnable = true

    fun traceAppAttachBaseContextBegin(application: Application) {
        if (!isEnable) return
        LaunchManager.onTraceApp(application, "app_attachBaseContext", true)
    }

    fun traceAppAttachBaseContextEnd(application: Application) {
        if (!isEnable) return
        LaunchManager.onTraceApp(application, "app_attachBaseContext", false)
    }

    fun traceAppOnCreateEnd(application: Application) {
        if (!isEnable) return
        LaunchManager.onTraceApp(application, "app_onCreate", false)
    }


    fun traceActivityOnCreateBegin(activity: Activity) {
        if (!isEnable) return
        LaunchManager.onTracePage(activity, "page_onCreate", true)
    }

    fun traceActivityOnResumeEnd(activity: Activity) {
        if (!isEnable) return
        LaunchManager.onTracePage(activity, "page_onResume", false)
    }

    fun traceActivityOnStopBegin(activity: Activity) {
        if (!isEnable) return
        LaunchManager.onTracePage(activity, "page_onStop", true)
    }

    fun traceActivityOnStartBegin(activity: Activity) {
        if (!isEnable) return
        LaunchManager.onTracePage(activity, "page_onStart", true)

    }

    fun traceActivityOnRestartBegin(activity: Activity) {
        if (!isEnable) return
        LaunchManager.onTracePage(activity, "page_onReStart", true)

    }

}
