/*
 * Listener notified of parent-level and sub-level page switches, each returning a Boolean.
 */
package com.galmevel.common.useranalysis.Iinterface

interface OnPageSwitch {

    fun onParentPageSwitch(location: SwitchPageLocation): Boolean
    fun onSubPageSwitch(location: SwitchPageLocation): Boolean
}
