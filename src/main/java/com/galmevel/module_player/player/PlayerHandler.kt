/*
 * Declares the contract for a media player wrapper: loading a URL, starting playback from a
 * position with a MediaViewModel, transport and speed/volume controls, and read-only queries for
 * position, duration, buffering and state. Callers observe changes through the settable
 * stateListener and progressListener callbacks.
 */
package com.galmevel.module_player.player

import android.content.Context
import android.view.View
import com.galmevel.module_player.MediaViewModel

interface PlayerHandler {
    fun setUrl(url: String?)
    val viewModel:MediaViewModel?
    fun setUrlAndAutoPlay(value: String, autoPlay: Boolean)
    fun startPlay(context: Context, viewModel: MediaViewModel, position: Long)
    var stateListener: ((state: PlayerState) -> Unit)?

    var progressListener: ((currentPosition: Long, duration: Long) -> Unit?)?

    fun setSpeed(speed: Float)
    fun setVolume(volume:Int)
    val playerView: View?
    val currentUrl: String?

    fun resume()
    fun pause()
    fun stop()
    fun release()
    fun seekTo(toTime:Long)

    /**
     * startPosition is nullable even though this setter takes a non-null value.
     */
    fun setStartPosition(startPosition:Long)
    val startPosition: Long?
    val duration: Long?
    val currentPosition:Long?
    val bufferedPosition: Long?
    val state: PlayerState?
    val isPlaying: Boolean
    /**
     * 是否正常播放和加载分为预准备
     */
    val isPrepared: Boolean
    /**
     * Nullable, unlike isPlaying and isPrepared, so an implementation may report no buffering
     * status at all.
     */
    val isBuffering: Boolean?
    val isReleased: Boolean


}
