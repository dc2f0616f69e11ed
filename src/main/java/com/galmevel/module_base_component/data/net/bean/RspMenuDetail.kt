/*
 * Nested mutable holders describe a menu response: a list of menus, each with sections, and each
 * section with a style, JumpsBean entries holding a name and url, and three feed lists whose items
 * may carry EpgBean entries. Every property is a var with a default value and every class has a
 * no-argument constructor, so an instance can be created empty and filled one field at a time. No
 * method does work beyond toString, which builds a debug string from some of the fields.
 */
package com.galmevel.module_base_component.data.net.bean

class RspMenuDetail {
    var data: List<DataBean>? = null
    /**
     * Defaults to 0 and stays 0 unless assigned; nothing in these classes reads or checks it.
     */
    var err_code: Int = 0

    override fun toString(): String {
        // The data list is printed through each DataBean's own toString, so the output nests down
        // to sections and jumps.
        return "RspMenuDetail(data=$data, err_code=$err_code)"
    }

    class DataBean {
        var id: Int = 0
        var module_id: Int = 0
        var app_id: Int = 0
        var name: String? = null
        var disabled: Boolean = false
        var icon: String?= null
        var sort: Int = 0
        /**
         * Nullable, so an unset value (null) can be told apart from false.
         */
        var pagination: Boolean? = null
        var sections: List<SectionsBean>? = null

        override fun toString(): String {
            // Leaves out pagination, so the printed form does not show it.
            return "DataBean(id=$id, module_id=$module_id, app_id=$app_id, name=$name, disabled=$disabled, icon=$icon, sort=$sort, sections=$sections)"
        }

        class SectionsBean {
            var id: Int = 0
            var menu_id: Int = 0
            var module_id: Int = 0
            var app_id: Int = 0
            var name: String? = null
            var disabled: Boolean = false
            var icon: String? = null
            var sort: Int = 0
            var style: StyleBean? = null
            var content_type: Int = 0
            var content_id: Int = 0
            var feed_layout: Int? = null
            var jumps: List<JumpsBean>?= null

            /**
             * Declared with an out projection so that a List<AdFeedsBean> or
             * List<ContentFeedsBean> can be stored here as well as a List<FeedsBean>.
             */
            private var _feeds: List<out FeedsBean?>? = null

            /**
             * The getter casts the stored list back; because of type erasure the cast checks no
             * elements, so a read returns the very list that was set.
             */
            var feeds: List<FeedsBean?>?
                get() = _feeds as List<FeedsBean>?
                set(value) {
                    _feeds = value
                }
            /**
             * These two lists are separate from feeds; nothing in this class copies or links items
             * between them.
             */
            var ad_feeds:List<AdFeedsBean>? = null
            var content_feeds:List<ContentFeedsBean>? = null

            override fun toString(): String {
                // Leaves out content_type, content_id, feed_layout and all three feed lists, so
                // printing a section never prints its feeds.
                return "SectionsBean(id=$id, menu_id=$menu_id, module_id=$module_id, app_id=$app_id, name=$name, disabled=$disabled, icon=$icon, sort=$sort, style=$style, jumps=$jumps" + ")"
            }

            class JumpsBean {
                var id: Int = 0
                var section_id: Int = 0
                var name: String? = null
                var url: String? = null
                var sort: Int = 0

                override fun toString(): String {
                    return "JumpsBean(id=$id, section_id=$section_id, name=$name, url=$url, sort=$sort)"
                }
            }
            /**
             * Every field is an Int or Boolean defaulting to 0 or false, so an unset num_per_row
             * reads as 0, a value outside the documented 1, 3 and 5.
             */
            class StyleBean {
                var layout: Int = 0
                var interval: Int = 0
                var top_margin: Int = 0
                /**
                 * 每行显示个数 列数 1,3,5
                 */
                var num_per_row: Int = 0
                var display_score: Boolean = false
                /**
                 * 最大显示多少行
                 */
                var max_rows: Int = 0

                override fun toString(): String {
                    return "StyleBean(layout=$layout, interval=$interval, top_margin=$top_margin, num_per_row=$num_per_row, display_score=$display_score, max_rows=$max_rows)"
                }
            }

            /**
             * Open so that AdFeedsBean and ContentFeedsBean can extend it; since those subclasses
             * declare nothing, all three types carry exactly these fields.
             */
            open class FeedsBean {
                var id: Int = 0
                var section_id: Int = 0
                var menu_id: Int = 0
                var module_id: Int = 0
                var app_id: Int = 0
                var content_type: Int = 0
                var content_id: Int = 0
                var url: String? = null
                var sort: Int = 0
                var score: Float = 0F
                var title: String? = null
                var recommend: String? = null
                var overlay: String? = null
                var online_count: String? = null
                var vip_only: Boolean = false
                var limited_free: Boolean = false
                var thumb_x: String? = null
                var thumb_y: String? = null
                var epgs: List<EpgBean>? = null
                var extra: String? = null
                var released_at: String? = null
                var expired_at: String? = null
                var published_at: String? = null
                /**
                 * Defaults to 1, unlike the other ids here, which default to 0; being nullable it
                 * can still be set to null.
                 */
                var provider_id: Int? = 1

                /**
                 * Non-null and defaults to an empty string; toString prints it wrapped in single
                 * quotes.
                 */
                var parentTitle: String = ""

                var auto_play:Boolean? = null

                var cash_price:String? = null
                var pruoduct_id:Long? =  null
                /**
                 * These string fields default to an empty string rather than null, but stay
                 * nullable, so null is still possible once assigned.
                 */
                var author_name:String? = ""
                var author_image:String? = ""
                var category:String? = ""
                var duration:Long? = 0L
                var source_id:String? = null
                var copyright:String? = null
                var like_num:Int? = 0
                var commentable:Boolean = false
                var icon:String? = ""

                override fun toString(): String {
                    return "FeedsBean(id=$id, section_id=$section_id, menu_id=$menu_id, module_id=$module_id, app_id=$app_id, content_type=$content_type, content_id=$content_id, url=$url, sort=$sort, score=$score, title=$title, recommend=$recommend, overlay=$overlay, online_count=$online_count, vip_only=$vip_only, limited_free=$limited_free, thumb_x=$thumb_x, thumb_y=$thumb_y, epgs=$epgs, extra=$extra, released_at=$released_at, expired_at=$expired_at,published_at=$published_at, provider_id=$provider_id, parentTitle='$parentTitle', icon:$icon" + ")"
                }

                class EpgBean {
                    /**
                     * A Long, while stream_id is an Int.
                     */
                    var id: Long = 0
                    var stream_id: Int = 0
                    var title: String? = null
                    var tag: String? = null
                    /**
                     * start and end are kept as raw strings; nothing here parses them.
                     */
                    var start: String? = null
                    var end: String? = null
                    var blocked: Boolean = false

                    override fun toString(): String {
                        return "EpgBean(id=$id, stream_id=$stream_id, title=$title, tag=$tag, start=$start, end=$end, blocked=$blocked)"
                    }

                }
            }

            /**
             * Adds no members; only the type tells these items apart from other feeds.
             */
            class AdFeedsBean: FeedsBean() {

            }

            class ContentFeedsBean: FeedsBean() {

            }

        }
    }
}
