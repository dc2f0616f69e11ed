/*
 * Receives events from a PlayerInterface: preparation, buffering, start, errors, completion, info,
 * video size, network speed, seek completion and status changes, plus three ad events that carry
 * no player argument.
 */
package com.selnofen.sdk.player.players

interface PlayerLinstener {
    fun onPrepared(player: PlayerInterface)
    fun onBufferingUpdate(player: PlayerInterface, percent: Int)
    fun onStarted()
    /**
     * Unlike the other callbacks, onError and onInfo return a Boolean result to the notifying
     * player.
     */
    fun onError(player: PlayerInterface, what: Int, extra: Int): Boolean
    fun onCompletion(player: PlayerInterface)
    fun onInfo(player: PlayerInterface, what: Int, extra: Int): Boolean
    fun onVideoSizeChanged(player: PlayerInterface, width: Int, height: Int)
    fun onNetworkSpeedUpdate(player: PlayerInterface, speed: Int)
    fun onSeekComplete(player: PlayerInterface)
    fun onPlayerStatus(mp: PlayerInterface, status: Int, extra: Int)
    /**
     * 广告播放完成
     */
    fun onAdComplete()

    /**
     * 广告播放错误
     */
    fun onAdError()

    /**
     * 广告准备播放
     */
    fun onAdPrepared()
}
