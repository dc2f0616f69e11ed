package com.galmevel.module_my.entry

import java.io.Serializable

/**
 * 服务中心列表数据实体2
 */
data class ServiceTextItem(
        val nameStr: String,
        val resStr: String,
        val path: String? = null,
        val paramName: String? = null,
        val data: Serializable? = null
)
