package com.galmevel.module_base_component.ui.view.player

/**
 * Whether ShortVideoView's play controls are shown.
 */
enum class ControlState {
    SHOW, HIDE
}
