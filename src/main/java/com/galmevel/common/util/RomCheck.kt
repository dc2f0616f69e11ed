package com.galmevel.common.util

import android.os.Build

/** Tells the caller which phone maker's system it runs on, for maker-specific push permissions. */
object RomCheck {

    interface CheckCallBack {
        fun onCheck(value: Boolean)
    }

    @JvmStatic
    fun isOppo(callBack: CheckCallBack) {
        callBack.onCheck(Build.MANUFACTURER.equals("oppo", true) || Build.BRAND.equals("oppo", true))
    }
}
