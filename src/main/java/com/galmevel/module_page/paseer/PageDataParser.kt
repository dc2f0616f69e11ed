/*
 * Turns one page section into the flat list of item models shown for it, choosing item shapes by
 * the section's style layout code. Most layouts add a title item through parseTitle first, and
 * several run the feeds through placementAd to mix in ads before wrapping them. After the layout
 * branch, each item gets its index in the section as rank. A list-chunking helper and small
 * predicates over the style codes follow.
 */
package com.galmevel.module_page.paseer

import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.paseer.AdPlacementUtils.placementAd

/**
 *
 * 1. 单分区布局，直接获取分区内容，不需要预处理数据
 *
 * 2. 多分区布局，逻辑有点复杂，有通用和特有布局，需要预处理
 *
 */
fun PageDetailBean.SectionBean.flatToDataSourceItems(): ArrayList<PageItemDataSource> {
    // The !! throws when style or its layout is null. From here on, style is smart-cast to
    // non-null for the branches.
    val layoutIndex = style?.layout!!
    val items: ArrayList<PageItemDataSource> = when (layoutIndex) {
        1, 801 -> { //普通banner流-App
            arrayListOf(PageItemDataSource.BannerItem(this)) as ArrayList<PageItemDataSource>
        }
        //标准内容流：抖VOD、BNVOD、BNLive(列表形式)
        2, 3 -> {
            val items = arrayListOf<PageItemDataSource>()
            //区域结构为：分组 -> 功能列表 -> 追播模块 -> 标题 -> 剩下的Item
            if (!this.isIgnoreTitle()) {
                parseTitle(this, items)
            }
            // The ad interval follows the column count: 6 for three or two columns and 4 for one.
            // Any other count yields no feeds.
            val adData = when (style.numPerRow) {
                3 -> { //标准模板，规定1列*3行，2列*3行
                    placementAd(6, this)
                }
                2 -> {
                    placementAd(6, this)
                }
                1 -> {
                    placementAd(4, this)
                }
                else -> {
                    arrayListOf()
                }
            }
            // With two columns an odd count leaves a half row, so the last feed is dropped; for
            // example, 5 feeds become 4.
            if ((style.numPerRow ?: 1) == 2 && adData.size % 2 != 0) {
                adData.remove(adData[adData.size - 1])
            }
            // For a single column with feedLayout 7, each feed adds a PlayLiveChannelItem for the
            // whole section instead of a SingleItem for that feed.
            adData.forEach { feed ->
                if (style.numPerRow == 1 &&
                    this.feedLayout == 7
                ) {
                    items.add(PageItemDataSource.PlayLiveChannelItem(this))
                } else {
                    items.add(PageItemDataSource.SingleItem(this, feed))
                }
            }
            items
        }
        //内容流的功能导航icon 图标区域 [功能分区]
        4 -> {
            arrayListOf<PageItemDataSource>().apply {
                parseTitle(this@flatToDataSourceItems, this)
                add(PageItemDataSource.NavIconItem(this@flatToDataSourceItems))
            }
        }
        //内容流的功能导航二级滑动标题区域[功能分区]
        104 -> {
            arrayListOf(PageItemDataSource.ScrollTitleItem(this))
        }
        //标准内容流：抖VOD + BNVOD、BNLive
        105 -> {
            val items = arrayListOf<PageItemDataSource>()
            //区域结构为：分组 -> 功能列表 -> 追播模块 -> 标题 -> 剩下的Item
            parseTitle(this, items)

            // Each cumulative feed becomes one SingleItem, in order, with no ad placement,
            // odd-count trim or row limit.
            this.cumulativeContentFeeds?.forEach {
                if (style.numPerRow == 1 &&
                    (this.feedLayout == 9 || this.feedLayout == 7)
                ) {
                    items.add(PageItemDataSource.SingleItem(this, it))
                } else {
                    when (it.contentType) {
                        1, 4 -> {
                            items.add(PageItemDataSource.SingleItem(this, it))
                        }
                        else -> {
                            items.add(PageItemDataSource.SingleItem(this, it))
                        }
                    }
                }
            }
            items
        }
        //滑动列表形式（横向滑动单列）:横向滑动，抖VOD、BNVOD、BNLive
        802 -> {
            arrayListOf<PageItemDataSource>().apply {
                parseTitle(this@flatToDataSourceItems, this)
                // All feeds, with ads mixed in at interval 6, go into one ScrollItem after the
                // title.
                val feeds = placementAd(6, this@flatToDataSourceItems)
                add(PageItemDataSource.ScrollItem(this@flatToDataSourceItems, feeds))
            }
        }
        //通播（横向滑动单列） 无需处理
        803 -> {
            arrayListOf(PageItemDataSource.PlayLiveChannelItem(this))
        }
        //滑动列表无分页形式-横向 ，抖VOD、BNVOD、BNLive
        804 -> {
            val items = arrayListOf<PageItemDataSource>()
            //区域结构为：分组 -> 功能列表 -> 追播模块 -> 标题 -> 剩下的Item
            parseTitle(this, items)
            val adData = when (style.numPerRow) {
                3 -> { //标准模板，规定1列*3行，2列*3行
                    placementAd(6, this)
                }
                2 -> {
                    placementAd(6, this)
                }
                1 -> {
                    placementAd(4, this)
                }
                else -> {
                    arrayListOf()
                }
            }
            // Uses the same feed selection as layouts 2 and 3, but without the odd-count trim,
            // wrapped in one HorizontalScrollGridItem.
            items.add(
                PageItemDataSource.HorizontalScrollGridItem(this).apply {
                    feeds = adData
                }
            )
            items
        }
        //圆圈形式，抖VOD、BNVOD、BNLive
        805 -> {
            arrayListOf<PageItemDataSource>().apply {
                val feedSize =
                    this@flatToDataSourceItems.sections?.firstOrNull()?.cumulativeContentFeeds?.size
                        ?: 0
                // The count comes from the first child section. When it is missing or zero, this
                // section yields no items, not even a title.
                if (feedSize == 0) {
                    return@apply
                }
                parseTitle(this@flatToDataSourceItems, this)
                add(PageItemDataSource.PaginationItem(this@flatToDataSourceItems))
            }
        }
        //追播列表
        806 -> {
            arrayListOf<PageItemDataSource>().apply {
                add(PageItemDataSource.ReservePlayItem(this@flatToDataSourceItems))
            }
        }
        //分页模块的补页(单列)，每项记录下一项
        807 -> {
            arrayListOf<PageItemDataSource>().apply {
                this@flatToDataSourceItems.cumulativeContentFeeds?.let {
                    // Each FullFillPageItem links to the feed after it, and the last one has no
                    // link. An empty list gives the range 0..-1, which adds nothing.
                    val maxSize = it.size - 1
                    for (position in 0..maxSize) {
                        val feed = it[position]
                        val fillPageItem = PageItemDataSource.FullFillPageItem(
                            this@flatToDataSourceItems,
                            feed
                        )
                        if (position + 1 < it.size) {
                            fillPageItem.nextFeed = it[position + 1]
                        }
                        this.add(fillPageItem)
                    }
                }
            }
        }
        else -> {
            arrayListOf<PageItemDataSource>()
        }
    }
    // The rank counts only within this section, starting at 0 with the title when there is one.
    items.forEachIndexed { index, item ->
        item.rank = index
    }
    return items
}

/**
 * 解析分区的标题
 * @param bean 表示当前的分区
 * @param list 表示分区里面的Item的List
 */
private fun parseTitle(
    bean: PageDetailBean.SectionBean,
    list: ArrayList<PageItemDataSource>
) {
    //标题模块，一个分区最多一个
    if (!bean.name.isNullOrEmpty()) {
        // A null or empty name adds nothing, so the first item is not always a title.
        list.add(PageItemDataSource.TitleItem(bean))
    }
}

/**
 * 均分
 */
fun <T> averageAssignFixLength(
    source: ArrayList<T>,
    length: Int
): ArrayList<List<T>?> {
    val list = arrayListOf<List<T>?>()
    // Splits source into consecutive chunks of the given length; for example, 7 items with length
    // 3 give chunks of 3, 3 and 1. An empty source or a non-positive length returns an empty list.
    if (source.isNotEmpty() && length > 0) {
        // If everything fits in one chunk, source itself is added. Otherwise the chunks are
        // subList views, so later changes to source show through them.
        if (source.size <= length) {
            list.add(source)
        } else {
            val size = if (source.size % length == 0) {
                source.size / length
            } else {
                source.size / length + 1
            }
            for (index in 0 until size) {
                list.add(
                    if (index < size - 1) {
                        source.subList(index * length, (index + 1) * length)
                    } else {
                        source.subList(index * length, source.size)
                    }
                )
            }
        }
    }
    return list
}

/**
 * A null style makes each of these style checks return false.
 */
fun PageDetailBean.SectionBean.isAppendLoadType() = style?.feedLoadType == 2

fun PageDetailBean.SectionBean.isReplaceLoadType() = style?.feedLoadType == 1

fun PageDetailBean.SectionBean.isLazyFillLoad() = style?.feedFillType == 1

fun PageDetailBean.SectionBean.isRecommendFillLoad() = style?.feedFillType == 2

fun PageDetailBean.SectionBean.isRecommendReplaceLoad() = isReplaceLoadType() && isRecommendFillLoad()

/**
 * 是否是单列的形式
 */
fun PageDetailBean.SectionBean.isSingleItemLayout(): Boolean {
    val layout = style?.layout

    // A null style gives a null layout, so this returns false.
    if (layout == 2 || layout == 3 || layout == 807) {
        return true
    } else {
        return false
    }
}
