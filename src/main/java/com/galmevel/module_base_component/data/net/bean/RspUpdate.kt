/*
 * Holds a response with an error code and an optional nested user record.
 */
package com.galmevel.module_base_component.data.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RspUpdate {
    var data: DataBean? = null
    var err_code: Int = 0

    class DataBean : Serializable {
        /**
         * Gson reads this field from the capitalised JSON key UserInfo.
         */
        @SerializedName("UserInfo")
        var userInfo: RspUser.DataBean? = null
    }
}
