/*
 * Keeps the parent's color transition for pager titles and adds one change: each enter or leave
 * callback forces the paint to fake bold.
 */
package com.galmevel.module_vip.view.custom

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 切换标题时，进入和离开都保持字体加粗的标题textView
 */
class VipScaleTransitionPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // Set after the super call, so it is the last change made to the paint on each callback.
        paint.isFakeBoldText = true
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        paint.isFakeBoldText = true
    }

}
