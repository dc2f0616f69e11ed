package com.galmevel.module_page.player.controllview

import android.content.Context

fun buildControlPanel(context: Context): ControlPanelView {
    return ControlPanelView(context)
}

fun buildFullScreenControlPanel(isLive: Boolean, context: Context): FullScreenControlPanel {
    val controlPanel =  FullScreenControlPanel(context)
    // The live flag is set before the panel is handed to the caller.
    controlPanel.isLive = isLive
    return controlPanel
}
