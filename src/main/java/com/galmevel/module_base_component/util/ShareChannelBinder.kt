/*
 * Binds ShareChannel items into a multitype RecyclerView list, inflating one item layout per
 * channel and sizing each cell to a quarter of the screen width, so four channels fill a row. A
 * tap on the item's channel layout is forwarded to the onItemClick lambda given to the
 * constructor, together with the bound item.
 */
package com.galmevel.module_base_component.util

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galmevel.common.util.ScreenUtil
import com.galmevel.common.util.context
import com.galmevel.module_base_component.R
import me.drakeet.multitype.ItemViewBinder

class ShareChannelBinder(private val onItemClick: (ShareChannel) -> Unit) :
        ItemViewBinder<ShareChannel, ShareChannelBinder.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val channelLayout: LinearLayout = view.findViewById(R.id.ly_channel)
        val channelImage: ImageView = view.findViewById(R.id.iv_channel_image)
        val channelTitle: TextView = view.findViewById(R.id.tv_channel_title)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.layout_share_channel_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ShareChannel) {
        holder.apply {
            // Integer division: a 1080-pixel-wide screen gives 270-pixel cells, and any remainder
            // pixels are left unused.
            val displayWidth = ScreenUtil.getScreenWidth(holder.context)/4
            //设置item的宽度
            itemView.layoutParams.width = displayWidth
            // The listener is set on every bind so that a recycled holder reports the item it
            // currently shows.
            channelLayout.setOnClickListener { onItemClick(item) }
            channelImage.setBackgroundResource(item.iconRes)
            channelTitle.text = item.title
        }
    }
}
