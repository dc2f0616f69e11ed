/*
 * Binds one RecyclerView row of up to three cards (left, middle, right) from a ChannelRow, where
 * the third card can show a feed ad supplied by FeedsAdManager. Inflating a holder installs a
 * listener on the manager that records each ready AdPosition in positions and forwards it to the
 * outer listener. The ViewHolder caches every view of the three slots once. Each bind runs
 * bindRow, which clears leftover state through resetViews, fills slots 0 and 1 from video or plain
 * items, and for slot 2 either binds ad data per ad type or passes the slot's position to
 * requestAd. destroyAds and resumeAds act on the manager and on gdtAdMap outside the bind path.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.sdk.openadsdk.TTNativeAd
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.log2
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ad.AdPosition
import com.galmevel.module_base_component.ad.FeedsAdManager
import com.galmevel.module_base_component.data.local.entity.AdItem
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.seltara.ad.bean.feedsbean.BaiduAdData
import com.seltara.ad.bean.feedsbean.CustomAdData
import com.seltara.ad.bean.feedsbean.FeedsAdData
import com.seltara.ad.bean.feedsbean.GdtAdData
import com.seltara.ad.bean.feedsbean.PlatformAdData
import com.seltara.ad.bean.feedsbean.SnmiAdData
import com.seltara.ad.bean.feedsbean.TTAdData
import com.seltara.ad.debug.utils.AdLog
import com.seltara.ad.view.image.CustomDraweeView
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.widget.NativeAdContainer

import me.drakeet.multitype.ItemViewBinder

/**
 * getPageName is called once per fixed position at construction and again on every right-slot
 * bind, so its value can differ between the two. A null itemClickListener makes card clicks do
 * nothing. Ready positions from the ad manager are passed on to mFeedsAdLinstener.
 */
class ChannelRow_3_Image_ViewBinder(
    val getPageName: () -> String,
    var mFeedsAdLinstener: FeedsAdManager.FeedsAdLinstener,
    var itemClickListener: ItemClickListener<BaseItem>?
) : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    /**
     * Tag passed to AdLog by the position-ready callback.
     */
    private val mTag = "ChannelRow_3_Image_View"
    /**
     * One manager serves every row this binder binds. Each inflated holder installs a fresh
     * listener on it, so only the latest one is active, but all of them behave the same.
     */
    var adManager = FeedsAdManager()
    var paused = false
    /**
     * Stays -1 until the first non-empty row is bound. After that it holds the layout position of
     * the most recently bound holder, and the right slot's AdPosition is built from it.
     */
    var currentPosition = -1
        private set
    /**
     * Each position the manager reports ready is added here once, as judged by contains. A
     * repeated report is still forwarded to the outer listener.
     */
    private val positions = ArrayList<AdPosition>()
    /**
     * These are built once at construction with -1 as their first argument, so getPageName is read
     * only at that time for them.
     */
    private val leftPosition = AdPosition(-1, 0, getPageName())
    private val middlePosition = AdPosition(-1, 1, getPageName())
    private val rightPosition = AdPosition(-1, 2, getPageName())
    /**
     * Keyed by an Int position. resumeAds walks every entry, and putGdtAd replaces an entry only
     * after destroying the old entry's unified data.
     */
    private val gdtAdMap = HashMap<Int, GdtAdData>()

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        inflateViewHolder(inflater, parent)


    /**
     * The item must be a ChannelRow and the holder one built by inflateViewHolder. Any other type
     * throws ClassCastException here, before runCatching can catch it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindRow(holder as ViewHolder, item as ChannelRow)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself. The adapter calls
     * this once per new holder, which is why the listener setup repeats on each inflation.
     */
    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.channel_group_three_item, parent, false)
        adManager.setListener(object : FeedsAdManager.FeedsAdLinstener {
            override fun onPositionReady(position: AdPosition?) {
                // The !! needs a non-null position from the manager. With null it throws before
                // anything is stored or forwarded.
                AdLog.i(mTag, "refreshAd! position = ${position!!.group}")
                if (!positions.contains(position)) {
                    positions.add(position)
                }
                mFeedsAdLinstener.onPositionReady(position)
            }
        })
        return ViewHolder(view)
    }

    protected fun bindRow(holder: ViewHolder, channelRow: ChannelRow) {
        // Any exception thrown while binding is caught and its result dropped. A failure partway
        // through leaves the row half bound and is not rethrown.
        runCatching {
            // An empty row is logged and all three slots are hidden. resetViews is skipped.
            if (channelRow.mItems.size == 0) {
                "数据异常".log2()
                holder.leftContainer.visibility = View.GONE
                holder.middleContainer.visibility = View.GONE
                holder.rightContainer.visibility = View.GONE
            } else {
                // resetViews runs before any slot is filled, so marks, logos, ad containers and
                // texts left by a recycled holder's previous row don't leak into this one.
                resetViews(holder, channelRow)
                // This is read again when the right slot's AdPosition is built later in the same
                // bind.
                currentPosition = holder.layoutPosition
                holder.leftContainer.visibility = View.VISIBLE
                holder.middleContainer.visibility = View.VISIBLE
                holder.rightContainer.visibility = View.VISIBLE
                if (channelRow.mItems.size >= 1) {
                    holder.leftVip.visibility = View.GONE
                    // Video items take their picture from videoImageY. Any other BaseItem uses its
                    // image field.
                    if (channelRow.mItems[0] is VideoItem) {
                        holder.leftImage.setImageURI((channelRow.mItems[0] as VideoItem).videoImageY)
                        // Permission 1 shows the vip_url mark and 2 shows the limited-time free
                        // mark with a different background. Any other value, such as 0, leaves the
                        // mark hidden.
                        when ((channelRow.mItems[0] as VideoItem).permission) {
                            1 -> {
                                holder.leftVip.apply {
                                    setText(R.string.vip_url)
                                    setBackgroundResource(R.drawable.shape_vip_mark_bottom_radius)
                                    visibility = View.VISIBLE
                                }
                            }
                            2 -> {
                                holder.leftVip.apply {
                                    setText(R.string.vip_limitedtime_free)
                                    setBackgroundResource(R.drawable.shape_vip_free_limit_mark_bottom_radius)
                                    visibility = View.VISIBLE
                                }
                            }
                            else -> holder.leftVip.visibility = View.GONE
                        }
                        // This check runs after the permission switch, so an item in one of these
                        // categories ends up with no mark even when its permission is 1 or 2.
                        val vip =
                            listOf("财经实时分析", "财经课程", "迈视财经")
                        if ((channelRow.mItems[0] as VideoItem).category in vip) {
                            holder.leftVip.visibility = View.GONE
                        }
                    } else {
                        holder.leftImage.setImageURI(channelRow.mItems[0].image)
                    }
                    holder.leftTextName.text = channelRow.mItems[0].title
                    holder.leftTextIntro.text = channelRow.mItems[0].content
                    // This replaces the default listener set in resetViews and captures this row's
                    // first item. adapterPosition is read only at click time and can be
                    // RecyclerView.NO_POSITION if the row has since been removed.
                    holder.leftContainer.setOnClickListener {
                        itemClickListener?.onClick(
                            holder.adapterPosition,
                            channelRow.mItems[0],
                            channelRow.parentTitle
                        )
                    }
                } else {
                    holder.leftContainer.visibility = View.GONE
                }
                // The middle slot follows the same image, mark and click rules as the left slot,
                // using index 1.
                if (channelRow.mItems.size >= 2) {
                    holder.midVip.visibility = View.GONE
                    if (channelRow.mItems[1] is VideoItem) {
                        holder.middleImage.setImageURI((channelRow.mItems[1] as VideoItem).videoImageY)
                        when ((channelRow.mItems[1] as VideoItem).permission) {
                            1 -> {
                                holder.midVip.apply {
                                    setText(R.string.vip_url)
                                    setBackgroundResource(R.drawable.shape_vip_mark_bottom_radius)
                                    visibility = View.VISIBLE
                                }
                            }
                            2 -> {
                                holder.midVip.apply {
                                    setText(R.string.vip_limitedtime_free)
                                    setBackgroundResource(R.drawable.shape_vip_free_limit_mark_bottom_radius)
                                    visibility = View.VISIBLE
                                }
                            }
                            else -> holder.midVip.visibility = View.GONE
                        }

                        //视频如果存在这几个类别，即使是vip视频，也不显示vip标志
                        val vip =
                            listOf("财经实时分析", "财经课程", "迈视财经")
                        if ((channelRow.mItems[1] as VideoItem).category in vip) {
                            holder.midVip.visibility = View.GONE
                        }
                    } else {
                        holder.middleImage.setImageURI(channelRow.mItems[1].image)
                    }
                    holder.middleTextName.text = channelRow.mItems[1].title
                    holder.middleTextIntro.text = channelRow.mItems[1].content
                    holder.middleContainer.setOnClickListener {
                        itemClickListener?.onClick(
                            holder.adapterPosition,
                            channelRow.mItems[1],
                            channelRow.parentTitle
                        )
                    }
                } else {
                    holder.middleContainer.visibility = View.GONE
                }
                // The third slot has three cases. An AdItem goes through the ad path. A VideoItem
                // is bound twice, first as a plain item and then by the video block below. Any
                // other item is bound as a plain item.
                if (channelRow.mItems.size >= 3) {
                    holder.rightVip.visibility = View.GONE
                    // Example: a holder at layout position 5 gets AdPosition(5, 2, page name),
                    // built fresh on each bind.
                    val position = AdPosition(currentPosition, 2, this@ChannelRow_3_Image_ViewBinder.getPageName())
                    if (channelRow.mItems[2] is AdItem) {
                        holder.rightAdCornerMark.visibility = View.VISIBLE
                        // A non-null result is bound by its concrete type below. A null result
                        // sends the position to requestAd instead.
                        val feedsAdData = loadFeedsAd(channelRow, position, channelRow.mItems[2] as AdItem)
                        if (feedsAdData != null) {
                            holder.titleAdFrame.visibility = View.GONE
                            holder.iconAdFrame.visibility = View.GONE
                            // A GdtAdData carrying unifiedADData skips the logo and rightImage,
                            // because its picture is shown in rightGdtImage by the unified branch
                            // below. Every other ad type gets both.
                            if (feedsAdData !is GdtAdData || feedsAdData.unifiedADData == null) {
                                bindAdLogo(holder, feedsAdData, 2)
                                if (feedsAdData is SnmiAdData) {
                                    // SnmiAdData goes to the CustomDraweeView overload that takes
                                    // the ad data itself, not a URI string.
                                    holder.rightImage.setImageUrl(feedsAdData)
                                } else {
                                    holder.rightImage.setImageURI(feedsAdData.image)
                                }
                            }
                            holder.rightTextName.text = feedsAdData.title
                            holder.rightTextIntro.text = feedsAdData.content
                            if (feedsAdData is TTAdData) {
                                val ttFeedAd = feedsAdData.ttFeedAd
                                // rightRoot is registered both as the container and as the
                                // clickable view. Creative clicks and ordinary clicks both go to
                                // clickAd. The shown report waits for the SDK's onAdShow callback
                                // instead of being sent at bind time.
                                ttFeedAd.registerViewForInteraction(holder.rightRoot, holder.rightRoot, object : TTNativeAd.AdInteractionListener {
                                    override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                                        feedsAdData.clickAd(holder.rightRoot)
                                    }

                                    override fun onAdShow(ad: TTNativeAd?) {
                                        feedsAdData.reportAdShown(holder.rightRoot)
                                    }

                                    override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                                        feedsAdData.clickAd(holder.rightRoot)
                                    }
                                })
                            } else if (feedsAdData is GdtAdData) {
                                // Before the express view is added, any other NativeExpressADView
                                // left from a previous bind is destroyed and the container is
                                // emptied, so it only ever holds one ad view.
                                if (feedsAdData.nativeADDataRef != null) {
                                    // The express view is rendered before it is put into the
                                    // container.
                                    feedsAdData.nativeADDataRef.render()
                                    if (holder.rightAdRadiusContainer.visibility != View.VISIBLE) {
                                        holder.rightAdRadiusContainer.visibility = View.VISIBLE
                                    }
                                    if (holder.rightAdViewContainer.childCount > 0) {
                                        // The identity check keeps the current express view from
                                        // being destroyed when the same ad is bound again into the
                                        // same holder.
                                        if (holder.rightAdViewContainer.getChildAt(0) is NativeExpressADView && holder.rightAdViewContainer.getChildAt(0) !== feedsAdData.nativeADDataRef) {
                                            (holder.rightAdViewContainer.getChildAt(0) as NativeExpressADView).destroy()
                                        }
                                        // The container is emptied even when the old child is this
                                        // same view, since a view that still has a parent can't be
                                        // added again.
                                        holder.rightAdViewContainer.removeAllViews()
                                    }
                                    holder.rightAdViewContainer.addView(feedsAdData.nativeADDataRef)
                                } else if (feedsAdData.unifiedADData != null) {
                                    if (holder.rightAdRadiusContainer.visibility != View.VISIBLE) {
                                        holder.rightAdRadiusContainer.visibility = View.VISIBLE
                                    }
                                    // Pattern type 2 shows the MediaView and hides the image. Any
                                    // other type shows rightGdtImage loaded from the ad's image.
                                    if (feedsAdData.unifiedADData.adPatternType == 2) {
                                        holder.rightGdtVideo.visibility = View.VISIBLE
                                        holder.rightGdtImage.visibility = View.GONE
                                    } else {
                                        holder.rightGdtVideo.visibility = View.GONE
                                        holder.rightGdtImage.visibility = View.VISIBLE
                                        holder.rightGdtImage.setImageURI(feedsAdData.image)
                                    }
                                    // The ad data gets the container and both media views so it
                                    // can wire them up itself.
                                    feedsAdData.setUnifiedADListener(
                                        holder.rightGdtContainer,
                                        holder.rightGdtImage,
                                        holder.rightGdtVideo
                                    )
                                } else {
                                    // Without an express view or unified data, the ad is only
                                    // reported as shown.
                                    feedsAdData.reportAdShown(holder.rightRoot)
                                }
                            } else if (feedsAdData is SnmiAdData) {
                                // Only this ad type replaces the right container's click listener.
                                // The clicked view is passed to clickAd.
                                holder.rightContainer.setOnClickListener { feedsAdData.clickAd(it) }
                            } else {
                                // Any remaining ad type is reported as shown right away, so each
                                // rebind of the row reports it again.
                                feedsAdData.reportAdShown(holder.rightRoot)
                            }
                        } else {
                            requestAd(position)
                        }
                        (channelRow.mItems[2] as AdItem).feedsAdData = feedsAdData
                        // This runs after the type-specific binding, so rightImage ends with the
                        // ad's image when there is one and with an empty URI otherwise.
                        holder.rightImage.setImageURI(if (feedsAdData != null && feedsAdData.image != null) feedsAdData.image else "")
                    } else {
                        // The position is passed to requestAd even when the third item isn't an
                        // ad.
                        requestAd(position)
                        holder.rightImage.setImageURI(channelRow.mItems[2].image)
                        holder.rightTextName.text = channelRow.mItems[2].title
                        holder.rightTextIntro.text = channelRow.mItems[2].content
                    }
                    // For a VideoItem this block overwrites the image and texts just set by the
                    // plain branch, hides the ad corner mark, and applies the same permission and
                    // category rules as the other slots.
                    if (channelRow.mItems[2] is VideoItem) {
                        holder.rightAdCornerMark.visibility = View.GONE
                        when ((channelRow.mItems[2] as VideoItem).permission) {
                            1 -> {
                                holder.rightVip.apply {
                                    setText(R.string.vip_url)
                                    setBackgroundResource(R.drawable.shape_vip_mark_bottom_radius)
                                    visibility = View.VISIBLE
                                }
                            }
                            2 -> {
                                holder.rightVip.apply {
                                    setText(R.string.vip_limitedtime_free)
                                    setBackgroundResource(R.drawable.shape_vip_free_limit_mark_bottom_radius)
                                    visibility = View.VISIBLE
                                }
                            }
                            else -> holder.rightVip.visibility = View.GONE
                        }
                        val vip = listOf("财经实时分析", "财经课程", "迈视财经")
                        if ((channelRow.mItems[2] as VideoItem).category in vip) {
                            holder.rightVip.visibility = View.GONE
                        }

                        holder.rightImage.setImageURI((channelRow.mItems[2] as VideoItem).videoImageY)
                        holder.rightTextName.text = channelRow.mItems[2].title
                        holder.rightTextIntro.text = channelRow.mItems[2].content
                    }
                } else {
                    // A row with one or two items hides the right card entirely.
                    holder.rightContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The binder's own hashCode goes along with the position, the item's mAdId and its image, so
     * two binders asking for the same position pass different values.
     */
    private fun loadFeedsAd(channelRow: ChannelRow, position: AdPosition, adItem: AdItem): FeedsAdData? {
        return adManager.obtainAd(position, hashCode(), adItem.mAdId, adItem.image)
    }

    /**
     * 设置广告图标
     */
    private fun bindAdLogo(holder: ViewHolder?, feedsAdData: FeedsAdData, gravity: Int) {
        // -1 means no logo. The logo view then keeps the GONE state resetViews gave it.
        var gdtImageIcon = -1
        // PlatformAdData and GdtAdData get gdt_logo, BaiduAdData gets baidu_logo and TTAdData gets
        // tt_logo. CustomAdData gets none.
        if (feedsAdData is PlatformAdData || feedsAdData is GdtAdData) {
            gdtImageIcon = R.drawable.gdt_logo
        } else if (feedsAdData is BaiduAdData) {
            gdtImageIcon = R.drawable.baidu_logo
        } else if (feedsAdData is CustomAdData) {
        } else if (feedsAdData is SnmiAdData) {
            // Only the first entry of the ad list is checked. Its is_gdt flag must equal 1 for the
            // gdt_logo to be used.
            if (feedsAdData.mSnmiAd != null
                && feedsAdData.mSnmiAd!!.ads != null
                && feedsAdData.mSnmiAd!!.ads!![0] != null
                && feedsAdData.mSnmiAd!!.ads!![0]!!.is_gdt == 1
            ) {
                gdtImageIcon = R.drawable.gdt_logo
            }
        } else if (feedsAdData is TTAdData) {
            gdtImageIcon = R.drawable.tt_logo
        }
        if (gdtImageIcon != -1) {
            // gravity picks the slot (0 left, 1 middle, 2 right). Any other value shows no logo.
            // bindRow only ever passes 2.
            when (gravity) {
                0 -> {
                    holder?.leftAdLogo?.let {
                        it.setImageDrawable(ResourceUtil.getDrawable(gdtImageIcon))
                        it.visibility = View.VISIBLE
                    }
                }
                1 -> {
                    holder?.middleAdLogo?.let {
                        it.setImageDrawable(ResourceUtil.getDrawable(gdtImageIcon))
                        it.visibility = View.VISIBLE
                    }
                }
                2 -> {
                    holder?.rightAdLogo?.let {
                        it.setImageDrawable(ResourceUtil.getDrawable(gdtImageIcon))
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * The position is handed to the manager's removePosition. Nothing else in this binder changes.
     */
    private fun requestAd(position: AdPosition) {
        adManager?.removePosition(position)
    }

    /**
     * 销毁广告
     */
    fun destroyAds() {
        // The manager's notifyAllPositions is the only call made here.
        adManager?.notifyAllPositions()
    }

    /**
     * 恢复广告
     */
    fun resumeAds() {
        //如果是官方的广点通视频广告
        for ((_, value) in gdtAdMap) {
            // Only entries that carry unified ad data are resumed. The others are skipped.
            if (value?.unifiedADData != null) {
                value.unifiedADData.resume()
            }
        }
    }

    /**
     * Example: if key 3 holds data A and B is put under key 3, A's unifiedADData is destroyed, A
     * is removed, and B is stored under 3.
     */
    private fun putGdtAd(position: Int, feedsAdData: GdtAdData) {  //上一次的广告自动销毁
        if (gdtAdMap.containsKey(position)) {
            if (gdtAdMap[position]?.unifiedADData != null) {
                gdtAdMap[position]?.unifiedADData?.destroy()
            }
            gdtAdMap.remove(position)
        }
        gdtAdMap[position] = feedsAdData
    }

    /**
     * Besides blanking every slot, this installs default click listeners. bindRow replaces the
     * left and middle ones when it fills those slots, but on the right only a SnmiAdData replaces
     * it.
     */
    private fun resetViews(holder: ViewHolder, channelRow: ChannelRow) {
        //复位为不可见，方便RecyclerView 处理复用
        holder.leftVip.visibility = View.GONE
        holder.midVip.visibility = View.GONE
        holder.rightVip.visibility = View.GONE
        holder.leftAdLogo.visibility = View.GONE
        holder.middleAdLogo.visibility = View.GONE
        holder.rightAdLogo.visibility = View.GONE
        holder.leftAdCornerMark.visibility = View.GONE
        holder.middleAdCornerMark.visibility = View.GONE
        holder.rightAdCornerMark.visibility = View.GONE
        holder.leftAdRadiusContainer.visibility = View.GONE
        holder.middleAdRadiusContainer.visibility = View.GONE
        holder.rightAdRadiusContainer.visibility = View.GONE
        holder.leftGdtContainer.visibility = View.GONE
        holder.middleGdtContainer.visibility = View.GONE
        holder.rightGdtContainer.visibility = View.GONE
        holder.leftGdtVideo.visibility = View.GONE
        holder.middleGdtVideo.visibility = View.GONE
        holder.rightGdtVideo.visibility = View.GONE
        // An empty URI clears whatever image a recycled view still shows.
        holder.leftImage.setImageURI("")
        holder.middleImage.setImageURI("")
        holder.rightImage.setImageURI("")
        holder.leftGdtImage.setImageURI("")
        holder.middleGdtImage.setImageURI("")
        holder.rightGdtImage.setImageURI("")
        holder.leftTextName.text = ""
        holder.middleTextName.text = ""
        holder.rightTextName.text = ""
        holder.leftTextIntro.text = ""
        holder.middleTextIntro.text = ""
        holder.rightTextIntro.text = ""
        // The index inside these listeners is evaluated only when the view is
        // clicked, outside runCatching.
        holder.leftContainer.setOnClickListener {
            itemClickListener?.onClick(
                holder.adapterPosition,
                channelRow.mItems[0],
                channelRow.parentTitle
            )
        }
        holder.middleContainer.setOnClickListener {
            itemClickListener?.onClick(
                holder.adapterPosition,
                channelRow.mItems[1],
                channelRow.parentTitle
            )
        }
        // When the third item is an ad of a type other than SnmiAdData, bindRow sets no click
        // listener, so this one stays and a click reports the AdItem itself.
        holder.rightContainer.setOnClickListener {
            itemClickListener?.onClick(
                holder.adapterPosition,
                channelRow.mItems[2],
                channelRow.parentTitle
            )
        }
    }

    /**
     * All three slot containers hold the same sub-layout ids, so each lookup is scoped to its own
     * container to reach that slot's copy. Every lookup runs once, when the holder is built.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val leftContainer: ViewGroup = itemView.findViewById(R.id.thi_img_left)
        val middleContainer: ViewGroup = itemView.findViewById(R.id.thi_img_middle)
        val rightContainer: ViewGroup = itemView.findViewById(R.id.thi_img_right)

        //左边
        val leftChildItem = leftContainer.findViewById<LinearLayout>(R.id.child_item)
        val leftCardView = leftContainer.findViewById<RelativeLayout>(R.id.card_view)
        val leftImage = leftContainer.findViewById<CustomDraweeView>(R.id.image)
        val leftVip = leftContainer.findViewById<TextView>(R.id.i_vip)
        val leftAdCornerMark = leftContainer.findViewById<TextView>(R.id.ad_corner_mark)
        val leftTextName = leftContainer.findViewById<TextView>(R.id.text_name)
        val leftTextIntro = leftContainer.findViewById<TextView>(R.id.text_intro)
        val leftAdLogo = leftContainer.findViewById<ImageView>(R.id.ad_logo)
        val leftAdRadiusContainer: CardView = leftContainer.findViewById(R.id.item_ad_radius_container_group_three)
        val leftAdViewContainer: FrameLayout = leftContainer.findViewById(R.id.item_ad_view_container_group_three)
        val leftGdtContainer: NativeAdContainer = leftContainer.findViewById(R.id.gdt_carousel_unified_container_group_three)
        val leftGdtImage: SimpleDraweeView = leftContainer.findViewById(R.id.gdt_carousel_image_group_three)
        val leftGdtVideo: MediaView = leftContainer.findViewById(R.id.gdt_carousel_video_group_three)

        //中间
        val middleChildItem = middleContainer.findViewById<LinearLayout>(R.id.child_item)
        val middleCardView = middleContainer.findViewById<RelativeLayout>(R.id.card_view)
        val middleImage = middleContainer.findViewById<CustomDraweeView>(R.id.image)
        val midVip = middleContainer.findViewById<TextView>(R.id.i_vip)
        val middleAdCornerMark = middleContainer.findViewById<TextView>(R.id.ad_corner_mark)
        val middleTextName = middleContainer.findViewById<TextView>(R.id.text_name)
        val middleTextIntro = middleContainer.findViewById<TextView>(R.id.text_intro)
        val middleAdLogo = middleContainer.findViewById<ImageView>(R.id.ad_logo)
        val middleAdRadiusContainer: CardView = middleContainer.findViewById(R.id.item_ad_radius_container_group_three)
        val middleAdViewContainer: FrameLayout = middleContainer.findViewById(R.id.item_ad_view_container_group_three)
        val middleGdtContainer: NativeAdContainer = middleContainer.findViewById(R.id.gdt_carousel_unified_container_group_three)
        val middleGdtImage: SimpleDraweeView = middleContainer.findViewById(R.id.gdt_carousel_image_group_three)
        val middleGdtVideo: MediaView = middleContainer.findViewById(R.id.gdt_carousel_video_group_three)

        //右边
        val rightRoot = rightContainer
        val rightCardView = rightRoot.findViewById<RelativeLayout>(R.id.card_view)
        val rightImage = rightContainer.findViewById<CustomDraweeView>(R.id.image)
        val rightVip = rightContainer.findViewById<TextView>(R.id.i_vip)
        val rightAdCornerMark = rightContainer.findViewById<TextView>(R.id.ad_corner_mark)
        val rightTextName = rightContainer.findViewById<TextView>(R.id.text_name)
        val rightTextIntro = rightContainer.findViewById<TextView>(R.id.text_intro)
        val rightAdLogo = rightContainer.findViewById<ImageView>(R.id.ad_logo)
        val rightAdRadiusContainer: CardView = rightContainer.findViewById(R.id.item_ad_radius_container_group_three)
        val rightAdViewContainer: FrameLayout = rightContainer.findViewById(R.id.item_ad_view_container_group_three)
        val rightGdtContainer: NativeAdContainer = rightContainer.findViewById(R.id.gdt_carousel_unified_container_group_three)
        val rightGdtVideo: MediaView = rightContainer.findViewById(R.id.gdt_carousel_video_group_three)
        val rightGdtImage: SimpleDraweeView = rightContainer.findViewById(R.id.gdt_carousel_image_group_three)
        //标题
        val titleAdFrame: FrameLayout = itemView.findViewById(R.id.title_inmo_fr)
        //图标
        val iconAdFrame: FrameLayout = itemView.findViewById(R.id.icon_inmo_fr)
        val inmobiIcon = rightContainer.findViewById<SimpleDraweeView>(R.id.inmobi_icon)
    }

}
