package com.selnofen.sdk.player

import android.content.Context

/**
 * The player SDK's environment: the application context it works in, set once the app has its
 * permissions (MainPresenter.checkPermissions).
 */
object ThinkoEnvironment {
    @JvmStatic var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
