package com.galmevel.module_base_component.play

import android.content.Context
import com.norleria.sdk.P2PModule

/**
 * Starts the P2P stream SDK, and starts it again after a failed stream fetch.
 */
object P2pSDKWrapper {

    private const val APP_ID = "APP_ID_PLACEHOLDER"
    private const val APP_KEY = "APP_KEY_PLACEHOLDER"
    private const val APP_SECRET = "APP_SECRET_PLACEHOLDER"
    private const val CHANNEL = "default"

    fun initP2P(context: Context) {
        P2PModule.getInstance().init(APP_ID, APP_KEY, APP_SECRET, CHANNEL, context.applicationContext, null)
    }

    fun restartP2PSDK(context: Context) {
        P2PModule.getInstance().stopPlay()
        initP2P(context)
    }
}
