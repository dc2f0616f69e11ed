/*
 * Feeds a ViewPager with one page per program-list group. Each page shows either an error text or
 * a LandEpgRecyclerView filled with that group's EpgBean entries. setEpgPages replaces the data,
 * and because getItemPosition returns POSITION_NONE, every page is rebuilt after the change.
 */
package com.galmevel.module_play.play.view

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_play.R

/**
 * 回放节目单 pager adapter
 */
class EpgPagerAdapter : PagerAdapter() {

    /**
     * Pairs of group key and program list, kept in the iteration order of the map passed to
     * setEpgPages.
     */
    var epgPages: List<Pair<String, List<EpgBean>>>? = null
        private set

    fun setEpgPages(map: Map<String, List<EpgBean>>) {
        epgPages = map.toList()
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    /**
     * Relies on setEpgPages having been called. Until then getCount returns 0, so the pager asks
     * for no pages.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = container.inflater(R.layout.item_pager_review)
        val epgList = epgPages!![position].second
        // An empty list shows the error text and hides the list, and the visibility of both views
        // is set on every page.
        if (epgList.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.error_epg).visibility = View.VISIBLE
            view.findViewById<LandEpgRecyclerView>(R.id.item_review).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.error_epg).visibility = View.GONE
            view.findViewById<LandEpgRecyclerView>(R.id.item_review).visibility = View.VISIBLE
            view.findViewById<LandEpgRecyclerView>(R.id.item_review).setData(epgList)
        }
        container.addView(view)
        return view
    }

    override fun getCount() = epgPages?.size ?: 0

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Marks every existing page as invalid, so notifyDataSetChanged destroys and re-creates all
     * pages with the new groups.
     */
    override fun getItemPosition(obj: Any) = POSITION_NONE

}
