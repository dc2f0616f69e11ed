/*
 * Click handler for a channel row that reports three things to the binder's itemClickListener: the
 * binder's current live item, the holder's adapter position and a section title.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.view.View
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener

internal class ChannelClickListener(private val holder: ChannelRow_LivePlayer_ViewBinder.ViewHolder, private val binder: ChannelRow_LivePlayer_ViewBinder,
                                    private val channel: ChannelRow, private val holder1: ChannelRow_LivePlayer_ViewBinder.ViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        binder.run {
            // A click does nothing while currentLiveItem is null, and an empty parentTitle falls
            // back to a fixed label.
            currentLiveItem?.let { item ->
                val str = if (channel.parentTitle.isEmpty()) "直播频道板块" else channel.parentTitle
                (itemClickListener as ItemClickListener).onClick(holder.adapterPosition, item, str)
            }
        }
    }
}
