/*
 * Shows screen ratio labels as centered text rows and passes the tapped label to onItemClick. It
 * keeps one selected position: the row at currentIndex is drawn in the highlight color and the
 * rest in white. A tap moves the selection and redraws every row.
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

class ScreenRatioListAdapter(val onItemClick: (String) -> Unit) :
    RecyclerView.Adapter<ScreenRatioListAdapter.ViewHolder>() {

    private var dataSource: List<String> = arrayListOf()
    /**
     * Starts at 0, so the first label is highlighted before any tap. Replacing the data with
     * setData keeps this index.
     */
    private var currentIndex: Int = 0

    fun setData(list: List<String>) {
        dataSource = list.toList()
        this.notifyDataSetChanged()
    }

    class ViewHolder(view: TextView) : RecyclerView.ViewHolder(view) {
        private val ratio: TextView = view
        fun bindView(item: String, selectedIndex: Int, position: Int) {
            val color = if (selectedIndex == position) {
                ContextCompat.getColor(itemView.context, R.color.argb_0764F9)
            } else {
                ContextCompat.getColor(itemView.context, R.color.argb_ffffff)
            }
            ratio.textColor = color
            // The label is shown unchanged, so the strings passed to setData are exactly the
            // visible text.
            ratio.text = item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return with(parent) {
            ViewHolder(view = TextView(context).apply {
                this.layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent).also {
                    it.marginStart = context.dip(20)
                    it.marginEnd = context.dip(20)
                    this.gravity = Gravity.CENTER
                    // Inside also, this is still the TextView, so gravity and padding go to the
                    // view while it refers to the layout params.
                    this.setPadding(0, context.dip(10), 0, context.dip(10))
                }
                this.textSize = 16f
                this.textColor = ContextCompat.getColor(parent.context, R.color.argb_ffffff)
            })
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The label is captured at bind time, and the click callback receives this captured value.
        val data = dataSource[holder.adapterPosition]
        holder.bindView(data, currentIndex, holder.adapterPosition)
        holder.itemView.setOnClickListener {
            onItemClick.invoke(data)
            currentIndex = holder.adapterPosition
            notifyDataSetChanged()
        }
    }
}
