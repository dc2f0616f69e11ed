/*
 * Holds one video's display and playback fields and builds them from several network response
 * beans and from the HistoryVideo and FavoriteVideo database rows. Every source constructor first
 * blanks all string fields to "" and then copies from its source, turning null strings into "".
 * Ids come from content_id or id, and permission is derived from VIP and limited-free flags.
 * Concrete subclasses supply the BaseItem members, and toString prints a fixed subset of the
 * fields.
 */
package com.galmevel.module_base_component.data.local.entity

import com.galmevel.module_base_component.data.db.table.FavoriteVideo
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.data.net.bean.RspCooperationItemList
import com.galmevel.module_base_component.data.net.bean.RspFilterVideo
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail
import com.galmevel.module_base_component.data.net.bean.RspRecommends
import com.galmevel.module_base_component.data.net.bean.RspSearchResult

import java.io.Serializable

abstract class VideoItem : BaseItem, Serializable {
    var mImage: String = ""
    var videoTitle: String = ""
    /**
     * videoImageY through playType can be written only by this class and its subclasses, while
     * showId and videoId below can be written anywhere in the module.
     */
    var videoImageY: String = ""
        protected set
    var videoName: String = ""
        protected set
    var showName: String = ""
        protected set
    /**
     * Constructors set 1 when the VIP flag is true, else 2 when limited-free is true, else 0; VIP
     * is tested first, so a source with both flags yields 1.
     */
    var permission: Int = 0
        protected set
    var showId: Int = 0
        internal set
    var videoId: Int = 0
        internal set
    var playType: Int = 0
        protected set
    var description: String = ""
    var peopleCount: String = ""
    var mSort: Int = 0
    var providerId: Int = 0
    /**
     * Stays null unless the FeedsBean constructor copies feed.auto_play.
     */
    var autoPlay: Boolean? = null
    var vipOnly: Boolean = false
    var author_name: String? = null
    var author_image: String? = null
    var channelImage :String = ""
    var alreadyReport: Boolean = false
    var category: String? = null

    /**
     * Only the three nullable strings are set to ""; everything else keeps its declared default.
     */
    constructor() {
        author_name = ""
        author_image = ""
        category = ""
    }

    /**
     * Cooperation items have no video id, so videoId stays 0; showId comes from id, both names
     * come from title, and playType is fixed at 4.
     */
    constructor(dataBean: RspCooperationItemList.DataBean) {
        channelImage = ""
        mImage = ""
        videoTitle = ""
        videoImageY = ""
        videoName = ""
        showName = ""
        description = ""
        peopleCount = ""
        author_name = ""
        author_image = ""
        category = ""
        showId = dataBean.id
        showName = dataBean.title ?: ""
        videoName = dataBean.title ?: ""
        mImage = dataBean.thumb ?: ""
        playType = 4
    }

    /**
     * content_id fills both videoId and showId, and playType is taken from content_type.
     */
    constructor(bean: RspRecommends.DataBean) : super() {
        channelImage = ""
        mImage = ""
        videoTitle = ""
        videoImageY = ""
        videoName = ""
        showName = ""
        description = ""
        peopleCount = ""
        author_name = ""
        author_image = ""
        category = ""
        playType = bean.content_type
        videoId = bean.content_id
        showId = bean.content_id
        this.mImage = bean.thumb_x ?: ""
        description = bean.recommend ?: ""
        showName = bean.title ?: ""
        videoName = bean.title ?: ""
        permission = if (bean.vip_only) 1 else if (bean.limited_free) 2 else 0    //1是vip专享 2是限免视频0免费视频
    }

    /**
     * Filter results always get playType 1, and id fills both showId and videoId.
     */
    constructor(videoBean: RspFilterVideo.VideoBean) {
        channelImage = ""
        mImage = ""
        videoTitle = ""
        videoImageY = ""
        videoName = ""
        showName = ""
        description = ""
        peopleCount = ""
        author_name = ""
        author_image = ""
        category = ""
        showId = videoBean.id
        videoId = videoBean.id
        this.mImage = videoBean.thumb_x ?: ""
        this.videoImageY = videoBean.thumb_y ?: ""
        this.playType = 1
        this.videoName = videoBean.title ?: ""
        this.showName = videoBean.title ?: ""
        // Comparing with true means a null vip_only counts as not VIP and falls through to the
        // limited_free test.
        this.permission = if (videoBean.vip_only == true/*VIP*/) 1
        else if (videoBean.limited_free) 2
        else 0
        this.description = videoBean.description ?: ""
        this.providerId = videoBean.provider_id
    }

    /**
     * Same mapping as the RspRecommends constructor, read through isVip_only and isLimited_free.
     */
    constructor(bean: RspSearchResult.DataBean.RecommendBean) {
        channelImage = ""
        mImage = ""
        videoTitle = ""
        videoImageY = ""
        videoName = ""
        showName = ""
        description = ""
        peopleCount = ""
        author_name = ""
        author_image = ""
        category = ""
        playType = bean.content_type
        videoId = bean.content_id
        showId = bean.content_id
        mImage = bean.thumb_x ?: ""
        description = bean.recommend ?: ""
        showName = bean.title ?: ""
        videoName = bean.title ?: ""
        permission = if (bean.isVip_only) 1 else if (bean.isLimited_free) 2 else 0    //1是vip专享 2是限免视频0免费视频
    }


    /**
     * The richest source, and the only one that sets peopleCount, mSort, autoPlay and the author
     * fields.
     */
    constructor(feed: RspMenuDetail.DataBean.SectionsBean.FeedsBean) {
        channelImage = ""
        mImage = ""
        videoTitle = ""
        videoImageY = ""
        videoName = ""
        showName = ""
        description = ""
        peopleCount = ""
        author_name = ""
        author_image = ""
        category = ""

        mImage = feed.thumb_x ?: ""
        videoImageY = feed.thumb_y ?: ""
        videoName = feed.title ?: ""
        showName = feed.title ?: ""
        permission = if (feed.vip_only == true/*VIP*/) 1 else if (feed.limited_free) 2 else 0    //1是vip专享 2是限免视频0免费视频
        showId = feed.content_id
        videoId = feed.content_id
        description = feed.recommend ?: ""
        peopleCount = feed.online_count ?: ""
        // A null provider_id becomes 1, not 0; for example a feed with no provider gives
        // providerId 1.
        providerId = feed.provider_id ?: 1
        mSort = feed.sort
        autoPlay = feed.auto_play
        // These three are copied without fallback, so a null from the feed replaces the "" set
        // above.
        author_name = feed.author_name
        author_image = feed.author_image
        category = feed.category
    }

    /**
     * Search results set vipOnly instead of permission, so permission stays 0 and description
     * stays "".
     */
    constructor(feed: RspSearchResult.DataBean.ResultBean) {
        channelImage = ""
        mImage = ""
        videoTitle = ""
        videoImageY = ""
        videoName = ""
        showName = ""
        description = ""
        peopleCount = ""
        author_name = ""
        author_image = ""
        category = ""
        this.mImage = feed.thumb_x ?: ""
        this.videoImageY = feed.thumb_y ?: ""
        this.videoName = feed.title ?: ""
        this.showName = feed.title ?: ""
        this.showId = feed.content_id
        this.videoId = feed.content_id
        this.playType = feed.content_type
        this.providerId = feed.provider_id
        this.vipOnly = feed.isVip_only
    }

    /**
     * [获取历史记录的内容]
     */
    constructor(video: HistoryVideo) {
        channelImage = ""
        mImage = ""
        videoTitle = ""
        videoImageY = ""
        videoName = ""
        showName = ""
        description = ""
        peopleCount = ""
        author_name = ""
        author_image = ""
        category = ""
        this.playType = video.videoType
        this.videoId = video.videoId

        this.mImage = video.imageX ?: ""
        this.videoImageY = video.imageY ?: ""
        this.description = video.tag ?: ""
        this.videoName = video.title ?: ""
        // A null showId becomes 0; otherwise its value is converted with toInt.
        this.showId = video.showId?.toInt() ?: 0
        this.showName = video.showName ?: ""
        this.providerId = video.providerId
    }


    /**
     * [获取收藏的内容]
     */
    constructor(video: FavoriteVideo) {
        channelImage = ""
        mImage = ""
        videoTitle = ""
        videoImageY = ""
        videoName = ""
        showName = ""
        description = ""
        peopleCount = ""
        author_name = ""
        author_image = ""
        category = ""
        this.playType = video.videoType
        this.videoId = video.videoId

        this.mImage = video.image ?: ""
        this.description = video.tag ?: ""
        // Both videoName and showName come from showName, videoImageY stays "", and this is the
        // only constructor that fills channelImage.
        this.videoName = video.showName ?: ""
        this.showId = video.showId?.toInt() ?: 0
        this.showName = video.showName ?: ""
        this.channelImage = video.channelImage ?: ""
    }

    /**
     * Leaves out mSort, autoPlay, author_name, author_image, channelImage, alreadyReport and
     * category.
     */
    override fun toString(): String {
        return "VideoItem(mImage='$mImage', videoTitle='$videoTitle', videoImageY='$videoImageY', videoName='$videoName', showName='$showName', permission=$permission, showId=$showId, videoId=$videoId, playType=$playType, description='$description', vipOnly=$vipOnly, peopleCount='$peopleCount', providerId=$providerId)"
    }
}
