/*
 * Models a task-list response: an error code plus a payload holding a coin total, a list of tasks
 * and completion counts for each task type. Every property is nullable and has a default, so the
 * no-argument constructor builds an empty response with zeroes and empty lists.
 */
package com.galmevel.module_base_component.data.net.bean

/**
 * data defaults to an empty Data rather than null.
 */
data class RspAllTaskListBean(
    var data: Data? = Data(), // 数据
    var err_code: Int? = 0
) {
    data class Data(
        var coin_num: Int? = 0, // coin值
        var count: Int? = 0,
        var task: List<Task>? = listOf(),
        var task_complete_status: List<TaskCompleteStatu>? = listOf() // 任务完成状态
    ) {
        /**
         * created_at and updated_at stay raw strings, and nothing here parses them.
         */
        data class Task(
            var coin_num: Int? = 0, // coin个数
            var completed_date: Int? = 0,
            var content_id: Int? = 0,
            var content_type: Int? = 0,
            var created_at: String? = "", // 时间
            var id: Int? = 0, // 任务id
            var type: Int? = 0, // 任务type
            var updated_at: String? = "", // 更新时间
            var user_id: Int? = 0 // 用户id
        )

        /**
         * number_of_completed is counted against the number_of_completions total, for example 2 of
         * 5, for the type in task_type.
         */
        data class TaskCompleteStatu(
            var number_of_completed: Int? = 0, // 已完成次数
            var number_of_completions: Int? = 0, // 总次数
            var task_type: Int? = 0// 任务type
        )
    }
}
