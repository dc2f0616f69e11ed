/*
 * Models a device info response with an error code, a data block and an encode string. DataBean
 * holds separate integer score counters, a level, a status score and timestamps. created_at,
 * updated_at and score_updated_at are parsed as Date, while deleted_at stays a raw string. Unlike
 * the configuration beans, these classes are not Serializable.
 */
package com.galmevel.module_base_component.data.net.bean

import java.util.Date

class RspDeviceInfo {

    var err_code: Int = 0
    var data: DataBean? = null
    var encode: String? = null

    class DataBean {

        var id: Int = 0
        var app_id: Int = 0
        var user_id: Int = 0
        var device_id: String? = null
        var hvideo_score: Int = 0
        var hsign_score: Int = 0
        var task_score: Int = 0
        var video_score: Int = 0
        var sign_score: Int = 0
        var fhvideo_score: Int = 0
        var fhsign_score: Int = 0
        var ftask_score: Int = 0
        var fvideo_score: Int = 0
        var fsign_score: Int = 0
        var today_task_score: Int = 0
        var today_video_score: Int = 0
        var today_sign_score: Int = 0
        var total_score: Int = 0
        var level: Int = 0
        var device_status_score: Int = 0
        var update_date: Int = 0
        var created_at: Date? = null
        var updated_at: Date? = null
        var deleted_at: String? = null
        var score_updated_at: Date? = null
    }
}
