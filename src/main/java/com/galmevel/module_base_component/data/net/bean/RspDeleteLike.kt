package com.galmevel.module_base_component.data.net.bean

/**
 * The answer to a like or collect change: its error code.
 */
class RspDeleteLike {
    var err_code: Int = 0
    var err_msg: String? = null
}
