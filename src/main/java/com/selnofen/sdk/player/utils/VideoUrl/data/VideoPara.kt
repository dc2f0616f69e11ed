/*
 * Holds a vid and a provider_id (default -1), and toString prints both.
 */
package com.selnofen.sdk.player.utils.VideoUrl.data

/**
 *     影片信息
 */
class VideoPara {
    var vid: String = ""
    var provider_id: Int = -1

    override fun toString(): String {
        return "provider_id: $provider_id, vid: $vid"
    }
}
