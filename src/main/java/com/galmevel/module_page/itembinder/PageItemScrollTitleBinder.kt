/*
 * Shows a section as a title above a ScrollTextView that gets one text entry per feed. bind builds
 * the list of texts from the section's feeds, choosing each feed's text by its contentType. It
 * then puts the section name in the title view and passes the list to the scrolling view. The
 * scrolling view is marked selected only after its content has been set.
 */
package com.galmevel.module_page.itembinder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_base_component.ui.view.textview.ScrollTextView

class PageItemScrollTitleBinder : ClickEventViewBinder<PageItemDataSource.ScrollTitleItem, PageItemScrollTitleBinder.ViewHolder>() {
    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ViewHolder = ViewHolder(inflater.inflate(R.layout.page_item_scroll_title_layout, parent, false))


    override fun onBindViewHolder(holder: ViewHolder, item: PageItemDataSource.ScrollTitleItem) {
        holder.bind(item)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up once per holder and reused on every bind.
         */
        var scrollText: ScrollTextView = itemView.findViewById(R.id.scroll_text)

        var scrollTextTitle: TextView = itemView.findViewById(R.id.scroll_text_title)


        fun bind(item: PageItemDataSource.ScrollTitleItem) {
            val list = arrayListOf<String>()
            // If feeds is null the list stays empty, so the scroller gets no entries while the
            // title is still shown.
            if (item.section.feeds != null) {
                for (feed in item.section.feeds!!) {
                    // For these content types a non-empty recommend text takes priority over the
                    // title. A missing title becomes an empty string, so the feed still takes a
                    // slot: contentType 35 with an empty recommend and a null title adds "".
                    if (listOf(11, 35, 36, 34, 37).contains(feed.contentType)) {
                        if (feed.recommend != null && feed.recommend!!.isNotEmpty()) {
                            list.add(feed.recommend!!)
                        } else {
                            list.add(feed.title ?: "")
                        }
                    } else if (listOf(4, 2, 1, 40, 41).contains(feed.contentType)) {
                        if (feed.recommend != null && feed.recommend!!.isNotEmpty()) {
                            list.add(feed.recommend ?: "")
                        } else {
                            list.add(feed.title ?: "")
                        }
                    } else if (feed.title != null && feed.title!!.isNotEmpty()) {
                        list.add(feed.title ?: "")
                    }
                }
            }

            val builder = StringBuilder()
            for (s in list) {
                builder.append(s)
            }
            scrollTextTitle.text = item.section.name
            scrollText.setTextContent(list)
            scrollText.isSelected = true
        }

    }


}
