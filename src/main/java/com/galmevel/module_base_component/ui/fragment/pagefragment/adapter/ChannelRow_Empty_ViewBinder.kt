/*
 * Supplies a RecyclerView row that shows nothing for a ChannelRow: the holder wraps a bare View
 * built from the inflater's context, and binding does no work.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galmevel.module_base_component.data.local.entity.ChannelRow

import me.drakeet.multitype.ItemViewBinder

class ChannelRow_Empty_ViewBinder : ItemViewBinder<Any, ChannelRow_Empty_ViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return createViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Any) {
        // The cast throws ClassCastException if the item isn't a ChannelRow, even though binding
        // never reads the value.
        bindViewHolder(holder, item as ChannelRow)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(View(inflater.context))
    }

    protected fun bindViewHolder(holder: ViewHolder, item: ChannelRow) {}
}
