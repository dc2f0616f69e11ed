/*
 * Models a page-list response with an error code and a DataBean holding the current page and all
 * pages as StationPageBean items. @SerializedName maps snake_case keys to camelCase properties,
 * and every class implements Serializable so the whole tree can be serialized together.
 */
package com.galmevel.module_base_component.data.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubStationDetail(
        @SerializedName("err_code") var errCode: Int? = null,
        var data: DataBean? = null
) : Serializable {
    data class DataBean(
            @SerializedName("current_page") var currentPage: StationPageBean? = null,
            @SerializedName("all_pages") var allPages: List<StationPageBean>? = null
    ) : Serializable

    /**
     * Every property is nullable and defaults to null, so anything never assigned stays null.
     */
    data class StationPageBean(
            var id: Int? = null,
            var type: Int? = null,
            var alias: String? = null,
            var config: String? = null,
            var name: String? = null,
            var share_url: String? = null,
            var icon: String? = null,
            var sort: Int? = null,
            @SerializedName("has_data") var hasData: Boolean? = null,
            @SerializedName("area_code") var areaCode: String? = null,
            var pagination: Boolean? = null
    ) : Serializable
}
