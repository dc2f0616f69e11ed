/*
 * Binds a flat list of channel items to RecyclerView rows, each showing a name, content text and
 * icon. A guide line appears on the row marked as currently playing. The list is replaced through
 * setData, and the caller triggers the redraw. A tap on a row sends that row's item to
 * onItemClick.
 */
package com.galmevel.module_page.ui.adapter.drawerpanel

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PlayChannelItem
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.textColor

class ChannelListAdapter(val onItemClick: (item: PlayChannelItem) -> Unit) : RecyclerView.Adapter<ChannelListAdapter.ViewHolder>() {
    private val dataSource = mutableListOf<PlayChannelItem>()

    /**
     * No notify call is made here, so the caller must refresh the adapter afterwards, as
     * AllChannelViewHolder does.
     */
    fun setData(list: List<PlayChannelItem>) {
        dataSource.clear()
        dataSource.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.channel_item_switch, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = dataSource.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataSource[position]
        holder.bindView(item)
        // The listener is replaced on every bind and captures the item bound at that moment.
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView? = null
        var epgName: TextView? = null
        var channelImage: SimpleDraweeView? = null
        var guideLine: TextView? = null
        init {
            title = view.findViewById(R.id.tv_title)
            epgName = view.findViewById(R.id.tv_sub_title)
            channelImage = view.findViewById(R.id.imageView)
            guideLine = view.findViewById(R.id.guide_line)
        }

        fun bindView(item: PlayChannelItem) {
            // Colours are set on every bind so a recycled holder never keeps other styling.
            title?.textColor = ContextCompat.getColor(itemView.context, R.color.argb_ffffff)
            epgName?.textColor = ContextCompat.getColor(itemView.context, R.color.argb_666666)

            title?.text = item.channelVideoName
            epgName?.text = item.channelContent

            channelImage?.setImageURI(item.channelIcon)

            // INVISIBLE keeps the guide line's space, so every row has the same layout whether
            // playing or not.
            guideLine?.visibility = if (item.isCurrentPlay) View.VISIBLE else View.INVISIBLE
        }
    }
}
