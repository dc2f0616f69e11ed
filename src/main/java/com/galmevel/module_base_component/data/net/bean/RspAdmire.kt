package com.galmevel.module_base_component.data.net.bean

/**
 * 点赞Rsp
 */
data class RspAdmire(
    var err_code: Int? = -1,
    var data: Int = 0
)
