/*
 * Broadcast receiver that watches connectivity for MainActivity. When the network is up and the
 * app config is marked as failed, it clears that mark and restarts the splash flow. When offline,
 * it checks again after two seconds and shows a bad-network toast only if the device is still
 * disconnected.
 */
package com.galmevel.module_main.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_main.R
import com.galmevel.module_main.presenter.MainPresenter
import com.selnofen.sdk.base.utils.PhoNetInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivityConnectivityReceiver(private val activity: MainActivity) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val isNetworkAvailable = PhoNetInfo.isNetworkConnected(context)
        if (isNetworkAvailable) {
            // The config failed to load earlier; retry now that the network is back
            if (MainPresenter.AppConfig.configLoaded != null) {
                if (!MainPresenter.AppConfig.configLoaded!!) {
                    // Reset to null before startSplash, so a repeated broadcast sees null and does
                    // not start a second retry.
                    MainPresenter.AppConfig.configLoaded = null
                    activity.presenter?.startSplash()
                }
            }
        } else {
            // Still offline after a short wait: tell the user
            GlobalScope.launch {
                delay(2000)
                // The recheck and the toast run in a child coroutine on the Main dispatcher,
                // because the toast must be shown on the main thread.
                launch(Dispatchers.Main) {
                    if (!PhoNetInfo.isNetworkConnected(activity)) {
                        ToastUtil.customToast(R.string.network_bad)
                    }
                }
            }
        }
    }
}
