/*
 * A pager title view that adds bold text on top of the inherited colour transition. The bold flag
 * is only ever set in onEnter and only ever cleared in onLeave, each at a half-way threshold. It
 * has the same id lookup cache as the scaling title view.
 */
package com.galmevel.module_base_component.ui.view.indicator

import android.content.Context
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class NormalPagerTitleView : ColorTransitionPagerTitleView {

    constructor(context: Context) : super(context)

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)

        // For example, an enterPercent of 0.5 sets bold, while 0.49 leaves the flag as it was.
        if (enterPercent >= 0.5f) {
            paint.isFakeBoldText = true
        }
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)

        // Bold is cleared while the leave fraction is at most one half, for example at 0.3, and is
        // left untouched above it.
        if (leavePercent <= 0.5f) {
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
