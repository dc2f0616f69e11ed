/*
 * Shows the episodes held by BaseEpisodeAdapter as alias text cells and marks the one at
 * selectedPosition as selected. The row layout is chosen when view holders are created, from the
 * first episode's isSeries flag and the alias lengths. A click passes its position, checked
 * against the current list, to onEpisodeSelected.
 */
package com.galmevel.module_play.play.fragments

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.common.util.inflater
import com.galmevel.module_play.R
import com.galmevel.module_play.play.adapter.BaseEpisodeAdapter

class EpisodeAdapter(activity: FragmentActivity) : BaseEpisodeAdapter<EpisodeAdapter.ViewHolder>(activity) {

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        // Non-series lists with any long alias use the list row; everything else uses the compact cell
        val id = when (!episodes!![0].isSeries && episodes!!.any { it.alias.length > 3 }) {
            true -> R.layout.item_episode_list
            false -> R.layout.item_episode_tv_in_episode_list
        }
        val view = p0.inflater.inflate(id, p0, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return episodes?.size ?: 0
    }

    override fun onBindViewHolder(p0: ViewHolder, i: Int) {
        val textView = p0.textView
        textView.text = episodes!![i].alias
        // Selection is compared by index, so after selectedPosition changes, both the old and the
        // new row must be rebound.
        textView.isSelected = i == selectedPosition
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView = itemView.findViewById<TextView>(R.id.episode_text)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val pos = adapterPosition
                    val items = episodes
                    val size = items?.size ?: 0
                    // Reads episodes again at click time, so a list replaced after binding is
                    // checked against its current size.
                    if (pos < 0 || size <= pos) return
                    onEpisodeSelected(pos)
                }
            })
        }
    }
}
