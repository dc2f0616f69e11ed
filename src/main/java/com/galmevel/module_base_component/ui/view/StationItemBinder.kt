/*
 * Binds StationSwitchItem entries in a MultiType list as rows holding one station-name text.
 * Creation inflates layout_station_item into a ViewHolder. Binding sets the name, mirrors
 * isSelected onto the text view's selected state, and forwards taps on the name to the optional
 * itemClickListener.
 */
package com.galmevel.module_base_component.ui.view

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_base_component.R
import me.drakeet.multitype.ItemViewBinder

class StationItemBinder(val itemClickListener: ((StationSwitchItem) -> Unit)? = null) : ItemViewBinder<StationSwitchItem, StationItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: StationSwitchItem) {
        bindItem(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            inflateViewHolder(inflater, parent)

    protected open fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(
                R.layout.layout_station_item, parent, false
        )
        return ViewHolder(view)
    }

    protected open fun bindItem(holder: ViewHolder, item: StationSwitchItem) {
        // A null name is shown as empty text, so a recycled row never keeps an earlier station's
        // name.
        holder.stationName.text = item.data.name ?: ""
        holder.stationName.isSelected = item.isSelected
        holder.stationName.setOnClickListener {
            itemClickListener?.invoke(item)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stationName = view.findViewById<TextView>(R.id.station_name)
    }
}
