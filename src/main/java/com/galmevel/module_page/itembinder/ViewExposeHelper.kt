/*
 * Two View checks used inside a RecyclerView: one tells whether enough of the view's height is
 * visible on screen, the other whether the whole view sits inside the list's on-screen vertical
 * span.
 */
package com.galmevel.module_page.itembinder

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.View

//这个view的曝光比例是否大于panpercent
fun View.isCanExposeInRecyclerView(panPercent: Float): Boolean {
    val rect = Rect()
    this.getGlobalVisibleRect(rect)
    // A view with 400 measured and 300 visible pixels gives 0.75.
    val rateHeight = rect.height().toFloat() / measuredHeight.toFloat()
    return rateHeight >= panPercent
}

//检测当前界面是否可以自动播放
fun View.isCanAutoPlayInRecyclerView(recyclerView: RecyclerView): Boolean {
    //recyclerView控件在屏幕上的纵向范围
    val rvLocation = IntArray(2)
    recyclerView.getLocationOnScreen(rvLocation)
    val rvRect = Pair(rvLocation[1], rvLocation[1] + recyclerView.height)
    return isShown && parent != null
            && (IntArray(2).run {
        getLocationOnScreen(this)
        this[1]
    }).let {
        // Only the view's top is read from the screen; adding its height gives the bottom, so a
        // view clipped at either edge returns false.
        it >= rvRect.first && it + height <= rvRect.second
    }
}
