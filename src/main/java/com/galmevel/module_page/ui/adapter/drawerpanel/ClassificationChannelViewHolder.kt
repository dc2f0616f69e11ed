/*
 * Shows classification channels in an expandable list and sends taps to the delegate's
 * onChannelSwitch. bindView asks the delegate for the grouped channels, flags the playing one
 * across every group, then hands the map to ChannelExpendListAdapter.
 */
package com.galmevel.module_page.ui.adapter.drawerpanel

import android.view.View
import android.widget.ExpandableListView

import com.galmevel.module_page.R
import com.galmevel.module_page.ui.panel.ChannelViewDelegate

class ClassificationChannelViewHolder constructor(view: View, override val delegate: ChannelViewDelegate?) : ChannelViewHolder(view,delegate) {

    private val classificationChannelListView: ExpandableListView = view.findViewById(R.id.expandChannelListView)
    val adapter: ChannelExpendListAdapter

    init {
        val context = view.context
        adapter = ChannelExpendListAdapter(context) {
            delegate?.onChannelSwitch(it)
        }
        classificationChannelListView.setAdapter(adapter)
    }

    override fun bindView() {
        delegate?.fetchClassificationChannel() {
            val currentChannel = delegate.currentPlayChannel()
            // Mark the channel that is currently playing
            currentChannel?.let { (type, id) ->
                it.values.forEach { items ->
                    items.forEach {
                        // Both the content id and the type must match, so an entry that shares
                        // only the id is set to false. If nothing is playing, the flags stay as
                        // fetched.
                        it.isCurrentPlay = it.channelContentId == id && it.channelContentType == type
                    }
                }

            }
            adapter.setData(it)
        }
    }
}
