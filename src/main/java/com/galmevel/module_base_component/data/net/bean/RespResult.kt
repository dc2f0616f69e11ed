package com.galmevel.module_base_component.data.net.bean

/**
 * An answer whose data is of the given type.
 */
class RespResult<T> {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: T? = null
}
