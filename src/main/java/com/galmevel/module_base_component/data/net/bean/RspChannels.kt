/*
 * Holds a channel list response: an integer error code and a nullable list of channel entries.
 * Each entry is a mutable record whose fields start at zero, false or null until they are set.
 */
package com.galmevel.module_base_component.data.net.bean

class RspChannels {
    var err_code: Int = 0
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        /**
         * Typed as Any?, so callers must check the runtime type before use; expired_at,
         * released_at and share work the same way.
         */
        var play_urls: Any? = null
        var title: String? = null
        var description: String? = null
        var cp: String? = null
        var thumb: String? = null
        var icon: String? = null
        var thumb_ott: String? = null
        var isCommentable: Boolean = false
        var isOnline: Boolean = false
        var isVip_only: Boolean = false
        var isNo_ad: Boolean = false
        var isLimited_free: Boolean = false
        var isBlocked: Boolean = false
        var sort: Int = 0
        var expired_at: Any? = null
        var category: String? = null
        var released_at: Any? = null
        var share: Any? = null
        var vip_levels: Int = 0
        var bind_id: String? = null
    }
}
