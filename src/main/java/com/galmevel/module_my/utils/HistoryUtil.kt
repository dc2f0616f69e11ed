/*
 * Turns history records into a flat sectioned list. buildSections puts each record under a date
 * label: today, yesterday or earlier. Each section starts with a StickyItem header, and sections
 * with no records are dropped. formatDuration renders a length in milliseconds as hours, minutes
 * and seconds text.
 */
package com.galmevel.module_my.utils

import com.galmevel.common.util.DateUtils
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_my.adapter.HistoryItem
import com.galmevel.module_my.adapter.ListItem
import com.galmevel.module_my.adapter.StickyItem

object HistoryUtil {

    fun buildSections(list: List<HistoryVideo>?): MutableList<ListItem> {
        val sectionContainer = mutableListOf<ListItem>()

        val section1 = mutableListOf<ListItem>().apply {
            add(StickyItem("今天"))
        }
        val section2 = mutableListOf<ListItem>().apply {
            add(StickyItem("昨天"))
        }
        val section3 = mutableListOf<ListItem>().apply {
            add(StickyItem("更早"))
        }

        list?.forEach {
            // lastTime is multiplied by 1000, so it is treated as seconds and passed on as
            // milliseconds. Any label other than the two matched below goes to the earlier
            // section.
            val title = DateUtils.getCreateTimeStr2(it.lastTime * 1000)
            when(title) {
                "今天" -> {
                    section1.add(HistoryItem(it))
                }
                "昨天" -> {
                    section2.add(HistoryItem(it))
                }
                else -> {
                    section3.add(HistoryItem(it))
                }
            }
        }

        // A size of 1 means the section holds only its header, so empty sections are left out; a
        // null or empty input returns an empty list.
        if (section1.size > 1) {
            sectionContainer.addAll(section1)
        }

        if (section2.size > 1) {
            sectionContainer.addAll(section2)
        }

        if (section3.size > 1) {
            sectionContainer.addAll(section3)
        }

        return sectionContainer
    }

    fun formatDuration(duration: Long): String {
        // Example: 3725000 ms gives 3725 s, then hours 1, minutes 2 and seconds 5, formatted as
        // 1时2分5秒. Leading units that are zero are left out.
        val totalSec = duration / 1000
        val hours = (totalSec / 3600).toInt()
        val minutes = ((totalSec - hours * 3600) / 60).toInt()
        val seconds = (totalSec - hours * 3600 - minutes * 60).toInt()

        return when {
            hours != 0 -> {
                java.lang.String.format("%d时%d分%d秒", hours, minutes, seconds)
            }
            minutes != 0 -> {
                java.lang.String.format("%d分%d秒", minutes, seconds)
            }
            else -> {
                java.lang.String.format("%d秒", seconds)
            }
        }
    }
}
