package com.galmevel.common

import android.app.Activity
import android.util.Log

/** Debug builds only: logs each screen as it is created, with the intent that opened it. */
object HookInstrumentationBackUp {
    private const val TAG = "HookInstrumentation"

    fun hookActivity(activity: Activity) {
        Log.d(TAG, "onCreate ${activity.javaClass.name} ${activity.intent?.component?.className} ${activity.intent?.data ?: ""}")
    }
}
