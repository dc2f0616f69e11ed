/*
 * A ViewPager whose touch handling catches any exception thrown by the base class, prints its
 * stack trace and goes on instead of crashing.
 */
package com.galmevel.module_base_component.ui.view.viewpager

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class StableViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        try {
            return super.onTouchEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception, so the event is reported as not consumed.
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        try {
            return super.onInterceptTouchEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

}
