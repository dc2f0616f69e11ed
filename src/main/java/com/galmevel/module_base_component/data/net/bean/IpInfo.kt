/*
 * Holds an IP lookup reply: an error code and a record with address, time, area code, place names
 * and coordinates.
 */
package com.galmevel.module_base_component.data.net.bean

import com.google.gson.annotations.SerializedName

data class IpInfo(
    val data: DataBean,
    @SerializedName("err_code") val errCode: Int
) {

    /**
     * Gson maps the annotated snake_case JSON keys to camelCase properties; the other names match
     * their keys as written.
     */
    data class DataBean(
        val ip: String? = null,
        @SerializedName("unix_time") val unixTime: Long,
        @SerializedName("area_code") val areaCode: String? = null,
        val country: String? = null,
        val longitude: Double,
        val latitude: Double,
        val province: String? = null,
        val city: String? = null
    )
}
