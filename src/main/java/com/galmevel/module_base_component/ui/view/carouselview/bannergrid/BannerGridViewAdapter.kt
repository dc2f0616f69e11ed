/*
 * Supplies the pages of a banner grid pager, where each page is a RecyclerView that lists one
 * group of ChannelRow items from datas. replaceDatas swaps in new groups and notifies the pager.
 * Because getItemPosition answers POSITION_NONE, the pager rebuilds its pages through getView.
 * Each getView call builds a fresh MultiTypeAdapter and row binder, keyed by a page path. An ad
 * listener redraws a row when an ad reports a matching path for it.
 */
package com.galmevel.module_base_component.ui.view.carouselview.bannergrid

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ad.AdPosition
import com.galmevel.module_base_component.ad.FeedsAdManager
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_2_Image_ViewBinder
import com.galmevel.module_base_component.ui.view.carouselview.adapter.RecyclingPagerAdapter
import me.drakeet.multitype.MultiTypeAdapter

class BannerGridViewAdapter(
    val getPagePath: () -> String,
    val mContext: Context,
    var itemClickListener: ItemClickListener<BaseItem>?
) : RecyclingPagerAdapter() {
    /**
     * One entry per page, where each entry is the list of rows shown on that page.
     */
    val datas: ArrayList<List<ChannelRow>> = arrayListOf()

    fun replaceDatas(datas: ArrayList<List<ChannelRow>>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Appends the page index to the caller's path. For example, a base of "home/" and index 2 give
     * "home/BannerGrid_2".
     */
    private fun buildPagePath(idx: Int): String {
        return "${getPagePath()}BannerGrid_$idx"
    }

    override fun getView(position: Int, convertView: View?, container: ViewGroup?): View {
        val viewHolder: BannerGridItemViewHolder?
        val view: View
        // A null convertView means a new page view is inflated and its holder stored as the tag.
        // Otherwise the holder is read back from the reused view's tag.
        if (convertView == null) {
            viewHolder = BannerGridItemViewHolder()
            view = LayoutInflater.from(mContext).inflate(R.layout.banner_grid_itme_layout, container, false)
            viewHolder.recyclerView = view.findViewById(R.id.recyclerView)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as BannerGridItemViewHolder?
        }

        // A new adapter per call means a reused view never keeps the previous page's items or
        // binder.
        val multiTypeAdapter = MultiTypeAdapter()
        val adLinstener = object : FeedsAdManager.FeedsAdLinstener {
            override fun onPositionReady(adPosition: AdPosition) {
                // Ads labelled for other pages are ignored. A match redraws only the item at the
                // reported group index.
                if (adPosition.label == buildPagePath(position)) {
                    multiTypeAdapter.notifyItemChanged(adPosition.group)
                }
            }
        }

        val channelRow_2_image_viewBinder = ChannelRow_2_Image_ViewBinder({ buildPagePath(position) }, adLinstener, itemClickListener)
        channelRow_2_image_viewBinder.radiusClipEnabled = true

        viewHolder?.recyclerView?.adapter = multiTypeAdapter
        viewHolder?.recyclerView?.layoutManager = LinearLayoutManager(mContext)

        multiTypeAdapter.register(ChannelRow::class.java, channelRow_2_image_viewBinder)
        // The position must be within datas, which getCount reports as the page count.
        multiTypeAdapter.setItems(datas[position])
        multiTypeAdapter.notifyDataSetChanged()
        return view
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // every page is recreated on notifyDataSetChanged
        return POSITION_NONE
    }

}
