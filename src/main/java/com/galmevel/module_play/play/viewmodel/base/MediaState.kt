package com.galmevel.module_play.play.viewmodel.base

/**
 * 播放器状态, as reported by the player view.
 */
enum class MediaState {
    IDLE, PREPARED, START, PAUSE, BUFFER, COMPLETE, ERROR, TIMEOUT
}
