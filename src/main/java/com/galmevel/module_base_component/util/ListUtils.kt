/*
 * Splits a list into consecutive pages of at most pageSize items.
 */
package com.galmevel.module_base_component.util

object ListUtils {

    fun <T> splitList(source: ArrayList<T>, pageSize: Int): ArrayList<List<T>> {
        val listArr = ArrayList<List<T>>()
        // An empty source or a non-positive page size yields no pages.
        if (source.isEmpty() || pageSize <= 0) return listArr
        if (source.size <= pageSize) {
            listArr.add(source)
        } else {
            // The page count is rounded up: 7 items with size 3 give 3 pages, [0,3), [3,6) and
            // [6,7). Each page is a subList view backed by source, and a short source is added
            // itself, so later changes to source show through.
            val page = if (source.size % pageSize == 0) (source.size / pageSize) else (source.size / pageSize) + 1
            for (i in 0 until page)
                listArr.add(
                    if (i < page - 1) source.subList(i * pageSize, (i + 1) * pageSize)
                    else source.subList(i * pageSize, source.size)
                )
        }
        return listArr
    }
}
