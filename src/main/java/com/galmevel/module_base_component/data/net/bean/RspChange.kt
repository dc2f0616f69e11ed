/*
 * Holds a response made of an error code and an optional list of content items. Both classes are
 * plain mutable beans with public properties, and each writes out all of its fields in toString.
 */
package com.galmevel.module_base_component.data.net.bean

class RspChange {
    var err_code: Int = 0
    /**
     * data starts as null rather than an empty list, so callers must null-check it before they
     * iterate.
     */
    var data: List<DataBean>? = null

    override fun toString(): String {
        // List's own toString calls each DataBean.toString, so the items' fields appear nested in
        // this output.
        return "RspChange(err_code=$err_code, data=$data)"
    }


    class DataBean {
        var id: Int = 0
        var title: String? = null
        var description: String? = null
        var sort: Int = 0
        var icon: String? = null
        var cp: String? = null
        var thumb: String? = null
        var thumb_ott: String? = null
        /**
         * play_urls and share are typed Any?, so no shape is fixed here, and toString prints
         * whatever object they hold.
         */
        var play_urls: Any? = null
        var isVip_only: Boolean = false
        var vip_levels: Int = 0
        var isCommentable: Boolean = false
        var isLimited_free: Boolean = false
        /**
         * released_at and expired_at stay raw strings, and nothing in this class parses or
         * compares them.
         */
        var released_at: String? = null
        var expired_at: String? = null
        var isBlocked: Boolean = false
        var bind_id: String? = null
        var category: String? = null
        var isOnline: Boolean = false
        var isNo_ad: Boolean = false
        var share: Any? = null

        override fun toString(): String {
            // This is a plain class, not a data class, so a new property shows up here only if it
            // is added to this string by hand.
            return "DataBean(id=$id, title=$title, description=$description, sort=$sort, icon=$icon, cp=$cp, thumb=$thumb, thumb_ott=$thumb_ott, play_urls=$play_urls, isVip_only=$isVip_only, vip_levels=$vip_levels, isCommentable=$isCommentable, isLimited_free=$isLimited_free, released_at=$released_at, expired_at=$expired_at, isBlocked=$isBlocked, bind_id=$bind_id, category=$category, isOnline=$isOnline, isNo_ad=$isNo_ad, share=$share)"
        }
    }
}
