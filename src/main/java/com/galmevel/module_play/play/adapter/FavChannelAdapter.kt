/*
 * Lists favorite video items as image-and-title cells, loading each channelImage with Glide and
 * passing taps to an optional OnItemClickListener. Setting videoList, directly or through
 * setDataList, redraws the whole list.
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
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R

class FavChannelAdapter(private val context: Context?, private val itemClickListener: OnItemClickListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var videoList: List<VideoItem>? = null
        set(videoList) {
            // The setter calls notifyDataSetChanged, so any replacement shows at once, including
            // null, which gives zero rows.
            field = videoList
            notifyDataSetChanged()
        }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: AppCompatImageView = view.findViewById(R.id.imageView)
        val titleView: TextView = view.findViewById(R.id.tv_title)

        init {
            // The context given to the adapter must be non-null by the time a holder is created.
            // The title color is set once here, not on every bind.
            titleView.setTextColor(context!!.resources.getColor(R.color.argb_ffffff))
            // If no listener was supplied, taps do nothing.
            view.setOnClickListener { itemClickListener?.onItemClick(this@FavChannelAdapter, it, adapterPosition) }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindChannelHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createChannelHolder(parent, viewType)


    override fun getItemCount(): Int {
        return videoList?.size ?: 0
    }

    fun setDataList(dataList: List<VideoItem>) {
        videoList = dataList
    }

    /**
     * 对直播频道holder进行数据绑定
     */
    fun bindChannelHolder(holder: FavChannelAdapter.ViewHolder, position: Int) {
        // The item is looked up by position on every bind, so videoList must still hold at least
        // position+1 items when a holder is bound.
        holder.titleView.text = videoList!![position].videoName
        Glide.with(holder.itemView.context).load(videoList!![position].channelImage).into(holder.imageView)
    }

    /**
     * 创建我的-电视收藏频道holder
     */
    fun createChannelHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fav_channel_list, parent, false))
    }
}
