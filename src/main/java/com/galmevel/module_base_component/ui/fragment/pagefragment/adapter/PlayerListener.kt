/*
 * Gives the PlayerLinstener callbacks here empty bodies, so a subclass overrides only the events
 * it handles. The two Boolean callbacks are the only ones with a fixed answer: onError returns
 * false and onInfo returns true, whatever the arguments.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import com.selnofen.sdk.player.players.PlayerInterface
import com.selnofen.sdk.player.players.PlayerLinstener

/**
 * Abstract only so that it must be subclassed; it declares no abstract member of its own.
 */
abstract class PlayerListener : PlayerLinstener {
    override fun onVideoSizeChanged(player: PlayerInterface, width: Int, height: Int) {
    }

    override fun onAdComplete() {
    }

    override fun onAdError() {
    }

    override fun onStarted() {
    }

    override fun onBufferingUpdate(player: PlayerInterface, percent: Int) {
    }

    override fun onNetworkSpeedUpdate(player: PlayerInterface, speed: Int) {
    }

    override fun onPlayerStatus(player: PlayerInterface, status: Int, extra: Int) {
    }

    override fun onAdPrepared() {
    }

    override fun onPrepared(player: PlayerInterface) {
    }

    override fun onCompletion(player: PlayerInterface) {
    }

    override fun onSeekComplete(player: PlayerInterface) {
    }

    override fun onError(player: PlayerInterface, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onInfo(player: PlayerInterface, what: Int, extra: Int): Boolean {
        return true
    }
}
