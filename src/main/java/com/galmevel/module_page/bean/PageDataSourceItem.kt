/*
 * Extension helpers that classify a page feed by its numeric contentType and derive display
 * values. They also decide, from the EPG start and end times, whether a subscribable broadcast can
 * be reserved, is live or has ended.
 */
package com.galmevel.module_page.bean

import com.galmevel.module_page.utils.utcTimeToMillisecond

/**
 * Uses the same type test as isLive below.
 */
fun PageDetailBean.SectionBean.FeedBean.isLiveFeed(): Boolean {
    return contentType == 4 || contentType == 41
}

/**
 * Returns 1 for paid, 2 for limited free and 0 for free. vipOnly wins when both flags are set.
 */
fun PageDetailBean.SectionBean.FeedBean.permission(): Int {
    return when {
        vipOnly -> {//付费
            1
        }
        limitedFree -> {//限时免费
            2
        }
        else -> {//免费
            0
        }
    }
}

/**是否点播内容*/
fun PageDetailBean.SectionBean.FeedBean.isVodFeed(): Boolean {
    return contentType == 1 || contentType == 40
}

/**是否网页内容*/
fun PageDetailBean.SectionBean.FeedBean.isWebFeed(): Boolean {
    return contentType == 14
}

/**是否广告内容*/
fun PageDetailBean.SectionBean.FeedBean.isADFeed(): Boolean {
    return contentType == 10
}

/**是否页面内容*/
fun PageDetailBean.SectionBean.FeedBean.isPageFeed(): Boolean {
    // Five codes count as page content, so any new page type has to be added here.
    return contentType == 11 || contentType == 35 || contentType == 36 || contentType == 34 || contentType == 37
}

/**是否单片内容*/
fun PageDetailBean.SectionBean.FeedBean.isEpisodeFeed(): Boolean {
    return contentType == 2
}

/**是否股票内容*/
fun PageDetailBean.SectionBean.FeedBean.isStockIndexFeed(): Boolean {
    return contentType == 33
}

/**内容的描述*/
fun PageDetailBean.SectionBean.FeedBean.getContent(): String? {
    // For live types, the first EPG entry's title is used, or an empty string if that title is
    // null. With no EPG entries, the result falls back to recommend.
    return when (this.contentType) {
        4, 41 -> {
            when {
                !this.epgs.isNullOrEmpty() -> {
                    this.epgs?.get(0)?.title ?: ""
                }
                else -> this.recommend
            }
        }
        else -> {
            this.recommend
        }
    }
}

/**内容标题*/
fun PageDetailBean.SectionBean.FeedBean.getTitle(): String? {
    return this.title
}

/**内容图片*/
fun PageDetailBean.SectionBean.FeedBean.getImage(): String? {
    return this.thumbX
}

/**
 * Gives the position of this feed within item: the stored rank for a single item, or its index in
 * feeds for a grid. For a grid this is -1 if the feed is not in the list and 0 if feeds is null.
 * Any other item type gives 0.
 */
fun PageDetailBean.SectionBean.FeedBean.rankInPageItem(item: com.galmevel.module_page.bean.PageItemDataSource): Int {
    return when (item) {
        is PageItemDataSource.SingleItem -> {
            item.rank
        }
        is PageItemDataSource.HorizontalScrollGridItem -> {
            // indexOf compares with equals, so an equal but different feed object also matches.
            item.feeds?.indexOf(this) ?: 0
        }
        else -> 0
    }
}

/**是否直播内容*/
fun PageDetailBean.SectionBean.FeedBean.isLive(): Boolean {
    return contentType == 4 || contentType == 41
}

fun PageDetailBean.SectionBean.SubscribeFeedInfo.isLiving(): Boolean {
    // Live while start+1 ≤ now < end. For example, with start 1000 and end 5000: now 1000 gives
    // false, 1001 gives true and 5000 gives false. A null time or conversion result gives false.
    return streamEpgStart?.utcTimeToMillisecond()?.let { start ->
        streamEpgEnd?.utcTimeToMillisecond()?.let { end ->
            val now = System.currentTimeMillis()
            start + 1L <= now && end > now
        }
    } ?: false
}

fun PageDetailBean.SectionBean.SubscribeFeedInfo.canBeReserve(): Boolean {
    // Reservable only strictly before the start. At now equal to start the broadcast can no longer
    // be reserved, and a null start gives false.
    return streamEpgStart?.utcTimeToMillisecond()?.let { start ->
        val now = System.currentTimeMillis()
        now < start
    } ?: false
}

fun PageDetailBean.SectionBean.SubscribeFeedInfo.isLivingEnd(): Boolean {
    // Ended only strictly after the end. At now equal to end, neither isLiving nor isLivingEnd is
    // true.
    return streamEpgEnd?.utcTimeToMillisecond()?.let { end ->
        val now = System.currentTimeMillis()
        now > end
    } ?: false
}
