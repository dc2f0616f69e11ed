/*
 * Shows a scroll item as a row that holds a nested horizontal list of feeds. The outer binder
 * inflates the row layout and passes each bound item to its holder. The holder builds one
 * MultiTypeRecyclerBindHelper when it is constructed, and each later bind only swaps the source
 * list. A click on a child feed is reported through itemEventListener together with the scroll
 * item last passed to setData, so setData must run before any child click is handled.
 */
package com.galmevel.module_page.itembinder

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.itembinder.childbinder.ChildPageItemRecyclerBinder
import com.galmevel.module_page.ui.MultiTypeRecyclerBindHelper
import com.galmevel.module_page.ui.ORIENTATION
import org.jetbrains.anko.dip

class PageItemScrollHorizontalRecyclerBinder : ClickEventViewBinder<PageItemDataSource.ScrollItem, PageItemScrollHorizontalRecyclerBinder.ItemScrollHorizontalViewHolder>() {
    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ItemScrollHorizontalViewHolder {
        return ItemScrollHorizontalViewHolder(inflater.inflate(R.layout.page_item_recycler_layout, parent, false))
    }


    override fun onBindViewHolder(holder: ItemScrollHorizontalViewHolder, item: PageItemDataSource.ScrollItem) {
        holder.setData(item)
    }


    class ItemScrollHorizontalViewHolder(itemView: View) : ClickEventViewHolder(itemView) {
        /**
         * The helper is created once per holder and reused on every rebind, so the nested list
         * setup and the decoration are not added again when the row is recycled.
         */
        private var recyclerBindHelper: MultiTypeRecyclerBindHelper? = null
        private var currentItem: PageItemDataSource.ScrollItem? = null


        init {
            itemView.apply {
                if (recyclerBindHelper == null) {
                    val recyclerView: RecyclerView = findViewById(R.id.recycler)
                    recyclerBindHelper = MultiTypeRecyclerBindHelper(recyclerView, context)
                    recyclerBindHelper?.linearBind(ORIENTATION.HORIZONTAL) {
                        (itemView.findViewById<View>(R.id.recycler) as RecyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
                            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                                outRect.apply {
                                    top = parent.context.dip(5)
                                    bottom = parent.context.dip(5)
                                    left = parent.context.dip(5)
                                    right = parent.context.dip(5)
                                }
                            }
                        })
                        // A child click reports a null view, the clicked feed and the holder's
                        // current scroll item.
                        register(PageDetailBean.SectionBean.FeedBean::class.java, ChildPageItemRecyclerBinder { feed ->
                            itemEventListener?.onItemClick(null, feed, item())
                        })
                    }
                }
            }

        }

        /**
         * Throws if called before setData has stored an item, for example if a child click arrives
         * before the first bind.
         */
        fun item(): PageItemDataSource.ScrollItem = currentItem!!


        fun setData(item: PageItemDataSource.ScrollItem) {
            val mList = item.feeds
            // Stores the item so that child clicks report this scroll item, not the one bound
            // earlier to this recycled holder.
            currentItem = item
            recyclerBindHelper?.setSource(mList)
        }

    }
}
