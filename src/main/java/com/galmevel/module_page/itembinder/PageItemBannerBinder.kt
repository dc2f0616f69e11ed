package com.galmevel.module_page.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageItemDataSource

class PageItemBannerBinder : ClickEventViewBinder<PageItemDataSource.BannerItem, BannerViewHolder>() {
    override fun onViewRecycled(holder: BannerViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): BannerViewHolder {
        val root = inflater.inflate(R.layout.banner_item_layout, parent, false)
        return BannerViewHolder(root)
    }

    /**
     * The holder creator is installed before update() hands the pages to the pager.
     */
    override fun onBindViewHolder(holder: BannerViewHolder, item: PageItemDataSource.BannerItem) {
        holder.bindView(item)
        // Null feeds become an empty list, which takes the a(0, 0) branch in update().
        holder.update(item.section.cumulativeContentFeeds ?: arrayListOf())
    }
}
