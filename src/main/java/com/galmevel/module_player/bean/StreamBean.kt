/*
 * Holds one stream record parsed from JSON by Gson: the outer object carries the stream's
 * metadata, a list of provider play-URL entries and a list of tabs, each list mapped by a nested
 * class. Keys written in snake_case are bound through SerializedName, and the other keys match the
 * property names as written.
 */
package com.galmevel.module_player.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use.
 * A key missing from the JSON then leaves its property null.
 */
data class StreamBean(
		@SerializedName("thumb_ott")
		val thumbOtt: String? = null,
		@SerializedName("limited_free")
		val limitedFree: Boolean? = null,
		@SerializedName("provider_play_urls")
		val providerPlayUrls: List<ProviderPlayUrlBean>? = null,
		val category: String? = null,
		@SerializedName("black_status")
		val blackStatus: Int? = null,
		val blocked: Boolean? = null,
		@SerializedName("vip_levels")
		val vipLevels: Int? = null,
		val online: Boolean? = null,
		val cp: String? = null,
		val icon: String? = null,
		@SerializedName("stream_tabs")
		val streamTabs: List<StreamTabBean>? = null,
		val thumb: String? = null,
		val description: String? = null,
		val id: Int? = null,
		@SerializedName("bind_id")
		val bindId: String? = null,
		val title: String? = null,
		val commentable: Boolean? = null,
		@SerializedName("in_cr_level")
		val inCrLevel: Boolean? = null,
		@SerializedName("title_alias")
		val titleAlias: String? = null,
		@SerializedName("no_ad")
		val noAd: Boolean? = null,
		@SerializedName("vip_only")
		val vipOnly: Boolean? = null,
		val sort: Int? = null
) {

	/**
	 * urls nests UrlBean entries. streamId is a plain Int, with no object link to the enclosing
	 * StreamBean.
	 */
	data class ProviderPlayUrlBean (
			val bitrate: Int? = null,
			val urls: List<UrlBean>? = null,
			val quality: Int? = null,
			@SerializedName("stream_id")
			val streamId: Int? = null,
			val title: String? = null,
			val id: Int? = null,
			val sort: Int? = null,
			val width: Int? = null,
			val sharable: Boolean? = null,
			val height: Int? = null,
			@SerializedName("vip_only")
			val vipOnly: Boolean? = null

	)

	/**
	 * This class is nested rather than inner, so instances can be built or parsed without an
	 * enclosing StreamBean.
	 */
	data class StreamTabBean (
			val url: String? = null,
			@SerializedName("content_type")
			val contentType: Int? = null,
			val sort: Int? = null,
			val id: Int? = null,
			val name: String? = null,
			@SerializedName("stream_id")
			val streamId: Int? = null,
			val online: Boolean? = null,
			@SerializedName("content_id")
			val contentId: Int? = null
	)
}
