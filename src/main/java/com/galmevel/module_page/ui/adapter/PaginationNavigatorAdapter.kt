/*
 * Supplies the tab titles and underline for a MagicIndicator CommonNavigator from a list of
 * section pairs. setData replaces the list and notifies the navigator so it rebuilds its tabs.
 * getTitleView makes a PageTabView per index and reports clicks through onTabClick, leaving the
 * page switch to the caller. getIndicator draws a fixed-size accent-colored line that slides
 * between tabs.
 */
package com.galmevel.module_page.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.ui.PageTabView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.jetbrains.anko.dip

/*
 * 页面标题adapter
 */
class PaginationNavigatorAdapter : CommonNavigatorAdapter() {
    /**
     * The tab title for each index comes from the second section of its pair.
     */
    private val datas = mutableListOf<Pair<PageDetailBean.SectionBean, PageDetailBean.SectionBean>>()
    var onTabClick: ((index: Int) -> Unit)? = null
    /**
     * The incoming list is copied into datas, so later changes to the caller's list do not affect
     * the tabs until setData is called again.
     */
    fun setData(list: MutableList<Pair<PageDetailBean.SectionBean, PageDetailBean.SectionBean>>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return datas.size
    }

    /**
     * A new title view is built on each call. index must lie within datas.
     */
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = PageTabView(context)
        simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.colorTabUnSelected)
        simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.colorAccentCIBN)
        simplePagerTitleView.text = datas[index].second.name
        simplePagerTitleView.textSize = 14f
        // The click handler captures this tab's index and does nothing when onTabClick is null.
        simplePagerTitleView.setOnClickListener {
            onTabClick?.invoke(index)
        }
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_EXACTLY keeps the line at lineWidth (18dp) whatever the title width.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineWidth = indicator.context.dip(18f).toFloat()
        indicator.lineHeight = indicator.context.dip(3f).toFloat()
        // The line's two edges follow different curves during a swipe, so it stretches toward the
        // next tab and then catches up.
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator()

        // The accent color is applied only when a context is given. Otherwise the line keeps the
        // library's default color.
        context?.let {
            indicator.setColors(ContextCompat.getColor(it, R.color.colorAccentCIBN))
        }
        return indicator
    }
}
