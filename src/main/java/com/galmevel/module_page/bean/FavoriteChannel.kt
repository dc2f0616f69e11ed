package com.galmevel.module_page.bean

class FavoriteChannel(val favoriteData: FavoriteData) : PlayChannelItem() {
    override fun getChannelVideoName(): String? {
        return favoriteData.title
    }

    override fun getChannelContent(): String? {
        return favoriteData.showName
    }

    override fun getChannelIcon(): String? {
        // videoType 1 uses the content image; any other type, including null, uses the channel
        // image.
        return when (favoriteData.videoType) {
            1 -> favoriteData.image
            else -> favoriteData.channelImage
        }
    }

    override fun getChannelContentId(): Long {
        // A null id or type becomes 0.
        return favoriteData.showId ?: 0L
    }

    override fun getChannelContentType(): Int {
        return favoriteData.videoType ?: 0
    }

}
