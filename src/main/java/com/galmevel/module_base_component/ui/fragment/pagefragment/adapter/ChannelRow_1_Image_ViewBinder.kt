/*
 * Binds a list row that shows one large image, taken from the first entry of a ChannelRow, either
 * as a content item or as an ad. For content, it shows the image, the title and a play icon, and
 * reports clicks through ItemClickListener. For ads, it asks a FeedsAdManager for data keyed by an
 * AdPosition. Each SDK data type is then rendered in its own way: TT, Snmi, native or unified GDT,
 * or a plain report of the impression. Readiness callbacks from the manager are recorded in
 * adPositions and forwarded to the host listener. Unified GDT data is kept per group in
 * gdtAdDataMap so that resumeAds can resume it.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.sdk.openadsdk.TTNativeAd
import com.galmevel.common.etag.loadImageWithETag
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ad.AdPosition
import com.galmevel.module_base_component.ad.FeedsAdManager
import com.galmevel.module_base_component.data.local.entity.AdItem
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.seltara.ad.bean.SnmiAd
import com.seltara.ad.bean.feedsbean.BaiduAdData
import com.seltara.ad.bean.feedsbean.CustomAdData
import com.seltara.ad.bean.feedsbean.FeedsAdData
import com.seltara.ad.bean.feedsbean.GdtAdData
import com.seltara.ad.bean.feedsbean.PlatformAdData
import com.seltara.ad.bean.feedsbean.SnmiAdData
import com.seltara.ad.bean.feedsbean.TTAdData
import com.seltara.ad.view.image.CustomDraweeView
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.widget.NativeAdContainer

import me.drakeet.multitype.ItemViewBinder

/**
 * 一长图的ViewHolder
 */

class ChannelRow_1_Image_ViewBinder(private val getPageName: () -> String,
                                    private var mFeedsAdLinstener: FeedsAdManager.FeedsAdLinstener,
                                    private var itemClickListener: ItemClickListener<BaseItem>?) : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    private val logTag = "ChannelRow_1_Image_View"
    /**
     * Replaced by setFeedsAdManager, but the readiness listener is attached only in
     * inflateViewHolder, so a manager set after holders exist gets no listener from this binder.
     */
    private var feedsAdManager = FeedsAdManager()
    /**
     * Each ready position is stored once; AdPosition equality decides what counts as a duplicate.
     */
    private val adPositions = ArrayList<AdPosition>()
    /**
     * Shared by all holders: it holds the layout position of the most recent bind and stays -1
     * until the first one.
     */
    private var layoutPosition = -1
    private var adPaused = false
    /**
     * Keyed by AdPosition.group, which bindChannelRow sets to the holder's layout position; at
     * most one unified GDT entry per group.
     */
    private val gdtAdDataMap = HashMap<Int, GdtAdData>()

    /**
     * The listener built in inflateViewHolder reads this field when the callback fires, so a
     * replacement also reaches holders created earlier.
     */
    fun setFeedsAdListener(listener: FeedsAdManager.FeedsAdLinstener) {
        this.mFeedsAdLinstener = listener
    }

    /**
     * Returns the function rather than a string; bindChannelRow invokes it on every bind, so the
     * page name can change between binds.
     */
    fun getPageName(): () -> String {
        return getPageName
    }

    fun getFeedsAdListener(): FeedsAdManager.FeedsAdLinstener {
        return mFeedsAdLinstener
    }

    /**
     * Unchecked casts: an item that is not a ChannelRow throws ClassCastException, so this binder
     * must be registered only for ChannelRow.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindChannelRow(holder as ViewHolder, item as ChannelRow)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleViewHolder(holder as ViewHolder)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener<BaseItem>?) {
        this.itemClickListener = itemClickListener
    }

    fun getItemClickListener(): ItemClickListener<BaseItem>? {
        return itemClickListener
    }

    fun getFeedsAdManager(): FeedsAdManager {
        return feedsAdManager
    }


    fun setFeedsAdManager(feedsAdManager: FeedsAdManager) {
        this.feedsAdManager = feedsAdManager
    }

    fun setLayoutPosition(layoutPosition: Int) {
        this.layoutPosition = layoutPosition
    }

    fun getLayoutPosition(): Int {
        return layoutPosition
    }

    fun setAdPaused(isPaused: Boolean) {
        adPaused = isPaused
    }

    fun isAdPaused(): Boolean {
        return adPaused
    }

    /**
     * Sets the manager's listener again on every holder creation; the callback adds the position
     * if it is new and then forwards it to the current host listener.
     */
    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        Log.i(logTag, "onCreateViewHolder")
        val view = inflater.inflate(R.layout.channel_group_one_item, parent, false)
        feedsAdManager.setListener(object : FeedsAdManager.FeedsAdLinstener {
            override fun onPositionReady(position: AdPosition) {
                Log.i(logTag, "refreshAd! position = " + position.group)
                if (!adPositions.contains(position)) {
                    adPositions.add(position)
                }
                mFeedsAdLinstener.onPositionReady(position)
            }
        })
        return ChannelRow_1_Image_ViewBinder.ViewHolder(view)
    }

    /**
     * Only the base call and a log: ad views and gdtAdDataMap entries are not released here.
     */
    protected fun recycleViewHolder(holder: ViewHolder) {
        super.onViewRecycled(holder)
        Log.i(logTag, "onViewRecycled")
    }

    protected fun bindChannelRow(holder: ViewHolder, item: ChannelRow) {
        // Every bound row gets this tag, whether it shows an ad or content.
        holder.itemView.tag = "needReportExpose"
        // An empty row skips resetViewHolder and only hides the container; the next non-empty bind
        // makes it visible again in resetViewHolder.
        if (item.mItems.size > 0) {
            resetViewHolder(holder, item)
            layoutPosition = holder.layoutPosition
            // Example: a holder at layout position 5 gives AdPosition(5, 0, current page name),
            // and 5 is also its key in gdtAdDataMap.
            val adPosition = AdPosition(layoutPosition, 0, getPageName.invoke())
            // Hidden on every bind so that a reused holder does not keep a previous ad view; only
            // the native and unified GDT branches show it again.
            if (holder.getAdRadiusContainer().visibility != View.GONE) {
                holder.getAdRadiusContainer().visibility = View.GONE
            }
            holder.getPlayIcon().visibility = View.GONE
            // The play icon ends up visible only for content items.
            if (item.mItems[0] is AdItem) {
                holder.getPlayIcon().visibility = View.GONE
            } else {
                holder.getPlayIcon().visibility = View.VISIBLE
                holder.getPlayIcon().invalidate()
            }
            if (item.mItems[0] is AdItem) {
                holder.getAdCornerMark().visibility = View.VISIBLE
                // Passes this binder's hashCode, so every holder of this binder sends the manager
                // the same value.
                val adData = loadAd(adPosition, (item.mItems[0] as AdItem))
                if (adData != null) {
                    holder.getTitleAdFrame().visibility = View.GONE
                    holder.getIconInmoFrame().visibility = View.GONE
                    val gdtAdData = adData as? GdtAdData
                    // Runs for every non-GDT type, where the cast gives null, and for GDT data
                    // without unified data; unified ads draw their image in the unified container
                    // instead.
                    if (gdtAdData?.unifiedADData == null) {
                        applyAdLogo(holder, adData, 0)
                        if(adData is SnmiAdData){
                            // SnmiAdData passes the whole ad object to the CustomDraweeView
                            // instead of a URI.
                            holder.getVideoDescribeImage().setImageUrl(adData)
                        }else{
                            holder.getVideoDescribeImage().setImageURI(adData.image)
                        }
                    }
                    holder.getTitleView().text = adData.title
                    //注册广告交互接口
                    if (adData is TTAdData) {
                        val ttFeedAd = adData.ttFeedAd
                        // The container is registered as both the ad view and the clickable view.
                        // Both click callbacks go to clickAd, and onAdShow reports the impression,
                        // so this branch makes no direct reportAdShown call.
                        ttFeedAd.registerViewForInteraction(holder.getContainerLayout(), holder.getContainerLayout(), object : TTNativeAd.AdInteractionListener{
                            override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                                adData.clickAd(holder.getContainerLayout())
                            }

                            override fun onAdShow(ad: TTNativeAd?) {
                                adData.reportAdShown(holder.getContainerLayout())
                            }

                            override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                                adData.clickAd(holder.getContainerLayout())
                            }
                        })
                    } else if (adData is SnmiAdData){
                        // Replaces the click listener set in resetViewHolder. This branch makes no
                        // impression report.
                        holder.getContainerLayout().setOnClickListener { view -> adData.clickAd(view) }
                    } else if (adData is GdtAdData) {
                        if (adData.nativeADDataRef != null) {
                            adData.nativeADDataRef.render()
                            if (holder.getAdRadiusContainer().visibility != View.VISIBLE) {
                                holder.getAdRadiusContainer().visibility = View.VISIBLE
                            }
                            // Clears views left by an earlier bind of this holder, destroying an
                            // old NativeExpressADView before removal, so that ads do not stack up
                            // in the container.
                            if (holder.getAdViewContainer().childCount > 0) {
                                if (holder.getAdViewContainer().getChildAt(0) is NativeExpressADView) {
                                    val nativeExpressADView: NativeExpressADView = holder.getAdViewContainer().getChildAt(0) as NativeExpressADView
                                    nativeExpressADView.destroy()
                                }
                                holder.getAdViewContainer().removeAllViews()
                            }
                            // nativeADDataRef must be a View subtype, or this cast throws
                            // ClassCastException.
                            holder.getAdViewContainer().addView(adData.nativeADDataRef as View)
                        } else if (adData.unifiedADData != null) {
                            // Stored so that resumeAds can reach it; any older entry for the same
                            // group is destroyed first.
                            putGdtAdData(adPosition.group, adData)
                            if (holder.getAdRadiusContainer().visibility != View.VISIBLE) {
                                holder.getAdRadiusContainer().visibility = View.VISIBLE
                            }
                            if (holder.getGdtUnifiedContainer().visibility != View.VISIBLE) {
                                holder.getGdtUnifiedContainer().visibility = View.VISIBLE
                            }
                            // pattern type 2 is shown in the MediaView, others as image
                            if (adData.unifiedADData.adPatternType != 2) {
                                holder.getGdtUnifiedVideo().visibility = View.GONE
                                holder.getGdtUnifiedImage().visibility = View.VISIBLE
                                holder.getGdtUnifiedImage().setImageURI(adData.image)
                            } else {
                                holder.getGdtUnifiedVideo().visibility = View.VISIBLE
                                holder.getGdtUnifiedImage().visibility = View.GONE
                            }
                            // Called after visibility is set, so the listener receives the
                            // container, image and media view in their final state.
                            adData.setUnifiedADListener(holder.getGdtUnifiedContainer(), holder.getGdtUnifiedImage(), holder.getGdtUnifiedVideo())
                        } else {
                            // GDT data with neither a native ref nor unified data only reports the
                            // impression.
                            adData.reportAdShown(holder.getContainerLayout())
                        }
                    } else {
                        // Other types, such as BaiduAdData or CustomAdData, report the impression
                        // here and keep the click listener from resetViewHolder, which calls
                        // itemClickListener with the ad item.
                        adData.reportAdShown(holder.getContainerLayout())
                    }
                } else {
                    // Reached when the manager returns no data; the item's feedsAdData is then set
                    // to null below.
                    refreshAd(adPosition)
                }
                (item.mItems[0] as AdItem).feedsAdData = adData
            } else {
                val dataItem = item.mItems[0]
                Log.i(logTag, "onBindViewHolder (" + dataItem.title + ")")
                if (dataItem is LiveItem) {
                    // LiveItem images go through loadImageWithETag; all other items set the URI
                    // directly.
                    loadImageWithETag(holder.getVideoDescribeImage(), dataItem.image)
                } else {
                    holder.getVideoDescribeImage().setImageURI(dataItem.image)
                }

                val childItemType = item.childItemType
                // A null childItemType counts as not image-only, so the title is shown.
                if (childItemType != null && childItemType == ChannelRow.CHILD_ITEM_LAYOUT_IMAGE_ONLY) {
                    holder.getTitleView().visibility = View.GONE
                } else {
                    holder.getTitleView().visibility = View.VISIBLE
                    holder.getTitleView().text = item.mItems[0].title
                }
                // Replaces the listener from resetViewHolder with one that also passes
                // parentTitle. adapterPosition is read when the click happens, not at bind time.
                holder.getContainerLayout().setOnClickListener { view ->
                    itemClickListener?.onClick(holder.adapterPosition, item.mItems[0], item.parentTitle)
                }
            }

        } else {
            holder.getContainerLayout().visibility = View.GONE
        }
    }

    private fun loadAd(position: AdPosition, item: AdItem): FeedsAdData? {
        // Keys the request by position, binder hash, the item's mAdId and its image.
        return feedsAdManager.obtainAd(position, this.hashCode(), item.mAdId, item.image)
    }

    /**
     * resId stays -1 for CustomAdData and for any unmatched type, so the logo stays hidden by
     * resetViewHolder. SnmiAdData gets a logo only when its first ad has is_gdt == 1: for example,
     * is_gdt 0 leaves resId at -1. Values of displayAdLogo other than 0 and 1 show no logo, and
     * this file passes only 0.
     */
    private fun applyAdLogo(holder: ViewHolder, adData: FeedsAdData, displayAdLogo: Int) {
        var resId = -1
        // The first matching branch wins, so PlatformAdData and GdtAdData share the gdt_logo
        // branch.
        when (adData) {
            is PlatformAdData, is GdtAdData -> {
                resId = R.drawable.gdt_logo
            }
            is BaiduAdData -> {
                resId = R.drawable.baidu_logo
            }
            is CustomAdData -> {

            }
            is SnmiAdData -> {
                val snmiAd: SnmiAd? = adData.mSnmiAd
                val sndmiBean: SnmiAd.AdsBean? = snmiAd?.ads?.get(0)
                if (snmiAd!=null && snmiAd?.ads!=null && sndmiBean!=null && sndmiBean.is_gdt==1) {
                    resId = R.drawable.gdt_logo
                }
            }
            is TTAdData -> {
                resId = R.drawable.tt_logo
            }
        }

        if (resId != -1) {
            when (displayAdLogo) {
                0 -> {
                    holder.getAdLogo().setImageDrawable(ResourceUtil.getDrawable(resId))
                    holder.getAdLogo().visibility = View.VISIBLE
                }

                1 -> {
                    holder.getAdLogo().setImageDrawable(ResourceUtil.getDrawable(resId))
                    holder.getAdLogo().visibility = View.VISIBLE
                }
            }
        }
    }

    private fun refreshAd(position: AdPosition) {
        // Called only when loadAd returned null for this position.
        feedsAdManager.removePosition(position)
    }


    /**
     * Delegates only to the manager; gdtAdDataMap and adPaused are left as they are.
     */
    fun stopAds() {
        feedsAdManager.notifyAllPositions()
    }

    fun resumeAds() {
        // Resumes every stored unified ad whose unifiedADData is not null, one per group at most.
        for ((_, value) in gdtAdDataMap) {
            if (value.unifiedADData != null) {
                value.unifiedADData.resume()
            }
        }
    }

    /**
     * Example: if group 3 holds ad A, putting ad B destroys A's unified data, removes A and then
     * stores B under 3.
     */
    private fun putGdtAdData(group: Int, gdtAdData: GdtAdData) {
        if (gdtAdDataMap.containsKey(group)) {
            gdtAdDataMap[group]?.unifiedADData?.destroy()
            gdtAdDataMap.remove(group)
        }
        gdtAdDataMap[group] = gdtAdData

    }

    /**
     * Clears what a previous bind left behind: image, title, logo, corner mark, the unified
     * container and the touch listener. The default click listener passes the first item without
     * parentTitle, and ad branches may replace it.
     */
    private fun resetViewHolder(holder: ViewHolder, item: ChannelRow){
        holder.getVideoDescribeImage().setImageURI("")
        holder.getTitleView().text = ""
        holder.getTitleView().visibility = View.VISIBLE
        holder.getAdLogo().visibility = View.GONE
        holder.getAdCornerMark().visibility = View.GONE
        holder.getGdtUnifiedContainer().visibility = View.GONE
        holder.getContainerLayout().visibility = View.VISIBLE
        holder.getContainerLayout().setOnTouchListener(null)
        holder.getContainerLayout().setOnClickListener {
            itemClickListener?.onClick(holder.adapterPosition, item.mItems[0])
        }
    }


    /**
     * Looks up every child view once, at construction. Each id must exist in
     * channel_group_one_item, because a null result assigned to these non-null properties makes
     * construction fail.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val videoDescribeImage: CustomDraweeView = itemView.findViewById(R.id.niv_vidoe_describe_image)
        private val playIcon: View = itemView.findViewById(R.id.play_icon)
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val containerLayout: LinearLayout = itemView.findViewById(R.id.ll_one)
        private val adCornerMark: TextView = itemView.findViewById(R.id.ad_corner_mark_one)
        private val adLogo: ImageView = itemView.findViewById(R.id.ad_logo_one)
        private val adRadiusContainer: FrameLayout = itemView.findViewById(R.id.item_one_ad_radius_container)
        private val adViewContainer: FrameLayout = itemView.findViewById(R.id.item_one_ad_view_container)
        private val gdtUnifiedContainer: NativeAdContainer = itemView.findViewById(R.id.gdt_carousel_unified_container_group_one)
        private val gdtUnifiedVideo: MediaView = itemView.findViewById(R.id.gdt_carousel_video_group_one)
        private val gdtUnifiedImage: SimpleDraweeView = itemView.findViewById(R.id.gdt_carousel_image_group_one)
        private val titleAdFrame : FrameLayout = itemView.findViewById(R.id.title_inmo_fr)
        private val iconInmoFrame : FrameLayout = itemView.findViewById(R.id.icon_inmo_fr)
        private val inmobiIcon : SimpleDraweeView = itemView.findViewById(R.id.inmobi_icon)
        fun getVideoDescribeImage(): CustomDraweeView = videoDescribeImage

        fun getPlayIcon(): View = playIcon

        fun getTitleView(): TextView = titleView

        fun getContainerLayout(): LinearLayout = containerLayout

        fun getAdCornerMark(): TextView = adCornerMark

        fun getAdLogo(): ImageView = adLogo

        fun getAdRadiusContainer(): FrameLayout = adRadiusContainer

        fun getAdViewContainer(): FrameLayout = adViewContainer

        fun getGdtUnifiedContainer(): NativeAdContainer = gdtUnifiedContainer

        fun getGdtUnifiedVideo(): MediaView = gdtUnifiedVideo

        fun getGdtUnifiedImage(): SimpleDraweeView = gdtUnifiedImage

        fun getTitleAdFrame(): FrameLayout = titleAdFrame

        fun getIconInmoFrame(): FrameLayout = iconInmoFrame

        fun getInmobiIcon(): SimpleDraweeView = inmobiIcon
    }
}
