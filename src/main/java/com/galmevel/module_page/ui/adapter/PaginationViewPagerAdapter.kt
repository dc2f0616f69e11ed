/*
 * Pager adapter where each page is a one-column RecyclerView listing the feeds of one section.
 * Pages are recycled through RecyclingPagerAdapter's convertView. The PaginationViewHolder is
 * stored in the view's tag and rebound with the section at that position. getItemPosition returns
 * POSITION_NONE, so every notifyDataSetChanged rebuilds all pages and pages never show stale
 * feeds.
 */
package com.galmevel.module_page.ui.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import com.galmevel.module_base_component.ui.view.carouselview.adapter.RecyclingPagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.itembinder.OnPageItemEventListener
import com.galmevel.module_page.itembinder.PageItemReservationItemBinder
import me.drakeet.multitype.MultiTypeAdapter

class PaginationViewPagerAdapter(val context: Context) : RecyclingPagerAdapter() {
    var datas: MutableList<Pair<PageDetailBean.SectionBean, PageDetailBean.SectionBean>> = mutableListOf()
    var onItemClickEvent: OnPageItemEventListener? = null
    override fun getCount(): Int {
        return datas.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getView(position: Int, convertView: View?, container: ViewGroup): View {
        val view: View
        val holder: PaginationViewHolder?
        if (convertView == null) {
            // A freshly inflated page gets its holder in the tag, so a recycled convertView can
            // get the same holder back without another lookup.
            view = LayoutInflater.from(context).inflate(R.layout.layout_paginationbinder_page, container, false)
            holder = PaginationViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as PaginationViewHolder?
        }
        // The bounds check leaves a recycled page showing its old feeds if position is past the
        // end of datas.
        if (datas.size > position) {
            val item = datas[position]
            holder?.binView(item, onItemClickEvent)
        }
        return view
    }

    fun setData(data: MutableList<Pair<PageDetailBean.SectionBean, PageDetailBean.SectionBean>>) {
        // The caller's list is kept by reference, not copied, so changes to it alter getCount
        // before any notify.
        this.datas = data
        notifyDataSetChanged()
    }

    /**
     * Owns one page's RecyclerView and its MultiTypeAdapter, created once and reused each time the
     * page is rebound.
     */
    class PaginationViewHolder(val itemView: View) {
        val recyclerView: RecyclerView
        private val multiTypeAdapter = MultiTypeAdapter()
        private val pageItemSingleBinder = PageItemReservationItemBinder()

        init {
            recyclerView = itemView.findViewById(R.id.page_recycler)
            recyclerView.layoutManager = GridLayoutManager(itemView.context, 1)
            recyclerView.adapter = multiTypeAdapter
            // Only FeedBean items are registered, and they all render through one binder instance.
            multiTypeAdapter.register(PageDetailBean.SectionBean.FeedBean::class.java, pageItemSingleBinder)
        }

        fun binView(item: Pair<PageDetailBean.SectionBean, PageDetailBean.SectionBean>, listener: OnPageItemEventListener?) {
            // The listener is set again on every bind, so a recycled page reports events to the
            // current listener.
            pageItemSingleBinder.itemEventListener = listener
            // A section with null feeds shows an empty list.
            multiTypeAdapter.items = (item.second.cumulativeContentFeeds
                    ?: emptyList<PageDetailBean.SectionBean.FeedBean>())
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

}
