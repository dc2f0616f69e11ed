/*
 * Holds a check-in response: an error code and a nullable record of check-in state.
 */
package com.galmevel.module_base_component.data.net.bean

class RspCheckIn {
    var err_code: Int = 0
    var data: DataBean? = null

    class DataBean {
        var already_checkin: Boolean = false
        var last_checkin: String? = null
        var checkin_days: Int = 0
        var gold: Int = 0
        var today_gold: Int = 0
        var tomorrow_gold: Int = 0
        /**
         * Starts as an empty list, not null, so it can be iterated without a null check.
         */
        var sevenday_gold: List<String> = arrayListOf()
    }
}
