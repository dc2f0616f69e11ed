/*
 * Builds a paged row: a MagicIndicator tab strip above an AutoHeightViewPager, kept in step with
 * each other. The holder wires the navigator, the pager adapter and ViewPagerHelper once, when it
 * is created. Each bind then refills both adapters with separate copies of the same page list, so
 * tab i and page i stay aligned. After refilling, the bind restores the pager position it had
 * before.
 */
package com.galmevel.module_page.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.ui.AutoHeightViewPager
import com.galmevel.module_page.ui.adapter.PaginationNavigatorAdapter
import com.galmevel.module_page.ui.adapter.PaginationViewPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class PageItemPaginationListBinder :
    ClickEventViewBinder<PageItemDataSource.PaginationItem, PageItemPaginationListBinder.PaginationViewHolder>() {
    override fun onCreateViewHolder2(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PaginationViewHolder {
        val view = inflater.inflate(R.layout.page_item_pagination_list_layout, parent, false)
        return PaginationViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: PaginationViewHolder,
        item: PageItemDataSource.PaginationItem
    ) {
        holder.bindView(item)
    }

    class PaginationViewHolder(view: View) : ClickEventViewHolder(view) {
        private val mIndicatorView: MagicIndicator = view.findViewById(R.id.indicator)
        private val mPager: AutoHeightViewPager = view.findViewById(R.id.pager)
        var adapter: PaginationViewPagerAdapter = PaginationViewPagerAdapter(itemView.context)
        var navigatorAdapter: PaginationNavigatorAdapter = PaginationNavigatorAdapter()
        var navigator: CommonNavigator = CommonNavigator(itemView.context)
        /**
         * Holds the pager position read at the start of each bind, so a rebound row keeps the same
         * tab when it still exists.
         */
        var prSelectedItem: Int = 0

        init {
            // A tab click jumps the pager without animation; ViewPagerHelper then forwards the
            // page change back to the indicator.
            navigatorAdapter.onTabClick = {
                mPager.setCurrentItem(it, false)
            }
            navigator.adapter = navigatorAdapter
            // Keeps the selected tab toward the middle of the strip while it scrolls.
            navigator.scrollPivotX = 0.5f
            mIndicatorView.navigator = navigator
            mPager.adapter = adapter
            ViewPagerHelper.bind(mIndicatorView, mPager)
        }

        fun bindView(item: PageItemDataSource.PaginationItem) {
            prSelectedItem = mPager.currentItem
            adapter.onItemClickEvent = itemEventListener
            navigatorAdapter.setData(item.pages.toMutableList())
            adapter.setData(item.pages.toMutableList())
            // Example: the pager is on page 3 and the new item has 2 pages, so 2 > 3 fails and
            // both views reset to page 0. With 5 pages, page 3 is kept.
            if (item.pages.size > prSelectedItem) {
                mIndicatorView.onPageSelected(prSelectedItem)
                mPager.setCurrentItem(prSelectedItem, true)
            } else {
                mIndicatorView.onPageSelected(0)
                mPager.setCurrentItem(0, true)
            }
        }
    }
}
