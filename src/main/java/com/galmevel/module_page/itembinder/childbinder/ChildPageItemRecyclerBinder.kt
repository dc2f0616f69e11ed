/*
 * Binds one feed entry as a row in a nested list. It inflates the child layout, shows the title
 * and the thumbnail URI, and sends clicks on the whole row to the callback given at construction.
 */
package com.galmevel.module_page.itembinder.childbinder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.itembinder.BaseViewBinder
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 一条recyler中的单个item
 */
class ChildPageItemRecyclerBinder(
        private val onItemClick: (r: PageDetailBean.SectionBean.FeedBean) -> (Unit)
) : BaseViewBinder<PageDetailBean.SectionBean.FeedBean, ChildPageItemRecyclerBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.page_item_recycler_child_layout, parent, false))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are looked up again on every bind instead of being kept in the holder.
         */
        fun bindView(item: PageDetailBean.SectionBean.FeedBean) {
            itemView.findViewById<TextView>(R.id.single_top_content).text = item.title
            itemView.findViewById<SimpleDraweeView>(R.id.child_single_image).setImageURI(item.thumbX)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PageDetailBean.SectionBean.FeedBean) {
        holder.bindView(item)
        // The listener is replaced on every bind, so a recycled row reports the item it shows now,
        // not an earlier one.
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
    }


}
