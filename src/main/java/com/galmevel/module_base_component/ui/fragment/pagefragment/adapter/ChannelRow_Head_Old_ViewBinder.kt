/*
 * Shows a ChannelRow as a banner using CarouseOldView, replacing AdItem placeholders with ads as
 * their requests finish. On bind the spacers are sized by adapter position, one request is made
 * per placeholder, and the row's list plus the pages config go to the carousel, which then starts
 * auto-scrolling. channelRow and carouseOldView are single fields for the whole binder, so ad
 * results and the public start and stop calls reach only the carousel bound last, while recycling
 * stops the carousel of the holder being recycled.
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
import com.galmevel.module_base_component.ui.view.carouselview.oldcarousel.CarouseOldView

import org.jetbrains.anko.dip

import me.drakeet.multitype.ItemViewBinder

class ChannelRow_Head_Old_ViewBinder(var reportClickListener: ReportClickListener?=null) : ItemViewBinder<Any, ChannelRow_Head_Old_ViewBinder.ViewHolder>() {

    /**
     * Ad callbacks check this by identity to decide between refreshing the visible carousel and
     * only editing their own row's list.
     */
    private var channelRow: ChannelRow? = null
    private var carouseOldView: CarouseOldView? = null
    /**
     * Read only in bindHead, so it must be set before the row is bound to reach the carousel.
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
        val view = inflater.inflate(R.layout.channel_group_banner_old_item, parent, false)
        return ViewHolder(view)
    }

    protected fun bindHead(holder: ViewHolder, head: ChannelRow) {
        try {
            channelRow = head
            holder.carouseOldView.let {
                // Any position other than 0 gets spacers of 30dp and 10dp in pixels (60px and 20px
                // at density 2.0); position 0 gets back the heights the layout had when the holder
                // was created.
                if (holder.adapterPosition != 0) {
                    holder.carouseSpace.layoutParams.height = it.context.dip(30)
                    holder.carouseSpace2.layoutParams.height = it.context.dip(10)
                } else {
                    holder.carouseSpace.layoutParams.height = holder.spaceHeight
                    holder.carouseSpace2.layoutParams.height = holder.spaceHeight2
                }
                it.setInterval(4000L)
                it.setAutoScrollDurationFactor(2.0)
                // One request per AdItem; when an ad arrives it lands at its own mAdFocusIndex
                // rather than at this index.
                for ((index, item) in head.mItems.withIndex()) {
                    if (item is AdItem) {
                        loadAd(index, item.mAdId)
                    }
                }
                // Everything in this block, including these carousel calls, runs under the catch
                // below, so a failure here leaves the row partly bound without an error.
                it.setPageData(pages)
                it.setData(head.mItems)
                it.startAutoScroll()
                carouseOldView = holder.carouseOldView
                carouseOldView?.clickListener = reportClickListener
                carouseOldView?.sourceName = head.parentTitle
            }
        } catch (e: Throwable) {
            // binding errors are ignored
        }

    }

    protected fun recycleHead(holder: ViewHolder) {
        // Acts on the carousel held by the recycled holder.
        holder.carouseOldView.stopAutoScroll()
        super.onViewRecycled(holder)
    }


    private fun loadAd(index: Int, id: Int) {
        val adRequest = FocusAdRequest(id, index, this.hashCode())
        // Holding the row from request time lets the callback find the right list even if the
        // binder has since bound another row.
        val row = channelRow
        adRequest.setListener(object : FocusAdRequest.AdListener {
            override fun onAdLoaded(adItem: AdItem) {
                if (row === channelRow) {
                    applyAdItem(adItem, adItem.mAdFocusIndex)
                } else {
                    // Not the current row: its list is edited but no carousel is refreshed.
                    replaceItem(adItem, row?.mItems, adItem.mAdFocusIndex)
                }
            }

            override fun onFailed3() {

            }
        })
        adRequest.requestAd()
    }

    /**
     * Replaces the slot in the current row, pushes the whole list to the carousel again and
     * restarts scrolling.
     */
    private fun applyAdItem(adItem: AdItem, focusIndex: Int) {
        channelRow?.let {
            replaceItem(adItem, it.mItems, focusIndex)
            carouseOldView?.setData(it.mItems)
        }
        carouseOldView?.startAutoScroll()
    }

    private fun replaceItem(kid: AdItem?, items: ArrayList<BaseItem>?, index: Int) {
        // Returns on -1; otherwise swaps the item at index for the ad, e.g. [A, B, C] at index 2
        // becomes [A, B, ad], and gives the ad the replaced item's title when its own is empty.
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
        carouseOldView?.startAutoScroll()
    }

    fun stopAutoScroll() {
        carouseOldView?.stopAutoScroll()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carouseSpace = itemView.findViewById<Space>(R.id.carouse_space)
        val carouseSpace2 = itemView.findViewById<Space>(R.id.carouse_space2)
        /**
         * Layout heights captured before any bind, so bindHead can reset a reused holder at
         * position 0.
         */
        val spaceHeight = carouseSpace.layoutParams.height
        val spaceHeight2 = carouseSpace2.layoutParams.height
        val carouseOldView = itemView.findViewById<CarouseOldView>(R.id.carouselview)
    }
}
