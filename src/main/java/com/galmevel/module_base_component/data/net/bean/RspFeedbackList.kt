/*
 * Response listing feedback entries with an error code; each entry carries the message text, the
 * sender's nickname and avatar, device, OS and app version details, timestamps, and read and reply
 * flags.
 */
package com.galmevel.module_base_component.data.net.bean

data class RspFeedbackList(
    var `data`: List<DataBean> = listOf(),
    var err_code: Int? = 0
) {
    data class DataBean(
        var admin_id: Int? = 0,
        var app_id: Int? = 0,
        var app_version: String? = "",
        var content: String? = "",
        var created_at: String? = "",
        var device_model: String? = "",
        var id: Int? = 0,
        var is_read: Boolean? = false,
        var is_replied: Boolean? = false,
        var nickname: String? = "",
        var os_type: Int? = 0,
        var os_version: String? = "",
        var reply_id: Int? = 0,
        var updated_at: String? = "",
        var user_agent: String? = "",
        var user_avatar: String? = "",
        var user_id: Int? = 0,
        var version_id: Int? = 0
    )
}
