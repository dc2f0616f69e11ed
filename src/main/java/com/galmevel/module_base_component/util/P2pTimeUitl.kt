/*
 * Shifts the wall clock back by the configured play start setting, given in seconds.
 */
package com.galmevel.module_base_component.util

import android.util.Log
import com.galmevel.module_base_component.data.net.module.BaseCommonModel

private const val TAG = "decideP2pLiveTime"

fun getAdjustedCurrentTime(): Long {
    var curtime = System.currentTimeMillis()
    BaseCommonModel.appConfig?.data?.setting?.let {
        // With playstart 30 the result is 30000 ms before now. If no config is loaded, the plain
        // current time is returned.
        var offset = 0 - it.playstart
        curtime += offset * 1000
        Log.i(TAG, "LiveChannelUrl, changed, start time offset :${it.playstart} curtime: $curtime")
    }

    return curtime
}
