/*
 * Shrinks ViewPager pages as they slide away: the centred page is at full size, a page one or more
 * widths off centre is at 0.85, and pages in between shrink linearly with distance.
 */
package com.galmevel.module_base_component.ui.view.carouselview.pagetransformer

import android.support.v4.view.ViewPager
import android.view.View

/**
 * Des: ViewPage切换动画
 */
class CardTransformer : ViewPager.PageTransformer {

    companion object {
        private  val minScale = 0.85f
        private  val maxScale = 1.0f
    }


    override fun transformPage(page: View, position: Float) {

        // maxScale also serves as the ±1 position bound here; at exactly ±1 the formula would
        // already give 0.85, so both branches meet.
        if (position < maxScale && (position > -maxScale)) {
            if (position == 0f) {
                page.scaleX=(maxScale)
                page.scaleY=(maxScale)
            } else {
                // 根据切换比例改变当前view的大小
                // 解析option = （1 - 切换百分比） * （未缩放比例 - 缩放上限比例） + 缩放上限比例
                // 例如当切换百分比为0.1时，那么option = 0.9 * （1.0 - 0.85） + 0.85 = 0.885
                val option = (maxScale - Math.abs(position)) * (1f-minScale)+ minScale
                page.scaleX=(option)
                page.scaleY=(option)
            }
        } else {
            page.scaleX=(minScale)
            page.scaleY=(minScale)
        }
    }
}
