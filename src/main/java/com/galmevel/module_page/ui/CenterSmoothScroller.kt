/*
 * A LinearSmoothScroller that scrolls a RecyclerView target until its center meets the center of
 * the visible box, whatever the snap preference.
 */
package com.galmevel.module_page.ui

import android.content.Context
import android.support.v7.widget.LinearSmoothScroller
import android.util.DisplayMetrics

//对RecycleView子item自动滚动居中
class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return 50f / displayMetrics.densityDpi
    }

    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        // E.g. box 0..1000 and view 100..300 give 500 - 200 = 300 px.
        return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
    }
}
