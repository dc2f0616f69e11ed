/*
 * Shows a nav icon section as a vertical grid inside the item. initRecycler builds a
 * MultiTypeRecyclerBindHelper over the item's recycler and registers a child binder for feeds, and
 * setFeeds passes the list on to it. Clicks in the grid go to the shared item listener together
 * with the stored NavIconItem.
 */
package com.galmevel.module_page.itembinder

import android.support.v7.widget.RecyclerView
import android.view.View

import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.itembinder.childbinder.PageItemNavIconChildBinder
import com.galmevel.module_page.ui.MultiTypeRecyclerBindHelper
import com.galmevel.module_page.ui.ORIENTATION

class NavIconViewHolder(view: View) : ClickEventViewHolder(view) {
    var recyclerBindHelper: MultiTypeRecyclerBindHelper? = null
    private lateinit var navIconItem: PageItemDataSource.NavIconItem

    /**
     * Does nothing until initRecycler has created the helper, so it has to be called after
     * initRecycler.
     */
    fun setFeeds(list: List<PageDetailBean.SectionBean.FeedBean>?) {
        recyclerBindHelper?.setSource(list)
    }

    fun initRecycler(root: View, spanCount: Int, Item: PageItemDataSource.NavIconItem) {
        // Setup runs once per holder. Later calls with another spanCount change nothing;
        // clicks report the most recently passed Item.
        navIconItem = Item
        if (recyclerBindHelper == null) {
            val recyclerView = root.findViewById<View>(R.id.item_grid_recycler) as RecyclerView
            recyclerBindHelper = MultiTypeRecyclerBindHelper(recyclerView, root.context!!)
            recyclerBindHelper?.gridBind(ORIENTATION.VERTICAL, spanCount) {
                register(
                        PageDetailBean.SectionBean.FeedBean::class.java, PageItemNavIconChildBinder(
                        onItemClick = { view, feedBean ->
                            itemEventListener?.onItemClick(view, feedBean, navIconItem)
                        }))
            }
        }
    }

}
