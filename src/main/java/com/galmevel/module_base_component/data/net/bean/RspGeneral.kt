/*
 * Holds a generic response of an error code and message; toString prints both.
 */
package com.galmevel.module_base_component.data.net.bean

class RspGeneral {
    /**
     * err_code : 0
     * err_msg : 获取vod_good失败，没找到VOD_GOOD
     */

    var err_code: Int = 0
    var err_msg: String = ""

    override fun toString(): String {
        return "RspGeneral(err_code=$err_code, err_msg='$err_msg')"
    }
}
