/*
 * Binds a ChannelRow of up to two entries into a two-column card. Each half shows either regular
 * content (video, live or VOD items) or feed-ad data supplied by a per-binder FeedsAdManager.
 * onCreateViewHolder inflates the layout and sets the manager's position-ready callback, which
 * records each AdPosition once and forwards it to adListener. onBindViewHolder resets the recycled
 * views and builds an AdPosition from the holder's layout position plus column 0 or 1. For ad
 * slots it asks the manager for ready data, calling requestAd when none is available, and wires
 * each ad type to its own SDK calls; unified GdtAdData is kept per group in gdtAdsByPosition so an
 * older one can be destroyed on replacement and all can be resumed together.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.os.Build
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.mobads.sdk.api.NativeResponse
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.galmevel.common.etag.loadImageWithETag
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ad.AdPosition
import com.galmevel.module_base_component.ad.FeedsAdManager
import com.galmevel.module_base_component.ad.FeedsAdManager.FeedsAdLinstener
import com.galmevel.module_base_component.data.local.entity.AdItem
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.kwad.sdk.api.KsNativeAd
import com.seltara.ad.bean.feedsbean.BaiduAdData
import com.seltara.ad.bean.feedsbean.CustomAdData
import com.seltara.ad.bean.feedsbean.FeedsAdData
import com.seltara.ad.bean.feedsbean.GdtAdData
import com.seltara.ad.bean.feedsbean.KsAdData
import com.seltara.ad.bean.feedsbean.PlatformAdData
import com.seltara.ad.bean.feedsbean.SnmiAdData
import com.seltara.ad.bean.feedsbean.TTAdData
import com.seltara.ad.view.MotionRecordLinearLayout
import com.seltara.ad.view.image.CustomDraweeView
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.selnofen.data.entity.VodItem

import android.content.DialogInterface

import me.drakeet.multitype.ItemViewBinder

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textResource

/**
 * The constructor arguments are copied into the mutable properties below. getPageName is invoked
 * again on every bind, so each AdPosition carries the page name as it is at bind time.
 */
class ChannelRow_2_Image_ViewBinder(getPageName: () -> String,
                                    mFeedsAdLinstener: FeedsAdLinstener,
                                    itemClickListener: ItemClickListener<BaseItem>?) :
        ItemViewBinder<ChannelRow, ChannelRow_2_Image_ViewBinder.ViewHolder>() {

    /**
     * Looks up every view of one two-column item once, at creation. Both halves contain the same
     * view ids, so each lookup is scoped to leftLayout or rightLayout to pick that half's copy.
     * cardFallback is fixed for the life of the holder.
     */
    class ViewHolder(itemView: View, val cardFallback: Boolean = false) : RecyclerView.ViewHolder(itemView) {
        val leftLayout: MotionRecordLinearLayout = itemView.findViewById(R.id.sec_img_left) // 左边缩略图控件
        val rightLayout: MotionRecordLinearLayout = itemView.findViewById(R.id.sec_img_right) // 右边缩略图控件
        /**
         * cardLayout is the same object as leftLayout. Every left-side lookup uses it, and so does
         * every left ad's interaction registration and show/click report.
         */
        val cardLayout: MotionRecordLinearLayout = leftLayout
        // Left部分布局
        val leftCardContainer: RelativeLayout = cardLayout.findViewById(R.id.card_view)
        val leftImage: CustomDraweeView = cardLayout.findViewById(R.id.image)
        val leftVipMark: TextView = cardLayout.findViewById(R.id.i_vip)
        val leftAdCornerMark: TextView = cardLayout.findViewById(R.id.ad_corner_mark)
        val leftNameText: TextView = cardLayout.findViewById(R.id.text_name)
        val leftIntroText: TextView = cardLayout.findViewById(R.id.text_intro)
        val leftAdLogo: ImageView =cardLayout.findViewById(R.id.ad_logo)
        val leftAdRadiusContainer: CardView = cardLayout.findViewById(R.id.item_ad_radius_container)
        val leftAdContainer: FrameLayout = cardLayout.findViewById(R.id.item_ad_view_container)
        val leftUserCountIcon: ImageView = cardLayout.findViewById(R.id.img_user_count)
        val leftUserCountText: TextView = cardLayout.findViewById(R.id.tv_user_count)
        val leftEpisodesText: TextView = cardLayout.findViewById(R.id.tv_eps)
        val leftGdtUnifiedContainer: NativeAdContainer = cardLayout.findViewById(R.id.gdt_carousel_unified_container_group_two)
        val leftGdtVideo: MediaView = cardLayout.findViewById(R.id.gdt_carousel_video_group_two)
        val leftGdtImage: SimpleDraweeView = cardLayout.findViewById(R.id.gdt_carousel_image_group_two)
        // Right部分布局
        val rightCardContainer: RelativeLayout = rightLayout.findViewById(R.id.card_view)
        val rightIgnoredIcon: ImageView = rightLayout.findViewById(R.id.ignored)
        /**
         * Chooses the view that right-side ads register with and report against: the inner
         * card_view container when the fallback applies, otherwise the whole right half. It is
         * evaluated once at construction, so a later change to the binder's radiusClipEnabled does
         * not reach an existing holder.
         */
        val rightAdHost: ViewGroup = if (this.isFallbackRequired) {
            rightCardContainer
        } else {
            rightLayout
        }
        val rightImage: CustomDraweeView = rightLayout.findViewById(R.id.image)
        val rightVipMark: TextView = rightLayout.findViewById(R.id.i_vip)
        val rightAdCornerMark: TextView = rightLayout.findViewById(R.id.ad_corner_mark)
        val rightNameText: TextView = rightLayout.findViewById(R.id.text_name)
        val rightIntroText: TextView = rightLayout.findViewById(R.id.text_intro)
        val rightAdLogo: ImageView =rightLayout.findViewById(R.id.ad_logo)
        val rightAdRadiusContainer: CardView = rightLayout.findViewById(R.id.item_ad_radius_container)
        val rightAdFrame: FrameLayout = rightLayout.findViewById(R.id.item_ad_view_container)
        val rightInmobiIcon: SimpleDraweeView = rightLayout.findViewById(R.id.inmobi_icon)
        val rightUserCountIcon: ImageView = rightLayout.findViewById(R.id.img_user_count)
        val rightUserCountText: TextView = rightLayout.findViewById(R.id.tv_user_count)
        val rightEpisodesText: TextView = rightLayout.findViewById(R.id.tv_eps)
        val rightGdtUnifiedContainer: NativeAdContainer = rightLayout.findViewById(R.id.gdt_carousel_unified_container_group_two)
        val rightGdtImage: SimpleDraweeView = rightLayout.findViewById(R.id.gdt_carousel_image_group_two)
        val rightGdtVideo: MediaView = rightLayout.findViewById(R.id.gdt_carousel_video_group_two)

        /**
         * These two frames are hidden whenever a right ad is bound, and nothing in this binder
         * makes them visible.
         */
        val rightTitleAdFrame: FrameLayout=rightLayout.findViewById(R.id.title_inmo_fr)
        val rightIconAdFrame: FrameLayout=rightLayout.findViewById(R.id.icon_inmo_fr)

        /**
         * This is a computed getter with no backing field, so rightAdHost's initializer above can
         * read it even though it is declared later. It is true only when cardFallback is set and
         * the device runs API 22 (LOLLIPOP_MR1) or lower. For example, cardFallback=true gives
         * true on API 21 and false on API 23.
         */
        private val isFallbackRequired: Boolean
            get() = cardFallback && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
    }

    private val TAG = "ChannelRow_2_Image_View"

    /**
     * The listeners installed in resetViews read this at click time, so replacing it affects
     * existing holders on their next click.
     */
    var itemClickListener: ItemClickListener<BaseItem>? = itemClickListener
    /**
     * There is one manager per binder instance. Its listener is set in inflateViewHolder, and it
     * supplies ad data through fetchAd.
     */
    var adManager: FeedsAdManager = FeedsAdManager()
    val pageNameProvider: () -> String = getPageName
    /**
     * Receives every position-ready event from adManager, after the position has been recorded in
     * adPositions.
     */
    var adListener: FeedsAdLinstener = mFeedsAdLinstener
    /**
     * Passed as cardFallback to each ViewHolder created afterward. Holders that already exist keep
     * the value they were built with.
     */
    var radiusClipEnabled = false
    var secondaryClipEnabled = false

    /**
     * Holds the layout position of the holder bound most recently. It is shared by all holders and
     * is the first AdPosition argument for both halves of that bind. It stays NO_POSITION until
     * the first non-empty row is bound.
     */
    var currentPosition: Int = RecyclerView.NO_POSITION
        private set

    /**
     * 广告位
     */
    private val adPositions = ArrayList<AdPosition>()

    /**
     * 广点通广告管理
     */
    private val gdtAdsByPosition = HashMap<Int, GdtAdData?>()

    /**
     * Delegates the whole bind to bindRow.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRow) {
        bindRow(holder, item)
    }

    /**
     * Delegates creation to inflateViewHolder.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    /**
     * Inflates the layout without attaching it, since RecyclerView attaches it. adManager's
     * listener is set again on every holder creation.
     */
    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.channel_group_two_item, parent, false)
        adManager.setListener(object : FeedsAdLinstener {
            override fun onPositionReady(position: AdPosition) {
                Log.i(TAG, "refreshAd! position = " + position.group)
                // contains relies on AdPosition equality, so a position reported twice is stored
                // only once. The event is forwarded to adListener in either case.
                if (!this@ChannelRow_2_Image_ViewBinder.adPositions.contains(position)) {
                    this@ChannelRow_2_Image_ViewBinder.adPositions.add(position)
                }
                this@ChannelRow_2_Image_ViewBinder.adListener.onPositionReady(position)
            }
        })
        // radiusClipEnabled is read here, at creation time, and becomes the holder's cardFallback.
        return ViewHolder(view, radiusClipEnabled)
    }


    /**
     * Fills both halves from channelRow.mItems, with index 0 on the left and index 1 on the right.
     * An AdItem asks adManager for ready ad data; any other item is drawn from its own image,
     * title and content.
     */
    protected fun bindRow(holder: ViewHolder, channelRow: ChannelRow) {
        Log.e("InMobiFeedsAd" , "请求：" + holder.layoutPosition)
        // runCatching is inline, so the return below leaves bindRow itself. Any exception thrown
        // while binding is caught into a Result that is not read, and the views stay as far as
        // binding got.
        runCatching {
                // Both halves are made visible first because a recycled holder may have had one
                // hidden by an earlier row: an empty row, a single-item row or an ignored ad.
                holder.leftLayout.visibility = View.VISIBLE
                holder.rightLayout.visibility = View.VISIBLE
                // An empty row hides both halves and returns before resetViews.
                if (channelRow.mItems.isEmpty()) {
                    holder.leftLayout.visibility = View.GONE
                    holder.rightLayout.visibility = View.GONE
                    return
                }
                // The reset runs before either half is filled, so texts, marks, logos and
                // containers left from the previous row do not show through. It also installs the
                // click listeners for both halves.
                resetViews(holder, channelRow)
                // Assigned after the reset and before either AdPosition is built, so both halves
                // of this bind use the same row position.
                currentPosition = holder.layoutPosition
                // Left部分设置
                if (channelRow.mItems.size >= 1) {
                    // Column 0 marks the left half. The same currentPosition paired with column 1
                    // identifies the right half.
                    val position = AdPosition(currentPosition, 0, pageNameProvider())
                    // The radius container is hidden up front and shown again only for GdtAdData
                    // express or unified ads below.
                    if (holder.leftAdRadiusContainer.visibility != View.GONE) {
                        holder.leftAdRadiusContainer.visibility = View.GONE
                    }
                    if (channelRow.mItems[0] is AdItem) {
                        holder.leftAdCornerMark.visibility = View.VISIBLE
                        val item = channelRow.mItems[0] as AdItem
                        // fetchAd returns null when adManager has nothing for this position. In
                        // that case requestAd is called and the half keeps its reset, empty look
                        // apart from the corner mark.
                        val data = fetchAd(channelRow, position, item)
                        if (data == null) {
                            requestAd(position)
                        } else {
                            // For a unified GdtAdData, the logo and main image are skipped because
                            // that ad draws into leftGdtUnifiedContainer. Every other ad,
                            // including GdtAdData without unified data, gets its logo and image
                            // here.
                            if ((data as? GdtAdData)?.unifiedADData == null) {
                                bindAdLogo(holder, data, 0)
                                // SnmiAdData is passed whole to setImageUrl instead of as a plain
                                // image URI.
                                if (data is SnmiAdData) {
                                    holder.leftImage.setImageUrl(data)
                                } else {
                                    holder.leftImage.setImageURI(data.image)
                                }
                            }
                            holder.leftNameText.text = data.title
                            holder.leftIntroText.text = data.content
                            if (data is TTAdData) {
                                // The TT ad registers cardLayout as both the container and the
                                // clickable view. Its click, creative-click and show callbacks
                                // forward to data's clickAd and reportAdShown with that same view.
                                val nativeAd = data.ttFeedAd
                                //可以被点击的view, 也可以把convertView放进来意味item可被点击
                                nativeAd.registerViewForInteraction(holder.cardLayout, holder.cardLayout, object : TTNativeAd.AdInteractionListener {
                                    override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                                        data.clickAd(holder.cardLayout)
                                    }

                                    override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                                        data.clickAd(holder.cardLayout)
                                    }

                                    override fun onAdShow(ad: TTNativeAd?) {
                                        data.reportAdShown(holder.cardLayout)
                                    }
                                })
                            } else if (data is GdtAdData) {
                                // Express GdtAdData: the ad view is rendered, the radius container
                                // is shown, and the view is placed into leftAdContainer.
                                if (data.nativeADDataRef != null) {
                                    data.nativeADDataRef.render()
                                    if (holder.leftAdRadiusContainer.visibility != View.VISIBLE) {
                                        holder.leftAdRadiusContainer.visibility = View.VISIBLE
                                    }
                                    val leftAdFrame = holder.leftAdContainer
                                    // A recycled frame may still hold the previous row's express
                                    // view. It is destroyed if it is a NativeExpressADView, and
                                    // all children are removed before the new view is added, so
                                    // the frame holds exactly one ad view.
                                    if (leftAdFrame.childCount > 0) {
                                        if (leftAdFrame.getChildAt(0) is NativeExpressADView) {
                                            val child = leftAdFrame.getChildAt(0) as NativeExpressADView
                                            child.destroy()
                                        }
                                        leftAdFrame.removeAllViews()
                                    }
                                    leftAdFrame.addView(data.nativeADDataRef)
                                } else if (data.unifiedADData != null) {
                                    // Records this unified ad under position.group and destroys
                                    // whatever unified ad was stored for that group before.
                                    replaceGdtAd(position.group, data)
                                    if (holder.leftAdRadiusContainer.visibility != View.VISIBLE) {
                                        holder.leftAdRadiusContainer.visibility = View.VISIBLE
                                    }
                                    if (holder.leftGdtUnifiedContainer.visibility != View.VISIBLE) {
                                        holder.leftGdtUnifiedContainer.visibility = View.VISIBLE
                                    }
                                    // adPatternType 2 shows the MediaView and hides the image. Any
                                    // other value hides the video and loads data.image into
                                    // leftGdtImage.
                                    when (data.unifiedADData.adPatternType) {
                                        2 -> { // video ad
                                            holder.leftGdtVideo.visibility = View.VISIBLE
                                            holder.leftGdtImage.visibility = View.GONE
                                        }
                                        else -> {
                                            holder.leftGdtVideo.visibility = View.GONE
                                            holder.leftGdtImage.visibility = View.VISIBLE
                                            holder.leftGdtImage.setImageURI(data.image)
                                        }
                                    }
                                    // Hands the container, image and video views to the ad data so
                                    // it can drive them.
                                    data.setUnifiedADListener(holder.leftGdtUnifiedContainer,
                                            holder.leftGdtImage, holder.leftGdtVideo)
                                } else {
                                    // A GdtAdData that has neither express nor unified data is
                                    // reported as shown immediately, at bind time.
                                    data.reportAdShown(holder.cardLayout)
                                }
                            } else if (data is KsAdData) {
                                // KsAdData registers cardLayout as the container and as the only
                                // clickable view. The download-dialog callbacks do nothing and
                                // handleDownloadDialog returns false; show and click go to
                                // reportAdShown and clickAd.
                                val ksNativeAd = data.ksNativeAd
                                ksNativeAd.registerViewForInteraction(holder.cardLayout, listOf(holder.cardLayout),
                                        object : KsNativeAd.AdInteractionListener {
                                            override fun onDownloadTipsDialogDismiss() = Unit

                                            override fun onDownloadTipsDialogShow() = Unit

                                            override fun handleDownloadDialog(listener: DialogInterface.OnClickListener?) = false

                                            override fun onAdShow(ad: KsNativeAd?) {
                                                data.reportAdShown(holder.cardLayout)

                                            }

                                            override fun onAdClicked(view: View?, ad: KsNativeAd?) {
                                                data.clickAd(holder.cardLayout)
                                            }

                                        })
                                Log.i(TAG, "imageUrl ${data.image}")
                                Log.i(TAG, "title ${data.title}")
                                Log.i(TAG, "content ${data.content}")
                                holder.rightNameText.text = data.title
                                holder.rightIntroText.text = data.content
                            } else if (data is SnmiAdData) {
                                // SnmiAdData gets no SDK registration here. A tap on leftImage
                                // passes the tapped view to clickAd, and no show report is made
                                // for it.
                                holder.leftImage.setOnClickListener { data.clickAd(it) }
                            } else {
                                // Any other ad type is reported as shown at bind time, with
                                // cardLayout.
                                data.reportAdShown(holder.cardLayout)
                            }
                        }
                        // Stored on the AdItem even when data is null, which overwrites any
                        // earlier value.
                        item.feedsAdData = data
                    } else {
                        // requestAd is called for this position even for content items, which
                        // delegates to adManager.removePosition.
                        requestAd(position)
                        val baseItemData = channelRow.mItems[0]
                        // LiveItem images load through loadImageWithETag. All other content items
                        // use setImageURI.
                        if (baseItemData is LiveItem) {
                            holder.leftImage.loadImageWithETag(baseItemData.image)
                        } else {
                            holder.leftImage.setImageURI(baseItemData.image)
                        }
                        // With no content, the title gets two lines and the intro is hidden. For
                        // example, content "abc" gives maxLines 1 and the intro stays visible from
                        // resetViews. maxLines is set in both branches because resetViews does not
                        // reset it.
                        if (baseItemData.content.isEmpty()) {
                            holder.leftNameText.maxLines = 2
                            holder.leftIntroText.visibility = View.GONE
                        } else {
                            holder.leftNameText.maxLines = 1
                        }
                        holder.leftNameText.text = baseItemData.title
                        holder.leftIntroText.text = baseItemData.content
                    }
                    // vip
                    if (channelRow.mItems[0] is VideoItem) {
                        // This runs for ads and content alike, but only VideoItem entries get a
                        // mark. permission 1 shows the VIP label, 2 shows the limited-time-free
                        // label, and any other value hides the mark; for example, permission 0
                        // gives GONE.
                        val videoItem = channelRow.mItems[0] as VideoItem
                        holder.leftVipMark.visibility = when (videoItem.permission) {
                            1 -> { // vip
                                holder.leftVipMark.textResource = R.string.vip_url
                                holder.leftVipMark.backgroundResource = R.drawable.shape_vip_mark_bottom_radius
                                View.VISIBLE
                            }
                            2 -> { // vip限时免费
                                holder.leftVipMark.textResource = R.string.vip_limitedtime_free
                                holder.leftVipMark.backgroundResource = R.drawable.shape_vip_free_limit_mark_bottom_radius
                                View.VISIBLE
                            }
                            else -> {
                                View.GONE
                            }
                        }
                        // An item in any of these three categories never shows the mark, whatever
                        // its permission.
                        if (listOf("财经实时分析", "财经课程", "迈视财经").contains(videoItem.category)) {
                            holder.leftVipMark.visibility = View.GONE
                        }
                    }

                    if (channelRow.mItems[0] is LiveItem) {
                        val liveItem = channelRow.mItems[0] as LiveItem
                        // A blank count leaves the icon hidden and the text empty, as set by
                        // resetViews.
                        if (liveItem.peopleCount.isNotBlank()) {
                            holder.leftUserCountIcon.visibility = View.VISIBLE
                            holder.leftUserCountText.text = liveItem.peopleCount
                        }
                    }

                    // A VodItem's intro goes into the episodes label. Other types keep the empty
                    // text from resetViews.
                    if (channelRow.mItems[0] is VodItem) {
                        val vodItem = channelRow.mItems[0] as VodItem
                        holder.leftEpisodesText.text = vodItem.intro
                    }
                } else {
                    holder.leftLayout.visibility = View.GONE
                }

                // Right部分设置
                if (channelRow.mItems.size == 2) {
                    // The right half is filled only when the row has exactly two entries. Any
                    // other size leaves it INVISIBLE, which keeps its space in the layout.
                    val position = AdPosition(currentPosition, 1, pageNameProvider())
                    if (holder.rightAdRadiusContainer.visibility != View.GONE) {
                        holder.rightAdRadiusContainer.visibility = View.GONE
                    }
                    val baseItem = channelRow.mItems[1]
                    if (baseItem is AdItem) {
                        // Shared by the ignore icon and the corner mark. Tapping either calls
                        // requestAd, hides the right half and sets isIgnore on the AdItem, so
                        // later binds of the same item keep the half hidden.
                        val onClickIgnored = View.OnClickListener {
                            requestAd(position)
                            holder.rightLayout.visibility = View.INVISIBLE
                            baseItem.isIgnore = true
                        }
                        holder.rightIgnoredIcon.setOnClickListener(onClickIgnored)
                        holder.rightAdCornerMark.setOnClickListener(onClickIgnored)

                        // An ignored ad skips fetchAd entirely and stays invisible.
                        if (baseItem.isIgnore) {
                            holder.rightLayout.visibility = View.INVISIBLE
                        } else {
                            holder.rightLayout.visibility = View.VISIBLE
                            holder.rightIgnoredIcon.visibility = View.VISIBLE
                            holder.rightAdCornerMark.visibility = View.VISIBLE
                            // Same contract as on the left: null means nothing is ready, and
                            // requestAd is called for column 1.
                            val data = fetchAd(channelRow, position, baseItem)
                            if (data == null) {
                                requestAd(position)
                            } else {
                                holder.rightTitleAdFrame.visibility=View.GONE
                                holder.rightIconAdFrame.visibility=View.GONE
                                // Same split as on the left: a unified GdtAdData draws into its
                                // own container, and every other ad gets its logo (column 1) and
                                // image here.
                                if ((data as? GdtAdData)?.unifiedADData == null) {
                                    bindAdLogo(holder, data, 1)
                                    if (data is SnmiAdData) {
                                        holder.rightImage.setImageUrl(data)
                                    } else {
                                        holder.rightImage.setImageURI(data.image)
                                    }
                                }
                                holder.rightNameText.text = data.title
                                holder.rightIntroText.text = data.content
                                // For BaiduAdData, the impression is recorded at bind time on
                                // rightAdHost, and rightAdHost is registered as the clickable
                                // view. The exposure and click callbacks go to reportAdShown and
                                // clickAd; the other callbacks do nothing.
                                if (data is BaiduAdData) {
                                    // 记录展现
                                    data.nativeResponse.recordImpression(holder.rightAdHost)
                                    // 可以被点击的view
                                    data.nativeResponse.registerViewForInteraction(holder.rightAdHost, listOf(holder.rightAdHost), emptyList(), object : NativeResponse.AdInteractionListener {
                                        override fun onADExposureFailed(i: Int) {

                                        }

                                        override fun onADExposed() {
                                            data.reportAdShown(holder.rightAdHost)
                                        }

                                        override fun onAdUnionClick() {

                                        }

                                        override fun onAdClick() {
                                            data.clickAd(holder.rightAdHost)
                                        }

                                        override fun onADStatusChanged() {

                                        }
                                    })
                                }
                                // TT on the right registers rightAdHost, which is card_view or the
                                // whole right half depending on the holder's fallback rule.
                                if (data is TTAdData) {
                                    val nativeAd = data.ttFeedAd
                                    //可以被点击的view, 也可以把convertView放进来意味item可被点击
                                    nativeAd.registerViewForInteraction(holder.rightAdHost, holder.rightAdHost, object : TTNativeAd.AdInteractionListener {
                                        override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                                            data.clickAd(holder.rightAdHost)
                                        }

                                        override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                                            data.clickAd(holder.rightAdHost)
                                        }

                                        override fun onAdShow(ad: TTNativeAd?) {
                                            data.reportAdShown(holder.rightAdHost)
                                        }
                                    })
                                } else if (data is GdtAdData) {
                                    // Same express path as on the left, rendered into
                                    // rightAdFrame, with a leftover express child destroyed and
                                    // cleared first.
                                    if (data.nativeADDataRef != null) {
                                        data.nativeADDataRef.render()
                                        if (holder.rightAdRadiusContainer.visibility != View.VISIBLE) {
                                            holder.rightAdRadiusContainer.visibility = View.VISIBLE
                                        }
                                        val expressAdFrame = holder.rightAdFrame
                                        if (expressAdFrame.childCount > 0) {
                                            if (expressAdFrame.getChildAt(0) is NativeExpressADView) {
                                                val child = expressAdFrame.getChildAt(0) as NativeExpressADView
                                                child.destroy()
                                            }
                                            expressAdFrame.removeAllViews()
                                        }
                                        expressAdFrame.addView(data.nativeADDataRef)
                                    } else if (data.unifiedADData != null) {
                                        // Same unified path as on the left, using the right-side
                                        // container, image and video views.
                                        replaceGdtAd(position.group, data)
                                        if (holder.rightAdRadiusContainer.visibility != View.VISIBLE) {
                                            holder.rightAdRadiusContainer.visibility = View.VISIBLE
                                        }
                                        if (holder.rightGdtUnifiedContainer.visibility != View.VISIBLE) {
                                            holder.rightGdtUnifiedContainer.visibility = View.VISIBLE
                                        }
                                        when (data.unifiedADData.adPatternType) {
                                            2 -> { // video ad
                                                holder.rightGdtVideo.visibility = View.VISIBLE
                                                holder.rightGdtImage.visibility = View.GONE
                                            }
                                            else -> {
                                                holder.rightGdtVideo.visibility = View.GONE
                                                holder.rightGdtImage.visibility = View.VISIBLE
                                                holder.rightGdtImage.setImageURI(data.image)
                                            }
                                        }
                                        data.setUnifiedADListener(holder.rightGdtUnifiedContainer,
                                                holder.rightGdtImage, holder.rightGdtVideo)
                                    } else {
                                        data.reportAdShown(holder.rightAdHost)
                                    }
                                } else if (data !is SnmiAdData && data !is KsAdData) {
                                    // SnmiAdData and KsAdData are not reported here. Every other
                                    // type that reaches this point is reported as shown on
                                    // rightAdHost at bind time.
                                    data.reportAdShown(holder.rightAdHost)
                                }
                            }
                            // This is the same AdItem as baseItem. data is stored on it even when
                            // null.
                            val item = channelRow.mItems[1] as AdItem
                            item.feedsAdData = data
                        }
                    } else {
                        // Content items offer no ignore option, so the icon is hidden.
                        holder.rightIgnoredIcon.visibility = View.GONE
                        requestAd(position)
                        // Content on the right follows the same image, maxLines and intro rules as
                        // the left half.
                        if (baseItem is LiveItem) {
                            holder.rightImage.loadImageWithETag(baseItem.image)
                        } else {
                            holder.rightImage.setImageURI(baseItem.image)
                        }
                        if (baseItem.content.isEmpty()) {
                            holder.rightNameText.maxLines = 2
                            holder.rightIntroText.visibility = View.GONE
                        } else {
                            holder.rightNameText.maxLines = 1
                        }
                        holder.rightNameText.text = baseItem.title
                        holder.rightIntroText.text = baseItem.content
                    }
                    // vip
                    if (channelRow.mItems[1] is VideoItem) {
                        // Same permission mapping as the left: 1 shows VIP, 2 shows limited-time
                        // free, and anything else hides the mark.
                        val videoItem = channelRow.mItems[1] as VideoItem
                        holder.rightVipMark.visibility = when (videoItem.permission) {
                            1 -> { // vip
                                holder.rightVipMark.textResource = R.string.vip_url
                                holder.rightVipMark.backgroundResource = R.drawable.shape_vip_mark_bottom_radius
                                View.VISIBLE
                            }
                            2 -> { // vip限时免费
                                holder.rightVipMark.textResource = R.string.vip_limitedtime_free
                                holder.rightVipMark.backgroundResource = R.drawable.shape_vip_free_limit_mark_bottom_radius
                                View.VISIBLE
                            }
                            else -> {
                                View.GONE
                            }
                        }
                        // The same three categories suppress the mark on the right half.
                        if (listOf("财经实时分析", "财经课程", "迈视财经").contains(videoItem.category)) {
                            holder.rightVipMark.visibility = View.GONE
                        }
                    }

                    if (channelRow.mItems[1] is LiveItem) {
                        val liveItem = channelRow.mItems[1] as LiveItem
                        if (liveItem.peopleCount.isNotBlank()) {
                            holder.rightUserCountIcon.visibility = View.VISIBLE
                            holder.rightUserCountText.text = liveItem.peopleCount
                        }
                    }

                    if (channelRow.mItems[1] is VodItem) {
                        val vodItem = channelRow.mItems[1] as VodItem
                        holder.rightEpisodesText.text = vodItem.intro
                    }
                } else {
                    holder.rightLayout.visibility = View.INVISIBLE
                }
        }
    }

    /**
     * Asks adManager for data for this position. The request is also identified by this binder's
     * hashCode and the AdItem's mAdId and image. A null result means nothing is ready.
     */
    private fun fetchAd(channelRow: ChannelRow, position: AdPosition, adItem: AdItem): FeedsAdData? {
        return adManager.obtainAd(position, this.hashCode(), adItem.mAdId, adItem.image)
    }

    /**
     * Maps the ad type to a logo drawable, with -1 meaning no logo. right selects the half (0 for
     * left, 1 for right), and any other value does nothing. For example, TTAdData with right=1
     * shows tt_logo on rightAdLogo, while CustomAdData leaves the logo hidden from resetViews.
     */
    private fun bindAdLogo(holder: ViewHolder, data: FeedsAdData, right: Int) {
        val adLogo = when (data) {
            is PlatformAdData, is GdtAdData -> R.drawable.gdt_logo
            is BaiduAdData -> R.drawable.baidu_logo
            is CustomAdData -> -1
            is SnmiAdData -> {
                // SnmiAdData shows gdt_logo only when its first ad bean has is_gdt equal to 1. A
                // null ad, list or bean gives -1.
                val snmiAd = data.mSnmiAd
                val ads = snmiAd?.ads
                val adBean = ads?.get(0)
                if (snmiAd != null && ads != null && adBean != null && adBean.is_gdt == 1) {
                    R.drawable.gdt_logo//迈视优量汇ad
                } else {
                    -1
                }
            }
            is TTAdData -> R.drawable.tt_logo
            else -> -1
        }
        // The logo is made visible only when a drawable was chosen, so with -1 it stays GONE as
        // resetViews left it.
        if (adLogo != -1) {
            if (right == 0) {
                holder.leftAdLogo.setImageDrawable(ResourceUtil.getDrawable(adLogo))
                holder.leftAdLogo.visibility = View.VISIBLE
            } else if (right == 1) {
                holder.rightAdLogo.setImageDrawable(ResourceUtil.getDrawable(adLogo))
                holder.rightAdLogo.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Delegates to adManager.removePosition. bindRow calls it when a slot has no ready ad, after
     * an ignore tap, and for every content item.
     */
    private fun requestAd(position: AdPosition) {
        adManager.removePosition(position)
    }

    /**
     * Delegates to adManager.notifyAllPositions for every position the manager holds.
     */
    fun refreshAds() {
        adManager.notifyAllPositions()
    }

    /**
     * Calls resume on the unified ad data of every entry in gdtAdsByPosition. Null entries, and
     * entries without unified data, are skipped.
     */
    fun resumeAds() {
        gdtAdsByPosition.values.forEach {
            it?.unifiedADData?.resume()
        }
    }

    /**
     * 处理UnifiedADData重复利用
     *
     * @param group  关联的广告位置
     * @param adData 广告数据
     */
    private fun replaceGdtAd(group: Int, adData: GdtAdData) {
        // Only one unified ad is kept per group. For example, if group 5 holds ad A and adData B
        // arrives, A's unifiedADData is destroyed, the entry is removed and B is stored. The first
        // call for a group simply stores.
        if (gdtAdsByPosition.containsKey(group)) { // 处理UnifiedADData重复利用
            val adDataRef = gdtAdsByPosition[group]
            adDataRef?.let {
                it.unifiedADData?.destroy()
            }
            gdtAdsByPosition.remove(group)
        }
        gdtAdsByPosition[group] = adData
    }

    /**
     * Returns every mark, logo, text, count and unified container that bindRow may change to a
     * hidden or empty state, and passes an empty URI to both images. It also shows both intro
     * views again, since a previous content item may have hidden them.
     */
    private fun resetViews(holder: ViewHolder, channelRow: ChannelRow) {
        holder.leftVipMark.visibility = View.GONE
        holder.rightVipMark.visibility = View.GONE
        holder.leftAdLogo.visibility = View.GONE
        holder.rightAdLogo.visibility = View.GONE
        holder.leftAdCornerMark.visibility = View.GONE
        holder.rightAdCornerMark.visibility = View.GONE
        holder.leftImage.setImageURI("")
        holder.rightImage.setImageURI("")
        holder.leftNameText.text = ""
        holder.rightNameText.text = ""
        holder.leftIntroText.visibility = View.VISIBLE
        holder.rightIntroText.visibility = View.VISIBLE
        holder.leftIntroText.text = ""
        holder.rightIntroText.text = ""
        holder.leftUserCountIcon.visibility = View.GONE
        holder.rightUserCountIcon.visibility = View.GONE
        holder.leftUserCountText.text = ""
        holder.rightUserCountText.text = ""
        holder.leftEpisodesText.text = ""
        holder.rightEpisodesText.text = ""
        holder.leftGdtUnifiedContainer.visibility = View.GONE
        holder.rightGdtUnifiedContainer.visibility = View.GONE
        // The click listeners cover each whole half. They read holder.adapterPosition and
        // channelRow.mItems when tapped, not when set, so the reported position matches the
        // adapter at click time.
        holder.leftLayout.setOnClickListener {
            itemClickListener?.onClick(holder.adapterPosition, channelRow.mItems[0], channelRow.parentTitle)
        }
        // Reads index 1 on tap. In this binder the right half is filled only for rows of exactly
        // two entries.
        holder.rightLayout.setOnClickListener {
            itemClickListener?.onClick(holder.adapterPosition, channelRow.mItems[1], channelRow.parentTitle)
        }
    }
}
