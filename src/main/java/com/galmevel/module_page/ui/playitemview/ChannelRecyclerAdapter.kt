/*
 * Lists channel thumbnails from its own list of ChannelItem, with selection kept in each item's
 * isSelected flag. A tap only reports the item through onItemClick. The caller moves the selection
 * with changeItemSelected, which rebinds every row so the background level and icon follow the
 * flags.
 */
package com.galmevel.module_page.ui.playitemview

import android.graphics.Color
import android.graphics.drawable.LevelListDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.galmevel.module_page.R
import com.galmevel.module_page.utils.ScreenUtil
import org.jetbrains.anko.dip

class ChannelRecyclerAdapter : RecyclerView.Adapter<ChannelRecyclerAdapter.ChannelViewHolder>() {
    var onItemClick:((ChannelItem)->Unit)?=null
    private val channels = ArrayList<ChannelItem>()

    /**
     * Returns the first selected item, or null when none is selected.
     */
    val currentItem:ChannelItem? get() = channels.find { it.isSelected }

    fun changeItemSelected(item: ChannelItem) {
        // ChannelItem is a plain class, so == compares identity. Passing an item that is not in
        // this list clears every selection.
        channels.forEach { it.isSelected = it == item }
        notifyDataSetChanged()
    }

    /**
     * This does not notify observers, so rows on screen change only after a later notify call such
     * as changeItemSelected.
     */
    fun setData(list: List<ChannelItem>) {
        channels.clear()
        channels.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        return ChannelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_channel, parent, false))
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val item = channels[position]
        val itemView = holder.itemView

        Glide.with(itemView.context).load(item.feed.thumbX).into(holder.channelBg)
        changeItemState(holder, item)
        // The listener is reassigned on each bind, so the lambda always reports the item currently
        // bound to this holder.
        holder.channelBg.setOnClickListener {
            onItemClick?.invoke(item)
        }
        holder.setItemLayoutSize()
    }


    private fun changeItemState(holder: ChannelViewHolder, item: ChannelItem) {
        val itemView = holder.itemView
        // The item layout's background must be a LevelListDrawable. Level 5 marks selected and 25
        // unselected, and each picks whichever layer that drawable defines for the value.
        val drawable = itemView.background as LevelListDrawable
        if (item.isSelected) {
            drawable.level = 5
            holder.icon.setColorFilter(Color.parseColor("#4B90FF"))
            holder.icon.visibility=View.VISIBLE
        } else {
            holder.icon.setColorFilter(Color.parseColor("#FF2D29"))
            holder.icon.visibility=View.GONE
            drawable.level = 25

        }

    }

    class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val channelBg: ImageView = view.findViewById(R.id.channel_bg)
        val icon: ImageView = view.findViewById(R.id.icon)


        fun setItemLayoutSize() {
            val itemView = this@ChannelViewHolder.itemView
            val context = itemView.context
            // Screen width minus three 12dp gaps, scaled by 2/8; height keeps a 3:2 ratio
            val width =  (ScreenUtil.getScreenWidth(context) - context.dip(12)*3)*2/8
            // Example: a 1080px screen at density 3 gives dip(12)=36, so width=(1080-108)*2/8=243
            // and height=162, using integer division.
            val layoutParams = itemView.layoutParams
            layoutParams.width = width
            layoutParams.height = width * 2 / 3
        }
    }
}
