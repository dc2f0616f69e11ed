package com.galmevel.module_base_component.ui.view.player

/**
 * Where ShortVideoView's playback stands.
 */
enum class PlayState {
    INIT, PREPARE, PLAY, PAUSE, STOP, FINISH, RELEASE, ERROR
}
