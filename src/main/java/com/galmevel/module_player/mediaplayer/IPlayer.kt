package com.galmevel.module_player.mediaplayer

import android.view.View

/**
 * One media player behind PlayerHandlerImpl (IJKMediaPlayer, RealPlayer): positions in seconds,
 * callbacks through listener.
 */
interface IPlayer {
    var listener: IPlayerListener?
    var dataSource: String
    var isStartOnPrepared: Boolean
    val isPrepared: Boolean
    val isPlaying: Boolean
    val view: View?
    val duration: Long
    val currentPosition: Long

    fun prepare()
    fun start()
    fun pause()
    fun stop()
    fun reset()
    fun release()
    fun seekTo(position: Long)
    fun setSpeed(speed: Float)
}
