/*
 * Binds a LifeDataBean section header into a MultiType RecyclerView cell by putting its title into
 * a single TextView.
 */
package com.galmevel.module_my.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.module_my.R
import com.galmevel.module_my.entry.LifeDataBean

import me.drakeet.multitype.ItemViewBinder

class Item_TitleViewBinder : ItemViewBinder<Any, Item_TitleViewBinder.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, group)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_single_title, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Any) {
        // The cast is outside runCatching, so an item of another type throws instead of being
        // skipped.
        bindTitle(holder, item as LifeDataBean)
    }

    protected fun bindTitle(holder: ViewHolder, item: LifeDataBean) {
        kotlin.runCatching {
            // A failure while setting the text is caught and dropped, leaving the header
            // unchanged.
            holder.title.text = item.title
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findViewById(R.id.tv_section_title)
    }
}
