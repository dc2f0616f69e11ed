/*
 * Holds the Gson-mapped model of one page: the page lists sections, and each section carries its
 * style, feeds, jump links and optional nested sections. The logic lives in SectionBean, which
 * merges feeds fetched later by lazy loading with the feeds that came in the page response. Each
 * write to loadContentFeeds may add onto earlier loads. cumulativeContentFeeds then returns the
 * lazily loaded list, the response's contentFeeds, or both joined, depending on the load-type
 * predicates imported from the paseer package and evaluated on the section. Both steps log under
 * the shared TAG.
 */
package com.galmevel.module_page.bean

import android.util.Log
import com.galmevel.module_page.paseer.isAppendLoadType
import com.galmevel.module_page.paseer.isLazyFillLoad
import com.galmevel.module_page.paseer.isRecommendFillLoad
import com.galmevel.module_page.paseer.isRecommendReplaceLoad
import com.galmevel.module_page.paseer.isReplaceLoadType
import com.galmevel.module_page.paseer.isSingleItemLayout
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a key missing from the JSON leaves null rather
 * than failing; callers must null-check sections before walking them.
 */
data class PageDetailBean(
    val id: Int? = null,
    val type: Int? = null,
    val alias: String? = null,
    val config: String? = null,
    val name: String? = null,
    val icon: String? = null,
    val sort: Int? = null,
    @SerializedName("has_data")
    val hasData: Boolean? = null,
    val sections: List<SectionBean>? = null,
    val pagination: Boolean? = null
) {
    /**
     * A section can hold child sections of its own type, so a tree of any depth is possible.
     * sections, jumps and lazyLoadingDone are var, so they can be replaced after parsing, unlike
     * the response feeds.
     */
    data class SectionBean(
        val id: Int? = null,
        val name: String? = null,
        val disabled: Boolean? = null,
        val sort: Int? = null,
        val style: StyleBean? = null,
        val feeds: List<FeedBean>? = null,
        @SerializedName("feed_layout")
        val feedLayout: Int? = null,
        @SerializedName("ad_feeds")
        val adFeeds: List<FeedBean>? = null,
        @SerializedName("content_feeds")
        val contentFeeds: List<FeedBean>? = null,
        @SerializedName("content_type")
        val contentType: Int? = null,
        @SerializedName("content_id")
        val contentId: Int? = null,
        @SerializedName("content_name")
        val contentName: String? = null,
        var sections: List<SectionBean>? = null,
        var jumps: List<JumpsBean>? = null,
        @SerializedName("lazy_loading_done")
        var lazyLoadingDone: Boolean? = null,
    ) {

        /**
         * 收集了懒加载的数据
         */
        var loadContentFeeds: List<FeedBean>? = null
            set(value) {
                // In the append plus lazy-fill case on a non-single layout, this copies the old
                // list into a new one before adding, so a list handed out earlier is not changed.
                // Example: 3 stored items plus 2 assigned gives a new list of 5.
                var newFeeds = value
                // All other predicate outcomes fall through to a plain replacement of the stored
                // list.
                if (isAppendLoadType() && isLazyFillLoad()) {
                    /**
                     * 追加数据类型 - 懒加载 - 单坑位的, 不累加数据;
                     * 否则, 累加追加这些数据
                     */
                    if (!isSingleItemLayout()) {
                        Log.i(TAG, "${name} loadContentFeeds 追加-懒加载-非SingleItem")
                        // If nothing was stored yet, accumulation starts from an empty list. In
                        // this mode, assigning null adds nothing and keeps the earlier items
                        // rather than clearing them.
                        val oFeeds = field?.let { mutableListOf<FeedBean>().apply { addAll(it) } }
                            ?: mutableListOf<FeedBean>()
                        oFeeds.addAll(value ?: emptyList())
                        newFeeds = oFeeds
                    } else
                        Log.i(TAG, "${name} loadContentFeeds 追加-懒加载-SingleItem")
                }
                field = newFeeds
            }

        /**
         * 加入全局Adapter时,是否忽略展示标题
         *
         */
        fun isIgnoreTitle(): Boolean {
            // Stays false until loadContentFeeds has been assigned a non-null list, even when the
            // layout and load-type predicates already match.
            return loadContentFeeds != null
                    && isSingleItemLayout()
                    && isAppendLoadType()
        }

        /**
         * 累加填充数据
         * 不累加返回当前内容
         * 累加规则:
         * 追加时,懒加载时且非SingleItem时,累加之前的+现在的
         *
         * @return [List<FeedBean>]
         */
        val cumulativeContentFeeds: List<FeedBean>? get() {
            // The first matching branch wins. If loadContentFeeds is null, the predicates are
            // never checked and the response's contentFeeds is returned.
            loadContentFeeds?.let {
                Log.i(
                    TAG,
                    "sectionName: ${name}feedLoadType= ${style?.feedLoadType} feedFillType= ${style?.feedFillType} loadContentSize= ${it.size}"
                )
                // The append plus recommend-fill case is tested before append plus lazy-fill, so
                // if both predicates hold, only the loaded list is returned.
                return if (isAppendLoadType() && isRecommendFillLoad()) {
                    it
                } else if (isAppendLoadType() && isLazyFillLoad()) {
                    if (!isSingleItemLayout()) {
                        // Builds a fresh list on each read, with response items first and then
                        // loaded items. Example: 4 contentFeeds plus 5 accumulated loaded feeds
                        // gives 9, in that order. A null contentFeeds adds nothing.
                        mutableListOf<FeedBean>().apply {
                            addAll(contentFeeds ?: emptyList())
                            addAll(it)
                        }
                    } else {
                        it
                    }
                } else if (isReplaceLoadType() && isLazyFillLoad()) {
                    // The replace plus lazy-fill and recommend-replace cases both return only the
                    // loaded list, so the response items are dropped from the result.
                    it
                } else if (isRecommendReplaceLoad()) {
                    it
                } else {
                    // Reached when loaded data exists but no load-type case matches, so the loaded
                    // data is ignored.
                    contentFeeds
                }
            }
            return contentFeeds
        }


        /**
         * Other code can read TAG but cannot change it, because the setter is private.
         */
        companion object {
            var TAG = "loadFeeds"
                private set
        }


        /**
         * feedLoadType and feedFillType are var, so they can be changed after parsing. Their
         * values appear in the cumulativeContentFeeds log line.
         */
        data class StyleBean(
            val layout: Int? = null,
            val interval: Int? = null,
            @SerializedName("top_margin")
            val topMargin: Int? = null,
            @SerializedName("num_per_row")
            val numPerRow: Int? = null,
            @SerializedName("max_rows")
            val maxRows: Int? = null,
            @SerializedName("display_score")
            val displayScore: Boolean? = null,
            @SerializedName("display_online")
            val displayOnline: Boolean? = null,
            @SerializedName("display_hot")
            val displayHot: Boolean? = null,
            val paging: Boolean? = null,
            @SerializedName("auto_play")
            val autoPlay: Boolean? = null,
            @SerializedName("local_recommend")
            val localRecommend: Boolean? = null,
            @SerializedName("feed_load_type")
            var feedLoadType: Int? = null, //feed 加载类型
            @SerializedName("feed_fill_type")
            var feedFillType: Int? = null //feed 补充规则

        )

        /**
         * vipOnly and limitedFree default to false, not null, so flag checks on them need no null
         * handling. sectionName and sectionCover are var, so a feed can be tagged with its owning
         * section after parsing.
         */
        data class FeedBean(
            val id: Int? = null,
            @SerializedName("content_type")
            val contentType: Int? = null,
            @SerializedName("content_title")
            val contentTitle: String? = null,
            @SerializedName("content_id")
            val contentId: Long? = null,
            @SerializedName("source_id")
            val sourceId: String? = null,
            @SerializedName("bind_id")
            val bindId: String? = null,
            val url: String? = null,
            val sort: Int? = null,
            @SerializedName("online_count")
            val onlineCount: String? = null,
            val score: Float? = null,
            val title: String? = null,
            @SerializedName("vip_only")
            val vipOnly: Boolean = false,


            var overlay: String? = null,
            @SerializedName("limited_free")
            val limitedFree: Boolean = false,
            @SerializedName("thumb_x")
            val thumbX: String? = null,
            @SerializedName("thumb_y")
            val thumbY: String? = null,
            @SerializedName("published_at")
            val publishedAt: String? = null,
            @SerializedName("provider_id")
            val providerId: Int? = null,
            val category: String? = null,
            val duration: Int? = null,
            @SerializedName("auto_play")
            val autoPlay: Boolean? = null,
            @SerializedName("cash_price")
            val cashPrice: String? = null,
            @SerializedName("pruoduct_id")
            val pruoductId: Int? = null,
            @SerializedName("author_name")
            val authorName: String? = null,
            @SerializedName("author_image")
            val authorImage: String? = null,
            val copyright: String? = null,
            @SerializedName("like_num")
            val likeNum: Int? = null,
            val commentable: Boolean? = null,
            var recommend: String? = null, //推荐埋点


            //epg内容
            var epgs: List<EpgsBean>? = null,

            //订阅Feed的详情
            @SerializedName("subscribe_feed_info")
            val subscribeFeedInfo: SubscribeFeedInfo? = null,

            //该Feed属于哪个Section
            @SerializedName("section_name")
            var sectionName: String? = null,
            @SerializedName("section_cover")  //该Feed所属Section的封面
            var sectionCover: String? = null,
        )

        /**
         * @property subscribeStatus Int? 订阅状态
         */
        class SubscribeFeedInfo {
            // Each property has a private setter, so outside code cannot assign it. Gson still
            // fills these fields by writing them through reflection during parsing.
            @SerializedName("column_title")
            var columnTitle: String? = null
                private set

            @SerializedName("stream_title")
            var streamTitle: String? = null
                private set

            @SerializedName("play_time")
            var playTime: String? = null
                private set

            @SerializedName("column_describe")
            var columnDescribe: String? = null
                private set

            @SerializedName("subscribe_status")
            var subscribeStatus: Int? = null
                private set

            @SerializedName("stream_epg_start")
            var streamEpgStart: String? = null
                private set

            @SerializedName("stream_epg_end")
            var streamEpgEnd: String? = null
                private set


            // Prints every field, so logging shows the full subscription state.
            override fun toString(): String {
                return "SubscribeFeedInfo(columnTitle=$columnTitle, streamTitle=$streamTitle, playTime=$playTime, columnDescribe=$columnDescribe, subscribeStatus=$subscribeStatus, streamEpgStart=$streamEpgStart, streamEpgEnd=$streamEpgEnd)"
            }
        }

        /**
         * epg
         */
        class EpgsBean {
            /**
             * id and streamId default to 0 and blocked defaults to false when the JSON omits them.
             * Callers therefore cannot tell a missing value from a real zero.
             */
            var id: Long = 0
            var title: String? = null
            var start: String? = null
            var end: String? = null
            var blocked: Boolean = false

            //所属频道
            @SerializedName("stream_id")
            var streamId: Int = 0

        }

        /**
         * 跳转内容
         */
        class JumpsBean {
            var id: Int = 0
            /**
             * The property name matches the JSON key exactly, so it needs no SerializedName
             * annotation.
             */
            var section_id: Int = 0
            var name: String? = null
            var url: String? = null
            var sort: Int = 0

            /**
             * Prints every field so that a jump entry shows up in full in logs.
             */
            override fun toString(): String {
                return "JumpsBean(id=$id, section_id=$section_id, name=$name, url=$url, sort=$sort)"
            }

        }

    }
}
