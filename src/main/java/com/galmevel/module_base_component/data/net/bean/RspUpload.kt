/*
 * Holds an upload response with an error code, an optional message and a string payload.
 */
package com.galmevel.module_base_component.data.net.bean

class RspUpload {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: String? = null
}
