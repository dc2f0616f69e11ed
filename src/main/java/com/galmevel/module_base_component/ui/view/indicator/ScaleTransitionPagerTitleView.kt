/*
 * A pager title view that scales between 0.85 and full size as its page enters and leaves, on top
 * of the inherited colour transition. Bold text is switched at a scale of 0.93.
 */
package com.galmevel.module_base_component.ui.view.indicator

import android.content.Context
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ScaleTransitionPagerTitleView : ColorTransitionPagerTitleView {


    private val scale = 0.85f

    constructor(context: Context) : super(context)

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // Linear from 0.85 at enterPercent 0 to 1 at enterPercent 1. For example, 0.6 gives 0.85 +
        // 0.15 × 0.6 = 0.94, which passes the bold threshold, while 0.5 gives 0.925, which does
        // not.
        scaleX = scale + (1f - scale) * enterPercent
        scaleY = scale + (1f - scale) * enterPercent

        if (scaleX >= 0.93f) {
            paint.isFakeBoldText = true
        }
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)

        // Mirrors onEnter, running from 1 at leavePercent 0 down to 0.85 at 1. Bold is therefore
        // cleared from a leavePercent of about 0.47 upward, for example 0.5 gives 0.925.
        scaleX = 1 + (scale - 1) * leavePercent
        scaleY = 1 + (scale - 1) * leavePercent

        if (scaleX <= 0.93f) {
            paint.isFakeBoldText = false
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedViewById(id: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        return this.viewCache!!.getOrPut(id) { findViewById<View?>(id) }
    }

    fun clearCache() {
        this.viewCache?.clear()
    }

}
