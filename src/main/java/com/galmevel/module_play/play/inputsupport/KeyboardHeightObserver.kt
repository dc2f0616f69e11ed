package com.galmevel.module_play.play.inputsupport

/**
 * Told the soft keyboard's height in pixels (0 when hidden) and the screen orientation.
 */
interface KeyboardHeightObserver {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
