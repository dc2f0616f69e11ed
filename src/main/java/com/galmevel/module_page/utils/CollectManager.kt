/*
 * Builds FavoriteData records from live-channel or VOD beans, taking the content type from the
 * feed item. It also holds a pluggable ContentCollectionEvent handler that pages use to query and
 * toggle favorites.
 */
package com.galmevel.module_page.utils

import android.util.Log
import com.galmevel.module_page.PageEntity
import com.galmevel.module_page.bean.FavoriteData
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_player.bean.VodBean
import com.galmevel.module_player.repository.live.Channel

object CollectManager {
    val TAG = "CollectUtils"


    /**
     * showId falls back to 0 when the stream or its id is null; title and showName both come from
     * the stream title.
     */
    fun collectDataFromLiveBean(channel: Channel,feedBean: PageDetailBean.SectionBean.FeedBean):FavoriteData{

        val favoriteData = FavoriteData()
        favoriteData.showId = channel.stream?.id?.toLong() ?:0
        favoriteData.showName = channel.stream?.title
        favoriteData.image = channel.stream?.thumb
        favoriteData.title = channel.stream?.title
        favoriteData.videoType = feedBean.contentType
        Log.i(TAG,favoriteData.toString())
        return favoriteData
    }

    /**
     * Returns null when the VOD has no episodes; otherwise the first episode supplies the video
     * id, name, thumbnail and tag.
     */
    fun collectDataFromVodBean(vodBean: VodBean,feedBean: PageDetailBean.SectionBean.FeedBean):FavoriteData?{
        val episodeBean = vodBean.episodes?.firstOrNull() ?: return null

        val favoriteData = FavoriteData()

        favoriteData.showId = vodBean.id?.toLong() ?: 0
        favoriteData.videoId = episodeBean.id
        favoriteData.showName = episodeBean.title
        favoriteData.image = episodeBean.thumbX
        favoriteData.tag = episodeBean.description
        // A single-episode show uses the show title, or an empty string when that is null.
        favoriteData.title = if (vodBean.totalEpisode == 1) {
            vodBean.title ?: ""
        } else {
            vodBean.title ?: ":" + episodeBean.number
        }

        favoriteData.videoType = feedBean.contentType
        favoriteData.channelImage = ""

        Log.i(TAG,favoriteData.toString())
        return favoriteData
    }
    //页面收藏事件
    var collectionDeal :ContentCollectionEvent? = null

    interface ContentCollectionEvent{
        fun isCollect(id:Long):Boolean
        fun queryFavorites(type:Int,onResult: (List<FavoriteData>) -> Unit)
        fun dealCollection(favoriteData: FavoriteData, pageEntity: PageEntity?,onResult: (Boolean) -> Unit)
    }
}
