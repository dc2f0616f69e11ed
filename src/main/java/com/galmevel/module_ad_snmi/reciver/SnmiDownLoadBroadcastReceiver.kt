/*
 * Forwards every broadcast it receives straight to the callback given at construction, passing
 * only the intent and dropping the context; registration is left to its owner.
 */
package com.galmevel.module_ad_snmi.reciver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 下载完成监听的广播
 */
class SnmiDownLoadBroadcastReceiver(val callBack: SnmiDownLoadReceiveCallback) : BroadcastReceiver() {
    val TAG = "SnmiDownLoadReceiver"

    /**
     * 下载完毕监听回调
     */
    interface SnmiDownLoadReceiveCallback {
        fun onReceive(intent: Intent?)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        callBack.onReceive(intent)
    }
}
