package com.selnofen.sdk.player.players

import android.net.Uri

/**
 * What a player view offers to in-stream ads and to its own callers: play a url or uri with the
 * player type to use, stop, and start, pause or release the ad.
 */
interface innerAdInterface {
    fun play(url: String?, title: String?, mun: String, flag: Boolean, playerType: Int)

    fun play(uri: Uri, title: String?, mun: String, flag: Boolean, playerType: Int)

    fun play(uri: Uri, title: String?, mun: String, extra: String?, flag: Boolean, playerType: Int)

    fun stop()

    fun adStart()

    fun adPause()

    fun adRelease()
}
