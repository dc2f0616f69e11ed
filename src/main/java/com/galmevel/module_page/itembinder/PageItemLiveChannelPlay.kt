/*
 * Binds a row that plays a live channel. It passes the section's accumulated content feeds to
 * LiveChannelPlayView and sends that view's item clicks to the shared item event listener.
 */
package com.galmevel.module_page.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.ui.playitemview.LiveChannelPlayView

class PageItemLiveChannelPlay : ClickEventViewBinder<PageItemDataSource.PlayLiveChannelItem, PageItemLiveChannelPlay.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: PageItemDataSource.PlayLiveChannelItem) {
        holder.bind(item)
    }

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(LiveChannelPlayView(parent.context))
    }

    class ViewHolder(var liveChannelPlayView: LiveChannelPlayView): ClickEventViewHolder(liveChannelPlayView) {
        fun bind(item: PageItemDataSource.PlayLiveChannelItem) {
            liveChannelPlayView.bind(item.section.cumulativeContentFeeds)
            // The click handler is replaced on every bind, so clicks are always reported with the
            // most recently bound item.
            liveChannelPlayView.onItemClick = { feed->
                itemEventListener?.onItemClick(null,feed,item)
            }

        }
    }
}
