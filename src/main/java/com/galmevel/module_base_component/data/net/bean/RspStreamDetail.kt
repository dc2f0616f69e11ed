/*
 * Holds a stream detail response: an error code and a DataBean with the stream's title,
 * description, thumbnails, release time and boolean flags. DataBean also has a list of
 * PlayUrlsBean entries, and each entry carries its own title, quality, url and a similar set of
 * flags. These are plain mutable holders with no Parcelable support and no methods, so every field
 * stays at its default until it is assigned.
 */
package com.galmevel.module_base_component.data.net.bean

/**
 * 只是detail
 * */
class RspStreamDetail {

    var data: DataBean? = null
    var err_code:Int=0


    class DataBean {

        var id:Int=0
        var title: String? = null
        var description: String? = null
        var thumb_x: String? = null
        var sort:Int=0
        var blocked:Boolean=false
        /**
         * Typed Any?, so any value assigned here is kept without a type check, and readers must
         * inspect its type themselves.
         */
        var free_released_at: Any? = null
        var expired_at: Any? = null
        var vip_only:Boolean=false
        var limited_free:Boolean=false
        var released_at: String? = null
        var cp: String? = null
        var downloadable:Boolean=false
        var playback:Boolean=false
        var commentable:Boolean=false
        var online:Boolean=false
        var thumb_y: String? = null
        var thumb_ott_x: String? = null
        var thumb_ott_y: String? = null
        var play_urls: List<PlayUrlsBean>? = null

        class PlayUrlsBean {

            var id:Int=0
            var title: String? = null
            var quality:Int=0
            var url: String? = null
            var downloadable:Boolean=false
            var playback:Boolean=false
            var commentable:Boolean=false
            var online:Boolean=false
            var vip_only:Boolean=false
            var limited_free:Boolean=false
            var free_released_at: Any? = null
            var expired_at: Any? = null
            var vip_levels:Boolean=false
        }
    }
}
