/*
 * Gson-mapped model of one recommended feed. @SerializedName maps the snake_case JSON keys, and
 * title, recommend and sort bind by their own names.
 */
package com.galmevel.module_page.bean

import com.google.gson.annotations.SerializedName

/**
 * The class has a no-argument constructor, so JSON keys that are absent keep these defaults: 0,
 * false or null.
 */
class FeedRecommendBean {
    @SerializedName("content_id")
    var contentId: Int = 0
    @SerializedName("third_content_id")
    var thirdContentId: String? = null
    @SerializedName("source_id")
    var sourceId: String? = null
    @SerializedName("source_title")
    var sourceTitle: String? = null
    var title: String? = null
    var recommend: String? = null
    @SerializedName("expired_at")
    var expiredAt: String? = null
    @SerializedName("released_at")
    var releasedAt: String? = null
    @SerializedName("content_type")
    var contentType: Int = 0
    /**
     * thumbX and thumbY have private setters. Gson still fills them reflectively, but other code
     * can only read them.
     */
    @SerializedName("thumb_x")
    var thumbX: String? = null
        private set
    @SerializedName("thumb_y")
    var thumbY: String? = null
        private set
    @SerializedName("provider_id")
    var providerId: Int = 0
    @SerializedName("end_time")
    var endTime: Int = 0
    @SerializedName("limited_free")
    var limitedFree: Boolean = false
    var sort: Long = 0L
    @SerializedName("start_time")
    var startTime: Long = 0L
    @SerializedName("vip_only")
    var vipOnly: Boolean = false
}
