/*
 * Linear layout manager whose vertical scrolling callers can switch off and on at runtime.
 */
package com.galmevel.module_base_component.ui.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

class CanCancelScrollLayoutManager : LinearLayoutManager{

    var scrollEnabled = true
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context) : super(context)

    override fun canScrollVertically(): Boolean {
        // Both must hold, so enabling never makes a horizontal layout scroll vertically.
        return scrollEnabled && super.canScrollVertically()
    }
}
