package com.galmevel.module_page.player

/**
 * Only toggleScreen must be implemented; the other callbacks do nothing by default.
 */
interface MediaPlayerViewDelegate {
    /**
     * end of video playback
     */
    fun playFinish() {

    }

    /**
     * video playback error
     */
    fun playError(error: Any?) {

    }

    /**
     * enter full screen or exit full screen
     */
    fun toggleScreen()
}
