@file:JvmName("PlayerTypeKt")

package com.selnofen.sdk.player.players

import com.selnofen.sdk.base.types.ChannelUrl

/**
 * urlType 4 classifies by provider_id only, and any other value by URL only.
 */
fun ChannelUrl.getPlayType(urlType: Int) =
        if (urlType == 4) PlayerType.getPlayType(this.provider_id) else PlayerType.getPlayType(this.url)
