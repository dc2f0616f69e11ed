/*
 * Holds a video-detail response as plain mutable objects: RspVideoDetail wraps an err_code and an
 * optional DataBean. The DataBean holds lists of property beans, each with tag beans, and a list
 * of episode beans, and each episode has its own property and play-URL beans. Nothing is validated
 * or computed; numbers default to 0, Booleans to false, and most strings and all lists to null, so
 * readers must handle null for anything left unset.
 */
package com.galmevel.module_base_component.data.net.bean

class RspVideoDetail {

    /**
     * Stays null until assigned, so callers must check it before reading any detail field.
     */
    var data: DataBean? = null
    var err_code: Int = 0

    class DataBean {

        var id: Int = 0
        var provider_id: Int = 0
        var title: String? = null
        var category: String? = null
        var cp: String? = null
        var score: Float = 0f
        var thumb_x: String? = null
        var thumb_y: String? = null
        var thumb_ott_x: String? = null
        var thumb_ott_y: String? = null
        var groups: String? = null
        var description: String? = null
        var commentable: Boolean = false
        var downloadable: Boolean = false
        var blocked: Boolean = false
        var expired_at: String? = null
        var total_episode: Int = 0
        var current_episode: Int = 0
        var cash_price: String? = null
        var red_packet: String? = null
        var red_packet_title: String? = null
        /**
         * Declared as a non-null String with an empty default, unlike the nullable strings around
         * it; share_url follows the same pattern.
         */
        var area_code = ""
        var limited_free: Boolean = false
        var no_ad: Boolean = false
        var vip_only: Boolean = false
        var purchase_status: Boolean = false
        var isVip_levels: Int = 0
        var in_cr_level: Boolean = false
        var black_status: Int = 0
        var share_url = ""
        var sort: Int = 0
        var online: Boolean = false
        var source_id: String? = null
        var released_at: String? = null
        var updated_at: String? = null
        var properties: List<PropertiesBean>? = null
        var episodes: List<EpisodesBean>? = null

        /**
         * Groups tags under one named property. Its shape matches EpisodesBean.PropertiesBean, but
         * the two are separate types, so a list of one cannot be assigned to a property typed with
         * the other.
         */
        class PropertiesBean {

            var id: Int = 0
            var name: String? = null
            var tags: List<TagsBean>? = null

            class TagsBean {

                var id: Int = 0
                var name: String? = null
            }
        }

        class EpisodesBean {

            var id: Int = 0
            var title: String? = null
            var number: String? = null
            var description: String? = null
            var sort: Int = 0
            var score: Float = 0f
            var thumb_x: String? = null
            var thumb_y: String? = null
            var thumb_ott_x: String? = null
            var thumb_ott_y: String? = null
            var duration: Int = 0
            var released_at: String? = null
            var online: Boolean = false
            var vip_only: Boolean = false
            var isVip_levels: Int = 0
            var downloadable: Boolean = false
            var commentable: Boolean = false
            var limited_free: Boolean = false
            var blocked: Boolean = false
            var expired_at: String? = null
            var copyright: String? = null
            var author_name: String? = null
            var author_image: String? = null
            var source_id: String? = null
            var updated_at: String? = null
            var like_num: Int = 0
            var sharable: Boolean = false
            /**
             * Inside EpisodesBean the simple name PropertiesBean resolves to
             * EpisodesBean.PropertiesBean, not DataBean.PropertiesBean, because the inner
             * declaration shadows the outer one.
             */
            var properties: List<PropertiesBean>? = null
            var play_urls: List<PlayUrlsBean>? = null

            class PropertiesBean {

                var id: Int = 0
                var name: String? = null
                var tags: List<TagsBean>? = null

                class TagsBean {

                    var id: Int = 0
                    var name: String? = null
                }
            }

            /**
             * One playable variant of an episode, where urls holds zero or more address strings.
             * Here vip_levels is a Boolean, while the episode and DataBean carry an Int
             * isVip_levels.
             */
            class PlayUrlsBean {

                var id: Int = 0
                var title: String? = null
                var quality: Int = 0
                var released_at: String? = null
                var online: Boolean = false
                var vip_only: Boolean = false
                var downloadable: Boolean = false
                var commentable: Boolean = false
                var limited_free: Boolean = false
                var expired_at: String? = null
                var vip_levels: Boolean = false
                var sharable: Boolean = false
                var urls: List<String>? = null

            }

            override fun toString(): String {
                return "EpisodesBean(id=$id, title=$title, number=$number, description=$description, sort=$sort, score=$score, thumb_x=$thumb_x, thumb_y=$thumb_y, thumb_ott_x=$thumb_ott_x, thumb_ott_y=$thumb_ott_y, duration=$duration, released_at=$released_at, online=$online, vip_only=$vip_only, isVip_levels=$isVip_levels, downloadable=$downloadable, commentable=$commentable, limited_free=$limited_free, blocked=$blocked, expired_at=$expired_at, sharable=$sharable, play_urls=$play_urls, properties=$properties)"
            }


        }
    }
}
