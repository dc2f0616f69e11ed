/*
 * Describes one playable episode as a serializable holder of mutable fields, each starting as
 * empty, zero, false or null until a caller fills it.
 */
package com.galmevel.module_base_component.data.local.entity

import com.selnofen.sdk.base.types.ChannelUrl
import java.io.Serializable

class Episode : Serializable {

    var title: String = ""
    var alias: String = ""

    var category:Int = 0
    var duration: Int = 0
    var isDownload: Int = 0

    var channelUrls: ArrayList<ChannelUrl> = ArrayList()

    var urlId: String = ""
    var videoId: Int = 0
    var showId: Int = 0
    var sort: Int = 0

    /**
     * Nullable, but starts as an empty list rather than null.
     */
    var mVodInfos: List<VodInfo>? = ArrayList()
    var isVipOnly:Boolean = false
    /**
     * 是否是一部连续剧
     */
    var isSeries:Boolean = false
    var blocked:Boolean = false
    /**
     * 是否可以分享
     */
    var sharable:Boolean=false

    var imageUrl:String?=null
    var isNews:Boolean=false
    /**
     * Two episodes are equal only when their urlId strings match, so episodes that differ in every
     * other field still compare equal; any other object falls back to the inherited comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Episode) {
            return urlId == other.urlId
        }
        return super.equals(other)
    }

    /**
     * The text leaves out imageUrl, isNews, update_at and source_id.
     */
    override fun toString(): String {
        return "Episode(title='$title', alias='$alias', category=$category, duration=$duration, isDownload=$isDownload, channelUrls=$channelUrls, urlId='$urlId', videoId=$videoId, showId=$showId, sort=$sort, mVodInfos=$mVodInfos, isVipOnly=$isVipOnly, isSeries=$isSeries, blocked=$blocked, sharable=$sharable)"
    }


    var update_at:String?=null
    var source_id:String?=null



}
