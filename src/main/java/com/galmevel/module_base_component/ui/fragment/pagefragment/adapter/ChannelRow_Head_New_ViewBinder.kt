/*
 * Binds a ChannelRow as an auto-scrolling banner carousel and swaps ad placeholders in its item
 * list for loaded ads. bindHead sizes the top spacers by position, starts one ad request per
 * AdItem, then hands the items and the pages config to the carousel and starts scrolling. The last
 * bound row and carousel live in binder fields shared by every holder, so ad callbacks,
 * startAutoScroll and stopAutoScroll act on whichever row was bound most recently.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space

import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ad.FocusAdRequest
import com.galmevel.module_base_component.analysis_and_report.ReportClickListener
import com.galmevel.module_base_component.data.local.entity.AdItem
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.ui.view.carouselview.newcarousel.CarouselNewView

import org.jetbrains.anko.dip

import me.drakeet.multitype.ItemViewBinder

class ChannelRow_Head_New_ViewBinder(var reportClickListener: ReportClickListener?=null) : ItemViewBinder<Any, ChannelRow_Head_New_ViewBinder.ViewHolder>() {

    /**
     * Latest row passed to bindHead; ad callbacks compare against it to tell whether their row is
     * still the one shown.
     */
    private var channelRow: ChannelRow? = null
    private var carouselView: CarouselNewView? = null
    /**
     * Forwarded to the carousel only inside bindHead, so a change takes effect on the next bind.
     */
    var pages: RspConfig.DataBean.PagesBean? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return createViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Any) {
        bindHead(holder, item as ChannelRow)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        recycleHead(holder)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.channel_group_banner_new_item, parent, false)
        return ViewHolder(view)
    }

    protected fun bindHead(holder: ViewHolder, head: ChannelRow) {
        try {
            channelRow = head
            holder.carouselView.let {
                // Rows after the first get fixed spacers of 30dp and 10dp, which dip converts to
                // pixels (at density 2.0, 60px and 20px); position 0 restores the heights read
                // from the layout when the holder was made.
                if (holder.adapterPosition != 0) {
                    holder.carouselSpace.layoutParams.height = it.context.dip(30)
                    holder.carouselSpace2.layoutParams.height = it.context.dip(10)
                } else {
                    holder.carouselSpace.layoutParams.height = holder.carouselSpaceHeight
                    holder.carouselSpace2.layoutParams.height = holder.carouselSpace2Height
                }
                it.setInterval(4000L)
                it.setAutoScrollDurationFactor(2.0)
                // Each AdItem placeholder starts its own request; the result is placed by the ad's
                // mAdFocusIndex, not by this loop index.
                for ((index, item) in head.mItems.withIndex()) {
                    if (item is AdItem) {
                        loadAd(index, item.mAdId)
                    }
                }
                it.setPageData(pages)
                it.setData(head.mItems)
                it.startAutoScroll()
                carouselView = holder.carouselView
                carouselView?.reportClickListener = reportClickListener
                carouselView?.sourceName = head.parentTitle
            }
        } catch (e: Throwable) {
            // binding errors are ignored
        }

    }

    protected fun recycleHead(holder: ViewHolder) {
        // Stops the carousel in the recycled holder.
        holder.carouselView?.stopAutoScroll()
        super.onViewRecycled(holder)
    }


    private fun loadAd(index: Int, id: Int) {
        val adRequest = FocusAdRequest(id, index, this.hashCode())
        // Captured now so a late result still patches the row it was requested for, even after
        // another row has been bound.
        val row = channelRow
        adRequest.setListener(object : FocusAdRequest.AdListener {
            override fun onAdLoaded(adItem: AdItem) {
                if (row === channelRow) {
                    applyAdItem(adItem, adItem.mAdFocusIndex)
                } else {
                    // The row is no longer the current one, so only its list is patched; the ad
                    // shows when that list is next passed to setData.
                    replaceItem(adItem, row?.mItems, adItem.mAdFocusIndex)
                }
            }

            // On failure the placeholder AdItem stays in the list as it was.
            override fun onFailed3() {

            }
        })
        adRequest.requestAd()
    }

    private fun applyAdItem(adItem: AdItem, focusIndex: Int) {
        channelRow?.let {
            replaceItem(adItem, it.mItems, focusIndex)
            carouselView?.setData(it.mItems)
        }
        carouselView?.startAutoScroll()
    }

    private fun replaceItem(kid: AdItem?, items: ArrayList<BaseItem>?, index: Int) {
        // -1 means no slot; otherwise the item at index is replaced in place, e.g. [A, B, C] with
        // index 1 becomes [A, ad, C], and an ad with an empty title takes the replaced item's
        // title.
        if (index == -1) return
        if (kid != null) {
            val e = items?.get(index)
            if (!TextUtils.isEmpty(e?.title) && TextUtils.isEmpty(kid.feedsAdData?.title)) {
                kid.feedsAdData?.title = e?.title

            }
            items?.removeAt(index)
            items?.add(index, kid)

        }
    }

    fun startAutoScroll() {
        carouselView?.startAutoScroll()
    }

    fun stopAutoScroll() {
        carouselView?.stopAutoScroll()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carouselSpace = itemView.findViewById<Space>(R.id.carouse_space)
        val carouselSpace2 = itemView.findViewById<Space>(R.id.carouse_space2)
        /**
         * Read at creation, before any bind changes them, so a reused holder can get its layout
         * heights back at position 0.
         */
        val carouselSpaceHeight = carouselSpace.layoutParams.height
        val carouselSpace2Height = carouselSpace2.layoutParams.height
        val carouselView = itemView.findViewById<CarouselNewView>(R.id.carouselview)
    }
}
