/*
 * Nested immutable data classes describe one recommendation response: a top-level record carries
 * an Int code, two strings and a Data value, Data holds a list of Recommendation groups, and each
 * group pairs one Category with a list of Collection entries. The classes hold values only, with
 * generated equality, copy and toString.
 */
package com.evralix.livetv.model.dom

/**
 * Every property is non-null and has no default, so each must be supplied whenever an instance is
 * built.
 */
data class TuiJianDom(
    val code: Int,
    val content: String,
    val data: Data,
    val sign: String
) {
    data class Data(
        val recommendation: List<Recommendation>
    ) {
        /**
         * Nothing here stops the collection list from being empty.
         */
        data class Recommendation(
            val category: Category,
            val collection: List<Collection>
        ) {
            data class Category(
                val cat: String,
                val id: Int,
                val name: String
            )

            /**
             * Most fields are strings, including counts such as episode_total_count and
             * play_count; only id, play_length and rating are Int, so other numeric-looking values
             * need converting before any arithmetic.
             */
            data class Collection(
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
}
