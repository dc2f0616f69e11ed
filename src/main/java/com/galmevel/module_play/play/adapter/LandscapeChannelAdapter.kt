/*
 * Shows live items as channel cells with an icon, a name and a content line. The cell whose showId
 * equals the current channel's showId gets a visible guide line. Replacing liveItems refreshes the
 * whole list, but changing channel does not, so the caller has to notify the adapter for the
 * marker to move. Taps inside the valid range go to the optional OnItemClickListener.
 */
package com.galmevel.module_play.play.adapter

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R

class LandscapeChannelAdapter(private var context: Context?, private val itemClickListener: OnItemClickListener? = null, var channel: Channel?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedIndex = 0
    var liveItems: List<LiveItem>? = null
        set(liveItems) {
            field = liveItems
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindChannelHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createChannelHolder(parent, viewType)


    override fun getItemCount(): Int {
        return liveItems?.size ?: 0
    }

    /**
     * 对直播频道holder进行数据绑定
     */
    fun bindChannelHolder(holder: ViewHolder, position: Int) {
        val showId = liveItems!![position].showId
        // Both branches set visibility because holders are recycled. A holder that showed the
        // marker and is then bound to another item must have it hidden again. INVISIBLE keeps the
        // line's space, so rows stay aligned.
        if (channel != null && showId == channel!!.showId) {
            if (holder.guideLine != null) {
                holder.guideLine!!.visibility = View.VISIBLE
            }
        } else {
            if (holder.guideLine != null) {
                holder.guideLine!!.visibility = View.INVISIBLE
            }
        }

        val titleView = holder.titleView
        titleView.text = liveItems!![position].videoName
        val subTitleView = holder.subTitleView
        subTitleView.text = liveItems!![position].content

        Glide.with(holder.itemView.context).load(liveItems!![position].icon).into(holder.imageView)
    }

    /**
     * 创建直播频道holder
     */
    fun createChannelHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_switch_channel_list, parent, false))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: AppCompatImageView = view.findViewById(R.id.imageView)
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val subTitleView: TextView = view.findViewById(R.id.tv_sub_title)

        /**
         * Nullable because the inflated layout may have no guide_line view, in which case bind
         * skips the marker.
         */
        var guideLine: TextView?

        init {
            guideLine = view.findViewById(R.id.guide_line)
            titleView.setTextColor(context!!.resources.getColor(R.color.argb_ffffff))
            subTitleView.setTextColor(context?.resources!!.getColor(R.color.argb_666666))
            // The position is checked against itemCount when the tap happens. Taps on a holder
            // that is being removed, or on a stale index after the list shrank, are ignored.
            view.setOnClickListener { v ->
                val item = adapterPosition
                val total = this@LandscapeChannelAdapter.itemCount
                if (item >= 0 && total > item) {
                    itemClickListener?.onItemClick(this@LandscapeChannelAdapter, v, item)
                }
            }
        }
    }
}
