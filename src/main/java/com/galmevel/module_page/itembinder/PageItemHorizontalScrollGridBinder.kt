/*
 * Binds a row that shows pages of grid items in a horizontal list that snaps one page at a time,
 * with an indicator below it. The holder builds the inner list once, and each bind only swaps the
 * contents of the shared Items list and refreshes the adapter and indicator.
 */
package com.galmevel.module_page.itembinder

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.itembinder.bannergrid.BannerGridIndicator
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class PageItemHorizontalScrollGridBinder : ClickEventViewBinder<PageItemDataSource.HorizontalScrollGridItem, PageItemHorizontalScrollGridBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: PageItemDataSource.HorizontalScrollGridItem) {
        holder.setData(item)
    }

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.page_item_horizontal_scroll_grid, parent, false))
    }

    class ViewHolder(itemView: View) : ClickEventViewHolder(itemView) {
        private val bannerGridRecycle = itemView.findViewById<RecyclerView>(R.id.banner_grid_recycle)
        private val indicator = itemView.findViewById<BannerGridIndicator>(R.id.indicator)
        private val multiTypeAdapter = MultiTypeAdapter()
        private val items = Items()
        private val binder = HorizontalScrollGridItemBinder()
        /**
         * The same snap helper is attached to the list and then passed to the indicator, which
         * lets the indicator follow the snapped page.
         */
        private var snapHelper: PagerSnapHelper? = PagerSnapHelper()

        init {
            snapHelper?.attachToRecyclerView(bannerGridRecycle)
            val manager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            // Each page is registered under the Pair class and rendered by the inner binder.
            multiTypeAdapter.register(Pair::class.java, binder)
            multiTypeAdapter.setItems(items)
            bannerGridRecycle.layoutManager = manager
            bannerGridRecycle.adapter = multiTypeAdapter
            indicator.initWithView(snapHelper!!, bannerGridRecycle)
        }

        fun setData(data: PageItemDataSource.HorizontalScrollGridItem) {
            items.clear()
            // A null pages list clears the grid, leaving an empty list and an indicator size of 0.
            items.addAll(data.pages ?: ArrayList())
            indicator.setSize(items.size)
            multiTypeAdapter.notifyDataSetChanged()
            // The inner binder shares this holder's listener, so clicks on inner items reach the
            // same listener as the row.
            binder.itemEventListener = itemEventListener
        }

    }
}
