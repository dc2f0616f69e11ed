/*
 * Pages the channel drawer through three fixed entries: All, Classification and Favorites. Each
 * position's view type picks a ChannelViewHolder subclass and its layout. The delegate is handed
 * to each holder when it is created, so it must be set before the holders are built. Binding just
 * asks the holder to fill itself.
 */
package com.galmevel.module_page.ui.adapter.drawerpanel

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.galmevel.module_page.R
import com.galmevel.module_page.ui.panel.ChannelViewDelegate

class ChannelSelectViewAdapter : RecyclerView.Adapter<ChannelViewHolder>() {
    private val dataSource = arrayListOf(
            ChannelSelectViewType.All,
            ChannelSelectViewType.Classification,
            ChannelSelectViewType.Favorites)

    /**
     * Holders keep the value they got at creation, so a later change does not reach existing
     * holders.
     */
    var delegate: ChannelViewDelegate? = null

    override fun getItemViewType(position: Int): Int {
        return dataSource[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ChannelSelectViewType.All.type) {
            val view = inflater.inflate(R.layout.channel_list_view, parent, false)
            AllChannelViewHolder(view, delegate)
        } else if (viewType == ChannelSelectViewType.Classification.type) {
            val view = inflater.inflate(R.layout.channel_view_classification, parent, false)
            ClassificationChannelViewHolder(view, delegate)
        } else if (viewType == ChannelSelectViewType.Favorites.type) {
            val view = inflater.inflate(R.layout.channel_list_view, parent, false)
            FavoritesChannelViewHolder(view, delegate)
        } else {
            val view = inflater.inflate(R.layout.channel_list_view, parent, false)
            AllChannelViewHolder(view, delegate)
        }
    }

    override fun getItemCount() = dataSource.size

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        // Holders load their own data here; the All page fetches from the delegate each time it is
        // bound.
        holder.bindView()
    }
}
