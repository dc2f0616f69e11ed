/*
 * A GridLayoutManager whose constructors only forward to the parent. It reports no support for
 * predictive item animations, so RecyclerView does not run the predictive animations that
 * pre-layout would compute.
 */
package com.galmevel.module_page.utils

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet

/**
 * 关闭 predictive item animations 的 GridLayoutManager。
 */
class FixGridLayoutManager : GridLayoutManager {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context?, spanCount: Int) : super(context, spanCount)

    constructor(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) : super(context, spanCount, orientation, reverseLayout)

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
