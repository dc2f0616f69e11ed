/*
 * Daily task counters tied to a day value; reset stores a new day and zeroes both counts, and the
 * 4 caps are never checked here.
 */
package com.galmevel.module_base_component.data.local.entity

class TaskBean(var todayTimeZone: Long) {

    var watchLiveCount: Int = 0
    var commentCount: Int = 0

    fun reset(todayTimeZone: Long) {
        this.todayTimeZone = todayTimeZone
        this.watchLiveCount = 0
        this.commentCount = 0
    }

    companion object {

        const val WATCH_MAX_COUNT = 4
        const val COMMENT_MAX_COUNT = 4
    }

}
