/*
 * Callbacks a player sends to its owner about preparation, buffering, errors, completion, seeks
 * and first render.
 */
package com.galmevel.module_player.mediaplayer

interface IPlayerListener {

    fun onPrepared(player: IPlayer)

    /**
     * Only callback with an empty default, so implementers may skip it.
     */
    fun onBufferingUpdate(player: IPlayer, cacheProgress: Long) {}

    fun onError(player: IPlayer, error: String)

    fun onCompletion(player: IPlayer)

    fun onSeekPosition(player: IPlayer, position: Long)

    fun onRenderingStart(player: IPlayer)
}
