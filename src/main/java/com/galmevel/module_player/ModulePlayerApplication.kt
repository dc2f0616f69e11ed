/*
 * Logs the application context and then initializes P2PSdk with it when the application process
 * starts.
 */
package com.galmevel.module_player

import android.app.Application
import android.util.Log
import com.galmevel.module_player.utils.P2PSdk

class ModulePlayerApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Log.i("ModulePlayerApplication", "context: $applicationContext")
        P2PSdk.initialize(applicationContext)
    }
}
