/*
 * A ViewPager whose intercept flag, when set, keeps it from intercepting move events, so drags go
 * to its child views instead of turning pages.
 */
package com.galmevel.module_my.customview

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 *描述：自定义viewPager
 *根据Intercept来判断是是否拦截
 */
class ScrollableViewPager : ViewPager {
    var intercept: Boolean = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Only moves are skipped; down and the other actions still pass to super.
        if (intercept && ev != null && ev.action == MotionEvent.ACTION_MOVE) {   //禁止viewPager的滑动
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
