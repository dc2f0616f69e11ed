/*
 * Turns each page section into a row model for display, and the sealed subclass chosen decides how
 * that section is laid out: a single feed, a scrolling strip, full screen, a title, a banner, a
 * grid, pages or nav icons. Shared members such as sectionId and sectionName read from the current
 * section each time, so they follow any reassignment of a subclass's var section. Spacing defaults
 * to 10 and the full-width kinds set it to 0. rowNum is 1 in every kind except SingleItem.
 */
package com.galmevel.module_page.bean

import com.galmevel.module_page.paseer.averageAssignFixLength

/**
 *  页面条目的数据源，通过section转化而来
 */
sealed class PageItemDataSource {
    abstract val section: PageDetailBean.SectionBean

    open val itemDisplaySpace = 10

    /**
     * 条目占有多少行
     */
    abstract val rowNum: Int

    val sectionId: Int?
        get() = section.id

    /**
     * Starts at -1, and nothing in this file changes it.
     */
    var rank: Int = -1

    val sectionName: String?
        get() = section.name


    /**
     * 单个条目，每行个数由样式决定
     */
    class SingleItem(override var section: PageDetailBean.SectionBean, val feed: PageDetailBean.SectionBean.FeedBean) :
            PageItemDataSource() {
        /**
         * Takes the style's numPerRow. It falls back to 1 only when style or numPerRow is null, so
         * a value of 0 from the style passes through unchanged.
         */
        override val rowNum: Int
            get() = section.style?.numPerRow ?: 1
    }

    data class ScrollItem(override var section: PageDetailBean.SectionBean, var feeds: List<PageDetailBean.SectionBean.FeedBean>?) : PageItemDataSource() {
        override val rowNum: Int = 1

    }

    /**
     * 直播频道播放条目
     */
    class PlayLiveChannelItem(override var section: PageDetailBean.SectionBean) : PageItemDataSource() {
        override val rowNum: Int = 1
        override val itemDisplaySpace: Int = 0
    }


    class ReservePlayItem(override var section: PageDetailBean.SectionBean) : PageItemDataSource() {

        override val rowNum: Int = 1
        override val itemDisplaySpace: Int = 0
        /**
         * Both feeds are picked once, at construction, from the section given then. Reassigning
         * section later does not refresh them. Either one is null when cumulativeContentFeeds is
         * null or no feed matches its contentType test.
         */
        val vodFeed = section.cumulativeContentFeeds?.firstOrNull { it.contentType != 45 }
        val reserveFeed = section.cumulativeContentFeeds?.firstOrNull { it.contentType == 45 }
    }

    /**
     *   大全屏的模式
     */
    class FullFillPageItem(override var section: PageDetailBean.SectionBean, val feed: PageDetailBean.SectionBean.FeedBean) : PageItemDataSource() {
        override val itemDisplaySpace: Int = 0
        override val rowNum: Int = 1
        /**
         * Holds 0 or 1, and outside code can change it only through setAutoScrollMode and
         * resetItemSwitchMode.
         */
        var itemScrollMode = 0
            private set

        fun setAutoScrollMode() {
            itemScrollMode = 1
        }

        fun resetItemSwitchMode() {
            itemScrollMode = 0
        }

        /**
         * 左右延伸数据
         */
        var refinedRecommendList: List<FeedRecommendBean>? = null

        /**
         * 下一个视频数据
         */
        var nextFeed: PageDetailBean.SectionBean.FeedBean? = null
    }

    /**
     * ，单个一行，作为标题区域的需求
     */
    class TitleItem(override var section: PageDetailBean.SectionBean) : PageItemDataSource() {
        override val rowNum: Int = 1
        /**
         * 标题
         */
        val headerTitle
            get() = section.name
        /**
         * 跳转标题
         */
        val jumpTitle: String
            get() = section.jumps?.let {
                it.firstOrNull()
            }?.name ?: ""
        /**
         * 跳转链接地址
         */
        val jumpUrl: String
            get() = section.jumps?.let {
                it.firstOrNull()
            }?.url ?: ""
    }

    /**
     * 标题
     */
    class ScrollTitleItem(override var section: PageDetailBean.SectionBean) : PageItemDataSource() {

        override val rowNum: Int = 1
    }

    /**
     * 单个一行，作为banner
     */
    class BannerItem(override var section: PageDetailBean.SectionBean) : PageItemDataSource() {
        override val itemDisplaySpace: Int = 0
        override val rowNum: Int = 1
    }


    /**
     * 作为item多行显示水平滚动的需求
     */
    class HorizontalScrollGridItem(override var section: PageDetailBean.SectionBean) : PageItemDataSource() {

        var feeds: ArrayList<PageDetailBean.SectionBean.FeedBean>? = null

        /**
         * Rebuilt on every read from the current feeds. Each group from averageAssignFixLength(4)
         * is paired with this section, and a null feeds is grouped as an empty list.
         */
        val pages: List<Pair<PageDetailBean.SectionBean, List<PageDetailBean.SectionBean.FeedBean>>> get() {
            // feeds为空时按空列表分组
            return (feeds ?: ArrayList()).averageAssignFixLength(4).map { Pair(section, it) }
        }

        override val rowNum: Int = 1

    }

    /**
     * ,以分页控制器显示数据源
     */
    class PaginationItem(override var section: PageDetailBean.SectionBean) : PageItemDataSource() {
        /**
         * Pairs this section with each of its child sections, in order. It is empty when sections
         * is null.
         */
        val pages: List<Pair<PageDetailBean.SectionBean, PageDetailBean.SectionBean>> get() {
            return section.sections?.map { Pair(section, it) } ?: emptyList()
        }

        override val rowNum: Int = 1
    }

    /**
     * 导航图标区域
     */
    class NavIconItem(override var section: PageDetailBean.SectionBean) : PageItemDataSource() {
        override val rowNum: Int = 1
    }


}
