/*
 * String keys and values used when building analytics reports, shared so every reporter writes
 * identical field names. Being const val, each value is inlined into calling code at compile time,
 * so changing one needs dependent modules rebuilt. The string itself, not the constant name, is
 * what appears in reported data.
 */
package com.galmevel.common.useranalysis

object BaseUserAnalysisConstant {

    const val EPG_ID: String = "epg_id"
    const val EPG_TITLE: String = "epg_title"
    const val EPG_START: String = "epg_start"
    const val EPG_END: String = "epg_end"
    const val PALY_SKIP_COUNT: String = "paly_skip_count"
    const val SENSOR_START = "sensor_start"
    const val SENSOR_CHANGE_COUNT = "sensor_change_count"
    const val CHECK_TIME_OCR: String = "check_time_ocr"
    const val AGREEMENT_TYPE = "agreement_type"
    const val SWIPE_SCREEN_PAGES  = "swipe_screen_pages"
    const val OVER_TIMES = "over_times"
    const val VIP: String = "vip"
    const val USER: String = "user"
    const val PRIVACY: String = "privacy"
    const val DISCLAIMER = "disclaimer"
    const val APP_LIST: String = "app_list"
    const val OCR_TIME: String = "ocr_time"
    const val SENSOR_STATUS: String = "sensor_status"
    const val READING: String = "reading"
    const val HONEYPOT: String = "honeypot"
    const val MAIN: String = "main"
    const val CHILDMODE_MAIN: String = "childmode_main"
    const val EVENT: String = "event"
    /**
     * The key string is abbreviated relative to the constant name, so match report output by the
     * string, not the name.
     */
    const val SCREEN_LOCK_TIME: String = "scr_lck_time"
    const val SCREEN_LOCK_STATUS: String = "scr_lck_status"
    const val LIGHT_SENSOR_STATUS: String = "light_sensor_status"
    const val CAST_SCREEN_STATUS: String = "cast_screen_status"
    const val LAST_HEARTBEAT_TIME: String = "last_heartbeat_time"
    const val REQUEST_ID: String = "request_id"
    const val WIFI_NAME: String = "wifi_name"
    const val NET_TYPE: String = "net_type"
    const val INFO_TYPE: String = "info_type"
    //运行统计的包
    const val APP_RUN_TIMES: String = "app_run_times"
    const val APPS: String = "apps"
    //视频添加打点信息
    const val CONTENT_ID: String = "content_id"
    const val CONTENT_TITLE: String = "content_title"
    const val CONTENT_TYPE: String = "content_type"
    const val NOTIFICATION_PERMISSION_STATE: String = "notification_permission_state"
    const val SCTV_INST_TIME: String = "sctv_inst_time"
    const val SCTV_RTIMES: String = "sctv_rtimes"
    const val SCTV_UPTIME: String = "sctv_uptime"
    const val THIRD_APP_COUNT: String = "third_app_count"
    const val SYS_UPTIME: String = "sys_uptime"
    //操作日志
    const val OP_PATH: String = "op_path"
    const val OP_TIME: String = "op_time"

    /** 缩短传输字段 */
    const val SHORT_TIME_KEY: String = "t"
    const val SHORT_CT_KEY: String = "ct"

    /**
     * Also a short key, though declared outside the shortened-field group.
     */
    const val CLIENT_ID: String = "cid"
}
