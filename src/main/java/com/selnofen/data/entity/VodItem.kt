package com.selnofen.data.entity

import com.galmevel.module_base_component.data.db.table.FavoriteVideo
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.data.net.bean.RspFilterVideo
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail
import com.galmevel.module_base_component.data.net.bean.RspRecommends
import com.galmevel.module_base_component.data.net.bean.RspSearchResult

/**
 * On-demand video row (content types 1 and 40), beside LiveItem and EpisodeItem.
 */
open class VodItem : VideoItem {

    var recommand: String = ""
    var published_at: String? = ""
    var financePrice: String? = ""
    var intro: String = ""
    var duration: Long? = 0L
    var contentType: Int? = null
    var source_id: String? = null
    var copyright: String? = null
    var like_num: Int? = 0
    var commentable: Boolean = false

    override val image: String
        get() = mImage
    override val title: String
        get() = videoName
    override val content: String
        get() = description

    constructor(feed: RspMenuDetail.DataBean.SectionsBean.FeedsBean) : super(feed) {
        playType = feed.content_type
        contentType = feed.content_type
        recommand = feed.recommend ?: ""
        published_at = feed.published_at ?: ""
        financePrice = feed.cash_price ?: ""
        intro = feed.overlay ?: ""
        duration = feed.duration
        source_id = feed.source_id
        copyright = feed.copyright
        like_num = feed.like_num
        commentable = feed.commentable
    }

    constructor(bean: RspRecommends.DataBean) : super(bean)

    constructor(bean: RspSearchResult.DataBean.RecommendBean) : super(bean)

    constructor(bean: RspSearchResult.DataBean.ResultBean) : super(bean)

    constructor(videoBean: RspFilterVideo.VideoBean) : super(videoBean)

    constructor(video: FavoriteVideo) : super(video)

    constructor(video: HistoryVideo) : super(video)
}
