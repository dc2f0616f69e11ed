package com.galmevel.module_page

/**
 * Data class, so equal flag and content_id values give equal requests.
 */
data class RecommendLoadReq(val flag : String, val content_id : Int)
