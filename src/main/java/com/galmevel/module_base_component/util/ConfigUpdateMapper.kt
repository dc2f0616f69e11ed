/*
 * Turns a JSON reply into RspConfig by handing its string form to a new Gson instance; apply lets
 * the object serve as an Rx map step.
 */
package com.galmevel.module_base_component.util

import com.galmevel.apiservice.model.JsonType
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.google.gson.Gson
import io.reactivex.rxjava3.functions.Function

internal object ConfigUpdateMapper : Function<JsonType, RspConfig> {
    override fun apply(t: JsonType): RspConfig {
        return parse(t)
    }

    fun parse(t: JsonType): RspConfig {
        return Gson().fromJson(t.toString(), RspConfig::class.java)
    }
}
