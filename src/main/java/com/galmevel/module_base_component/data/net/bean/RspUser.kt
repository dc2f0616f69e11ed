package com.galmevel.module_base_component.data.net.bean

import java.io.Serializable

/**
 * The user info answer of login and user/info: the token and the profile, VIP state and check-in
 * record that UserInstance serves through LoginUserInfo.
 */
class RspUser : Serializable {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: DataBean? = null

    class DataBean : Serializable {
        var id: Int = 0
        var token: String? = null
        var username: String? = null
        var avatar: String? = null
        var phone: String? = null
        var gold: Int = 0
        var no_ad: Boolean = false
        var vip_status: Int = 0
        var vip_expired: String? = null
        var vip_package: List<Int>? = null
        var gender: Int = 0
        var birthday: String? = null
        var city: String? = null
        var address: String? = null
        var country: String? = null
        var auths: List<AuthBean>? = null
        var checkin_days: Int = 0
        var last_checkin: String? = null
        var checkin_record: CheckinRecordBean? = null

        class AuthBean : Serializable {
            var provider: Int = 0
            var nickname: String? = null
        }

        class CheckinRecordBean : Serializable {
            var days: Int = 0
            var last: String? = null
            var record: List<Int>? = null
        }
    }
}
