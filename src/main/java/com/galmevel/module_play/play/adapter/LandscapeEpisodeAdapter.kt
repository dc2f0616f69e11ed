/*
 * Shows each episode's alias as a text row in a landscape list, reading the episode list, the
 * selected index and the selection callback from BaseEpisodeAdapter. Binding marks only the row at
 * selectedPosition as selected. A click first reports the row index through onEpisodeSelected and
 * then sets drawState on the activity's VodStateViewModel to CLOSE.
 */
package com.galmevel.module_play.play.adapter

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.common.util.inflater
import com.galmevel.module_play.R
import com.galmevel.module_play.play.viewmodel.base.DrawState
import com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel

class LandscapeEpisodeAdapter(activity: FragmentActivity) : BaseEpisodeAdapter<RecyclerView.ViewHolder>(activity) {

    /**
     * The view model comes from ViewModelProviders.of(activity), so the adapter shares the
     * activity-scoped instance rather than owning its own.
     */
    private var vodStateViewModel: VodStateViewModel =
        ViewModelProviders.of(activity).get(VodStateViewModel::class.java)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindEpisode(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createItemViewHolder(parent, viewType)

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        parent.inflater
            .inflate(R.layout.item_episode_screen_landscape, parent, false)
    )

    /**
     * A null episode list shows as an empty list instead of failing.
     */
    override fun getItemCount(): Int = episodes?.size ?: 0


    fun bindEpisode(holder: ViewHolder, position: Int) {
        holder.textView.apply {
            // This relies on bindings happening only for positions below getItemCount, which is
            // zero while episodes is null.
            text = episodes!![position].alias
            isSelected = position == selectedPosition
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView as TextView

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val position = adapterPosition
                    val itemCount = episodes?.size ?: 0
                    // adapterPosition is -1 while a layout is pending or the row is gone, and it
                    // can exceed a list that has since shrunk, so both cases are ignored.
                    if (position in 0 until itemCount) {
                        onEpisodeSelected(position)
                        vodStateViewModel.drawState.setValue(DrawState.CLOSE)
                    }
                }
            })
        }
    }

}
