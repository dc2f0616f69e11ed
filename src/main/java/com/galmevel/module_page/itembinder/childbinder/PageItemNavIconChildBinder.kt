/*
 * Binds one feed entry as a navigation icon. The child layout is inflated into a
 * ClickEventViewHolder, the title is set and Glide loads the thumbnail into the image view. Clicks
 * pass both the clicked view and the item to the constructor callback.
 */
package com.galmevel.module_page.itembinder.childbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.itembinder.BaseViewBinder
import com.galmevel.module_page.itembinder.ClickEventViewHolder

/**
 * 一条recyler中的单个item
 */
class PageItemNavIconChildBinder(
        private val onItemClick: (v: View, r: PageDetailBean.SectionBean.FeedBean) -> (Unit)
) : BaseViewBinder<PageDetailBean.SectionBean.FeedBean, PageItemNavIconChildBinder.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.page_item_navicon_child_layout, parent, false))
    }

    class ViewHolder(view: View) : ClickEventViewHolder(view) {
        fun bind(item: PageDetailBean.SectionBean.FeedBean) {
            itemView.findViewById<TextView>(R.id.item_icon_title).text = item.title
            // The request is tied to the item view's context, and loading into the same ImageView
            // on rebind replaces the earlier request.
            Glide.with(itemView.context)
                    .load(item.thumbX)
                    .into(itemView.findViewById<ImageView>(R.id.item_icon_image))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PageDetailBean.SectionBean.FeedBean) {
        holder.bind(item)
        // Set on each bind so the captured item matches the row after recycling; the caller also
        // gets the view that was clicked.
        holder.itemView.setOnClickListener { v ->
            onItemClick(v, item)
        }
    }
}
