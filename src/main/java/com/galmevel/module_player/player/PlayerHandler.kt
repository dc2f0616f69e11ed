package com.galmevel.module_player.player

import android.content.Context
import android.view.View
import com.galmevel.module_player.MediaViewModel

interface PlayerHandler {
    var url: String
    val viewModel:MediaViewModel
    fun setUrlAndAutoPlay(value: String, autoPlay: Boolean)
    fun startPlay(context: Context, viewModel: MediaViewModel, position: Long)
    fun setStateListener(
        listener: (state: PlayerState) -> Unit
    )

    fun setProgressListener(
        listener: (currentPosition: Long, duration: Long) -> Unit)

    fun setSpeed(speed: Float)
    fun setVolume(volume:Int)
    fun getPlayerView(): View?

    fun play()
    fun pause()
    fun stop()
    fun release()
    fun seekTo(toTime:Long)

    /**
     * getStartPosition is nullable even though this setter takes a non-null value.
     */
    fun setStartPosition(startPosition:Long)
    fun getStartPosition(): Long?
    fun getDuration(): Long?
    fun getCurrentPosition():Long?
    fun getBufferedPosition(): Long?
    fun getState(): PlayerState?
    fun isPlaying(): Boolean
    /**
     * 是否正常播放和加载分为预准备
     */
    fun isPrepared(): Boolean
    fun isLoading(): Boolean?
    fun isReleased(): Boolean
    /**
     * This may return null, while getProgressListener always returns a listener.
     */
    fun getStateListener(): ((state: PlayerState) -> Unit)?
    fun getProgressListener(): (currentPosition: Long, duration: Long) -> Unit


}
