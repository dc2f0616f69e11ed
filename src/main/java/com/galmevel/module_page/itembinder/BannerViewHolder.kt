/*
 * Holds the banner carousel for one page item. Construction configures the pager once, bindView
 * installs a page creator whose clicks report the bound BannerItem, and update hands the pager its
 * feeds.
 */
package com.galmevel.module_page.itembinder

import android.view.View

import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.ui.banner.BannerView

class BannerViewHolder(view: View) : ClickEventViewHolder(view) {
    private val banner: BannerView = view.findViewById(R.id.banner)

    init {
        banner.viewPager?.run {
            a(1000)
            a(false)
        }
    }

    fun update(feeds: List<PageDetailBean.SectionBean.FeedBean>) {
        // Every step is skipped when the banner has no viewPager; a list of zero or one feed takes
        // the 0, 0 call.
        banner.viewPager?.run {
            setPages(feeds)
            if (feeds.size<=1) {
                a(0, 0)
            } else {
                a(40, 40)
            }
        }
    }

    fun bindView(item: PageItemDataSource.BannerItem) {
        banner.viewPager?.run {
            // A new creator on each bind captures this item, so clicks on a reused holder report
            // the current BannerItem and not an earlier one.
            a(BannerHolderCreator(itemView.context) {
                view, feed ->
                itemEventListener?.onItemClick(view, feed, item)
            })
        }
    }

}
