/*
 * Holds a nested, mutable response tree and has no behaviour of its own. The stream list holds
 * StreamBean entries, each with status fields and an optional DataBean. Its ShareBean,
 * ProviderPlayUrlsBean (with UrlsBean items) and PlayUrlsBean children describe one item and its
 * play addresses. Every field defaults to null, zero or false, so a new instance stays empty until
 * something assigns it.
 */
package com.galmevel.module_base_component.data.net.bean

/**
 * 接口错误结构
 * @property stream List<StreamBean>
 */
class StreamFailBean {
    /**
     * Null rather than empty when nothing was assigned, so callers must null-check before
     * iterating.
     */
    var stream: MutableList<StreamBean>? = null

    class StreamBean {
        var err_code: Int = 0
        var total: Int = 0
        var data: DataBean? = null
        var encode: String? = null
        var isFound: Boolean = false
        var key: Int = 0
        var ver: String? = null

        class DataBean {
            var vip_only: Boolean = false
            var no_ad: Boolean = false
            var cp: String? = null
            var share: ShareBean? = null
            /**
             * Typed as Any?, so the stored value has no fixed type and readers must check its
             * runtime type before using it.
             */
            var released_at: Any? = null
            var description: String? = null
            /**
             * A read-only List, unlike play_urls, so its contents cannot be changed through this
             * reference; assign a new list instead.
             */
            var provider_play_urls: List<ProviderPlayUrlsBean>? = null
            var id: Int = 0
            var sort: Int = 0
            var red_packet_title: String? = null
            var commentable: Boolean = false
            var icon: String? = null
            var title: String? = null
            var play_urls: MutableList<PlayUrlsBean>? = null
            var vip_levels: Int = 0
            var thumb: String? = null
            var thumb_ott: String? = null
            var red_packet: String? = null
            var category: String? = null
            /**
             * Any? for the same reason as released_at.
             */
            var expired_at: Any? = null
            var limited_free: Boolean = false
            var blocked: Boolean = false


            class ShareBean {
                var recommend: String? = null
                var icon: String? = null
                var title: String? = null
                /**
                 * The only nullable Int here, so it can hold null even though it starts at 0.
                 */
                var status: Int? = 0
                var start_at: String? = null
                var noticed_at: String? = null
                var end_at: String? = null
                var url: String? = null
            }

            class ProviderPlayUrlsBean {
                var title: String? = null
                var stream_id: Int = 0
                var quality: Int = 0
                var isSharable: Boolean = false
                var bitrate: Int = 0
                var id: Int = 0
                var urls: MutableList<UrlsBean>? = null
                var isVip_only: Boolean = false

                class UrlsBean {
                    var provider_id: Int = 0
                    var name: String? = null
                    var isSharable: Boolean = false
                    var id: Int = 0
                    var sort: Int = 0
                    var url_proto: Int = 0
                    var url: String? = null
                    var isVip_only: Boolean = false
                }
            }

            class PlayUrlsBean {
                var new_p2p_url3: String? = null
                var title: String? = null
                var p2p_url: String? = null
                var quality: Int = 0
                var id: Int = 0
                /**
                 * Plain strings, whereas ProviderPlayUrlsBean wraps each address in a UrlsBean
                 * with its own id, sort and access flags.
                 */
                var urls: MutableList<String>? = null
                var sharable: Boolean = false
            }
        }
    }
}
