/*
 * Turns a nav-icon page item into a row. It inflates the row layout, then passes the section's
 * accumulated feed list and its size to the holder. Binding is skipped when the section has no
 * feed list.
 */
package com.galmevel.module_page.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageItemDataSource

class PageItemNavIconBinder :
    ClickEventViewBinder<PageItemDataSource.NavIconItem, NavIconViewHolder>() {
    override fun onCreateViewHolder2(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): NavIconViewHolder {
        val view = inflater.inflate(R.layout.page_item_navicon_layout, parent, false)
        return NavIconViewHolder(view)
    }

    override fun onBindViewHolder(holder: NavIconViewHolder, item: PageItemDataSource.NavIconItem) {
        // A null list returns before anything is set, so a recycled holder keeps showing the feeds
        // of its previous item.
        val feedContent = item.section.cumulativeContentFeeds ?: return
        holder.initRecycler(holder.itemView, feedContent.size, item)
        holder.setFeeds(feedContent)
    }
}
