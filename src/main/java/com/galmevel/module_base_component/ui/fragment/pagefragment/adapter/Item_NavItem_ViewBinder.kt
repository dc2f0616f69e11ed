/*
 * Binds navigation items in a multitype RecyclerView list, filling each row either from a plain
 * item or from a feed ad loaded asynchronously. Every bind first resets the reused holder. A
 * normal item then gets its image, title and a click that goes to the listener. An ad item starts
 * a NativeAdRequest, and the result is accepted only while that request is still the one stored in
 * ViewHolder.adRequest. showAdData then sets the logo, image and title and does per-platform
 * registration or rendering, and any error thrown during a bind is swallowed.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.sdk.openadsdk.TTNativeAd
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.local.entity.AdItem
import com.galmevel.module_base_component.data.local.entity.BaseItem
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
import com.seltara.ad.placement.feeds.NativeAdRequest
import com.seltara.ad.view.image.CustomDraweeView
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.selnofen.Config

import me.drakeet.multitype.ItemViewBinder

/**
 * listener may be null, and then clicks on normal items do nothing; parentTitle is passed
 * unchanged to every click callback and defaults to empty.
 */
class Item_NavItem_ViewBinder constructor(var listener: ItemClickListener<BaseItem>?, var parentTitle: String = "") :
    ItemViewBinder<BaseItem, Item_NavItem_ViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return createViewHolder(inflater, parent)
    }


    override fun onBindViewHolder(holder: ViewHolder, data: BaseItem) {
        bindItem(holder, data)
    }


    override fun onViewRecycled(holder: ViewHolder) {
        recycleViewHolder(holder)
    }


    /**
     * Inflates from the parent's context rather than the supplied inflater; attachToRoot is false
     * because RecyclerView attaches the row itself.
     */
    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.nav_item, parent, false)
        return ViewHolder(view)

    }

    /**
     * resetHolder must run first because holders are reused, otherwise a previous row's logo,
     * listeners or pending ad request would carry over; any Throwable is caught and dropped,
     * leaving the holder reset or only partly filled.
     */
    protected fun bindItem(holder: ViewHolder, data: BaseItem) {
        try {
            resetHolder(holder)
            if (data is AdItem) {
                requestAd(data.mAdId, holder)
            } else {
                bindNormalItem(holder, data)
            }
        } catch (e: Throwable) {
        }

    }

    /**
     * Clearing adRequest here is what makes a still-pending ad callback from an earlier bind fail
     * its identity check in requestAd.
     */
    private fun resetHolder(holder: ViewHolder) {
        holder.image.setImageURI("")
        holder.adRadiusContainer.visibility = View.GONE
        holder.titleText.text = ""
        holder.adLogo.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
        holder.adLogo.visibility = View.GONE
        holder.adCornerMark.visibility = View.GONE
        holder.gdtUnifiedContainer.visibility = View.GONE
        holder.container.setOnTouchListener(null)
        holder.container.setOnClickListener(null)
        holder.image.setOnClickListener(null)
        holder.image.isClickable = false
        holder.adRequest = null
    }

    /**
     * res stays -1 when no logo applies and the method returns early; type 0 sets the resource id
     * directly, type 1 loads the drawable through ResourceUtil, and any other type shows nothing.
     * when takes the first matching branch, so the order of the is-checks decides the logo for
     * data matching more than one type.
     */
    private fun setAdLogo(holder: ViewHolder, data: FeedsAdData, type: Int) {
        var res = -1
        when (data) {
            is PlatformAdData -> res = R.drawable.gdt_logo
            is GdtAdData -> res = R.drawable.gdt_logo
            is BaiduAdData -> res = R.drawable.baidu_logo
            is CustomAdData -> res = -1
            is SnmiAdData -> {
                // For this ad type only the first entry of the ads list is looked at, and the logo
                // is shown only when its is_gdt flag equals 1.
                val mSnmiAd: SnmiAd? = data.mSnmiAd
                val ads = mSnmiAd?.ads
                val bean: SnmiAd.AdsBean? = ads?.get(0)
                if (bean != null && bean.is_gdt == 1) res = R.drawable.gdt_logo
            }
            is TTAdData -> res = R.drawable.tt_logo
        }

        if (res == -1) {
            return
        }
        if (type == 0) {
            holder.adLogo.setImageResource(res)
            holder.adLogo.visibility = View.VISIBLE
        } else if (type == 1) {
            holder.adLogo.setImageDrawable(ResourceUtil.getDrawable(res))
            holder.adLogo.visibility = View.VISIBLE
        }
    }

    /**
     * Each call creates a new listener object and stores it on the holder as a token; if the
     * holder is rebound before the ad arrives, adRequest is null or another listener, so the late
     * result is dropped. On failure nothing happens and the row stays in its reset state.
     */
    fun requestAd(adId: Int, holder: ViewHolder) {
        val listener = object : NativeAdRequest.OnAdRequestListener {
            override fun onSucceed(feedsAdData: FeedsAdData) {
                // Identity comparison, so only the exact listener from the most recent requestAd
                // on this holder can fill it.
                if (holder.adRequest !== this) return
                showAdData(holder, feedsAdData)
            }

            override fun onFailed() {}
        }
        holder.adRequest = listener
        NativeAdRequest(adId, Config.instance.isTestMode, listener).request()
    }

    /**
     * Image and title are replaced only when non-empty, otherwise the empty values set by
     * resetHolder remain.
     */
    private fun bindNormalItem(holder: ViewHolder, data: BaseItem) {
        if (data.image.isNotEmpty())
            holder.image.setImageURI(data.image)
        if (data.title.isNotEmpty())
            holder.titleText.text = data.title

        holder.container.setOnClickListener {
            if (data is AdItem) {
                data.feedsAdData?.clickAd(it)
            } else {
                // getPosition runs at click time, so the reported position reflects where the row
                // is when tapped, not when it was bound.
                listener?.onClick(getPosition(holder), data, parentTitle)
            }
        }
    }


    /**
     * A null result changes nothing; otherwise the whole container forwards taps to the ad's
     * clickAd.
     */
    private fun showAdData(holder: ViewHolder, data: FeedsAdData?) {
        if (data == null) return

        holder.container.setOnClickListener { data.clickAd(it) }
        holder.titleAdFrame.visibility = View.GONE
        holder.iconInmoFrame.visibility = View.GONE
        var nativeUnifiedADData: NativeUnifiedADData? = null
        if (data is GdtAdData) {
            nativeUnifiedADData = data.unifiedADData
        }
        // For GDT unified data the logo and main image are skipped, since the unified container
        // below shows its own image or video.
        if (nativeUnifiedADData == null) {
            setAdLogo(holder, data, 0)
            if (data is SnmiAdData) {
                holder.image.setImageUrl(data)
            } else
                holder.image.setImageURI(data.image)
        }
        holder.titleText.text = data.title

        // The TT SDK is given the container both as the view and as the click view, and its
        // callbacks forward plain and creative clicks to clickAd and impressions to reportAdShown,
        // so the SDK decides when the impression is reported.
        if (data is TTAdData) {
            val ttFeedAd = data.ttFeedAd
            ttFeedAd.registerViewForInteraction(
                    holder.container,
                    holder.container,
                    object : TTNativeAd.AdInteractionListener {
                        override fun onAdClicked(view: View, ad: TTNativeAd) {
                            data.clickAd(holder.container)
                        }

                        override fun onAdShow(ad: TTNativeAd) {
                            data.reportAdShown(holder.container)
                        }

                        override fun onAdCreativeClick(view: View, ad: TTNativeAd) {
                            data.clickAd(holder.container)
                        }
                    }
            )
        } else if (data is SnmiAdData) {
            // The image gets its own click handler in addition to the container's.
            holder.image.setOnClickListener { data.clickAd(it) }
        } else if (data is GdtAdData) {
            // Template ad: it is rendered, and then placed as the only child of adContainer; an
            // express view left from a previous bind is destroyed before removal. For example, a
            // holder that showed ad A and now gets ad B destroys A, clears the slot, then adds B.
            if (data.nativeADDataRef != null) {
                data.nativeADDataRef.render()

                if (holder.adRadiusContainer.visibility != View.VISIBLE) {
                    holder.adRadiusContainer.visibility = View.VISIBLE
                }
                if (holder.adContainer.childCount > 0) {
                    if (holder.adContainer.getChildAt(0) is NativeExpressADView) {
                        (holder.adContainer.getChildAt(0) as NativeExpressADView).destroy()
                    }
                    holder.adContainer.removeAllViews()
                }
                holder.adContainer.addView(data.nativeADDataRef)

            } else if (data.unifiedADData != null) {//非模板广告
                if (holder.adRadiusContainer.visibility != View.VISIBLE) {
                    holder.adRadiusContainer.visibility = View.VISIBLE
                }
                if (holder.gdtUnifiedContainer.visibility != View.VISIBLE) {
                    holder.gdtUnifiedContainer.visibility = View.VISIBLE
                }

                // The MediaView is shown for video, the image view otherwise, and
                // setUnifiedADListener then hooks the container, image and video views to this ad.
                val adData: NativeUnifiedADData = data.unifiedADData
                // pattern type 2 is a video ad
                if (adData.adPatternType != 2) {
                    holder.gdtUnifiedVideo.visibility = View.GONE
                    holder.gdtUnifiedImage.visibility = View.VISIBLE
                    holder.gdtUnifiedImage.setImageURI(data.image)
                } else {
                    holder.gdtUnifiedVideo.visibility = View.VISIBLE
                    holder.gdtUnifiedImage.visibility = View.GONE
                }
                data.setUnifiedADListener(holder.gdtUnifiedContainer, holder.gdtUnifiedImage, holder.gdtUnifiedVideo)
            } else {
                // GDT data with neither a template view nor unified data, like every other type
                // reaching the final else, reports its impression right away on the container.
                data.reportAdShown(holder.container)
            }
        } else data.reportAdShown(holder.container)
    }


    /**
     * Adds no handling of its own beyond the base class's recycle behaviour.
     */
    protected fun recycleViewHolder(holder: ViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * All views are looked up once at construction; the non-null property types mean the layout
     * must contain every id or the holder fails to build.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: CustomDraweeView = itemView.findViewById(R.id.image)
        val container: LinearLayout = itemView.findViewById(R.id.lin)
        val titleText: TextView = itemView.findViewById(R.id.title)

        val adRadiusContainer: FrameLayout = itemView.findViewById(R.id.item_one_ad_radius_container)
        val adCornerMark: TextView = itemView.findViewById(R.id.ad_corner_mark_one)
        val titleAdFrame: FrameLayout = itemView.findViewById(R.id.title_inmo_fr)
        val iconInmoFrame: FrameLayout = itemView.findViewById(R.id.icon_inmo_fr)
        val adContainer: FrameLayout = itemView.findViewById(R.id.item_one_ad_view_container)
        val inmobiIcon: SimpleDraweeView = itemView.findViewById(R.id.inmobi_icon)
        val gdtUnifiedContainer: NativeAdContainer = itemView.findViewById(R.id.gdt_carousel_unified_container_group_one)
        val gdtUnifiedVideo: MediaView = itemView.findViewById(R.id.gdt_carousel_video_group_one)
        val gdtUnifiedImage: SimpleDraweeView = itemView.findViewById(R.id.gdt_carousel_image_group_one)
        val adLogo: ImageView = itemView.findViewById(R.id.ad_logo_one)
        /**
         * Holds the listener of the latest requestAd, or null after a reset; it is typed Any
         * because it is only compared by identity.
         */
        var adRequest: Any? = null

    }


}
