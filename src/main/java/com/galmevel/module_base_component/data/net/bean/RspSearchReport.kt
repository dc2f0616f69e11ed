package com.galmevel.module_base_component.data.net.bean

/**
 * The answer to a reported hot-search click.
 */
class RspSearchReport {
    var err_code: Int = 0
    var err_msg: String? = null
}
