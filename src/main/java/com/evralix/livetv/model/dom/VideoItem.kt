/*
 * Immutable data classes model a nested response: a wrapper with code, content and sign holds
 * Data, which pairs one Page of paging numbers with a list of Video records.
 */
package com.evralix.livetv.model.dom

/**
 * All properties are non-null, so every instance needs a complete Data.
 */
data class VideoItem(

    val code: Int,
    val content: String,
    val data: Data,
    val sign: String
) {
    data class Data(
        val page: Page,
        val video: List<Video>
    ) {
        /**
         * No range checks are made, and pageIdx is never compared with pageCount.
         */
        data class Page(
            val pageCount: Int,
            val pageIdx: Int,
            val pageSize: Int
        )

        /**
         * Only id, play_length and rating are Int; the other fields stay String and must be
         * converted before any numeric use.
         */
        data class Video(
            val actors: String,
            val alternative_names: String,
            val appurl: String,
            val area: String,
            val author: String,
            val category: String,
            val coverimage: String,
            val coverimage_x: String,
            val create_time: String,
            val description: String,
            val directors: String,
            val episode_total_count: String,
            val episode_updated_count: String,
            val h5url: String,
            val id: Int,
            val isPay: String,
            val kind: String,
            val language: String,
            val modify_time: String,
            val name: String,
            val play_count: String,
            val play_length: Int,
            val publish_time: String,
            val quickurl: String,
            val rating: Int,
            val releasedYear: String,
            val tags: String,
            val weburl: String
        )
    }
}
