/*
 * Shows favorite channels in a vertical RecyclerView and sends taps to the delegate's
 * onChannelSwitch. bindView asks the delegate for the favorites, gives the list to
 * ChannelListAdapter, then flags the playing entry and redraws.
 */
package com.galmevel.module_page.ui.adapter.drawerpanel

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.galmevel.module_page.R
import com.galmevel.module_page.ui.panel.ChannelViewDelegate

class FavoritesChannelViewHolder constructor(view: View, override val delegate: ChannelViewDelegate?) : ChannelViewHolder(view,delegate) {

    private val favoritesChannelListView: RecyclerView = view.findViewById(R.id.allChannelListView)
    val adapter: ChannelListAdapter

    init {
        adapter = ChannelListAdapter{
            delegate?.onChannelSwitch(it)
        }
        favoritesChannelListView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        favoritesChannelListView.adapter = adapter
    }

    override fun bindView() {
        delegate?.fetchFavoritesChannel {
            adapter.setData(it)
            val currentChannel = delegate.currentPlayChannel()
            // Mark the channel that is currently playing
            currentChannel?.let { (type, id) ->
                it.forEach {
                    // An entry is flagged only when both its content type and id equal those of
                    // the playing channel.
                    it.isCurrentPlay = it.channelContentId == id && it.channelContentType == type
                }
            }
            // The flags change after setData, so this refresh is what redraws the rows with the
            // new isCurrentPlay values.
            adapter.notifyDataSetChanged()
        }
    }
}
