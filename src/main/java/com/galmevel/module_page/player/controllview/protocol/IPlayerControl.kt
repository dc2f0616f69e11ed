/*
 * A control host that takes player states, exposes its panel and view, and holds a reload
 * callback.
 */
package com.galmevel.module_page.player.controllview.protocol

import android.view.View

interface IPlayerControl {
    fun setState(state: PlayerControlState)

    val controlPanel: IPlayerControlPanel

    val view: View

    var reloadForErrorView: () -> Unit
}
