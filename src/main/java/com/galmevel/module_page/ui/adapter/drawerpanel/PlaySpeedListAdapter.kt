/*
 * Shows playback speeds as centered text rows and passes the tapped speed to onItemClick. setData
 * copies the list and redraws. onBindViewHolder draws the row at currentIndex in the highlight
 * color and the rest in white, and sets a click handler. That handler fires the callback, moves
 * currentIndex to the tapped row and redraws all rows.
 */
package com.galmevel.module_page.ui.adapter.drawerpanel

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.module_page.R

import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class PlaySpeedListAdapter(val onItemClick: (Float) -> Unit) : RecyclerView.Adapter<PlaySpeedListAdapter.ViewHolder>() {

    private var dataSource: List<Float> = arrayListOf()
    /**
     * Position of the highlighted row. Starting at 0 highlights the first row before any tap, and
     * setData does not change it.
     */
    private var currentIndex: Int = 0

    fun setData(list: List<Float>){
        // toList makes a copy, so later edits to the caller's list do not reach the adapter.
        dataSource = list.toList()
        this.notifyDataSetChanged()
    }

    class ViewHolder(view: TextView) : RecyclerView.ViewHolder(view) {
        private val ratio : TextView = view
        fun bindView(speed: Float, selectedIndex: Int, position: Int){
            val color = if (selectedIndex == position) {
                ContextCompat.getColor(itemView.context, R.color.argb_0764F9)
            } else {
                ContextCompat.getColor(itemView.context, R.color.argb_ffffff)
            }
            ratio.textColor = color
            // Float.toString is used, so 1.5 shows as "1.5 x" and 1.0 shows as "1.0 x".
            ratio.text = "$speed x"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return with(parent) {
            ViewHolder(view = TextView(context).apply {
                this.layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent).also {
                    it.marginStart = context.dip(20)
                    it.marginEnd = context.dip(20)
                    this.gravity = Gravity.CENTER
                    this.setPadding(0, context.dip(16), 0, context.dip(16))
                }
                this.textSize = 20f
                this.textColor = ContextCompat.getColor(parent.context, R.color.argb_ffffff)
            })
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataSource[holder.adapterPosition]
        holder.bindView(data, currentIndex, holder.adapterPosition)
        holder.itemView.setOnClickListener {
            onItemClick.invoke(data)
            // The handler reads adapterPosition again at tap time. The full redraw that follows
            // lets the previously highlighted row rebind in white.
            currentIndex = holder.adapterPosition
            notifyDataSetChanged()
        }
    }

}
