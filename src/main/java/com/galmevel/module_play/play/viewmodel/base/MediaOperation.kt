package com.galmevel.module_play.play.viewmodel.base

/**
 * 播放操作 asked of the player by the controls.
 */
enum class MediaOperation {
    START, PAUSE, RESTART
}
