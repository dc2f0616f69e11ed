/*
 * RecyclerView adapter that shows each DrawerType as a centered white text label and passes the
 * tapped DrawerType to onItemClick. setData swaps in the caller's list by reference and redraws
 * everything.
 */
package com.galmevel.module_page.ui.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_page.R
import com.galmevel.module_page.ui.panel.DrawerType
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class PlayerFScreenPanelBottomOperationAdapter(val onItemClick: ((item: DrawerType) -> Unit) ) : RecyclerView.Adapter<PlayerFScreenPanelBottomOperationAdapter.ViewHolder>() {
    private var dataSource: MutableList<DrawerType> = mutableListOf()
    fun setData(list: MutableList<DrawerType>) {
        dataSource = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row view is built in code as a bare TextView with 10dp start and end margins. The
        // holder uses it directly as its name label.
        val name = TextView(parent.context)
        val layoutPrams = RecyclerView.LayoutParams(wrapContent, wrapContent)
        layoutPrams.setMarginStart(parent.context.dip(10))
        layoutPrams.setMarginEnd(parent.context.dip(10))
        name.gravity = Gravity.CENTER
        name.textColor = ContextCompat.getColor(parent.context, R.color.argb_ffffff)
        name.textSize = 16f
        name.layoutParams = layoutPrams
        return ViewHolder(name)
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataSource[position]
        holder.name.text = item.des
        // This is Anko's coroutine onClick, so the callback runs inside a coroutine. It is set
        // again on each bind so a recycled row reports its current item.
        holder.name.onClick {
            onItemClick(item)
        }
    }

    class ViewHolder(view: TextView) : RecyclerView.ViewHolder(view) {
        val name: TextView

        init {
            name = view
        }
    }
}
