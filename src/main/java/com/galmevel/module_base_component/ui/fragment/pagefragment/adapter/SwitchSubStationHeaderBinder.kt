/*
 * Renders a MultiType list header whose only control is a switch-substation button:
 * onCreateViewHolder inflates the layout and caches the button, and each bind points its click at
 * the constructor callback without reading the item.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.local.entity.ChannelRow

import me.drakeet.multitype.ItemViewBinder

class SwitchSubStationHeaderBinder(private val onSubStationSelect: () -> Unit) : ItemViewBinder<Any, RecyclerView.ViewHolder>() {


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw unless this binder is registered for ChannelRow items and the holder
        // came from this binder.
        bindItem(holder as ViewHolder, item as ChannelRow)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.layout_switch_substation_item, parent, false)
        return ViewHolder(view)
    }

    protected fun bindItem(holder: ViewHolder, item: ChannelRow) {
        // setOnClickListener replaces any earlier listener, so a recycled holder fires only once
        // per tap.
        holder.btnSwitchStation.setOnClickListener { onSubStationSelect.invoke() }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val btnSwitchStation: TextView = view.findViewById(R.id.btn_switch_station)
    }
}
