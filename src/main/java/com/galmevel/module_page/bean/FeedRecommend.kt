/*
 * Groups recommended feeds under a section id and feed content id. The list defaults to null
 * rather than empty.
 */
package com.galmevel.module_page.bean

data class FeedRecommend(
        val sectionId: Int,
        val feedContentId: Long,
        val recommendFeeds: List<FeedRecommendBean>? = null
)
