/*
 * Models a configuration response as mutable beans: an error code plus a data block holding API
 * endpoint paths, upgrade info, an installation id, a navigation page tree, feature settings and
 * hidden pages. The Gson annotation shows that JSON keys bind to fields by name, so field names
 * must match the payload keys exactly. Every bean implements Serializable, so the whole tree,
 * including nested page lists, can be passed through Java serialization. PagesBean also keeps a
 * local snapshot: cachePre copies the page into prePageBean once, and restore later copies a few
 * display fields back from that copy.
 */
package com.galmevel.module_base_component.data.net.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RspConfig : Serializable {

    var err_code = 0
    var data: DataBean? = null

    class DataBean : Serializable {

        var api: ApiBean? = null
        var upgrade: UpgradeBean? = null
        var general: GeneralBean? = null
        var pages: List<PagesBean>? = null
        var setting: SettingBean? = null
        var hide_pages: List<HidePagesBean>? = null

        class ApiBean : Serializable {

            var base: String? = null
            var version: String? = null

            /**
             * Kotlin cannot use the keyword interface as a property name, so the JSON key
             * "interface" is mapped onto interfaceX.
             */
            @SerializedName("interface")
            var interfaceX: InterfaceBean? = null

            class InterfaceBean : Serializable {

                var menu: String? = null
                var config: String? = null
                var stream: String? = null
                var epg: String? = null
                var content_search: String? = null
                var content_recommend: String? = null
                var cp_stream: String? = null
                var cp_list: String? = null
                var video: String? = null
                var filter_result: String? = null
                var filter_param: String? = null
                var topsearch_list: String? = null
            }


        }

        class UpgradeBean : Serializable {

            var target_version: String? = null
            var target_sdk_level: Int = 0
            var upgrade_version: String? = null
            var upgrade_tip: String? = null
            var upgrade_url: String? = null
            var show_upgrade: Boolean = false
            var force_upgrade: Boolean = false
        }

        class GeneralBean : Serializable {

            var installation_id: Long = 0
        }

        class SettingBean : Serializable {
            /**
             * Gson builds these beans through their no-arg constructors, so an initializer is kept
             * whenever its key is missing; review_video_free_times stays 5 in that case.
             */
            var app_scret_key = ""
            var review_video_free_times = 5
            var open_beixiao_function: Boolean = false
            var new_user_loading_ad_forbid_length: String? = null
            var enable_video_p2p: String? = null  // p2p控制开关
            var vivo_access_token: String? = null
            var yijia_ad_enable: Boolean = false //易加广告开关值
            var yijia_ad_base_url: String? = null //易加广告base_url
            var enable_festival_theme: String = "false"//节日主题皮肤状态：true/false
            var yijia_access_key: String? = null
            var yijia_secret_key: String? = null
            /**
             * This flag is stored as the text "true" or "false", so callers compare strings rather
             * than Booleans.
             */
            var useCustomVideoPlayForTTNative: String = "false"
            var playstart:Int=60
        }

        class PagesBean : Serializable {

            var originalId: Int = 0
            /**
             * Holds the snapshot made by cachePre and stays null until the first call.
             */
            var prePageBean: PagesBean? = null
            var id: Int = 0
            var type: Int = 0
            var alias: String? = null
            var name: String? = null
            var icon: String? = null
            var icon_selected: String? = null
            var sort: Int = 0
            var url: String? = null
            var share_url: String? = null
            var has_data: Boolean = false
            var needCache: Boolean = false
            var pagination: Boolean = false
            var area_code: String? = null
            var client_page_ver: String? = null
            var pages: List<PagesBean>? = null
            var isLocalSelected: Boolean = false


            constructor()

            /**
             * Builds a page from a substation entry: null id, type or sort become 0, null flags
             * become false and a null areaCode becomes an empty string. icon_selected, url and the
             * child pages are left at their defaults.
             */
            constructor(substation: SubStationDetail.StationPageBean) {
                name = substation.name
                share_url = substation.share_url
                id = substation.id ?: 0
                type = substation.type ?: 0
                icon = substation.icon
                alias = substation.alias
                sort = substation.sort ?: 0
                has_data = substation.hasData ?: false
                pagination = substation.pagination ?: false
                area_code = substation.areaCode ?: ""
            }


            /**
             * Copies the page field by field, but the child pages list is the same reference, not
             * a new list. originalId and prePageBean are not copied.
             */
            constructor(pageBean: PagesBean) {
                id = pageBean.id
                type = pageBean.type
                alias = pageBean.alias
                name = pageBean.name
                icon = pageBean.icon
                icon_selected = pageBean.icon_selected
                sort = pageBean.sort
                url = pageBean.url
                share_url = pageBean.share_url
                has_data = pageBean.has_data
                needCache = pageBean.needCache
                pagination = pageBean.pagination
                area_code = pageBean.area_code
                client_page_ver = pageBean.client_page_ver
                pages = pageBean.pages
                isLocalSelected = pageBean.isLocalSelected
            }

            /**
             * Only the first call takes a snapshot, so repeated calls keep the state from that
             * first call and restore always returns to it.
             */
            fun cachePre() {
                if (prePageBean != null) return
                prePageBean = PagesBean(this)
            }

            /**
             * Only alias, name, id, share_url and icon are reset; all other fields keep their
             * current values. If cachePre was never called, these fields become null and id
             * becomes 0; for example, a page with id 7 ends up with id 0.
             */
            fun restore() {
                alias = prePageBean?.alias
                name = prePageBean?.name
                id = prePageBean?.id ?: 0
                share_url = prePageBean?.share_url
                icon = prePageBean?.icon
            }

            /**
             * originalId, prePageBean, share_url, area_code, client_page_ver and isLocalSelected
             * are left out of the text, and child pages are printed through their own toString.
             */
            override fun toString(): String {
                return "PagesBean(id=$id, type=$type, alias=$alias, name=$name, icon=$icon, icon_selected=$icon_selected, sort=$sort, url=$url, has_data=$has_data, needCache=$needCache, pagination=$pagination, pages=$pages)"
            }
        }

        /**
         * Has the same shape as the main page entries but only one nested level, with PagesBeanXX
         * children.
         */
        class HidePagesBean : Serializable {

            var id: Int = 0
            var type: Int = 0
            var alias: String? = null
            var name: String? = null
            var icon: String? = null
            var sort: Int = 0
            var isHas_data: Boolean = false

            var pages: List<PagesBeanXX>? = null

            class PagesBeanXX : Serializable {

                var id: Int = 0
                var type: Int = 0
                var alias: String? = null
                var name: String? = null
                var icon: String? = null
                var sort: Int = 0
                var isHas_data: Boolean = false
            }
        }
    }
}
