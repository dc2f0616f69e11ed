package com.galmevel.apiservice.model

import com.google.gson.annotations.SerializedName

/**
 * Model 模板
 */

@Suppress("unused")
data class ModelTemplate<out T>(
        @SerializedName("err_code")
        val errCode: Int? = null,
        val data: T,
        val error: String?
)
