/*
 * Immutable start and end pair; the getters return the constructor values unchanged.
 */
package com.galmevel.module_player

data class MediaItemPeriod(val startTime: Long, val endTime: Long) {

    fun getStartMillis(): Long {
        return startTime
    }

    fun getEndMillis(): Long {
        return endTime
    }

}
