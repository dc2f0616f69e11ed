/*
 * Renders classify names as a single-select list of text rows and reports taps to the given
 * listener. selectedPosition marks the one row whose TextView is selected. A tap updates it, calls
 * the listener with the adapter and position, and then redraws every row so the old highlight
 * clears.
 */
package com.galmevel.module_play.play.fragments

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_base_component.data.net.bean.ClassifyData
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R

internal class SwitchChannelAdapter(val listener: OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<ClassifyData?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Starts on the first row; updateSelectedPosition changes it without a redraw, so the caller
     * must refresh for the highlight to move.
     */
    var selectedPosition: Int = 0

    fun updateSelectedPosition(position: Int?) {
        selectedPosition = position!!
    }


    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(p0.context)
                .inflate(R.layout.item_switch_channel_titles, p0, false)
        )
    }


    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        p0 as ViewHolder
        // A null classifyName shows as blank text.
        p0.textView.text = items!![p1]!!.classifyName ?: ""
        p0.textView.isSelected = p1 == selectedPosition;
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Stored before the listener runs, so the listener already sees the new
                    // selection.
                    selectedPosition = adapterPosition
                    listener.onItemClick(this@SwitchChannelAdapter, view, adapterPosition)
                    notifyDataSetChanged()
                }
            })
        }

        /**
         * The layout root must be a TextView, or this cast throws when the holder is created.
         */
        val textView = view as TextView
    }

}
