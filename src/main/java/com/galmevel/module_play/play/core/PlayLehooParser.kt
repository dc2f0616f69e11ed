/*
 * Converts network response beans for live streams, reviews and program guides into the player's
 * ChannelLive, ChannelUrl and EPG objects. The apply methods fill a caller-supplied or fresh
 * ChannelLive, build its playback URL list by flattening each provider group's URLs into
 * ChannelUrl entries, then choose a share id from that list. Because of this, channelUrls must be
 * assigned before applyShareId runs. Each ChannelUrl takes its quality level from its provider
 * group and its display title from getQualityTitle. The EPG methods turn per-day guide data into
 * EPG entries that copy show and video fields from a given Channel, either grouped by date or as
 * one flat list.
 */
package com.galmevel.module_play.play.core

import android.util.Log
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.SharedPreferencesUtils
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.local.entity.EPG
import com.galmevel.module_base_component.data.local.entity.ShowType
import com.galmevel.module_base_component.data.net.bean.RspEpgList
import com.galmevel.module_base_component.data.net.bean.RspLiveDetail
import com.galmevel.module_base_component.data.net.bean.RspReviewDetail
import com.galmevel.module_base_component.data.net.bean.StreamFailBean
import com.galmevel.module_play.R
import com.selnofen.sdk.base.types.ChannelUrl
import com.selnofen.sdk.player.players.PlayerType

/**
 * Holds no state of its own; the only outside effects are string resource lookups and the
 * preference write in applyLiveDetail.
 */
object PlayLehooParser {

    /**
     * Quality levels are compared with the provider group's quality in getQualityTitle, which also
     * handles level 5 without a named constant.
     */
    const val LEVEL_1 = 1
    const val LEVEL_2 = 2
    const val LEVEL_3 = 3
    const val LEVEL_4 = 4

    /**
     * @param live 为null时，则返回一个新建对象，已赋值；为非null,func下执行赋值，并返回该对象
     * @return ChannelLive
     */
    fun applyReviewDetail(rspReviewDetail: RspReviewDetail, live: ChannelLive? = null): ChannelLive {
        // A passed-in live is updated in place and returned. If data is null, the object comes
        // back untouched, or blank when newly created.
        val channelLive = live ?: ChannelLive()
        rspReviewDetail.data?.let { RspReviewBean ->
            kotlin.runCatching {
                channelLive.apply {
                    // videoId and showId both fall back to -1 when stream is null, while id always
                    // comes from the review bean itself.
                    videoId = RspReviewBean.stream?.id ?: -1
                    videoName = RspReviewBean.stream?.title
                    showId = RspReviewBean.stream?.id ?: -1
                    id = RspReviewBean.id
                    showName = RspReviewBean.stream?.title
                    title = RspReviewBean.title
                    // thumb_x is preferred, then thumb_y, then an empty string.
                    image = RspReviewBean.thumb_x ?: RspReviewBean.thumb_y ?: ""
                    // Review entries get playType 41, while applyLiveDetail sets 4 for live
                    // entries.
                    playType = 41
                    channelUrls = buildReviewChannelUrls(rspReviewDetail)
                    noAd = RspReviewBean.stream?.no_ad ?: false
                    channelImage = RspReviewBean.stream?.icon ?: ""
                    stream_tabs = RspReviewBean.stream_tabs
                    share_url = RspReviewBean.share_url
                    in_cr_level = RspReviewBean.in_cr_level
                    black_status = RspReviewBean.black_status
                    // A fixed category string selects MAX_TV_LIVE; any other category, including
                    // null, gives NORMAL.
                    channelType = if ("\u8fc8\u89c6\u8d22\u7ecf" == rspReviewDetail.data?.category) {
                        ShowType.MAX_TV_LIVE
                    } else ShowType.NORMAL
                    // Must come after channelUrls is assigned, since it scans that list for a
                    // shareable URL.
                    applyShareId(this)
                }
            }
        }

        return channelLive
    }

    fun applyLiveDetail(rspLiveDetail: RspLiveDetail, live: ChannelLive? = null): ChannelLive {
        val channelLive = live ?: ChannelLive()
        rspLiveDetail.data?.let { RspLiveBean ->
            try {
                channelLive.apply {
                    videoId = RspLiveBean.id
                    videoName = RspLiveBean.title
                    showId = RspLiveBean.id
                    id = RspLiveBean.id
                    showName = RspLiveBean.title
                    title = RspLiveBean.title
                    image = RspLiveBean.thumb ?: ""
                    playType = 4
                    channelUrls = buildChannelUrls(rspLiveDetail)
                    redPacket = RspLiveBean.red_packet ?: ""
                    // Ads are off when no_ad is set or area_code is non-empty. For example, no_ad
                    // false with area_code "x" still gives noAd true.
                    noAd = RspLiveBean.no_ad || RspLiveBean.area_code.isNotEmpty()
                    channelImage = RspLiveBean.icon ?: ""
                    stream_tabs = RspLiveBean.stream_tabs
                    share_url = RspLiveBean.share_url
                    in_cr_level = RspLiveBean.in_cr_level
                    black_status = RspLiveBean.black_status
                    channelType = if ("\u8fc8\u89c6\u8d22\u7ecf" == rspLiveDetail.data?.category) {
                        ShowType.MAX_TV_LIVE
                    } else ShowType.NORMAL
                    applyShareId(this)
                    // Stores the red packet title in shared preferences on every successful parse.
                    // It is skipped if an earlier assignment throws.
                    SharedPreferencesUtils.saveRedPacketTitle(RspLiveBean?.red_packet_title)
                }
            }catch (e:Exception){

            }
        }
        return channelLive
    }

    /**
     * Flattens the provider groups in order. For example, group A with 2 URLs and group B with 1
     * give 3 entries, A's first. A group with null urls adds nothing, and a null or empty group
     * list gives an empty result.
     */
    fun buildChannelUrls(rspLiveDetail: RspLiveDetail): ArrayList<ChannelUrl> {
        val channelUrlList = ArrayList<ChannelUrl>()
        val provider_play_urls = rspLiveDetail.data?.provider_play_urls

        if (provider_play_urls == null || provider_play_urls.isEmpty() ) {
            return channelUrlList
        }
        for (index in provider_play_urls.indices) {
            val provider_play_urls = provider_play_urls[index]
            val childUrls = provider_play_urls.urls
            childUrls?.forEach {
                // The group at the same index is passed so each URL inherits that group's quality.
                channelUrlList.add(toChannelUrl(it, rspLiveDetail.data?.provider_play_urls!![index]))
            }
        }
        return channelUrlList
    }

    /**
     * Same flattening as buildChannelUrls, applied to review detail data.
     */
    private fun buildReviewChannelUrls(detail: RspReviewDetail): ArrayList<ChannelUrl> {
        val channelUrlList = ArrayList<ChannelUrl>()
        val provider_play_urls = detail.data?.provider_play_urls
        if (provider_play_urls == null || provider_play_urls.isEmpty()) {
            return channelUrlList
        }

        for (index in provider_play_urls.indices) {
            val provider_play_urls = provider_play_urls[index]
            val childUrls = provider_play_urls.urls
            childUrls?.forEach {
                channelUrlList.add(toChannelUrl(it, detail.data?.provider_play_urls!![index]))
            }
        }
        return channelUrlList
    }

    /**
     * Same flattening for stream-fail data. Any exception is logged and the URLs collected so far
     * are returned.
     */
    fun buildStreamFailChannelUrls(rspLiveDetail:  StreamFailBean.StreamBean): ArrayList<ChannelUrl> {
        val channelUrlList =ArrayList<ChannelUrl>()
        try {
            val provider_play_urls = rspLiveDetail.data?.provider_play_urls
            if (provider_play_urls == null || provider_play_urls.isEmpty()) {
                return channelUrlList
            }
            for (index in provider_play_urls.indices) {
                val provider_play_urls = provider_play_urls[index]
                val childUrls = provider_play_urls.urls
                childUrls?.forEach {
                    channelUrlList.add(toChannelUrl(it, rspLiveDetail.data?.provider_play_urls!![index]))
                }
            }
            return channelUrlList
        }catch (e:Exception){
            Log.e("stream","TempStreamFail")
        }
        return channelUrlList
    }

    /**
     * If parent is null, a blank ChannelUrl is returned. The raw url goes through
     * PlayerType.getURL only when it is non-null.
     */
    private fun toChannelUrl(
        bean: RspLiveDetail.DataBean.ProviderPlayUrlsBean.UrlsBean,
        parent: RspLiveDetail.DataBean.ProviderPlayUrlsBean?
    ): ChannelUrl {
        val channelUrl = ChannelUrl()
        parent?.let {
            bean.url?.let {
                channelUrl.url = PlayerType.getURL(it)
            }
            channelUrl.url_proto = bean.url_proto
            // The level comes from the parent group rather than the URL bean, and the title is
            // derived from that level.
            channelUrl.level = parent.quality
            channelUrl.name = bean.name
            channelUrl.title = getQualityTitle(channelUrl.level)
            channelUrl.urlId = bean.id
            channelUrl.isVipOnly = bean.isVip_only
            // shareable and isShareable are both set from the same isSharable flag.
            channelUrl.shareable = bean.isSharable
            channelUrl.provider_id = bean.provider_id
            channelUrl.isShareable = bean.isSharable
        }
        return channelUrl
    }

    /**
     * Same mapping for stream-fail beans. An exception part-way is logged and the partly filled
     * ChannelUrl is returned.
     */
    private fun toChannelUrl(
        bean: StreamFailBean.StreamBean.DataBean.ProviderPlayUrlsBean.UrlsBean,
        parent: StreamFailBean.StreamBean.DataBean.ProviderPlayUrlsBean?
    ): ChannelUrl {
        val channelUrl = ChannelUrl()
        parent?.let {
            try {
                bean.url?.let {
                    channelUrl.url = PlayerType.getURL(it)
                }
                channelUrl.url_proto = bean.url_proto
                channelUrl.level = parent.quality
                channelUrl.name = bean.name
                channelUrl.title = getQualityTitle(channelUrl.level)
                channelUrl.urlId = bean.id
                channelUrl.isVipOnly = bean.isVip_only
                channelUrl.shareable = bean.isSharable
                channelUrl.provider_id = bean.provider_id
                channelUrl.isShareable = bean.isSharable
            }catch (e:Exception){
                Log.e("stream","TempStreamFail")
            }
        }
        return channelUrl
    }

    /**
     * Maps levels 1 to 5 to string resources. Any other level, for example 0 or 7, falls back to
     * the level 1 title.
     */
    fun getQualityTitle(level: Int): String {
        return when (level) {
            LEVEL_1 -> ResourceUtil.getString(R.string.video_quality_1)
            LEVEL_2 -> ResourceUtil.getString(R.string.video_quality_2)
            LEVEL_3 -> ResourceUtil.getString(R.string.video_quality_3)
            LEVEL_4 -> ResourceUtil.getString(R.string.video_quality_4)
            5 -> ResourceUtil.getString(R.string.video_quality_5)
            else -> ResourceUtil.getString(R.string.video_quality_1)
        }
    }

    /**
     * Picks the first shareable URL. For example, shareable flags [false, true, true] set
     * sharePlayUrlsId to the second URL's urlId. The return leaves the whole method from inside
     * forEach because the lambda is inlined. If no URL is shareable, any existing share is left
     * unchanged.
     */
    private fun applyShareId(channelLive: ChannelLive) {
        channelLive.channelUrls?.forEach { channelUrl ->
            if (channelUrl.shareable) {
                channelLive.share = ChannelLive.Share()
                channelLive.share?.sharePlayUrlsId = channelUrl.urlId
                return
            }
        }
    }

    /**
     * Same first-shareable selection as applyShareId, with any exception ignored.
     */
    private fun applyStreamFailShareId(channelLive: ChannelLive, bean: StreamFailBean.StreamBean.DataBean) {
        try {
            channelLive.channelUrls?.forEach { channelUrl ->
            if (channelUrl.shareable) {
                channelLive.share = ChannelLive.Share()
                channelLive.share?.sharePlayUrlsId = channelUrl.urlId
                return
            }
        }
        } catch (e: Exception) {
        }
    }

    /**
     * Keys each day's list by its date, and a null date becomes an empty-string key. A later day
     * with the same date replaces the earlier list, and a day with null epg adds no key at all.
     */
    fun groupEpgByDate(dataBeanList: List<RspEpgList.DataBean>, channel: Channel): HashMap<String, List<EPG>> {
        val epgMap = HashMap<String, List<EPG>>()
        dataBeanList.forEach { dataBean ->
            dataBean.epg?.let { epgBeans ->
                val epgList = mutableListOf<EPG>()
                epgBeans.forEach { epgBean ->
                    val e = EPG().apply {
                        this.id = epgBean.id
                        this.blocked = epgBean.blocked
                        name = epgBean.title ?: ""
                        // Start and end RFC time strings are converted to milliseconds by
                        // DateUtils.
                        startTimeAsLong = DateUtils.getMilsFromRFC(epgBean.start)
                        endTimeAsLong = DateUtils.getMilsFromRFC(epgBean.end)
                        showId = epgBean.stream_id
                        showName = channel.showName
                        videoId = channel.videoId
                        // Review is allowed exactly when the entry is not blocked.
                        reviewAllowed = !epgBean.blocked
                        videoName = channel.videoName
                        playType = channel.playType
                    }
                    epgList.add(e)
                }
                // The list is stored even when empty, so a day with an empty epg array still gets
                // a key.
                epgMap[dataBean.date ?: ""] = epgList
            }
        }
        return epgMap
    }

    /**
     * Produces the same entries as groupEpgByDate, flattened across days in input order, but it
     * does not copy the blocked flag onto each EPG.
     */
    fun toEpgList(dataBeanList: List<RspEpgList.DataBean>, channel: Channel): List<EPG> {
        val epgList = mutableListOf<EPG>()
        dataBeanList.forEach { dataBean ->
            dataBean.epg?.let { epgBeans ->
                epgBeans.forEach { epgBean ->
                    val e = EPG().apply {
                        id = epgBean.id
                        name = epgBean.title ?: ""
                        startTimeAsLong = DateUtils.getMilsFromRFC(epgBean.start)
                        endTimeAsLong = DateUtils.getMilsFromRFC(epgBean.end)
                        showId = epgBean.stream_id
                        showName = channel.showName
                        videoId = channel.videoId
                        reviewAllowed = !epgBean.blocked
                        videoName = channel.videoName
                        playType = channel.playType
                    }
                    epgList.add(e)
                }
            }
        }
        return epgList
    }
}
