/*
 * Mutable holder classes for a response nested three levels deep: the top object holds categories,
 * each category holds streams, and each stream holds programme entries. Every property has a
 * default, so a new instance has null strings and lists, zero numbers and false flags.
 */
package com.galmevel.module_base_component.data.net.bean

/**
 * 拉流接口。获取所有直播流
 */
class RspStreamList {

    var ver: String? = null
    var encode: String? = null
    var key = 0
    var err_code = 0
    var isFound = false
    var data: List<DataBean>? = null

    class DataBean {
        var category: String? = null
        var streams: List<StreamsBean>? = null

        class StreamsBean {
            var id = 0
            var title: String? = null
            var description: String? = null
            var bind_id: String? = null
            var cp: String? = null
            var sort = 0
            var vip_levels = 0
            var isVip_only = false
            var isLimited_free = false
            var isBlocked = false
            var isCommentable = false
            var isNo_ad = false
            var thumb: String? = null
            var thumb_ott: String? = null
            var category: String? = null
            var isOnline = false
            /**
             * This field, expired_at, play_urls and share are typed Any?, so callers must check
             * the runtime type before using them.
             */
            var released_at: Any? = null
            var expired_at: Any? = null
            var play_urls: Any? = null
            var icon: String? = null
            var share: Any? = null
            var epgs: List<EpgsBean>? = null

            /**
             * 对应频道的节目单信息
             */
            class EpgsBean {
                /**
                 * Long here, while the other ids are Int.
                 */
                var epg_id: Long = 0
                var title: String? = null
                var stream_id = 0
                var isBlocked = false
            }
        }
    }
}
