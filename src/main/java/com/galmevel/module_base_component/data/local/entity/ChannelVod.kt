/*
 * Extends Channel with video-on-demand detail: master info, price, purchase state, episodes and
 * the episode now playing. setEpisode copies a chosen Episode's fields onto the channel.
 * shouldRequestMasterInfo tells a caller whether the master fields still need loading.
 */
package com.galmevel.module_base_component.data.local.entity

import android.text.TextUtils
import java.io.Serializable

class ChannelVod : Channel, Cloneable, Serializable {

    var mEpisodes: ArrayList<Episode>? = null

    var masterId: Int? = null
    var masterName: String? = null
    var masterAvatar: String? = null
    var masterDesc: String? = null
    var in_cr_level: Boolean = false //是否在级别内
    var category: Int = 0
    var categoryInCms: String? = null
    var description: String = ""
    var share_url: String = ""
    var black_status: Int = 0
    var isDownload = 1
    var providerId: Int? = 1
    var mVodInfos: List<VodInfo>? = null
    var videoPrice: String? = null  //课程价格
    var havePurchased: Boolean = false //课程是否已购买
    var mEpisode: Episode? = null      //课程正在播放的episode
    /** The partner site's ids of the video (aId and tvId), its groups and update time, as the detail gives them. */
    var tvId: String? = null
    var groups: String? = null
    var update_at: String? = null


    constructor() : super()

    constructor(videoItem: VideoItem) : super(videoItem)

    /**
     * Two ChannelVod objects are equal when their videoId values match, whatever their other
     * fields hold. Any other type falls back to Channel's equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ChannelVod) {
            this.videoId == other.videoId
        } else {
            super.equals(other)
        }
    }

    fun setEpisode(episode: Episode) {
        this.mEpisode = episode
        this.mVodInfos = episode.mVodInfos
        this.videoName = episode.title
        this.videoId = episode.videoId
        // MAX_TV_RTA and MAX_TV_COURSE channels keep their own isVipOnly. Every other channel type
        // takes the episode's flag.
        this.isVipOnly = if (this.channelType == ShowType.MAX_TV_RTA ||
                this.channelType == ShowType.MAX_TV_COURSE) this.isVipOnly else episode.isVipOnly
        this.channelUrls = episode.channelUrls
        this.isDownload = episode.isDownload
    }

    /**
     * Returns true as soon as any one of masterName, masterAvatar or masterDesc is null or empty.
     */
    fun shouldRequestMasterInfo(): Boolean {
        return TextUtils.isEmpty(masterName) || TextUtils.isEmpty(masterAvatar)
                || TextUtils.isEmpty(masterDesc)
    }


    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
