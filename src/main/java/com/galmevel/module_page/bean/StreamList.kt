/*
 * Mutable holders for a nested stream listing. StreamList carries status fields and a list of
 * StreamBean categories, each category holds StreamItemBean channels, and each channel holds
 * EpgsBean entries. Every field starts as null, 0 or false, so a value that is never set reads as
 * that default.
 */
package com.galmevel.module_page.bean

class StreamList {

    var encode: String? = null
    var key = 0
    var err_code = 0
    var ver: String? = null
    var isFound = false
    var data: List<StreamBean>? = null

    class StreamBean {

        var category: String? = null
        var streams: List<StreamItemBean>? = null

        class StreamItemBean {

            /**
             * Fields typed Any? are kept untyped, and nothing in this file reads them.
             */
            var share: Any? = null
            var vip_levels = 0
            var sort = 0
            var thumb: String? = null
            var thumb_ott: String? = null
            var bind_id: String? = null
            var category: String? = null
            var play_urls: Any? = null
            var expired_at: Any? = null
            var cp: String? = null
            var title: String? = null
            var description: String? = null
            /**
             * Stored as Int; StreamChannel widens it to Long for channelContentId.
             */
            var id = 0
            var released_at: Any? = null
            var isNo_ad = false
            var isCommentable = false
            var isLimited_free = false
            var isOnline = false
            var isBlocked = false
            var icon: String? = null
            var isVip_only = false
            /**
             * StreamChannel.channelContent uses only the first entry's title.
             */
            var epgs: List<EpgsBean>? = null

            class EpgsBean{

                var epg_id : Long = 0
                var stream_id = 0
                var title: String? = null
                var isBlocked: Boolean = false
            }
        }
    }
}
