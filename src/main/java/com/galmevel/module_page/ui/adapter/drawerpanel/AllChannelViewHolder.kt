/*
 * Shows every channel as one page of the channel drawer. On each bind it asks the delegate for the
 * full channel list and loads it into a vertical ChannelListAdapter. It flags the entry that
 * matches the delegate's current play channel, then redraws the list. A tap on a row is passed
 * back to the delegate as a channel switch.
 */
package com.galmevel.module_page.ui.adapter.drawerpanel

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PlayChannelItem
import com.galmevel.module_page.ui.panel.ChannelViewDelegate

class AllChannelViewHolder(view: View, override val delegate: ChannelViewDelegate?) : ChannelViewHolder(view, delegate) {

    private val allChannelListView: RecyclerView = view.findViewById(R.id.allChannelListView)

    val adapter = ChannelListAdapter {
        delegate?.onChannelSwitch(it)
    }

    init {
        allChannelListView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        allChannelListView.adapter = adapter
    }

    override fun bindView() {
        delegate?.fetchAllChannel {
            adapter.setData(it)

            // The pair is matched as first = content type and second = content id. Flags can be
            // set after setData because addAll stores these same item objects, and
            // notifyDataSetChanged then redraws them.
            val playChannel = delegate?.currentPlayChannel()

            if (playChannel != null) {
                for (item in it) {
                    item.isCurrentPlay = item.channelContentId == playChannel.second && item.channelContentType == playChannel.first
                }
            }

            adapter.notifyDataSetChanged()
        }
    }
}
