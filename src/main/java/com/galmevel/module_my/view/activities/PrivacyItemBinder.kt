/*
 * Renders each PrivacyItem as a row with a title, a content line and a status label, and sends
 * every row tap to the one onClick callback given at construction. onCreateViewHolder inflates the
 * row layout, and onBindViewHolder fills the holder and attaches the tap listener.
 */
package com.galmevel.module_my.view.activities

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.module_my.R

import me.drakeet.multitype.ItemViewBinder

class PrivacyItemBinder(val onClick: () -> Unit) :
    ItemViewBinder<PrivacyItem, PrivacyItemBinder.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, item: PrivacyItem) {
        bindViewHolder(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.layout_privacy_item, parent, false)
        return ViewHolder(view)
    }

    protected fun bindViewHolder(holder: ViewHolder, item: PrivacyItem) {
        holder.bind(item)
        // The listener is set again on each bind, so a recycled row keeps calling the same
        // callback. The callback receives no item, so every row does the same thing.
        holder.itemView.setOnClickListener {
            onClick()
        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The three views are looked up once per holder and then reused on every bind.
         */
        val titleView = itemView.findViewById<TextView>(R.id.title)
        val contentView = itemView.findViewById<TextView>(R.id.content)
        val allowView = itemView.findViewById<TextView>(R.id.isAllow)


        fun bind(item: PrivacyItem) {
            titleView.text = item.title
            contentView.text = item.content
            allowView.text = if (item.checked) "已开启" else "去设置"
        }
    }
}
