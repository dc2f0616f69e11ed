/*
 * Carries the settings for starting playback of one content item, built by chaining with-methods
 * that each set one field and return the same object. Identity is contentType plus contentId
 * alone, which drive equals and hashCode. Episode, review, EPG, autoplay and full-screen options
 * sit beside them, while source-page details and ad flags go into the nested From object.
 */
package com.galmevel.module_base_component.util

import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import java.io.Serializable

/**
 * The explicit equals, hashCode and toString replace the generated ones, but copy still passes
 * only the constructor values, so a copy gets a fresh From and default optional fields.
 */
data class PlayerLauncherOption(val contentType: Int, var contentId: Int) {
    var episodeId: Int? = null

    var reviewId: Int? = null
    /**
     * The reference is val but its fields can change; the with-methods write into this one object
     * instead of replacing it.
     */
    val from: From = From()
    var isAutoPlay = false
    var epg: RspSearchResult.DataBean.ResultBean.EpgsBean? = null
    var isFullScreen: Boolean = false


    /**
     * Declared Serializable on its own, unlike the enclosing class.
     */
    class From : Serializable {
        var needShowPostLoadingAdOneTime = false
        var forceDisableAd = false
        var skiPreloadingAdOneTime = false
        var pageName: String? = null
        var pageId: String? = null
        var position: String? = null
        /**
         * Stays -1 until withRank sets it.
         */
        var rank: Int = -1
    }

    fun withEpisodeId(episodeId: Int): PlayerLauncherOption {
        this.episodeId = episodeId
        return this
    }

    fun withReviewId(reviewId: Int): PlayerLauncherOption {
        this.reviewId = reviewId
        return this
    }

    fun withNeedShowPostLoadingAd(needShowPostLoadingAdOneTime: Boolean): PlayerLauncherOption {
        this.from.needShowPostLoadingAdOneTime = needShowPostLoadingAdOneTime
        return this
    }

    fun withSkipPreloadingAd(skipPreloadingAdOneTime: Boolean): PlayerLauncherOption {
        this.from.skiPreloadingAdOneTime = skipPreloadingAdOneTime
        return this
    }

    fun withAutoPlay(autoPlay: Boolean): PlayerLauncherOption {
        this.isAutoPlay = autoPlay
        return this
    }

    fun withForceDisableAd(forceDisableAd: Boolean): PlayerLauncherOption {
        this.from.forceDisableAd = forceDisableAd
        return this
    }

    fun withPageName(pageName: String): PlayerLauncherOption {
        this.from.pageName = pageName
        return this
    }

    fun withPageId(pageId: String): PlayerLauncherOption {
        this.from.pageId = pageId
        return this
    }

    fun withPosition(position: String): PlayerLauncherOption {
        this.from.position = position
        return this
    }

    fun withRank(rank: Int): PlayerLauncherOption {
        this.from.rank = rank
        return this
    }

    fun withEpg(epg: RspSearchResult.DataBean.ResultBean.EpgsBean): PlayerLauncherOption {
        this.epg = epg
        return this
    }

    fun withFullScreen(isFullScreen: Boolean): PlayerLauncherOption {
        this.isFullScreen = isFullScreen
        return this
    }

    override fun toString(): String {
        return "(contentType=$contentType, contentId=$contentId, episodeId=$episodeId, reviewId=$reviewId,position=${from.position}, pageName=${from.pageName}, pageId=${from.pageId}, epg=$epg)"
    }

    /**
     * Two options for the same content compare equal even if their episodes, EPG or flags differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerLauncherOption) return false
        return (contentType == other.contentType) && (contentId == other.contentId)
    }

    override fun hashCode(): Int {
        // For contentType 1 and contentId 5 this gives 1*31+5 = 36; since contentId is a var,
        // changing it changes the hash.
        return contentType.hashCode() * 31 + contentId.hashCode()
    }
}
