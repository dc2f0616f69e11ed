/*
 * Holds a detail response as plain mutable fields that Gson fills by matching JSON keys to field
 * names, with a top-level err_code and a nullable data payload. The payload nests share info,
 * stream tabs, play URL groups whose URLs are plain strings, and provider groups whose entries
 * carry per-URL metadata. Every class implements Serializable, which Java serialization requires
 * of each nested object it writes.
 */
package com.galmevel.module_base_component.data.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RspLiveDetail : Serializable{

    var err_code: Int = 0
    /**
     * Null when the key is absent or null, so callers must check it before reading any field.
     */
    var data: DataBean? = null

    class DataBean : Serializable{

        var id: Int = 0
        var title: String? = null
        var description: String? = null
        var category: String? = null
        var cp: String? = null
        var icon: String? = null
        var red_packet_title: String? = null
        var red_packet: String? = null
        var blocked: Boolean = false
        var vip_only: Boolean = false
        var limited_free: Boolean = false
        var black_status: Int = 0
        /**
         * Typed Any? so Gson keeps whatever JSON type arrives: a string stays a String, a number
         * becomes a Double, an object becomes a map.
         */
        var released_at: Any? = null
        var expired_at: Any? = null
        var thumb: String? = null
        var thumb_ott: String? = null
        /**
         * The "" default survives only when the key is absent; Gson sets fields reflectively, so
         * an explicit JSON null still stores null despite the non-null type.
         */
        var area_code = ""
        var in_cr_level: Boolean = false
        var vip_levels: Int = 0
        var no_ad: Boolean = false
        var commentable: Boolean = false
        var share: ShareBean? = null
        var share_url: String = ""
        var sort: Int = 0

        var stream_tabs: List<RspStreamTab>? = null

        var play_urls: List<PlayUrlsBean>? = null

        var provider_play_urls: List<ProviderPlayUrlsBean>? = null

        class ShareBean : Serializable{
            var start_at: String? = null
            var end_at: String? = null
            var recommend: String? = null
            var icon: String? = null
            var title: String? = null
            var url: String? = null
            /**
             * Nullable with a default of 0: an absent key leaves 0, while a JSON null stores null.
             */
            var status: Int? = 0
            var noticed_at: String? = null

        }



        class ProviderPlayUrlsBean : Serializable{
            var id: Int = 0
            var title: String? = null
            var bitrate: Int = 0
            var stream_id: Int = 0
            var quality: Int = 0
            // Mapped from the "vip_only" key in the response
            @SerializedName("vip_only")
            var isVip_only: Boolean = false
            var isSharable: Boolean = false

            var urls: List<UrlsBean>? = null


            class UrlsBean : Serializable{
                var id: Int = 0
                var url: String? = null
                var provider_id: Int = 0
                var sort: Int = 0
                var name: String? = null
                var isSharable: Boolean = false
                // Mapped from the "vip_only" key in the response
                @SerializedName("vip_only")
                var isVip_only: Boolean = false
                var url_proto: Int = 0
            }
        }

        class PlayUrlsBean : Serializable{
            var id: Int = 0
            var title: String? = null
            var quality: Int = 0
            var p2p_url: String? = null
            var new_p2p_url3: String? = null
            var sharable: Boolean = false
            var urls: List<String>? = null
        }


    }

}
