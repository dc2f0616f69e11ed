/*
 * Wraps one VideoView in a centered RelativeLayout so callers can embed the container and drive
 * playback through play, pause, resume, stop and release. play wires the prepared, completion and
 * error callbacks, which forward events to the optional listener. The first prepare starts
 * playback and a once-per-second RxJava poll that reports duration and position on the main
 * thread. pause stores the position, and a later prepare seeks back to it. release clears the
 * listener and nulls the view, after which the view calls do nothing.
 */
package selnofen.adloader.plguin.custom

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.VideoView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import selnofen.adloader.R

class ADMediaPlayer(context: Context) {
    /**
     * Set by the first prepare; resume() is ignored until then, and later prepares seek instead of
     * restarting.
     */
    var started = false
    val tag: String = this.javaClass.simpleName + "-ADLoader"
    /**
     * -1 means nothing to restore; otherwise the millisecond position saved by pause().
     */
    var seekPosition = -1
    var listener: ADMediaPlayerListener? = null

    var videoView: VideoView? = VideoView(context)
    var progressDisposable: Disposable? = null
    var videoUrl: String? = null

    val container = RelativeLayout(context).apply {
        id = R.id.ad_media_player_container
    }

    fun reset() {
        seekPosition = -1
        started = false
    }

    fun play(url: String) {
        // Clearing started first keeps a previous clip's state from sending this clip's first
        // prepare into the seek branch.
        reset()
        attachToContainer()
        stopProgressListen()
        try {
            seekPosition = -1
            // First prepare: notify loaded, start, notify started, then begin progress polling.
            videoView?.setOnPreparedListener { mp->
                if (!started) {
                    listener?.onVideoLoaded()
                    mp.start()
                    listener?.onVideoStarted()

                    startProgressListen()
                    started = true

                    Log.i(tag, "广告首次播放 $url")
                } else if (seekPosition != -1 && mp.duration > seekPosition) {
                    // Reached when started is set; e.g. paused at 12000 in a 30000 ms clip seeks
                    // to 12000, then seekPosition returns to -1 so the seek applies once.
                    mp.seekTo(seekPosition)
                    Log.i(tag, "广告恢复 $seekPosition / ${mp.duration}    $url")
                    seekPosition = -1
                }
            }

            videoView?.setOnCompletionListener {
                listener?.onVideoCompleted()
                stopProgressListen()
            }

            // Returning true marks the error as handled, so the completion listener is not also
            // called.
            videoView?.setOnErrorListener { _, what, extra ->
                listener?.onVideoError("mediaplay error, what: $what, extra: $extra", what, extra)
                stopProgressListen()
                true
            }

            // Playback begins only once the view is prepared, where the listener above runs.
            videoView?.setVideoPath(url)
            videoView?.start()

        } catch (e: Exception) {
            // Setup exceptions reach the listener with what and extra left at their default 0.
            listener?.onVideoError(e.message ?: "")
        }
        // Recorded even when setup threw.
        videoUrl = url
    }

    private fun stopProgressListen() {
        progressDisposable?.dispose()
    }

    private fun startProgressListen() {
        // Disposing any earlier poll keeps a single interval running.
        progressDisposable?.dispose()
        videoView?.apply {
            // Ticks are observed on the main thread so the VideoView getters run there; paused
            // ticks report nothing.
            progressDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ _ ->
                        if (isPlaying) {
                            listener?.onProgress(duration.toLong(), currentPosition.toLong())
                        }
                    }, { e ->
                        Log.e(this@ADMediaPlayer.tag, "ADMediaPlayer Progress", e)
                        progressDisposable?.dispose()
                    })
        }
    }

    private fun attachToContainer() {
        videoView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            container.addView(it, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            container.gravity = Gravity.CENTER
        }
    }

    fun pause() {
        Log.i(tag, "pause")
        // Saved for the seek in the prepared listener; -1 once the view is released.
        seekPosition = videoView?.currentPosition ?: -1
        videoView?.pause()
        listener?.onVideoPaused()
    }

    fun resume() {
        Log.i(tag, "resume")
        if (started) {
            listener?.onVideoResumed()
            videoView?.start()
        }
    }

    fun stop() {
        listener?.onVideoStopped()
        videoView?.stopPlayback()
    }

    fun release() {
        Log.i(tag, "release")
        stop()
        // stop() runs before this line, so onVideoStopped still reaches the listener.
        listener = null
        stopProgressListen()
        videoView?.stopPlayback()
        videoView = null
    }
}
