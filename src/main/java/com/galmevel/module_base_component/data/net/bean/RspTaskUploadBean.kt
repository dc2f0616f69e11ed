/*
 * Data classes for a response holding a coin count, a count and a task list, with equals, hashCode
 * and copy generated from the constructor properties.
 */
package com.galmevel.module_base_component.data.net.bean

data class RspTaskUploadBean(
    var data: Data? = Data(),
    var err_code: Int? = 0
) {
    data class Data(
        var coin_num: Int? = 0,
        var count: Int? = 0,
        var task: List<Task>? = emptyList()
    ) {
        data class Task(
            var completed_date: Int? = 0,
            var content_id: Int? = 0,
            var content_type: Int? = 0,
            var created_at: String? = "",
            var id: Int? = 0,
            var type: Int? = 0,
            var updated_at: String? = "",
            var user_id: Int? = 0
        )
    }
}
