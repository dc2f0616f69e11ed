/*
 * Defines the contract that each playback backend implements, so PlayersFactory can hold any of
 * them behind one type; it covers state queries, view and source setup, lifecycle control and
 * listener registration.
 */
package com.selnofen.sdk.player.players

import android.content.Context
import android.view.View

interface PlayerInterface {
    fun isWorking(): Boolean

    fun isPlaying(): Boolean

    fun getPlayerType(): Int

    fun getDuration(): Long

    fun getCurrentPosition(): Long

    fun getDefinitionList(): List<Int>?

    fun getCurrentDefinition(): Int

    fun setLinstener(linstener: PlayerLinstener?)

    fun setDataSource(url: String?)

    fun getView(context: Context): View

    fun setDisplay()

    fun setVideoScalingMode(mode: Int)

    fun start()

    fun prepare()

    fun prepareAsync()

    fun pause()

    fun stop()

    fun reset()

    fun release()

    /**
     * Takes an Int position in msec, whereas getDuration and getCurrentPosition return Long.
     */
    fun seekTo(msec: Int)

    fun setDefinition(def: Int)

    fun setVolume(volume: Float)
}
