/*
 * Adapts a FavoriteData record to the PlayChannelItem fields, reading each value from the record
 * on every access.
 */
package com.galmevel.module_page.bean

class FavoriteChannel(val favoriteData: FavoriteData) : PlayChannelItem() {
    override val channelVideoName: String? get() {
        return favoriteData.title
    }

    override val channelContent: String? get() {
        return favoriteData.showName
    }

    override val channelIcon: String? get() {
        // videoType 1 uses the item image. Any other value, including null, uses the channel
        // image.
        return when (favoriteData.videoType) {
            1 -> favoriteData.image
            else -> favoriteData.channelImage
        }
    }

    /**
     * A null showId or videoType falls back to 0.
     */
    override val channelContentId: Long get() {
        return favoriteData.showId ?: 0L
    }

    override val channelContentType: Int get() {
        return favoriteData.videoType ?: 0
    }

}
