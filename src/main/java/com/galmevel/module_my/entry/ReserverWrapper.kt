/*
 * Splits reservation EpgBean entries into today's and other days' lists and maps them onto a block
 * of adapter positions starting at basePosition: a header row, a heading for each non-empty list,
 * then that list's entries. getItemType and getEpgAt read that layout back, while addEpg and
 * removeEpg change the lists and return a start position and a row count for the matching insert
 * or remove notification. basePosition must be set before any position is meaningful.
 */
package com.galmevel.module_my.entry

import com.galmevel.common.util.DateUtils
import com.galmevel.module_base_component.data.net.bean.EpgBean

/**
 * 描述：直播预约连续布局辅助类
 */
class ReserverWrapper(list: List<EpgBean>?) {
    val todayList = mutableListOf<EpgBean>()
    val otherList = mutableListOf<EpgBean>()
    private var mBasePosition = 0
    private var mCachedCount = 0
    private var mCachedSize = 0

    var basePosition: Int
        get() = mBasePosition
        set(basePosition) {
            this.mBasePosition = basePosition
        }

    /**
     * The first position after this block.
     */
    val totalCount: Int
        get() = mBasePosition + listSize

    val listSize: Int
        get() {
            // With both lists there is a header and two headings, with one list a header and one
            // heading, and empty lists take no rows.
            return if (todayList.isNotEmpty() && otherList.isNotEmpty())
                todayList.size + otherList.size + 3
            else if (todayList.isNotEmpty() || otherList.isNotEmpty())
                todayList.size + otherList.size + 2
            else
                0
        }

    private fun splitByDay(list: List<EpgBean>?) {
        todayList.clear()
        otherList.clear()
        list?.forEach {
            if (DateUtils.isToday(it.startTimeMills)) {
                todayList.add(it)
            } else {
                otherList.add(it)
            }
        }

    }

    fun getItemType(position: Int): Int {
        // Positions outside the block also give 0, the same type as the header.
        if (position < mBasePosition || position >= mBasePosition + listSize) {
            return 0
        }
        val itemPosition = position - mBasePosition
        // E.g. base 0 with 3 today and 2 other: position 0 is type 0, 1 is 2, 5 is 3 and the rest
        // are 5.
        return if (todayList.isNotEmpty() && otherList.isNotEmpty()) {
            when (itemPosition) {
                0 -> 0
                1 -> 2
                todayList.size + 2 -> 3
                else -> 5
            }
        } else {
            when (itemPosition) {
                0 -> 0
                1 -> if (todayList.isNotEmpty()) 2 else 3
                else -> 5
            }
        }
    }

    fun getEpgAt(position: Int):EpgBean? {
        if (position < mBasePosition || position >= mBasePosition + listSize)
            return null
        if (todayList.isNotEmpty() && otherList.isEmpty()) {
            // Skips the header and the heading; e.g. with base 10, position 12 is todayList[0].
            val todayIndex = position - mBasePosition - 1 - 1
            if (todayIndex < todayList.size) {
                return todayList[todayIndex]
            }
        } else if (todayList.isEmpty() && otherList.isNotEmpty()) {
            val otherIndex = position - mBasePosition - 1 - 1
            if (otherIndex < otherList.size) {
                return otherList[otherIndex]
            }
        } else {
            val todayIndex = position - mBasePosition - 1 - 1
            // Also skips today's entries and the second heading; e.g. base 10 with 3 today,
            // position 16 gives otherIndex 0.
            val otherIndex = position - mBasePosition - 1 - 1 - todayList.size - 1
            if (todayIndex < todayList.size) {
                return todayList[todayIndex]
            } else if (otherIndex < otherList.size) {
                return otherList[otherIndex]
            }
        }
        return null
    }

    fun removeEpg(epg: EpgBean):IntArray? {
        // Each result is {first position, row count} to remove; when a list empties, its heading
        // goes with the entry.
        if (todayList.isNotEmpty() && otherList.isNotEmpty()) {
            todayList.forEachIndexed { index, bean ->
                if (bean == epg) {
                    // Returning straight after remove stops the loop from going on over the
                    // changed list; matching uses equals, and only the first match is removed.
                    todayList.remove(epg)
                    return if (todayList.isEmpty()) intArrayOf(basePosition + 1, 2)
                    else intArrayOf(basePosition + index + 2, 1)
                }
            }
            otherList.forEachIndexed { index, bean ->
                if (bean == epg) {
                    otherList.remove(epg)
                    // totalCount is read after removal, so it equals base + todayList.size + 2,
                    // the now-empty other heading.
                    return if (otherList.isEmpty()) intArrayOf(totalCount, 2)
                    else intArrayOf(basePosition + todayList.size + 2 + 1 + index, 1)
                }
            }
        } else {
            todayList.forEachIndexed { index, bean ->
                if (bean == epg) {
                    todayList.remove(epg)
                    // The only list is now empty, so the header, the heading and the entry all go.
                    return if (todayList.isEmpty()) intArrayOf(basePosition, 3)
                    else intArrayOf(basePosition + index + 2, 1)
                }
            }
            otherList.forEachIndexed { index, bean ->
                if (bean == epg) {
                    otherList.remove(epg)
                    return if (otherList.isEmpty()) intArrayOf(basePosition, 3)
                    else intArrayOf(basePosition + 2 + index, 1)
                }
            }
        }
        return null
    }

    fun addEpg(epg: EpgBean): IntArray {
        val startTimeMills = epg.startTimeMills
        // The result is {first position, row count} to insert, and any new heading is counted with
        // the entry.
        return if (todayList.isEmpty() && otherList.isEmpty()) {
            if (DateUtils.isToday(startTimeMills)) {
                todayList.add(epg)
            } else {
                otherList.add(epg)
            }
            intArrayOf(basePosition, 3)
        } else if (todayList.isEmpty() && otherList.isNotEmpty()) {
            if (DateUtils.isToday(startTimeMills)) {
                todayList.add(epg)
                // Today's section sits before the other one, so its heading and entry go in right
                // after the header.
                intArrayOf(basePosition + 1, 2)
            } else {
                val insertIndex = insertOther(epg)
                intArrayOf(basePosition + 1 + 1 + insertIndex, 1)      // first 1  left 1 insertIndex
            }
        } else if (todayList.isNotEmpty() && otherList.isEmpty()) {
            if (DateUtils.isToday(startTimeMills)) {
                val insertIndex = insertToday(epg)
                intArrayOf(basePosition + insertIndex + 1 + 1, 1)      // first 1  left 1 insertIndex
            } else {
                otherList.add(epg)
                // The other heading and entry go after the header, today's heading and today's
                // entries.
                intArrayOf(basePosition + 1 + 1 + todayList.size, 2)
            }
        } else {
            if (DateUtils.isToday(startTimeMills)) {
                val insertIndex = insertToday(epg)
                intArrayOf(basePosition + insertIndex + 1 + 1, 1)
            } else {
                val insertIndex = insertOther(epg)
                intArrayOf(basePosition + 1 + 1 + todayList.size + 1 + insertIndex, 1)
            }
        }
    }

    /**
     * Inserts before the first entry with a later start, so an ascending list stays ascending and
     * equal times go after existing ones; e.g. starts 10, 20, 30 and a new 20 give index 2.
     */
    private fun insertToday(bean: EpgBean): Int {
        var insertIndex = todayList.size
        for (index in todayList.indices) {
            if (todayList[index].startTimeMills > bean.startTimeMills) {
                insertIndex = index
                break
            }
        }
        todayList.add(insertIndex, bean)
        return insertIndex
    }

    /**
     * Same ordering rule as insertToday, applied to otherList.
     */
    private fun insertOther(bean: EpgBean): Int {
        var insertIndex = otherList.size
        for (index in otherList.indices) {
            if (otherList[index].startTimeMills > bean.startTimeMills) {
                insertIndex = index
                break
            }
        }
        otherList.add(insertIndex, bean)
        return insertIndex
    }

    init {
        splitByDay(list)
    }
}
