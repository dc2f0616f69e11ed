/*
 * Tab title that resizes and bolds with the pager's swipe progress, on top of the color change its
 * base class does. The entering tab grows from 0.85 to full size and turns bold once past 0.93.
 * The leaving tab shrinks back and drops bold at or below 0.93.
 */
package com.galmevel.module_page.ui

import android.content.Context
import android.text.TextPaint
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class PageTabView(context: Context) : ColorTransitionPagerTitleView(context) {
    private var minScale: Float = 0.85f
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // At enterPercent 0.5 the scale is 0.85 + 0.15 * 0.5 = 0.925, still below the bold
        // threshold, so bold appears only after a little over half the swipe.
        scaleX = minScale + (1.0f - minScale) * enterPercent
        scaleY = minScale + (1.0f - minScale) * enterPercent
        if (scaleX >= 0.93f) {
            paint.isFakeBoldText = true
        }
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        // At leavePercent 0.5 the scale is 1.0 - 0.15 * 0.5 = 0.925, which is at or below 0.93, so
        // bold is already cleared by half the swipe.
        scaleX = 1.0f + (minScale - 1.0f) * leavePercent
        scaleY = 1.0f + (minScale - 1.0f) * leavePercent
        if (scaleX <= 0.93f) {
            paint.isFakeBoldText = false
        }
    }
}
