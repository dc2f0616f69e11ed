package com.galmevel.module_page.bean

/**
 * A favourite as the page hands it to CollectManager.collectionDeal: a live channel (its stream as
 * show) or a VOD title with its first episode.
 */
data class FavoriteData(
    var videoType: Int? = null,
    var videoId: Int? = null,
    var showId: Long? = null,
    var showName: String? = null,
    var title: String? = null,
    var tag: String? = null,
    var image: String? = null,
    var channelImage: String? = null
)
