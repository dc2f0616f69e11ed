package com.galmevel.module_base_component.play

import com.galmevel.common.util.DateUtils

/**
 * Child mode as the players see it: on or off, and the day its play time is counted for (play
 * kept past midnight no longer counts towards the lock).
 */
object ChildModeManager {

    private var childMode = false
    private var lockDateCode = ""
    var reportEnabled = false
        private set

    fun isChildMode(): Boolean = childMode

    fun setChildMode(open: Boolean) {
        childMode = open
        if (open) lockDateCode = DateUtils.getCurrentDate()
    }

    fun getlockDateCode(): String = lockDateCode

    fun setReportEnabled(enabled: Boolean) {
        reportEnabled = enabled
    }
}
