package com.galmevel.module_page.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.galmevel.module_page.R

/**
 * The ad feed of a one-column row: the feed ad filling the row (the full-width ad layout).
 */
class PageItemFeedAdStyle2Binder : PageItemFeedAdBinder() {
    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.page_item_full_fill_ad_item, parent, false))
    }
}
