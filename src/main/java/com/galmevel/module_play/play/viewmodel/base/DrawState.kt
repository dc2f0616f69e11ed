package com.galmevel.module_play.play.viewmodel.base

/**
 * Which side drawer of the landscape player is open.
 */
enum class DrawState {
    CLOSE, CHANNEL, EPG, EPISODE, DEFINITION, ASPECT_RADIO
}
