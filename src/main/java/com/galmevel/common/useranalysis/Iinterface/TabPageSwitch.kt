/*
 * Page switcher contract holding OnPageSwitch listeners in a list the implementer supplies.
 */
package com.galmevel.common.useranalysis.Iinterface

interface TabPageSwitch {
    var callbacks: ArrayList<OnPageSwitch>?

    fun switchPage(
        data: SwitchPageData
    ): Boolean


    fun addCallback(callback: OnPageSwitch){
        // A false result means the list exists and lacks the callback, so duplicates are skipped
        // and a null list ignores adds.
        if (callbacks?.contains(callback) == false){
            callbacks?.add(callback)
        }
    }

    fun removeCallback(ops: OnPageSwitch?){
        callbacks?.remove(ops)
    }
}
