/*
 * Builds a collection-list entry from a menu feed by letting VideoItem read the feed first, then
 * copying the feed's price, publish time, overlay text, score, duration, counters and flags. A
 * fresh empty Episode is always attached.
 */
package com.galmevel.module_base_component.data.local.entity

import com.galmevel.module_base_component.data.net.bean.RspMenuDetail

/**
 * 集合列表对应的数据实体类
 */
class EpisodeItem : VideoItem {

    constructor(feed: RspMenuDetail.DataBean.SectionsBean.FeedsBean) : super(feed) {
        recommand = feed.recommend ?: ""
        published_at = feed.published_at ?: ""
        financePrice = feed.cash_price ?: ""
        duration = 0
        like_num = 0
        playType = 2
        showId = 0
        this.episode = Episode()
        this.intro = feed.overlay ?: ""
        // If the feed score is null, toString gives the text null, not an empty string.
        this.score = feed.score.toString()
        // Replaces the zero set above with the feed's own duration.
        duration = feed.duration
        copyright = feed.copyright
        like_num = feed.like_num

        commentable = feed.commentable
    }

    val intro: String
    val score: String

    var recommand: String = ""
    // 付费价格
    var financePrice: String = ""
    var copyright:String?=null
    var commentable: Boolean = false

    /**
     * Always assigned in the constructor, with an empty string when the feed has none, so it is
     * set by the end of construction.
     */
    lateinit var published_at: String

    var duration: Long? = 0L
    var like_num: Int? = 0
    val episode: Episode

    /**
     * These three read the superclass fields mImage, videoName and description.
     */
    override val image: String
        get() = super.mImage
    override val title: String
        get() = super.videoName
    override val content: String
        get() = super.description
    override fun toString(): String {
        return "EpisodeItem(episode=$episode, intro='$intro', score='$score')"
    }


}
