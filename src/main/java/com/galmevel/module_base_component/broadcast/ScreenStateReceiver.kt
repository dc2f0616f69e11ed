/*
 * Tracks screen state in shared companion flags and toggles BaseUserAnalysis test mode with it:
 * screen off turns test mode on, and unlocking turns it off.
 */
package com.galmevel.module_base_component.broadcast

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.galmevel.common.useranalysis.BaseUserAnalysis

class ScreenStateReceiver : BroadcastReceiver() {

    companion object {
        var screenOff: Boolean = false //标识是否灭屏

        var reportPending = true//上报数据是否已启动
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_SCREEN_OFF == intent?.action) {
            screenOff = true
            //锁屏广播之后挂起上报数据
            if (reportPending) {
                reportPending = false
                BaseUserAnalysis.setTestMode(true)
            }
        } else if (Intent.ACTION_SCREEN_ON == intent?.action) {
            screenOff = false
        } else if (Intent.ACTION_USER_PRESENT == intent?.action) {
            //解锁后启动上报数据
            reportPending = true
            BaseUserAnalysis.setTestMode(false)
        }

        //分界线：android 5.0
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && Intent.ACTION_SCREEN_ON == intent?.action) {
            //点亮屏幕后如果当前正处于锁屏状态则启动上报数据
            if ((context?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked) {
                reportPending = true
                BaseUserAnalysis.setTestMode(false)
            }
        }

    }

}
