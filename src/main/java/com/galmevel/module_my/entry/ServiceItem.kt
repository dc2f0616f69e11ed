package com.galmevel.module_my.entry

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import java.io.Serializable

/**
 * 服务中心列表数据实体
 */
data class ServiceItem(
        @StringRes
        val nameId: Int,
        @DrawableRes
        val resId: Int,
        val path: String? = null,
        val paramName: String? = null,
        val data: Serializable? = null,
        val onClick: (() -> Unit)? = null
)
