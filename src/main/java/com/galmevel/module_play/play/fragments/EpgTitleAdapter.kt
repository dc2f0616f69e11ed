/*
 * Shows a nullable list of EPG title entries as TextView rows and marks the selected entry with
 * both the selected state and fake-bold text. setItems replaces the list and redraws every row.
 * Each row's click handler checks its position against the current count, then passes the adapter,
 * the view and the position to the listener given at construction.
 */
package com.galmevel.module_play.play.fragments

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R
import com.galmevel.module_play.play.entry.EpgTitleData

class EpgTitleAdapter(private val listener: OnItemClickListener) : RecyclerView.Adapter<EpgTitleAdapter.ViewHolder>() {

    private var items: List<EpgTitleData>? = null

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view = LayoutInflater.from(p0.context).inflate(R.layout.item_epg_title, p0, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Reports zero rows until a list is set, so the !! in onBindViewHolder is only reached
        // after setItems has supplied one.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(p0: ViewHolder, i: Int) {
        val data = this.items!![i]
        p0.textView.text = data.title
        p0.textView.isSelected = data.isSelected
        val pa = p0.textView.paint
        // Sets the paint flag both ways, so a recycled row that was bold goes back to normal when
        // it is bound to an unselected entry.
        pa.isFakeBoldText = data.isSelected
    }

    fun getItems(): List<EpgTitleData>? {
        return items
    }

    fun setItems(items: List<EpgTitleData>?) {
        this.items = items
        // Rebinds every row; this is how changed isSelected flags reach the screen.
        notifyDataSetChanged()
    }

    fun getListener(): OnItemClickListener {
        return listener
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The inflated root of item_epg_title is cast directly, so that layout's root must be a
         * TextView.
         */
        val textView = v as TextView

        init {
            v.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    Log.i("PortraitEpgFragment", "click")
                    val pos = adapterPosition
                    val size = itemCount
                    // adapterPosition is -1 while a layout is pending or after a removal, so those
                    // clicks are dropped.
                    if (pos < 0 || size <= pos) return
                    listener.onItemClick(this@EpgTitleAdapter, p0, adapterPosition)
                }
            })
        }
    }

}
