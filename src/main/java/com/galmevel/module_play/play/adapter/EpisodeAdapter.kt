/*
 * Shows the inherited episodes list as a RecyclerView of text cells, marking the row at
 * selectedPosition as selected and reporting taps through onEpisodeSelected. The layout for new
 * cells is chosen by looking at the whole list.
 */
package com.galmevel.module_play.play.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.data.local.entity.Episode
import com.galmevel.module_play.R

class EpisodeAdapter(activity: FragmentActivity) : BaseEpisodeAdapter<RecyclerView.ViewHolder>(activity) {
    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView as TextView

        init {
            // Taps are dropped when the position is -1 (holder not bound) or past the current list
            // size, so onEpisodeSelected only gets an index that is valid in episodes.
            itemView.setOnClickListener {
                val item = adapterPosition
                val total = episodes?.size ?: 0
                if (item < 0 || total <= item) {
                    return@setOnClickListener
                }
                onEpisodeSelected(item)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindEpisodeHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createEpisodeHolder(parent, viewType)

    override fun getItemCount(): Int {
        return episodes?.size ?: 0
    }

    /**
     * 对播放页集数holder进行数据绑定
     */
    private fun bindEpisodeHolder(holder: ViewHolder, position: Int) {
        val textView: TextView = holder.textView
        textView.text = episodes!![position].alias
        textView.isSelected = position == selectedPosition
    }

    /**
     * 创建集数holder
     */
    private fun createEpisodeHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Needs a non-null, non-empty list. The compact layout is used when the first episode is a
        // series or every alias has at most 3 characters, e.g. "01", "12". In a non-series list,
        // one alias like "Finale part" (11 characters) switches to the variety layout.
        val layout = if (episodes!![0].isSeries || episodes!!.all { it.alias.length <= 3 }) {
            R.layout.item_episode_tv_in_vod_detail
        } else {
            R.layout.item_episode_variety
        }
        val view = parent.inflater.inflate(layout, parent, false)
        return ViewHolder(view)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {

    }

}
