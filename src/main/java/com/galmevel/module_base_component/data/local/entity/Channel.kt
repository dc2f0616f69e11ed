/*
 * Extends the SDK's ChannelInfo with display, sharing, ad, category and stream-tab fields, and is
 * Serializable so it can be passed between components. The VideoItem constructor copies only the
 * show and video ids, the names and the play type. Every other field keeps its default.
 */
package com.galmevel.module_base_component.data.local.entity

import com.galmevel.module_base_component.data.net.bean.RspStreamTab
import com.selnofen.sdk.base.types.ChannelInfo
import com.selnofen.sdk.base.types.ChannelUrl

import java.io.Serializable

open class Channel : ChannelInfo, Serializable {
    var channelUrls: ArrayList<ChannelUrl>? = null
    var image = ""
    var shareUrl = ""
    var channelUrl = ChannelUrl()
    var redPacket = ""
    var noAd: Boolean = false
    var channelImage = ""

    var imageUrl = ""
    var categorys = ""
    var channelID: Int = 0

    //频道类型
    var channelType = ShowType.NORMAL
    var isShareable: Boolean = false
    var stream_tabs:List<RspStreamTab>?=null


    constructor()

    constructor(videoItem: VideoItem) {
        showId = videoItem.showId
        showName = videoItem.showName
        videoId = videoItem.videoId
        videoName = videoItem.videoName
        playType = videoItem.playType
    }

    /**
     * Two Channels are equal whenever their videoId values match, whatever their other fields
     * hold. Comparison with a non-Channel object falls back to the superclass.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Channel) {
            this.videoId == other.videoId
        } else {
            super.equals(other)
        }
    }

    override fun toString(): String {
        return "Channel(videoId='$videoId',videoName='$videoName',image='$image', shareUrl='$shareUrl', channelUrl=$channelUrl, channelUrls=$channelUrls, redPacket='$redPacket', noAd=$noAd, channelImage='$channelImage', imageUrl='$imageUrl', categorys='$categorys', channelID=$channelID, isShareable=$isShareable)"
    }
}
