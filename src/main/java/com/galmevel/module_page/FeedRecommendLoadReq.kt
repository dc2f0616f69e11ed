/*
 * Immutable value holder for a section id, content id and content type.
 */
package com.galmevel.module_page

data class FeedRecommendLoadReq(val sectionId: Int, val content_id: Int, val content_type: Int)
