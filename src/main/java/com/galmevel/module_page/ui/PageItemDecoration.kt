/*
 * Sets horizontal offsets for RecyclerView items that are PageItemDataSource entries. Items that
 * share a rowNum are spaced evenly across their columns, with a 10 dp outer edge.
 */
package com.galmevel.module_page.ui

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.galmevel.module_page.bean.PageItemDataSource

class PageItemDecoration(
        val dip: ((Int) -> Int),
        val getItem: ((Int) -> Any?)
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val edge = dip(10)
        val position = parent.getChildLayoutPosition(view)
        (getItem(position) as? PageItemDataSource)?.let { dataSource ->
            // A rowNum below 1, which would divide by zero below, counts as 1.
            val rowNum = dataSource.rowNum.coerceAtLeast(1)
            val space = dip(dataSource.itemDisplaySpace)
            // A single-column item gets the item space on both sides.
            if (rowNum == 1) {
                outRect.left = space
                outRect.right = space
                return
            } else {
                // 向前找到同一行数分组的起始位置，遇到非数据项时不设置偏移
                var start = position
                while (start > 0 && ((getItem(start - 1) as? PageItemDataSource)?.let {
                            it.rowNum == rowNum
                        } ?: return
                                )
                ) {
                    start--
                }
                // The column is the distance from the group's first item, wrapped by rowNum.
                val col = (position - start).rem(rowNum)
                // E.g. with rowNum 3, space 10 and edge 10 px, spaceBetween is 13, so columns 0, 1
                // and 2 get left/right 10/3, 7/6 and 3/10.
                val spaceBetween = ((rowNum - 1) * space + edge * 2) / rowNum
                val left = edge + col * (spaceBetween - edge - edge) / (rowNum - 1)
                val right = spaceBetween - left
                outRect.left = left
                outRect.right = right
            }
        }
    }

}
