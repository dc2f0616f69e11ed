/*
 * Shows a ChannelRow as a paged, auto-scrolling banner grid inside a multitype RecyclerView list.
 * onCreateViewHolder inflates the banner layout, and the holder finds its BannerGridView once.
 * onBindViewHolder then splits the row's child rows into pages and passes them to that view.
 * Before the data, each bind sets up a new BannerGridViewAdapter that carries the page-name
 * supplier and the click listener.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener
import com.galmevel.module_base_component.ui.view.carouselview.bannergrid.BannerGridView
import com.galmevel.module_base_component.ui.view.carouselview.bannergrid.BannerGridViewAdapter
import com.galmevel.module_base_component.util.ListUtils
import me.drakeet.multitype.ItemViewBinder

/**
 * getPageName is handed to the adapter as a function, not a string, so the name is read when the
 * adapter calls it. Because itemClickListener is a var read at bind time, a replacement reaches
 * only rows bound after the change.
 */
class ChannelRowBannerGridViewBinder(val getPageName: () -> String, var itemClickListener: ItemClickListener<BaseItem>?) : ItemViewBinder<ChannelRow, ChannelRowBannerGridViewBinder.ViewHolder>() {
    private val tag: String = "ChannelRowBannerGridViewBinder"

    companion object {
        var isEnabled: Boolean = false
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRow) {
        bindChannelRow(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ViewHolder {
        return createBannerHolder(inflater, group)
    }

    protected fun createBannerHolder(inflater: LayoutInflater, parent: ViewGroup): ChannelRowBannerGridViewBinder.ViewHolder {
        var view: View = inflater.inflate(R.layout.channel_banner_grid_item, parent, false)
        return ChannelRowBannerGridViewBinder.ViewHolder(view)
    }

    protected fun bindChannelRow(holder: ChannelRowBannerGridViewBinder.ViewHolder, channelRow_2_Image: ChannelRow) {
        // Two child rows per banner page
        var list = ListUtils.splitList(channelRow_2_Image.childChannelRow, 2)
        // A new adapter is built on every bind, including rebinds of recycled holders, and is set
        // before setData supplies the pages.
        holder.bannerGridView.setAdapter(BannerGridViewAdapter(getPageName, holder.itemView.context, itemClickListener))
        holder.bannerGridView.setData(list)
        // The auto-scroll factor is reapplied on every bind, so each holder gets 2.0 whatever row
        // it showed before.
        holder.bannerGridView.setAutoScrollDurationFactor(2.0)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bannerGridView: BannerGridView = itemView.findViewById<BannerGridView>(R.id.banner_grid_view)
    }
}
