/*
 * Converts server responses into display models: menu sections become a flat list of ChannelRow
 * objects, video and live details become ChannelVod and ChannelLive with their play URLs, and EPG
 * responses become program lists or maps keyed by date. parseMenuRows reads the first menu entry's
 * sections and routes each one, by feed_layout and style.layout, to a builder. A builder may first
 * add a type-1 header row and then adds content rows whose numeric type marks their kind. Several
 * builders mix ad feeds into the content feeds at fixed list positions, then cut the merged list
 * into rows through addFeedRows, with toItem turning each feed into a BaseItem. State persists
 * across calls: preferAds must be set before parsing for addMixedGrid to record ad feeds into the
 * three ad-feed slots, and those slots are cleared only through their setters.
 */
package com.galmevel.module_base_component.util

import android.text.TextUtils
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.db.module.VideoHistoryModel
import com.galmevel.module_base_component.data.local.entity.AdItem
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.local.entity.EPG
import com.galmevel.module_base_component.data.local.entity.EmptyItem
import com.galmevel.module_base_component.data.local.entity.Episode
import com.galmevel.module_base_component.data.local.entity.EpisodeItem
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.local.entity.NavIconBean
import com.galmevel.module_base_component.data.local.entity.ShowType
import com.galmevel.module_base_component.data.local.entity.StockIndexItem
import com.galmevel.module_base_component.data.local.entity.VodInfo
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspAllStream
import com.galmevel.module_base_component.data.net.bean.RspEpgList
import com.galmevel.module_base_component.data.net.bean.RspHotStream
import com.galmevel.module_base_component.data.net.bean.RspLiveDetail
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail
import com.galmevel.module_base_component.data.net.bean.RspVideoDetail
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail.DataBean.SectionsBean
import com.seltara.ad.common.AdManager
import com.seltara.ad.protocol.AdBeanX
import com.selnofen.data.entity.PageItem
import com.selnofen.data.entity.VodItem
import com.selnofen.data.entity.WebItem
import com.selnofen.sdk.base.types.ChannelUrl
import kotlin.math.min

/**
 * A single process-wide object, so the preferAds flag and the ad-feed slots below are shared by
 * every caller.
 */
object LehooParser {

    /**
     * Values of a section's style.layout that parseMenuRows dispatches on; LAYOUT_TWO,
     * LAYOUT_THREE and LAYOUT_GRID_802 are also the only layouts that addFeedRows maps to a
     * nonzero row type (2, 3 and 8).
     */
    const val LAYOUT_ONE = 1
    const val LAYOUT_TWO = 2
    const val LAYOUT_THREE = 3
    const val LAYOUT_NAV = 4
    const val LAYOUT_GRID_802 = 802
    const val LAYOUT_LIST_801 = 801
    const val LAYOUT_102 = 102
    const val LAYOUT_103 = 103
    const val LAYOUT_104 = 104
    const val LAYOUT_105 = 105
    const val LAYOUT_GRID_803 = 803
    const val LAYOUT_NESTED_804 = 804

    /**
     * When true, addMixedGrid records the first ad feed it places into the matching ad-feed slot;
     * nothing else here reads it.
     */
    private var preferAds = false

    fun setPreferAds(value: Boolean) {
        preferAds = value
    }

    fun isPreferAds(): Boolean {
        return preferAds
    }

    /**
     * The first ad feeds placed by addMixedGrid for sections with one, two and three items per
     * row. Each slot is written only while it is null and preferAds is true, so it keeps the first
     * ad seen across parses until a setter replaces it.
     */
    private var firstAdFeed: SectionsBean.AdFeedsBean? = null
    private var secondAdFeed: SectionsBean.AdFeedsBean? = null
    private var thirdAdFeed: SectionsBean.AdFeedsBean? = null

    fun setFirstAdFeed(value: SectionsBean.AdFeedsBean?) {
        firstAdFeed = value
    }

    fun getFirstAdFeed(): SectionsBean.AdFeedsBean? {
        return firstAdFeed
    }

    fun setSecondAdFeed(value: SectionsBean.AdFeedsBean?) {
        secondAdFeed = value
    }

    fun getSecondAdFeed(): SectionsBean.AdFeedsBean? {
        return secondAdFeed
    }

    fun setThirdAdFeed(value: SectionsBean.AdFeedsBean?) {
        thirdAdFeed = value
    }

    fun getThirdAdFeed(): SectionsBean.AdFeedsBean? {
        return thirdAdFeed
    }

    /**
     * Only the sections of the first element of data are read. A null or empty data, or null
     * sections, yields an empty list. An exception from any builder is printed, and the rows built
     * up to that point are returned, so the result can be partial.
     */
    fun parseMenuRows(rspMenuDetail: RspMenuDetail): ArrayList<ChannelRow> {
        val channels = ArrayList<ChannelRow>()
        try {
            val sections = rspMenuDetail.data
            if (sections == null || sections.isEmpty()) {
                return channels
            }
            val sectionsBeans = sections[0].sections ?: return channels

            // feed_layout 7 takes priority over style.layout and always builds the capped grid. A
            // section whose style or layout is null, or not listed, adds no rows.
            sectionsBeans.forEach { bean ->

                if (bean.feed_layout == 7) {
                    addGridRow(channels, bean, true)
                } else {
                    when (bean.style?.layout) {
                        LAYOUT_ONE -> addPlainRow(channels, bean)
                        LAYOUT_TWO, LAYOUT_THREE, LAYOUT_NESTED_804 -> addMixedGrid(channels, bean)
                        LAYOUT_NAV -> addNavRow(channels, bean)
                        LAYOUT_GRID_803 -> addGridRow(channels, bean)
                        LAYOUT_LIST_801 -> addListRow(channels, bean)
                        LAYOUT_GRID_802 -> addMixedRows(channels, bean)
                        LAYOUT_102 -> addPairedRows(channels, bean)
                        LAYOUT_103 -> addTripleRows(channels, bean)
                        LAYOUT_104 -> addTitledRow(channels, bean)
                        LAYOUT_105 -> addJumpedRow(channels, bean)
                    }
                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return channels
    }

    /**
     * Builds one type-803 row that holds only whole rows of items. The item count is rounded down
     * to a multiple of num_per_row and capped at max_rows × num_per_row. With the defaults of 2
     * rows and 4 per row, 10 convertible feeds give min(8, 8) = 8 items, while 3 feeds give 0
     * items and no row. Feeds that toItem turns into null, such as ads that should not show, are
     * dropped before counting.
     */
    private fun addGridRow(channels: ArrayList<ChannelRow>, bean: SectionsBean, hasStyle: Boolean = true) {
        if (hasStyle) {
            val maxRows = bean.style?.max_rows ?: 2
            var numPerRow = bean.style?.num_per_row ?: 4
            if (numPerRow <= 0) {
                numPerRow = 4
            }
            // expectedNum uses num_per_row after the fallback to 4 above.
            val expectedNum = maxRows * numPerRow
            val row = ChannelRow(803)
            row.mNum_per_row = numPerRow
            val contentFeeds = bean.content_feeds?.mapNotNull { toItem(it) } ?: listOf()
            val useSize = (contentFeeds.size / numPerRow) * numPerRow
            val endSize = min(useSize, expectedNum)
            if (endSize == 0) {
                return
            }

            val contentInRow = contentFeeds.take(endSize)
            row.mItems.addAll(contentInRow)
            // groupPosition is the position among the kept items, not the index in content_feeds.
            contentInRow.take(endSize).forEachIndexed { index, baseItem ->
                baseItem.groupPosition = index
            }
            channels.add(row)

            // A section with feed_layout 10 gets an extra row of type 8004, with no items, right
            // after its grid.
            if (bean.feed_layout == 10) {
                channels.add(ChannelRow(8004))
            }
        } else {
            bean.content_feeds?.mapNotNull { toItem(it) }?.let { contentInRow ->
                if (contentInRow.isEmpty()) {
                    return
                }
                val row = ChannelRow(803)
                row.mNum_per_row = 4
                contentInRow.forEachIndexed { index, baseItem ->
                    baseItem.groupPosition = index
                }
                row.mItems.addAll(contentInRow)
                channels.add(row)
            }
        }

    }

    /**
     * Builds one type-11 row titled with the section name, or adds nothing when content_feeds is
     * null or empty. groupPosition is the feed's index in content_feeds, so feeds that toItem
     * drops leave gaps in the numbering.
     */
    private fun addTitledRow(channels: ArrayList<ChannelRow>, bean: SectionsBean) {
        if (bean.content_feeds.isNullOrEmpty()) {
            return
        }

        if (!TextUtils.isEmpty(bean.name)) {
            if (bean.jumps == null || bean.jumps.isNullOrEmpty()) {

            }
        }

        val row = ChannelRow(11)
        row.childItemType = bean.feed_layout
        bean.content_feeds?.forEachIndexed { index, feedsBean ->
            val item = toItem(feedsBean)
            item?.groupPosition = index
            item?.let { row.mItems.add(it) }
            bean.name?.let {
                row.parentTitle = bean.name!!
            }
        }
        channels.add(row)

    }

    /**
     * Adds the optional header, then one type-10 row of all convertible feeds without
     * groupPosition. The row is added even when content_feeds is null or empty, in which case it
     * holds no items.
     */
    private fun addJumpedRow(channels: ArrayList<ChannelRow>, bean: SectionsBean) {
        if (!TextUtils.isEmpty(bean.name)) {
            if (bean.jumps == null || bean.jumps.isNullOrEmpty()) {
                addJumpHeader(channels, bean.name, "", "")
            } else {
                addJumpHeader(channels, bean.name, bean.jumps?.get(0)?.name, bean.jumps?.get(0)?.url)
            }
        }

        val row = ChannelRow(10)
        row.childItemType = bean.feed_layout
        bean.content_feeds?.forEach { feedsBean ->
            val item = toItem(feedsBean)
            item?.let { row.mItems.add(it) }
        }
        channels.add(row)

    }

    /**
     * Lays out a lead item followed by pairs. The first feed becomes a one-item row, and the
     * remaining feeds, with an ad feed in the second slot of every six, are cut into two-item
     * type-2 rows by addFeedRows. After the lead, at most max_rows × 2 − 1 loop steps run. A
     * trailing odd item is dropped, because addFeedRows keeps no partial row when numPerRow is 2.
     */
    private fun addPairedRows(channels: ArrayList<ChannelRow>, bean: SectionsBean) {
        if (bean.content_feeds.isNullOrEmpty()) {
            return
        }

        if (!TextUtils.isEmpty(bean.name)) {
            if (bean.jumps == null || bean.jumps.isNullOrEmpty()) {
                addJumpHeader(channels, bean.name, "", "")
            } else {
                addJumpHeader(channels, bean.name, bean.jumps?.get(0)?.name, bean.jumps?.get(0)?.url)
            }
        }

        val list = mutableListOf<SectionsBean.FeedsBean>()
        // A null style or a max_rows of 0 makes the loop range below empty, so only the lead row
        // is produced.
        val totalNum = (if (bean.style != null) bean.style!!.max_rows * 2 - 1 else 0)
        // realNum counts the feeds that remain after the lead is removed below; it is computed
        // while the lead is still in the list.
        var realNum = if (bean.content_feeds?.size ?: 0 > 0)
            (bean.content_feeds?.size ?: 0) - 1
        else
            bean.content_feeds?.size ?: 0
        val adNum = bean.ad_feeds?.size ?: 0

        var index = 0

        // the first feed gets a row of its own
        list.add(bean.content_feeds!![index++])
        // The lead goes through a one-item call (layout 2, numPerRow 1, so a type-2 row). It is
        // then removed from the section's own content_feeds list in place, so the indices below
        // start at the second original feed, and the caller's bean no longer holds the lead
        // afterwards.
        addFeedRows(channels, bean.name, list, 2, 1, bean.feed_layout)
        (bean.content_feeds as MutableList<SectionsBean.ContentFeedsBean>).removeAt(0)

        var isPrevent: Int
        list.clear()
        index = 0
        var adIndex = 0
        // Each step adds one content feed, or, at list sizes 1, 7, 13…, an ad and then a content
        // feed. Example: max_rows 3 gives 4 steps; with 6 remaining feeds and 1 ad, the list
        // becomes c0, ad, c1, c2, c3, which addFeedRows turns into the rows [c0, ad] and [c1, c2],
        // dropping c3.
        for (i in 0 until totalNum - 1) {
            isPrevent = list.size
            if (list.size % 6 == 1) {
                if (adNum - 1 >= adIndex) {
                    list.add(bean.ad_feeds!![adIndex])
                    adIndex++
                }
                if (realNum - 1 >= index) {
                    list.add(bean.content_feeds!![index])
                    index++
                }
            } else {
                if (realNum - 1 >= index) {
                    list.add(bean.content_feeds!![index])
                    index++
                }
            }
            // isPrevent holds the list size from before this step; an unchanged size means the
            // content and ad feeds are used up, so the loop ends early.
            if (list.size == isPrevent) {
                break
            }
        }
        addFeedRows(channels, bean.name, list, 2, 2, bean.feed_layout)
    }

    /**
     * Uses the same lead-then-grid scheme as addPairedRows: the lead is still a one-item type-2
     * row. The rest go into three-item type-3 rows, with an ad feed placed when the list has 5,
     * 11, 17… items, for up to max_rows × 3 − 2 steps. A final partial row is kept.
     */
    private fun addTripleRows(channels: ArrayList<ChannelRow>, bean: SectionsBean) {
        if (bean.content_feeds.isNullOrEmpty()) {
            return
        }

        if (!TextUtils.isEmpty(bean.name)) {
            if (bean.jumps == null || bean.jumps.isNullOrEmpty()) {
                addJumpHeader(channels, bean.name, "", "")
            } else {
                addJumpHeader(channels, bean.name, bean.jumps?.get(0)?.name, bean.jumps?.get(0)?.url)
            }
        }

        val list = mutableListOf<SectionsBean.FeedsBean>()
        val totalNum = (if (bean.style != null) bean.style!!.max_rows * 3 - 2 else 0)
        var realNum = if (bean.content_feeds?.size ?: 0 > 0)
            (bean.content_feeds?.size ?: 0) - 1
        else
            bean.content_feeds?.size ?: 0
        val adNum = bean.ad_feeds?.size ?: 0

        var index = 0

        // the first feed gets a row of its own
        list.add(bean.content_feeds!![index++])
        addFeedRows(channels, bean.name, list, 2, 1, bean.feed_layout)
        (bean.content_feeds as MutableList<SectionsBean.ContentFeedsBean>).removeAt(0)

        var isPrevent: Int
        list.clear()
        index = 0
        var adIndex = 0
        // Example: max_rows 3 allows 6 steps. With 10 remaining feeds and 1 ad, five steps add c0
        // to c4 and the sixth adds the ad and c5. addFeedRows then yields [c0, c1, c2], [c3, c4,
        // ad] and the kept partial row [c5].
        for (i in 0 until totalNum - 1) {
            isPrevent = list.size
            if ((list.size + 1) % 6 == 0) {
                if (adNum - 1 >= adIndex) {
                    list.add(bean.ad_feeds!![adIndex])
                    adIndex++
                }
                if (realNum - 1 >= index) {
                    list.add(bean.content_feeds!![index])
                    index++
                }
            } else {
                if (realNum - 1 >= index) {
                    list.add(bean.content_feeds!![index])
                    index++
                }
            }
            if (list.size == isPrevent) {
                break
            }
        }
        addFeedRows(channels, bean.name, list, 3, 3, bean.feed_layout)
    }

    /**
     * Wraps each content feed in a NavIconBean numbered by its index; a null bean, or null or
     * empty feeds, gives an empty list.
     */
    private fun toNavIcons(bean: SectionsBean?): MutableList<NavIconBean> {
        val list = mutableListOf<NavIconBean>()
        bean?.let {
            if (!bean.content_feeds.isNullOrEmpty()) {
                bean.content_feeds?.forEachIndexed { index, feedsBean ->
                    val link = NavIconBean(feedsBean)
                    link.groupPosition = index
                    list.add(link)
                }
            }
        }
        return list
    }

    /**
     * Builds one type-9 row of all convertible feeds, titled with the section name or an empty
     * string; the row is added even when it ends up with no items.
     */
    private fun addListRow(channels: ArrayList<ChannelRow>, bean: SectionsBean) {
        val row = ChannelRow(9)
        row.childItemType = bean.feed_layout
        val contentFeeds = bean.content_feeds
        contentFeeds?.forEach { feedsBean ->
            val item = toItem(feedsBean)
            item?.let {
                // indexOf finds the first equal feed, so equal duplicates share a position, and
                // feeds dropped by toItem leave gaps.
                it.groupPosition = contentFeeds.indexOf(feedsBean)
                row.mItems.add(item)
            }
        }
        row.parentTitle = bean.name ?: ""
        channels.add(row)
    }

    /**
     * Builds a type-6 row in the same way addListRow builds its type-9 row.
     */
    private fun addPlainRow(channels: ArrayList<ChannelRow>, bean: SectionsBean) {
        val row = ChannelRow(6)

        row.childItemType = bean.feed_layout

        val contentFeeds = bean.content_feeds
        contentFeeds?.forEach { feedsBean ->
            val item = toItem(feedsBean)
            item?.let {
                it.groupPosition = contentFeeds.indexOf(feedsBean)
                row.mItems.add(item)
            }
        }
        row.parentTitle = bean.name ?: ""
        channels.add(row)
    }

    /**
     * Fills up to max_rows × num_per_row slots from the content feeds, inserting ad feeds at
     * positions that depend on num_per_row. It then either nests the result (layout 804) or cuts
     * it into rows through addFeedRows. Only num_per_row values 1, 2 and 3 add anything; any other
     * value stops the loop on its first step and leaves an empty list.
     */
    private fun addMixedGrid(channels: ArrayList<ChannelRow>, bean: SectionsBean) {
        // A two-per-row section of layout 2 with fewer than 2 feeds is skipped entirely, header
        // included.
        if (
            (bean.style?.layout == LAYOUT_TWO && bean.style?.num_per_row == 2
                    && (bean.content_feeds?.size ?: 0) < 2)
        ) {
            return
        }

        if (!TextUtils.isEmpty(bean.name)) {
            if (bean.jumps == null || bean.jumps.isNullOrEmpty()) {
                addJumpHeader(channels, bean.name, "", "")
            } else {
                addJumpHeader(channels, bean.name, bean.jumps?.get(0)?.name, bean.jumps?.get(0)?.url)
            }
        }

        val list = mutableListOf<SectionsBean.FeedsBean>()
        val totalNum = (if (bean.style != null) bean.style!!.max_rows * bean.style!!.num_per_row else 0)
        val contentFeedsNum = bean.content_feeds?.size ?: 0
        val adFeedsNum = bean.ad_feeds?.size ?: 0
        var adIndex = 0
        var index = 0

        var isPrevent: Int
        for (i in 0 until totalNum) {
            isPrevent = list.size
            if (bean.style?.num_per_row == 1) {

                // One per row: an ad goes in whenever the list has 3, 7, 11… items, that is, in
                // every fourth slot, and ads are reused cyclically through adIndex % adFeedsNum.
                // Example: max_rows 4, 5 feeds and 1 ad give c0, c1, c2, then the ad and c3, and
                // the trim below leaves c0, c1, c2, ad.
                if ((list.size + 1) % 4 == 0) {
                    if (adFeedsNum > 0) {
                        if (firstAdFeed == null && preferAds) {
                            firstAdFeed = bean.ad_feeds!![adIndex % adFeedsNum]
                        }
                        list.add(bean.ad_feeds!![adIndex % adFeedsNum])
                        adIndex++
                    }
                    if (contentFeedsNum - 1 >= index) {
                        list.add(bean.content_feeds!![index])
                        index++
                    }
                } else {
                    if (contentFeedsNum - 1 >= index) {
                        list.add(bean.content_feeds!![index])
                        index++
                    }
                }

            } else if (bean.style?.num_per_row == 2) {

                // Two per row: an ad goes in at list sizes 1, 7, 13…, making it the second item of
                // the 1st, 4th, 7th… pair; each ad feed is used at most once.
                if (list.size % 6 == 1) {
                    if (adFeedsNum - 1 >= adIndex) {
                        if (secondAdFeed == null && preferAds) {
                            secondAdFeed = bean.ad_feeds!![adIndex]
                        }
                        list.add(bean.ad_feeds!![adIndex])
                        adIndex++
                    }
                    if (contentFeedsNum - 1 >= index) {
                        list.add(bean.content_feeds!![index])
                        index++
                    }
                } else {
                    if (contentFeedsNum - 1 >= index) {
                        list.add(bean.content_feeds!![index])
                        index++
                    }
                }

            } else if (bean.style?.num_per_row == 3) {

                // Three per row: an ad goes in when the list has 5, 11, 17… items, making it the
                // last item of every second row of three; each ad feed is used at most once.
                if ((list.size + 1) % 6 == 0) {
                    if (adFeedsNum - 1 >= adIndex) {
                        if (thirdAdFeed == null && preferAds) {
                            thirdAdFeed = bean.ad_feeds!![adIndex]
                        }
                        list.add(bean.ad_feeds!![adIndex])
                        adIndex++
                    }
                    if (contentFeedsNum - 1 >= index) {
                        list.add(bean.content_feeds!![index])
                        index++
                    }
                } else {
                    if (contentFeedsNum - 1 >= index) {
                        list.add(bean.content_feeds!![index])
                        index++
                    }
                }

            }


            if (list.size == isPrevent) {
                break
            }
        }

        // A step that adds both an ad and a content feed can go past the limit, so the list is cut
        // back to totalNum.
        val rowFeeds = if (list.size > totalNum) list.take(totalNum).toMutableList() else list

        if (bean.style?.layout == LAYOUT_NESTED_804) {
            channels.add(toNestedRow(bean, rowFeeds))
        } else {
            addFeedRows(channels, bean.name, rowFeeds, bean.style?.layout
                    ?: 0, bean.style?.num_per_row ?: 0, bean.feed_layout)
        }
    }

    /**
     * Groups items in pairs into type-8005 child rows held by one outer type-8005 row. Only full
     * pairs are kept, so 5 convertible items give 2 child rows and the fifth item is dropped.
     * Feeds that toItem turns into null do not count toward a pair.
     */
    private fun toNestedRow(bean: SectionsBean, list: List<SectionsBean.FeedsBean>): ChannelRow {
        val totalRow = ChannelRow(8005)

        var row = ChannelRow(8005)
        row.mNum_per_row = 2
        row.childItemType = bean.feed_layout
        list.forEach { feedsBean ->
            val item = toItem(feedsBean)
            item?.let {
                it.groupPosition = list.indexOf(feedsBean)
                row.mItems.add(item)
                row.parentTitle = bean.name ?: ""
            }

            if (row.mItems.size == 2) {
                totalRow.childChannelRow.add(row)
                row = ChannelRow(8005)
                row.childItemType = bean.feed_layout
                row.parentTitle = bean.name ?: ""
                row.mNum_per_row = 2
            }
        }

        return totalRow
    }

    /**
     * Converts the feeds to items and starts a new row each time numPerRow items have been added.
     * The row type is 2, 3 or 8 for layouts 2, 3 and 802, and 0 for any other layout. With
     * numPerRow 0, the size check does not match once an item has been added, so all converted
     * items land in one row. Nothing is added when feedList is null.
     */
    fun addFeedRows(channelRows: ArrayList<ChannelRow>, title: String?, feedList: List<SectionsBean.FeedsBean>?, layout: Int,
                    numPerRow: Int, childType: Int? = null) {

        if (feedList != null) {

            var type = 0
            when (layout) {
                LAYOUT_TWO -> {
                    type = 2
                }
                LAYOUT_THREE -> {
                    type = 3
                }
                LAYOUT_GRID_802 -> {
                    type = 8
                }
            }

            var row = ChannelRow(type)
            row.mNum_per_row = numPerRow
            row.childItemType = childType

            feedList.forEachIndexed { index, feedsBean ->
                val item = toItem(feedsBean)
                item?.let {
                    it.groupPosition = feedList.indexOf(feedsBean)
                    row.mItems.add(item)
                    row.parentTitle = title ?: ""
                }

                if (row.mItems.size == numPerRow) {
                    channelRows.add(row)
                    row = ChannelRow(type)
                    row.childItemType = childType
                    row.parentTitle = title ?: ""
                    row.mNum_per_row = numPerRow
                }
            }
            // A final partial row is kept unless numPerRow is 2, so two-per-row layouts never end
            // with a single item.
            if (row.mItems.size > 0 && numPerRow != 2) {
                channelRows.add(row)
            }
        }
    }

    /**
     * The header is added only when the section has both a name and content feeds. The type-7 row
     * carries the icons in mNavList rather than mItems, and it is added only when there is at
     * least one icon.
     */
    private fun addNavRow(channels: ArrayList<ChannelRow>, bean: SectionsBean) {
        if (!TextUtils.isEmpty(bean.name)) {
            if (bean.content_feeds.isNullOrEmpty()) {

            } else if(bean.jumps.isNullOrEmpty()) {
                addJumpHeader(channels, bean.name, "", "")
            } else {
                addJumpHeader(channels, bean.name, bean.jumps?.get(0)?.name, bean.jumps?.get(0)?.url)
            }
        }

        val link = toNavIcons(bean)
        if (link.isNotEmpty()) {
            val navRow = ChannelRow(7)
            navRow.parentTitle = bean.name ?: ""
            navRow.mNavList = link
            navRow.childItemType = bean.feed_layout
            channels.add(navRow)
        }
    }

    /**
     * Merges all content and ad feeds, putting an ad at list sizes 1, 7, 13…. The list goes to
     * addFeedRows with numPerRow 0, so everything lands in one row, of type 8 because this builder
     * is reached only for layout 802.
     */
    private fun addMixedRows(channels: ArrayList<ChannelRow>, bean: SectionsBean) {
        if (!TextUtils.isEmpty(bean.name)) {
            if ((bean.jumps == null || bean.jumps.isNullOrEmpty())) {
                addJumpHeader(channels, bean.name, "", "")
            } else {
                addJumpHeader(channels, bean.name, bean.jumps?.get(0)?.name, bean.jumps?.get(0)?.url)
            }
        }

        val list = mutableListOf<SectionsBean.FeedsBean>()
        val realNum = bean.content_feeds?.size ?: 0
        val adFeedsNum = bean.ad_feeds?.size ?: 0
        val totalNum = realNum + adFeedsNum

        var adIndex = 0
        var index = 0
        var isPrevent: Int
        // Example: 6 feeds and 2 ads give c0, ad0, c1 … c5, ad1. On the next step nothing is left
        // to add, so the loop stops.
        for (i in 0 until totalNum) {
            isPrevent = list.size
            if (list.size % 6 == 1) {
                if (adFeedsNum - 1 >= adIndex) {
                    list.add(bean.ad_feeds!![adIndex])
                    adIndex++
                }
                if (realNum - 1 >= index) {
                    list.add(bean.content_feeds!![index])
                    index++
                }
            } else {
                if (realNum - 1 >= index) {
                    list.add(bean.content_feeds!![index])
                    index++
                }
            }
            if (list.size == isPrevent) {
                break
            }
        }

        addFeedRows(channels, bean.name, list, bean.style?.layout ?: 0, 0, bean.feed_layout)
    }

    /**
     * Builds a type-1 header row, turning a null title, jump title or url into an empty string.
     * Builders call it when the section name is non-empty, passing the first jump's name and url
     * when jumps has entries and empty strings otherwise.
     */
    private fun addJumpHeader(channels: ArrayList<ChannelRow>, title: String?, jumpTitle: String?, url: String?) {
        val headerRow = ChannelRow(1)
        headerRow.mHeaderTitle = title ?: ""
        headerRow.mJumpTitle = jumpTitle ?: ""
        headerRow.mJumpUrl = url ?: ""
        channels.add(headerRow)
    }

    /**
     * Picks the item class from content_type. Only type 10 can yield null (through toAdItem);
     * unknown types yield an EmptyItem, so the null checks in the builders drop only ads that
     * should not show.
     */
    private fun toItem(bean: SectionsBean.FeedsBean): BaseItem? {
        return when (bean.content_type) {
            1, 40 -> {
                VodItem(bean)
            }
            2 -> {
                EpisodeItem(bean)
            }
            4, 41 -> {
                LiveItem(bean)
            }
            14 -> {
                WebItem(bean)
            }
            10 -> {
                toAdItem(bean)
            }
            33 -> {
                StockIndexItem(bean)
            }
            11, 34, 35, 36, 37 -> {
                PageItem(bean)
            }
            else -> EmptyItem()
        }

    }

    /**
     * Looks up the ad config for the feed's content_id in AdManager and creates an AdItem only
     * when a config exists and shouldShowAd accepts its page and type; otherwise it returns null.
     */
    private fun toAdItem(bean: SectionsBean.FeedsBean): AdItem? {
        val config: AdBeanX.ConfigsBean?
        val contentId = bean.content_id
        config = AdManager.get().getConfigBean(contentId)
        if (config != null && AdManager.get().shouldShowAd(config.page, config.type)) {
            return AdItem(bean)
        }
        return null
    }

    /**
     * Converts the show-level properties into VodInfo entries; missing data or properties give an
     * empty list.
     */
    private fun toVodInfos(detail: RspVideoDetail): List<VodInfo> {
        val vodInfos = mutableListOf<VodInfo>()
        detail.data?.properties?.let {
            it.forEach { propertiesBean ->
                vodInfos.add(toEpisodeVodInfo(propertiesBean))
            }
        }
        return vodInfos
    }

    /**
     * Applies the same conversion to one episode's own properties.
     */
    private fun toEpisodeVodInfos(bean: RspVideoDetail.DataBean.EpisodesBean): List<VodInfo> {
        val vodInfos = mutableListOf<VodInfo>()
        bean.properties?.let {
            it.forEach { propertiesBean ->
                vodInfos.add(toEpisodeVodInfo(propertiesBean))
            }
        }
        return vodInfos
    }

    /**
     * Builds an Episode from one episode bean plus show-level values. The episode's own properties
     * replace the shared vodInfos only when they are non-empty. Each play URL is converted by
     * toChannelUrl into a fresh list. isDownload stores the downloadable flag as 1 or 0.
     */
    private fun toEpisode(bean: RspVideoDetail.DataBean.EpisodesBean, showId: Int, vodInfos: List<VodInfo>?,
                          category: Int, isSeries: Boolean, isNews: Boolean = false): Episode {
        return Episode().apply {
            videoId = bean.id
            source_id = bean.source_id
            this.showId = showId
            this.category = category
            sort = bean.sort
            title = bean.title ?: ""
            alias = bean.number ?: ""
            isDownload = if (bean.downloadable) 1 else 0
            duration = bean.duration
            channelUrls = ArrayList()
            isVipOnly = bean.vip_only
            this.isSeries = isSeries
            this.isNews = isNews
            blocked = bean.blocked
            sharable = bean.sharable
            imageUrl = bean.thumb_x
            update_at = bean.updated_at
            mVodInfos = if (!bean.properties.isNullOrEmpty()) {
                toEpisodeVodInfos(bean)
            } else {
                vodInfos
            }
            bean.play_urls?.apply {
                if (isNotEmpty()) {
                    forEach { playUrlsBean ->
                        channelUrls.add(toChannelUrl(playUrlsBean))
                    }
                }
            }
        }
    }

    /**
     * Joins the tag names, each followed by a slash, and keeps the text before the first slash, so
     * the value is the first tag's name: tags A and B give A/B/ and then A. No tags give an empty
     * value, and a first name that contains a slash is cut at that slash.
     */
    private fun toEpisodeVodInfo(bean: RspVideoDetail.DataBean.PropertiesBean): VodInfo {
        val vodInfo = VodInfo()
        vodInfo.title = bean.name
        var str = ""
        bean.tags?.let {
            if (!it.isNullOrEmpty()) {
                it.forEach { dataBean ->
                    str += "${dataBean.name}/"
                }
            }
        }
        var index = str.indexOf("/", 0)
        vodInfo.value = if (index >= 0) str.substring(0, index) else str
        return vodInfo
    }

    /**
     * Does the same as the overload above, for episode-level property beans.
     */
    private fun toEpisodeVodInfo(bean: RspVideoDetail.DataBean.EpisodesBean.PropertiesBean): VodInfo {
        val vodInfo = VodInfo()
        vodInfo.title = bean.name
        var str = ""
        bean.tags?.let {
            if (!it.isNullOrEmpty()) {
                it.forEach { dataBean ->
                    str += "${dataBean.name}/"
                }
            }
        }
        var index = str.indexOf("/", 0)
        vodInfo.value = if (index >= 0) str.substring(0, index) else str
        return vodInfo
    }

    /**
     * Uses the first entry of urls for both url and downloadurl. A null list leaves both null; an
     * empty list throws, the exception is swallowed, and both stay unset. The VIP and share flags
     * come from this play URL itself.
     */
    private fun toChannelUrl(bean: RspVideoDetail.DataBean.EpisodesBean.PlayUrlsBean): ChannelUrl {
        val channelUrl = ChannelUrl()
        try {
            channelUrl.url = bean.urls?.get(0)
            channelUrl.downloadurl = bean.urls?.get(0)
        } catch (e: Exception) {
        }
        channelUrl.level = bean.quality
        channelUrl.title = qualityLabel(bean.quality)
        channelUrl.urlId = bean.id
        channelUrl.isVipOnly = bean.vip_only
        channelUrl.shareable = bean.sharable
        return channelUrl
    }

    /**
     * Returns one ChannelUrl per play URL of the live detail, passing the detail data along for
     * stream-level fields; missing data or play_urls give an empty list.
     */
    fun toLiveChannelUrls(rspLiveDetail: RspLiveDetail): ArrayList<ChannelUrl> {
        return ArrayList<ChannelUrl>().apply {
            rspLiveDetail.data?.play_urls?.apply {
                if (isNotEmpty()) {
                    forEach { playUrlsBean ->
                        add(toLiveChannelUrl(playUrlsBean, rspLiveDetail.data))
                    }
                }
            }
        }
    }

    /**
     * Chooses url in this order: a non-empty p2p_url, else the first entry of urls even if that
     * entry is empty, else an empty string. m3u8Url is instead the first non-empty entry. Example:
     * no p2p_url and urls "", x give an empty url and m3u8Url x. A null dataBean returns a blank
     * ChannelUrl.
     */
    private fun toLiveChannelUrl(bean: RspLiveDetail.DataBean.PlayUrlsBean, dataBean: RspLiveDetail.DataBean?): ChannelUrl {
        val channelUrl = ChannelUrl()
        if (dataBean == null) return channelUrl
        channelUrl.url = bean.p2p_url
        val urls = bean.urls
        if (!TextUtils.isEmpty(bean.p2p_url)) {
            channelUrl.url = bean.p2p_url
        } else {
            if (!urls.isNullOrEmpty()) {
                channelUrl.url = urls?.get(0)
            } else {
                channelUrl.url = ""
            }
        }
        channelUrl.level = bean.quality
        channelUrl.newP2pUrl = bean.new_p2p_url3
        channelUrl.title = qualityLabel(bean.quality)
        channelUrl.urlId = bean.id
        channelUrl.isVipOnly = dataBean.vip_only
        // Shareable only when there is at least one URL and the play URL is marked sharable. The
        // VIP flag, by contrast, comes from the stream rather than the play URL.
        channelUrl.shareable = urls != null && urls.isNotEmpty() && bean.sharable
        if (urls?.isNotEmpty() == true) {
            for (s in urls) {
                if (!TextUtils.isEmpty(s)) {
                    channelUrl.m3u8Url = s
                    break
                }
            }
        }
        return channelUrl
    }

    /**
     * Flattens the programs of every day into one list, copying show and video fields from
     * channel. reviewAllowed is the inverse of the program's blocked flag. Days with null epg add
     * nothing.
     */
    fun toEpgList(dataBeanList: List<RspEpgList.DataBean>, channel: Channel): List<EPG> {
        val list = mutableListOf<EPG>()
        dataBeanList?.let {

            it.forEach { dataBean ->
                dataBean.epg?.let {
                    it.forEach { epgBean ->
                        list.add(EPG().apply {
                            id = epgBean.id
                            name = epgBean.title ?: ""
                            startTimeAsLong = DateUtils.getMilsFromRFC(epgBean.start)
                            endTimeAsLong = DateUtils.getMilsFromRFC(epgBean.end)
                            showId = epgBean.stream_id
                            showName = channel.showName
                            videoId = channel.videoId
                            reviewAllowed = epgBean.blocked.not()
                            videoName = channel.videoName
                            playType = channel.playType
                        })
                    }
                }

            }
        }
        return list
    }

    /**
     * Builds a minimal EPG for feed entries: only the id, title, start time and stream id are set,
     * and no end time.
     */
    fun toHotStreamEpg(epgBean: RspAllStream.DataBean.SectionsBean.FeedsBean.EpgsBean): EPG {
        return EPG().apply {
            id = epgBean.id
            name = epgBean.title ?: ""
            startTimeAsLong = DateUtils.getMilsFromRFC(epgBean.start)
            showId = epgBean.stream_id
        }
    }

    /**
     * Builds the same minimal EPG, for the hot-stream response.
     */
    fun toHotStreamEpg(epgBean: RspHotStream.DataBean.EpgsBean): EPG {
        return EPG().apply {
            id = epgBean.id
            name = epgBean.title ?: ""
            startTimeAsLong = DateUtils.getMilsFromRFC(epgBean.start)
            showId = epgBean.stream_id
        }
    }

    /**
     * Sets the same fields as toEpgList, but groups them per day under dataBean.date. A null date
     * maps to the empty-string key, a repeated date replaces the earlier day's list, and days with
     * null epg get no entry.
     */
    fun toEpgMapByDate(dataBeanList: List<RspEpgList.DataBean>, channel: Channel): HashMap<String, List<EPG>> {
        val map = HashMap<String, List<EPG>>()
        dataBeanList?.let {

            it.forEach { dataBean ->
                dataBean.epg?.let {
                    var list = mutableListOf<EPG>()
                    it.forEach { epgBean ->
                        list.add(EPG().apply {
                            id = epgBean.id
                            name = epgBean.title ?: ""
                            startTimeAsLong = DateUtils.getMilsFromRFC(epgBean.start)
                            endTimeAsLong = DateUtils.getMilsFromRFC(epgBean.end)
                            showId = epgBean.stream_id
                            showName = channel.showName
                            videoId = channel.videoId
                            reviewAllowed = epgBean.blocked.not()
                            videoName = channel.videoName
                            playType = channel.playType
                        })
                    }
                    map[dataBean.date ?: ""] = list
                }
            }
        }

        return map
    }

    /**
     * Works like toEpgMapByDate, but takes the show fields from a LiveItem and also sets blocked
     * and hour-and-minute strings.
     */
    fun toLiveEpgMap(dataBeanList: List<RspEpgList.DataBean>, liveItem: LiveItem): HashMap<String, List<EPG>> {
        val map = HashMap<String, List<EPG>>()
        dataBeanList?.let {

            it.forEach { dataBean ->
                dataBean.epg?.let {
                    var list = mutableListOf<EPG>()
                    it.forEach { epgBean ->
                        list.add(EPG().apply {

                            id = epgBean.id
                            blocked = epgBean.blocked
                            name = epgBean.title ?: ""
                            startTimeAsLong = DateUtils.getMilsFromRFC(epgBean.start)
                            endTimeAsLong = DateUtils.getMilsFromRFC(epgBean.end)
                            showId = epgBean.stream_id
                            showName = liveItem.showName
                            videoId = liveItem.videoId
                            reviewAllowed = epgBean.blocked.not()
                            videoName = liveItem.videoName
                            playType = liveItem.playType
                            // The formatted strings are derived from the millisecond fields, so
                            // they must be assigned after startTimeAsLong and endTimeAsLong, as
                            // they are.
                            startTimeAsString = DateUtils.getHourAndMin(startTimeAsLong)
                            endTimeAsString = DateUtils.getHourAndMin(endTimeAsLong)
                        })
                    }
                    map[dataBean.date ?: ""] = list
                }
            }
        }
        return map
    }

    /**
     * Keeps the response's own EpgBean objects and writes the parsed start and end milliseconds
     * into them in place. Unlike the EPG maps, a day with null epg still gets an empty list under
     * its date; a repeated date replaces the earlier list.
     */
    fun toEpgBeanMap(dataBeanList: List<RspEpgList.DataBean>): HashMap<String, List<EpgBean>> {
        val map = HashMap<String, List<EpgBean>>()
        dataBeanList?.let {

            it.forEach { dataBean ->
                var list = mutableListOf<EpgBean>()
                dataBean.epg?.let {
                    it.forEach { epgBean ->
                        list.add(epgBean.apply {

                            startTimeMills = DateUtils.getMilsFromRFC(epgBean.start)
                            endTimeMills = DateUtils.getMilsFromRFC(epgBean.end)
                        })
                    }
                }
                map[dataBean.date ?: ""] = list
            }
        }
        return map
    }

    /**
     * Maps quality levels 1 to 5 to their string resources; any other value, including 0 or a
     * negative number, gets the level-1 label.
     */
    fun qualityLabel(quality: Int): String {
        when (quality) {
            1 -> return ResourceUtil.getString(R.string.video_quality_1)
            2 -> return ResourceUtil.getString(R.string.video_quality_2)
            3 -> return ResourceUtil.getString(R.string.video_quality_3)
            4 -> return ResourceUtil.getString(R.string.video_quality_4)
            5 -> return ResourceUtil.getString(R.string.video_quality_5)
        }
        return ResourceUtil.getString(R.string.video_quality_1)
    }

    /**
     * Fills the given ChannelVod, or a new one when vod is null, from the video detail; with null
     * data it is returned unchanged. videoId starts as the show id. When episodes exist, it is
     * replaced by the watch-history entry for this show, or by the first episode when
     * isChekHistory is true or there is no history.
     */
    fun toChannelVod(rspVideoDetail: RspVideoDetail, isChekHistory: Boolean = false, vod: ChannelVod? = null): ChannelVod {
        val channelVod = vod ?: ChannelVod()
        rspVideoDetail.data?.let {
            channelVod.share_url = it.share_url
            channelVod.videoId = it.id
            channelVod.providerId = it.provider_id
            channelVod.videoName = it.title
            channelVod.aId = it.source_id
            if (it.episodes != null && it.episodes!!.isNotEmpty()) {
                // tvId is the first episode's source id, and it is not set when there are no
                // episodes.
                channelVod.tvId = it.episodes!![0].source_id
            }
            channelVod.black_status = it.black_status
            channelVod.in_cr_level = it.in_cr_level
            channelVod.groups = it.groups
            channelVod.categoryInCms = it.category
            channelVod.update_at = it.updated_at
            //点击的不是历史视频记录，则根据历史记录设视频置videoID与title
            if (it.episodes != null && it.episodes!!.isNotEmpty()) {
                // History is looked up by the show id, converted to Long.
                val videoHisttory = VideoHistoryModel.querySpecialIdVideoHisttory(it.id.toLong())
                //指定id点击只能进入第一集
                if (videoHisttory != null && !isChekHistory) {
                    channelVod.videoId = videoHisttory.videoId
                    channelVod.videoName = videoHisttory.title
                } else {
                    channelVod.videoId = it.episodes?.get(0)?.id ?: 0
                    channelVod.videoName = it.episodes?.get(0)?.title ?: ""
                }

            }

            channelVod.showId = it.id
            channelVod.showName = it.title
            channelVod.image = it.thumb_x ?: ""
            channelVod.playType = 1
            channelVod.isVipOnly = it.vip_only
            // category is 1 for a single-episode show and 0 otherwise, via toCategory.
            channelVod.category = toCategory(it.total_episode)
            channelVod.redPacket = it.red_packet ?: ""
            // Ads are suppressed when no_ad is set or when area_code is non-empty.
            channelVod.noAd = it.no_ad || it.area_code.isNotEmpty()
            channelVod.havePurchased = it.purchase_status
            //红包限定区域说明
            SharedPreferencesUtil.saveRedPacketTitle(it.red_packet_title)
            // The same vodInfos list is set on the show and passed to every episode, where it is
            // used only by episodes with no properties of their own.
            val vodInfos = toVodInfos(rspVideoDetail)
            channelVod.mEpisodes = it.episodes?.run {
                val episodeList = java.util.ArrayList<Episode>()
                // Each episode is flagged as a series when the show category equals the series
                // string resource, and as news when the category equals the literal compared
                // there.
                forEach { episodesBean ->
                    episodeList.add(toEpisode(episodesBean,
                            it.id,
                            vodInfos,
                            toCategory(it.total_episode),
                            ResourceUtil.getString(R.string.series) == it.category,
                            "新闻" == (rspVideoDetail.data?.category ?: "")))
                }
                episodeList
            }
            channelVod.mVodInfos = vodInfos
            channelVod.videoPrice = it.cash_price

            // Two literal category names select the MAX_TV_RTA and MAX_TV_COURSE show types; any
            // other category, including a missing one, is NORMAL.
            when (rspVideoDetail.data?.category ?: "") {
                "财经实时分析" -> {
                    channelVod.channelType = ShowType.MAX_TV_RTA
                    channelVod.masterId = channelVod.masterId
                    channelVod.masterAvatar = channelVod.masterAvatar
                    channelVod.masterName = channelVod.masterName
                    channelVod.masterDesc = channelVod.masterDesc
                }
                "财经课程" -> {
                    channelVod.channelType = ShowType.MAX_TV_COURSE
                    channelVod.masterId = channelVod.masterId
                    channelVod.masterAvatar = channelVod.masterAvatar
                    channelVod.masterName = channelVod.masterName
                    channelVod.masterDesc = channelVod.masterDesc
                }
                else -> {
                    channelVod.channelType = ShowType.NORMAL
                }
            }

        }

        return channelVod
    }

    /**
     * Returns null when the response has no data. Otherwise it builds a live channel whose videoId
     * and showId are both the stream id, with play type 4, its play URLs and its share info. Any
     * exception inside is swallowed, and the object is returned filled up to that point.
     */
    fun toChannelLive(rspLiveDetail: RspLiveDetail): ChannelLive? {
        val it: RspLiveDetail.DataBean? = rspLiveDetail.data ?: return null
        return ChannelLive().apply {
            try {
                if (it != null) {
                    videoId = it.id
                    videoName = it.title
                    showId = it.id
                    showName = it.title
                    image = it.thumb ?: ""
                    playType = 4
                    channelUrls = toLiveChannelUrls(rspLiveDetail)
                    redPacket = it.red_packet ?: ""
                    noAd = it.no_ad || it.area_code.isNotEmpty()
                    applyShare(this, it)
                    //红包限定区域说明
                    SharedPreferencesUtil.saveRedPacketTitle(it.red_packet_title)
                }

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Creates a Share from the first shareable play URL, recording its urlId, so it must run after
     * channelUrls is set. When no URL is shareable, live.share is left as it was.
     */
    private fun applyShare(live: ChannelLive, bean: RspLiveDetail.DataBean) {
        live.channelUrls?.let { channelUrls ->
            channelUrls.firstOrNull { channelUrl -> channelUrl.shareable }?.apply {
                ChannelLive.Share().apply {
                    sharePlayUrlsId = urlId
                }.also{
                    live.share = it
                }
            }
        }

        // The share is dropped when the response has no share block; otherwise it takes that
        // block's title.
        live.share?.let {
            if (bean.share != null) {
                it.shareTitle = bean.share?.title
            } else {
                live.share = null
            }
        }

        // share拼接recommend
        live.share?.let { share ->
            if ((bean.share?.recommend != null) && (!bean.share?.recommend.equals(""))) {
                live.share?.let {
                    it.shareTitle += "(${bean.share?.recommend})"
                }
            }
            // A recommend text that is neither null nor empty is appended in parentheses first, so
            // title T with recommend R becomes T(R). shareRecommend is then emptied whenever a
            // share remains.
            share.shareRecommend = ""
        }
    }

    private fun toCategory(totalEpisode: Int): Int = if (totalEpisode == 1) 1 else 0

}
