package com.galmevel.lib_xm_ad.utils

import android.util.Log

object XiaoManLogUtils {
    fun log(tag: String, msg: String?) {
        Log.d(tag, msg ?: "null")
    }
}
