/*
 * Hosts one banner ad slot inside a feed list. A refresh asks AdManager whether the page/type pair
 * should show an ad, then turns each configured unit of the child ad bean into one or more
 * AdEventNew objects and hands that list to a ConcurrentAdRequestNew, which starts with
 * requestFirstAd. Each event gets a priority from its unit's order, and the concurrency array from
 * the request config decides how many copies each priority gets. Every event reports back through
 * a BannerAdListener bound to the position it was built for. Only the listener whose position
 * matches the latest destPosition swaps the child view, resizes the frame and calls onGetView.
 */
package com.seltara.ad.placement.portraitbanner

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.seltara.ad.common.AdEventNew
import com.seltara.ad.common.AdManager
import com.seltara.ad.common.AdParams
import com.seltara.ad.common.AdRequestConfig
import com.seltara.ad.common.ConcurrentAdRequestNew
import com.seltara.ad.protocol.AdBeanX

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class FeedsBannerAdView : FrameLayout {

    /**
     * page and type are read when a request is built and copied into every AdParams, so changing
     * them only affects the next refresh.
     */
    var page = "player"
    var type = "epg_banner"

    /**
     * Set by getBaiDuFeeds before any event is built, and null when no unit qualifies; only the
     * GDT express event receives it.
     */
    private var baiDuBeanForGDT: AdParams? = null
    /**
     * Shared with the request object; fillPlayBannerAdEvents reads the per-priority concurrency
     * array from it.
     */
    private val adRequestConfig = AdRequestConfig(3)
    private val adRequest =
        ConcurrentAdRequestNew(
            adRequestConfig
        )
    /**
     * Position of the most recent refresh, -1 until the first one; listeners compare their own
     * position with this when a view arrives.
     */
    private var destPosition = -1
    /**
     * 通知外部获取到view，并返回这是第几条广告
     */
    var onGetView: ((Int, View?) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    //默认先将高度设置为1，不占位，等有展示时再重新设置高度
    private fun init() {
        // The same params object is assigned back through the setter, which is what makes the
        // height change request a new layout.
        layoutParams?.let {
            it.height = 1
            layoutParams = it
        }
    }

    /**
     * 刷新单条广告
     * @param destPosition:在列表中的位置
     */
    fun refresh(destPosition: Int) {
        // Results that arrive for an earlier position are dropped by BannerAdListener once
        // destPosition has moved on.
        requestAd(destPosition)
        this.destPosition = destPosition
    }

    /**
     * 请求广告，将顺序广告数据传入广告请求类
     */
    private fun requestAd(position: Int) {

        // When showing is off, the slot is hidden with GONE. When showing is allowed but there is
        // no child bean, nothing changes, so the previous visibility and content stay.
        if (AdManager.get().shouldShowAd(page, type)) {
            val adBean = AdManager.get().getChildAdBean(page, type)
            adBean?.let {
                // Shared portrait-banner state is reset before the new event list replaces the old
                // one in the request object.
                PortraitBannerStatus.getInstance().reset()
                visibility = View.VISIBLE
                adRequest.setAdEvents(fillPlayBannerAdEvents(it, position))
                adRequest.requestFirstAd()
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * 填充广告数据
     */
    private inline fun fillPlayBannerAdEvents(
        adBean: AdBeanX.ConfigsBean.AdBean,
        position: Int
    ): ArrayList<AdEventNew> {

        // adPriority starts at 1 and only advances for units that produced an event, so priorities
        // stay contiguous: with units A (unknown provider), B and C, B gets priority 1 and C gets
        // priority 2.
        var adPriority = 1
        // One listener is shared by every event of this refresh and carries the position they were
        // built for.
        val listener = BannerAdListener(position)
        val adEvents = arrayListOf<AdEventNew>()
        //提前初始化百度信息流广告获取参数，以供GDT模板广告使用
        getBaiDuFeeds(adBean)

        //并发一级广告数量
        val concurrentOneAd = adRequestConfig.getConcurrentOneAd()
        // Units keep their configured order; null entries are skipped without using up a priority.
        adBean.units.forEach {
            if (it == null) {
                return@forEach
            }
            val adParams =
                AdParams().setUnitsBean(it).setPage(page)
                    .setType(type)
                    .setAdId(adBean.id)
            // Units of type 2 only produce a custom ad when the custom content type is 1; other
            // custom units add nothing and leave adPriority unchanged.
            if (it.type == 2) {
                val customBean = it.customBean
                if (customBean.content_type == 1) {
                    CustomPortraitBannerAd(
                        it,
                        context,
                        adParams,
                        listener
                    ).let { event ->
                        event.adPriority = adPriority
                        adEvents.add(event)
                    }

                    //最大并发处理
                    concurrentOneAd?.let { oneAd ->
                        if (adPriority <= oneAd.size) {
                            // oneAd[adPriority - 1] is the total event count for this priority, so
                            // the loop adds that count minus one extra copies. With oneAd = [3,
                            // 1], priority 1 gets three events and priority 2 gets one. Priorities
                            // beyond the array, or counts of 0 or 1, keep a single event.
                            for (j in 1 until oneAd[adPriority - 1]) {
                                CustomPortraitBannerAd(
                                    it,
                                    context,
                                    adParams,
                                    listener
                                ).let { event ->
                                    event.adPriority = adPriority
                                    adEvents.add(event)
                                }
                            }
                        }
                    }
                    adPriority++
                }
            } else {
                // Non-custom units are resolved by provider, and the priority advances only when
                // that provider produced an event.
                if (portraitBannerAdEvents(
                        adParams,
                        AdManager.get().getProvider(it.provider_id),
                        adEvents,
                        concurrentOneAd,
                        adPriority,
                        listener
                    )
                ) {
                    adPriority++
                }
            }
        }
        return adEvents
    }

    /**
     * Adds the first event and its concurrent copies, all at the same priority, and returns true.
     * Returns false without touching adEvents when getAdEventNew gives null for this provider.
     * Copies that come back null are simply left out.
     */
    private inline fun portraitBannerAdEvents(
        adParams: AdParams,
        provider: Int,
        adEvents: ArrayList<AdEventNew>,
        concurrentOneAd: IntArray?,
        adPriority: Int,
        listener: BannerAdListener
    ): Boolean {

        getAdEventNew(adParams, provider, listener)?.let { event ->
            event.adPriority = adPriority
            adEvents.add(event)
            //最大并发处理
            concurrentOneAd?.let { oneAd ->
                if (adPriority <= oneAd.size) {
                    for (j in 1 until oneAd[adPriority - 1]) {
                        getAdEventNew(adParams, provider, listener)?.let { adEventNew ->
                            adEventNew.adPriority = adPriority
                            adEvents.add(adEventNew)
                        }
                    }
                }
            }
            return true
        }

        return false
    }

    /**
     * Maps the provider id and the unit's render type to an event class. Each listed provider
     * falls back to a default class for an unknown render type, and any other provider id gives
     * null, which makes the caller skip the unit.
     */
    private inline fun getAdEventNew(
        adParams: AdParams,
        provider: Int,
        adListener: BannerAdListener
    ): AdEventNew? {

        return when (provider) {
            //百度
            1 -> {
                when (adParams.getmRenderType()) {
                    "BaiduNative" -> {
                        BaiduPortraitBannerAdTypeNative(
                            context,
                            adParams,
                            adListener
                        )
                    }
                    "AdView" -> {
                        BaiduPortraitBannerAdTypeBanner(
                            context,
                            adParams,
                            adListener
                        )
                    }
                    else -> {
                        BaiduPortraitBannerAdTypeNative(
                            context,
                            adParams,
                            adListener
                        )
                    }
                }
            }
            //GDT
            2 -> {
                when (adParams.getmRenderType()) {
                    "NativeExpressAD" -> {
                        // This is the only event that uses baiDuBeanForGDT, which is why
                        // getBaiDuFeeds runs before any event is built.
                        GDTPortraitBannerAdTypeExpress(
                            context,
                            adParams,
                            adListener,
                            baiDuBeanForGDT
                        )
                    }
                    "NativeUnifiedAD" -> {
                        GDTPortraitBannerAdTypeUnified(
                            context,
                            adParams,
                            adListener
                        )
                    }
                    "UnifiedBannerView" -> {
                        GDTPortraitBannerAdTypeBannerUnified(
                            context,
                            adParams,
                            adListener
                        )
                    }
                    else -> {
                        GDTPortraitBannerAdTypeBannerUnified(
                            context,
                            adParams,
                            adListener
                        )
                    }
                }
            }
            //TT
            6 -> {
                when {
                    // The render type is checked first, so a BannerExpressAd unit stays express
                    // even when its placementType is 3.
                    adParams.getmRenderType() == "BannerExpressAd" -> {
                        TTPortraitBannerAdTypeExpress(
                            context,
                            adParams,
                            adListener
                        )
                    }
                    adParams.placementType == 3 -> {
                        TTPortraitBannerAdTypeFeed(
                            context,
                            adParams,
                            adListener
                        )
                    }
                    else -> {
                        TTPortraitBannerAdTypeExpress(
                            context,
                            adParams,
                            adListener
                        )
                    }
                }
            }
            //平台
            4 -> {
                PlatformPortraitBannerAd(
                    context,
                    adParams,
                    adListener
                )
            }
            //Snmi
            12 -> {
                SnmiPortraitBannerAd(
                    context,
                    adParams,
                    adListener
                )
            }
            //小米
            13 -> {
                MiPortraitBannerAd(
                    context,
                    adParams,
                    adListener
                )
            }
            else -> {
                null
            }
        }
    }

    //提前获取百度信息流广告参数，用以GDT的模板广告
    private inline fun getBaiDuFeeds(adBean: AdBeanX.ConfigsBean.AdBean) {
        // Picks the first non-null unit whose provider is 1 and whose placement_type is not 4. The
        // field is overwritten on every call, so a config without such a unit clears the value
        // left by the previous refresh.
        var adParams: AdParams? = null
        for (unit in adBean.units) {
            if (unit != null && AdManager.get().getProvider(unit.provider_id) == 1
                && unit.placement_type != 4
            ) {
                adParams =
                    AdParams().setUnitsBean(unit).setPage(page)
                        .setType(type)
                        .setAdId(adBean.id)
                break
            }
        }
        baiDuBeanForGDT = adParams
    }

    /**
     * Declared inner so it reads destPosition and the frame's layout params when the callback
     * fires, not when the listener was created.
     */
    inner class BannerAdListener(private val position: Int) :
        BasePortraitBannerAd.OnBannerAdListener {
        override fun onGetView(view: View?) {
            //如果这个position不等于当前最新的position，则返回
            Log.i(
                "FeedsBannerAdView",
                "position:$position ${if (position == destPosition) "=" else "!="} destPosition:$destPosition"
            )
            // Late callbacks from an earlier refresh stop here and leave the current content
            // untouched.
            if (position != destPosition) return

            // Old content is cleared before the null check, so a null view leaves the slot empty.
            removeAllViews()
            val layoutParams = layoutParams
            if (view == null) {
                layoutParams.height = 1
            } else {
                // The height switches to wrap content before the new child is added, so the frame
                // grows to fit the ad.
                layoutParams.height = wrapContent
                setLayoutParams(layoutParams)
                onGetView?.invoke(position, view)
                // The child is added with match-parent sizes on both axes, so it fills the frame.
                addView(view, ConstraintLayout.LayoutParams(matchParent, matchParent))
            }
        }

        /**
         * These callbacks do nothing here; clearing and sizing happen in onGetView instead.
         */
        override fun onShow() {
            //do nothing
        }

        override fun removeAllChildViews() {
            //do nothing
        }

        override fun setLayoutParamsHeight() {
            //do nothing
        }
    }
}
