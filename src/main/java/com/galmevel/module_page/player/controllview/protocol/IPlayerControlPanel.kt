/*
 * The panel inside a control host: its view, time values and formatter, play/pause display, and Rx
 * streams for image clicks, seeks, full-screen toggles and provider changes. DefaultControlView
 * calls setup before reading view.
 */
package com.galmevel.module_page.player.controllview.protocol

import android.view.View
import io.reactivex.rxjava3.core.Observable

interface IPlayerControlPanel {

    fun setup()

    val timeFormatter: ITimeFormatter

    val view: View

    val clickImageView: Observable<Unit>

    val seekEvent: Observable<Long>

    var startTime: Long

    var endTime: Long

    var currentTime: Long

    fun setStateToPlaying()

    fun setStateToPause()

    val fullScreenToggle: Observable<Unit>

    val toggleProviderUrl: Observable<Int>

    var title:String?
}
