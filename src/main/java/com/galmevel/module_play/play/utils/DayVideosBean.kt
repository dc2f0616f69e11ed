/*
 * Holds one day's stamp and the ids of videos seen that day, in the shape Gson reads and writes.
 * The id set is created lazily on first add, so a new or parsed bean may hold null.
 */
package com.galmevel.module_play.play.utils

class DayVideosBean(private var dayStamp: Long) {

    var videoIds: MutableSet<Int>? = null

    var day: Long
        get() = dayStamp
        set(value) {
            dayStamp = value
        }

    fun addVideoId(videoId: Int) {
        if (videoIds == null) {
            videoIds = mutableSetOf()
        }
        videoIds!!.add(videoId)
    }

    fun resetDay(newDay: Long) {
        day = newDay
        if (null != videoIds) {
            videoIds!!.clear()
        }
    }

    fun isDifferentDay(stamp: Long): Boolean = stamp != day
}
