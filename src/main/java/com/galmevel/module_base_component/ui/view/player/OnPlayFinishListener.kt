/*
 * A single-method callback for signalling that playback has finished.
 */
package com.galmevel.module_base_component.ui.view.player

/**
 * function:播放完毕回调监听
 */
interface OnPlayFinishListener {
    fun onPlayFinish()
}
