/*
 * Gives every holder it creates the binder's click listener at creation time, and leaves building
 * the holder to subclasses through onCreateViewHolder2.
 */
package com.galmevel.module_page.itembinder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

abstract class ClickEventViewBinder<T, VH : RecyclerView.ViewHolder> : BaseViewBinder<T, VH>() {
    open var itemEventListener: OnPageItemEventListener? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        val holder = onCreateViewHolder2(inflater, parent)
        // The listener is copied only here, so setting itemEventListener later does not reach
        // holders that already exist; holders that are not ClickEventViewHolder get none.
        if (holder is ClickEventViewHolder) {
            holder.itemEventListener = itemEventListener
        }
        return holder
    }

    abstract fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): VH
}
