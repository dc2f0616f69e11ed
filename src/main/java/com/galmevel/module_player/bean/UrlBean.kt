/*
 * Maps one stream URL record from JSON, renaming snake_case keys through SerializedName;
 * providerId, urlProto and id are non-nullable and have no defaults.
 */
package com.galmevel.module_player.bean

import com.google.gson.annotations.SerializedName

data class UrlBean(
    val height: Int? = null,
    val sharable: Boolean? = null,
    @SerializedName("provider_id")
    val providerId: Int,
    val url: String? = null,
    @SerializedName("vip_only")
    val vipOnly: Boolean? = null,
    @SerializedName("url_proto")
    val urlProto: Int,
    val sort: Int? = null,
    val id: Int,
    val width: Int? = null,
    val name: String? = null
)
