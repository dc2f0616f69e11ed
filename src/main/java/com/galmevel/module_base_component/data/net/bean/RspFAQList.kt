/*
 * Response of question and answer pairs plus an error code, every field defaulted.
 */
package com.galmevel.module_base_component.data.net.bean

data class RspFAQList(
    var `data`: List<DataBean> = listOf(),
    var err_code: Int? = 0
) {
    data class DataBean(
        var answer: String? = "",
        var question: String? = ""
    ) 
}
