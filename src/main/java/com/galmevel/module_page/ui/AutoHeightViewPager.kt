/*
 * A ViewPager whose height is pinned to the first page's natural height, measured once and cached
 * in currentHeight for all later passes.
 */
package com.galmevel.module_page.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.support.v4.view.ViewPager
import android.view.View

/**
 * 自适应高度
 * @property TAG String
 * @property currentHeight Int
 */
class AutoHeightViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val TAG = "AutoHeightViewPager"
    var currentHeight = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Log.i(TAG, "${adapter?.count}  $currentItem")
        val item = this.currentItem
        // Measures only while nothing is cached and the first page is current; a zero result
        // leaves the cache empty, so later passes retry.
        if (currentHeight == 0 && item==0 && (adapter?.count ?: 0) > 0) {
            val view = adapter?.instantiateItem(this, item) as? View
            view?.apply {
                measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                currentHeight = measuredHeight
                adapter?.destroyItem(this@AutoHeightViewPager, item, this)
            }
        }
        // The height is forced EXACTLY, so with nothing cached the pager is 0 tall.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(currentHeight, View.MeasureSpec.EXACTLY))
    }

}
