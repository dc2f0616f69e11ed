/*
 * Binds a HistoryVideo into the history_item row, showing its image URI and showName. A click
 * launches the player for that show and episode. The click handler is set inside runCatching but
 * runs later, so errors while building or launching the player are not caught by that block.
 */
package com.galmevel.module_my.adapter

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_base_component.util.PlayerLauncherOption
import com.galmevel.module_my.R
import com.facebook.drawee.view.SimpleDraweeView
import me.drakeet.multitype.ItemViewBinder

class Item_History_ViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // The casts happen before bindData, so a wrong item type throws here rather than being
        // swallowed.
        bindData(holder as ViewHolder,
                item as HistoryVideo)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater,
                                    parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater,
                                    parent: ViewGroup): ViewHolder {
        // Inflates with an inflater taken from the parent's context; the inflater argument is not
        // used.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.history_item, parent, false))
    }

    protected fun bindData(holder: Item_History_ViewBinder.ViewHolder, data: HistoryVideo) {
        runCatching {
            holder.image.setImageURI(data.imageX)
            holder.titleText.text = data.showName
            holder.container.setOnClickListener {
                Log.i("devtester","历史记录1")
                // The option carries the video type, the show id converted with toInt(), the
                // episode id taken from videoId and a fixed position label.
                val  option=  PlayerLauncherOption(data.videoType,data.showId.toInt() ).withEpisodeId(data.videoId).
                        withPosition("历史记录" )
                LinkVideoMemoryUtil.launchPlayer(option)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView
        val titleText: TextView
        val container: LinearLayout

        init {
            image = itemView.findViewById(R.id.image)
            container = itemView.findViewById(R.id.lin)
            titleText = itemView.findViewById(R.id.title)
        }
    }
}
