/*
 * Receives ADMediaPlayer events; implementers must supply onVideoCompleted, and every other
 * callback defaults to an empty body.
 */
package selnofen.adloader.plguin.custom

interface ADMediaPlayerListener {
    fun onVideoLoaded() {

    }

    fun onProgress(duration: Long, position: Long) {
    }

    fun onVideoError(message: String, what: Int = 0, extra: Int = 0) {

    }

    fun onVideoStarted() {
    }

    fun onVideoCompleted()

    fun onVideoPaused() {
    }

    fun onVideoResumed() {
    }

    fun onVideoIdle() {
    }

    fun onVideoStopped() {
    }
}
