/*
 * Carries the five values that ContentSubscriber passes one by one to the subscribe API call, with
 * a hand-written toString for logging.
 */
package com.galmevel.contentsubscribe.bean

data class ContentSubScribeRequest(
    /** 内容ID*/
    val contentId:Int,
    /** 内容类型*/
    val contentType: Int,
    /** 预约状态 */
    val contentSubscribeStatus:Int,
    /** epg节目开始时间 */
    val epgStartTime:Long,
    /** epg节目结束时间 */
    val epgEndTime:Long
) {
    /**
     * The two EPG times are wrapped in quotes in the output, unlike the other fields.
     */
    override fun toString(): String {
        return "ContentSubScribeRequest(contentId=$contentId, contentType=$contentType, " +
                "contentSubscribeStatus=$contentSubscribeStatus, epgStartTime='$epgStartTime', " +
                "epgEndTime='$epgEndTime')"
    }
}
