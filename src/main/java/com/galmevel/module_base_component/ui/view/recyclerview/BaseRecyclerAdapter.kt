/*
 * Adapter base that holds a nullable collection, takes the row count from its size, and refreshes
 * every row whenever the collection is replaced or cleared.
 */
package com.galmevel.module_base_component.ui.view.recyclerview

import android.support.v7.widget.RecyclerView

/**
 * 带有item的List Adapter
 *
 */
abstract class BaseRecyclerAdapter<T : Collection<*>, K : RecyclerView.ViewHolder> : RecyclerView.Adapter<K>() {
    var items: T? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * A null collection counts as zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    fun clearItems() {
        items = null
        notifyDataSetChanged()
    }
}
