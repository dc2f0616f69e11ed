package com.galmevel.module_user_analysis.utils

import android.util.Log
import com.galmevel.module_user_analysis.Constant

/** The user-analysis log: written only while analysis is enabled. */
object LOG {
    fun log(tag: String, msg: String) {
        if (Constant.isEnabled) Log.d(tag, msg)
    }
}
