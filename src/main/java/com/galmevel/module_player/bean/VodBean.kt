/*
 * Holds a video entry read from JSON through Gson, with nested episodes, each with its playable
 * streams, and property groups, each with tags. SerializedName maps snake-case keys to camel-case
 * properties, and unannotated properties use their own name as the JSON key. Every property except
 * the stream id is nullable and defaults to null, so a key missing from the payload stays null and
 * readers must check for it. The classes only hold values and get data-class equality and copy.
 */
package com.galmevel.module_player.bean

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor, which Gson
 * calls before it fills in the keys that are present. Equality compares all fields, including the
 * nested episode and property lists element by element.
 */
data class VodBean(
        val id: Int? = null,
        @SerializedName("source_id")
        val sourceId: String? = null,
        @SerializedName("provider_id")
        val providerId: Int? = null,
        val title: String? = null,
        val sort: Int? = null,
        @SerializedName("total_episode")
        val totalEpisode: Int? = null,
        @SerializedName("current_episode")
        val currentEpisode: Int? = null,
        val episodes: List<EpisodeBean>? = null,
        @SerializedName("thumb_x")
        val thumbX: String? = null,//竖封面图
        @SerializedName("thumb_y")
        val thumbY: String? = null,//横封面图
        @SerializedName("thumb_ott_x")
        val thumbOttX: String? = null,
        @SerializedName("thumb_ott_y")
        val thumbOttY: String? = null,
        val category: String? = null,
        val properties: List<PropertyBean>? = null,
        val cp: String? = null,
        val commentable: Boolean? = null,//评论
        val online: Boolean? = null,
        @SerializedName("vip_only")
        val vipOnly: Boolean? = null,
        val over: Boolean? = null,//更新完毕
        @SerializedName("bind_id")
        val bindId: String? = null,
        @SerializedName("red_packet")
        val redPacket: String? = null,
        @SerializedName("red_packet_title")
        val redPacketTitle: String? = null,
        @SerializedName("no_ad")
        val noAd: Boolean? = null,
        @SerializedName("cash_price")
        val cashPrice: String? = null,
        @SerializedName("purchase_status")
        val purchaseStatus: Boolean? = null,
        @SerializedName("like_num")
        val likeNum: Int? = null,
        @SerializedName("updated_at")
        val updatedAt: String? = null,
        val reversed: Boolean? = null,
        @SerializedName("title_alias")
        val titleAlias: String? = null,
        val score: Float? = null,
        @SerializedName("black_status")
        val blackStatus: Int? = null,
        @SerializedName("in_cr_level")
        val inCrLevel: Boolean? = null,
        val groups: String? = null
) {
    // Holds one named property from the entry's properties array with its tags; a null tags value
    // means the key was missing or null, not that the list was empty.
    data class PropertyBean(
            val id: Int? = null,
            val name: String? = null,
            val tags: List<TagBean>? = null
    ) {
        /**
         * Matches JSON objects with the keys id and name; Gson skips any other keys in the
         * payload.
         */
        data class TagBean(
                val id: Int? = null,
                val name: String? = null
        )
    }

    // Holds one episode of the entry; its sourceId, providerId, thumb and bindId fields use the
    // same keys as the parent's, but each episode carries its own values and takes none from the
    // VodBean. Its streams arrive under play_urls.
    data class EpisodeBean(
            val id: Int? = null,
            @SerializedName("source_id")
            val sourceId: String? = null,
            @SerializedName("provider_id")
            val providerId: Int? = null,
            val title: String? = null,
            val description: String? = null,
            val number: String? = null,
            val sort: Int? = null,
            val score: Float? = null,
            @SerializedName("thumb_x")
            val thumbX: String? = null,
            @SerializedName("thumb_y")
            val thumbY: String? = null,
            @SerializedName("thumb_ott_x")
            val thumbOttX: String? = null,
            @SerializedName("thumb_ott_y")
            val thumbOttY: String? = null,
            val duration: Int? = null,
            @SerializedName("play_urls")
            val playUrls: List<PlayUrlBean>? = null,
            @SerializedName("vip_only")
            val vipOnly: Boolean? = null,
            @SerializedName("vip_levels")
            val vipLevels: Int? = null,
            val downloadable: Boolean? = null,
            val sharable: Boolean? = null,
            val commentable: Boolean? = null,
            @SerializedName("limited_free")
            val limitedFree: Boolean? = null,
            val blocked: Boolean? = null,
            @SerializedName("bind_id")
            val bindId: String? = null,
            val online: Boolean? = null,
            @SerializedName("author_name")
            val authorName: String? = null,
            @SerializedName("author_image")
            val authorImage: String? = null,
            val copyright: String? = null,
            @SerializedName("like_num")
            val likeNum: Int? = null,
            @SerializedName("updated_at")
            val updatedAt: String? = null
    ) {
        // Holds one stream variant of an episode, with its urls and size and bitrate. Id has no
        // default, so no no-argument constructor exists; Gson then creates the object without
        // running the constructor, so a missing id reads as 0 and other missing fields are null
        // rather than their declared defaults.
        data class PlayUrlBean(
                val id: Int,
                @SerializedName("stream_id")
                val streamId: Int? = null,
                val title: String? = null,
                val urls: List<String>? = null,
                val bitrate: Int? = null,
                val quality: Int? = null,
                @SerializedName("vip_only")
                val vipOnly: Boolean? = null,
                val sharable: Boolean? = null,
                val width: Int? = null,
                val height: Int? = null
        )
    }
}
