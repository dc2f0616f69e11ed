/*
 * Builds a VideoItem from several server response beans and from saved favorite and history rows,
 * so they can be shown the same way. The feed, stream-list and menu-detail constructors copy the
 * title, thumbnail, ids and access level into inherited fields. They also turn the bean's first
 * two programme-guide entries into currEPG and nextEPG through the matching parseEPG overload. The
 * content getter reads currEPG first and falls back to recommand, which only the menu-detail
 * constructor fills.
 */
package com.galmevel.module_base_component.data.local.entity

import com.galmevel.common.util.DateUtils
import com.galmevel.module_base_component.data.db.table.FavoriteVideo
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.data.net.bean.RspAllStream
import com.galmevel.module_base_component.data.net.bean.RspCooperationItemList
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail
import com.galmevel.module_base_component.data.net.bean.RspRecommends
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_base_component.data.net.bean.RspStreamList

class LiveItem : VideoItem {

    var sort: Int = 0

    /**
     * Stored by the feed and stream-list constructors, with a null category becoming an empty
     * string; nothing in this class reads it.
     */
    private var mCategory = ""

    var recommand = ""

    var imageUrll = ""
    var published_at: String? = ""
    var financePrice: String? = ""

    /**
     * The first programme-guide entry, set only during construction; it stays null when the bean
     * has none.
     */
    var currEPG: EPG? = null
        private set
    /**
     * The second programme-guide entry; it stays null when the bean lists fewer than two.
     */
    var nextEPG: EPG? = null
        private set
    var icon = ""
    var content_id: Int? = null

    override val image: String
        get() = mImage

    override val title: String
        get() = videoName

    // Current EPG name if present, otherwise the recommend text
    override val content: String
        get() {
        // For example, a currEPG named "News" gives "News", while a null currEPG or one with an
        // empty name gives recommand.
        val epg = currEPG
        return if (epg != null && !epg.name.isNullOrEmpty()) {
            currEPG?.name ?: ""
        } else {
            recommand
        }
    }

    constructor(streamsBean: RspSearchResult.DataBean.ResultBean) : super(streamsBean) {

        val item = ChannelLive()
        item.videoId = streamsBean.content_id
        item.showId = streamsBean.content_id
        item.playType = streamsBean.content_type
        item.showName = streamsBean.title ?: ""
        item.image = streamsBean.thumb_x ?: ""
        item.videoName = streamsBean.title ?: ""
        if (streamsBean.content_type == 41) {
            //直播频道
            item.id = streamsBean.content_id
        }
    }

    /**
     * The size checks treat null epgs as zero entries, so a list with one entry sets only currEPG.
     */
    constructor(feed: RspAllStream.DataBean.SectionsBean.FeedsBean , category: String?) : super() {
        mCategory = category ?: ""

        mImage = feed.thumb_x ?: ""

        videoName = feed.title ?: ""

        showName = feed.title ?: ""
        // vip_only is checked first, so a feed that is both VIP-only and limited-free gets 1, and
        // a feed that is neither gets 0.
        permission = if (feed.vip_only) {
            1
        } else if (feed.limited_free) {
            2
        } else {
            0
        }

        showId = feed.content_id
        videoId = feed.content_id

        icon = feed.icon ?: ""
        val epgs = feed.epgs
        if ((epgs?.size ?: 0) > 0) {
            val parseEPG1 = parseEPG(feed.epgs?.get(0))
            this.currEPG = parseEPG1
        }

        if ((feed.epgs?.size ?: 0) > 1) {
            val parseEPG1 = parseEPG(feed.epgs?.get(1))
            this.nextEPG = parseEPG1
        }
    }

    constructor(rsp: RspMenuDetail.DataBean.SectionsBean.FeedsBean) : super(rsp) {
        // With null epgs both lookups pass null and give null. With one entry, the second get
        // throws and the exception is swallowed here, so currEPG is set but nextEPG stays null.
        try {
            this.currEPG = parseEPG(rsp.epgs?.get(0))
            this.nextEPG = parseEPG(rsp.epgs?.get(1))
        } catch (e: Exception) {
        }

        this.playType = rsp.content_type
        // Either the first guide entry's title or the bean's recommend text; content shows this
        // when currEPG has no name.
        this.recommand = parseCurrentEpgTitle(rsp)
        this.published_at = rsp.published_at ?: ""
        this.content_id = rsp.content_id
        this.financePrice = rsp.cash_price ?: ""
        this.icon = rsp.icon ?: ""
    }

    constructor(streamsBean: RspStreamList.DataBean.StreamsBean , category: String?) : super() {
        mCategory = category ?: ""

        mImage = streamsBean.thumb ?: ""

        videoName = streamsBean.title ?: ""

        showName = streamsBean.title ?: ""
        permission =
                if (streamsBean.isVip_only) 1 else if (streamsBean.isLimited_free) 2 else 0

        showId = streamsBean.id
        videoId = streamsBean.id

        icon = streamsBean.icon ?: ""

        // Returning here leaves both EPG fields null, and it is why the !! size checks below
        // cannot hit a null list.
        if (streamsBean.epgs == null) return

        val epgs = streamsBean.epgs
        if (epgs?.size!! > 0) {
            val parseEPG1 = parseEPG(streamsBean.epgs?.get(0))
            this.currEPG = parseEPG1
        }

        if (streamsBean.epgs?.size!! > 1) {
            val parseEPG1 = parseEPG(streamsBean.epgs?.get(1))
            this.nextEPG = parseEPG1
        }
    }

    constructor(bean: RspRecommends.DataBean) : super(bean) {}

    constructor(bean: RspSearchResult.DataBean.RecommendBean) : super(bean) {}

    constructor(dataBean: RspCooperationItemList.DataBean) : super(dataBean)

    constructor(video: FavoriteVideo) : super(video) {}
    constructor(video: HistoryVideo) : super(video) {}

    /**
     * Converts the RFC-formatted start and end strings to milliseconds through DateUtils and marks
     * the entry reviewable unless it is blocked; null input gives null.
     */
    private fun parseEPG(feed: RspMenuDetail.DataBean.SectionsBean.FeedsBean.EpgBean?): EPG? {
        if (feed != null) {
            val epg = EPG()
            epg.setId(feed.id)
            epg.name = feed.title ?: ""
            epg.startTimeAsLong = DateUtils.getMilsFromRFC(feed.start)
            epg.endTimeAsLong = DateUtils.getMilsFromRFC(feed.end)
            epg.showId = feed.stream_id
            epg.isReviewAllowed = !feed.blocked
            return epg
        } else {
            return null
        }
    }

    private fun parseEPG(feed: RspAllStream.DataBean.SectionsBean.FeedsBean.EpgsBean?): EPG? {
        if (feed != null) {
            val epg = EPG()
            epg.setId(feed.id)
            epg.name = feed.title ?: ""
            epg.startTimeAsLong = DateUtils.getMilsFromRFC(feed.start)
            epg.endTimeAsLong = DateUtils.getMilsFromRFC(feed.end)
            epg.showId = feed.stream_id
            epg.isReviewAllowed = !feed.blocked
            return epg
        } else {
            return null
        }
    }

    /**
     * Unlike the other overloads, this one takes its id from epg_id and copies no start or end
     * time, so those EPG fields keep their initial values.
     */
    private fun parseEPG(epg: RspStreamList.DataBean.StreamsBean.EpgsBean?): EPG? {
        if (epg != null) {
            val epgBean = EPG()
            epgBean.setId(epg.epg_id)
            epgBean.name = epg.title ?: ""
            epgBean.showId = epg.stream_id
            epgBean.isReviewAllowed = !epg.isBlocked
            return epgBean
        } else {
            return null
        }
    }

    /**
     * A null bean gives an empty string, and a bean with null or empty epgs gives its recommend
     * text, or an empty string if that is null.
     */
    private fun parseCurrentEpgTitle(rsp: RspMenuDetail.DataBean.SectionsBean.FeedsBean?): String {
        return if (rsp?.epgs == null || rsp.epgs?.isEmpty()!!) {
            rsp?.recommend ?: ""
        } else {
            rsp.epgs?.get(0)?.title ?: ""
        }
    }

}
