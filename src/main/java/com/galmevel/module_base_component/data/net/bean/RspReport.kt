/*
 * Report reply: an Int data value, error code and optional message.
 */
package com.galmevel.module_base_component.data.net.bean

class RspReport {

    var data: Int = 0
    var err_code: Int = 0
    var err_msg: String? = null
}
