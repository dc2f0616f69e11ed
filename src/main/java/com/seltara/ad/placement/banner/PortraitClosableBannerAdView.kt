/*
 * A bottom banner layout that fetches its ad units from AdManager by page and type on each
 * refresh. It builds one request per unit in configured priority order and hands the list to
 * ConcurrentAdRequestNew. The chosen ad classes call back through OnBannerAdListener to clear
 * children, insert their view, set the height and make the view visible; every inserted view also
 * gets a close icon in the top end corner. refreshAdRunnable reposts itself on the view's handler
 * after each full run. start, refresh, stop and destroy cancel or restart that loop, and each
 * restart removes the pending run before posting a new one.
 */
package com.seltara.ad.placement.banner

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.seltara.ad.AdEnvironment
import com.seltara.ad.R
import com.seltara.ad.common.AdEventNew
import com.seltara.ad.common.AdManager
import com.seltara.ad.common.AdParams
import com.seltara.ad.common.AdRequestConfig
import com.seltara.ad.common.ConcurrentAdRequestNew
import com.seltara.ad.debug.AdDebugConstant
import com.seltara.ad.placement.portraitbanner.BaiduPortraitBannerAdTypeBanner
import com.seltara.ad.placement.portraitbanner.BaiduPortraitBannerAdTypeNative
import com.seltara.ad.placement.portraitbanner.BasePortraitBannerAd
import com.seltara.ad.placement.portraitbanner.GDTPortraitBannerAdTypeBannerUnified
import com.seltara.ad.placement.portraitbanner.GDTPortraitBannerAdTypeExpress
import com.seltara.ad.placement.portraitbanner.GDTPortraitBannerAdTypeUnified
import com.seltara.ad.placement.portraitbanner.MiPortraitBannerAd
import com.seltara.ad.placement.portraitbanner.PlatformPortraitBannerAd
import com.seltara.ad.placement.portraitbanner.SnmiPortraitBannerAd
import com.seltara.ad.protocol.AdBeanX
import com.seltara.ad.utils.Utils
import org.jetbrains.anko.wrapContent

/****
 * 竖屏画面底部广告浮层
 */
class PortraitClosableBannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BasePortraitBannerAd.OnBannerAdListener {
    /**
     * Read each time the runnable runs, so a change takes effect at the next refresh.
     */
    var page = "home" //广告位所在页面
    var type = "bottom_banner" //广告顺序类型

    //传给广点通模板广告的百度广告参数
    private var baiDuBeanForGDT: AdParams? = null
    private val mAdRequestConfig = AdRequestConfig(3)

    /**
     * One request object is reused across refreshes; setAdEvents gives it a fresh list each run.
     */
    private val mAdRequest = ConcurrentAdRequestNew(mAdRequestConfig)
    /**
     * Any early return below skips the postDelayed at the end, which ends the loop until start or
     * refresh posts the runnable again.
     */
    private var refreshAdRunnable: Runnable? = object : Runnable {
        override fun run() {
            Log.i(TAG, "$type start refreshAdRunnable")
            //广告全局没打开不请求广告
            if (!AdEnvironment.getInstance().isAdEnabled) return

            //渠道广告开关打开才请求
            if (!AdEnvironment.getInstance().isChannelAdEnabled) return

            //如果正在调试中，不请求其他广告
            if (AdDebugConstant.isAdDebugOpen) return

            //获取广告
            val units = AdManager.get().getAdUnits(page, type)
            if (units.isNullOrEmpty()) {
                return
            }
            //设置广告队列
            val adEvents = arrayListOf<AdEventNew>()
            // Priorities follow config order: the first unit gets 1, the next 2, and so on.
            var index = 1 //优先级

            //取出第一个百度广告单元的参数，供广点通模板广告使用
            getBaiDuFeeds(AdManager.get().getChildAdBean(page, type))

            for (unitsBean in units) {
                val adParams = AdParams()
                    .setUnitsBean(unitsBean)
                    .setPage(page)
                    .setType(type)
                    .setAdId(unitsBean.id)

                val adEvent =
                    getAdEventNew(adParams, AdManager.get().getProvider(unitsBean.provider_id))
                if (adEvent != null) {
                    adEvent.adPriority = index
                    adEvents.add(adEvent)
                    index++
                } else {
                    return
                }
            }

            //启动请求
            mAdRequest.setAdEvents(adEvents)

            Log.i(TAG, "$type start request,ad size == ${units.size}")
            mAdRequest.requestFirstAd()
            //设置定时
            val adBean = AdManager.get().getAdBean(page, type)
            // refresh_interval is multiplied by 1000 to get milliseconds, so 30 becomes 30000. A
            // null interval, or any result of 500 ms or less, falls back to 10000.
            var postTime = adBean?.refresh_interval?.times(1000L) //刷新时间间隔远程参数
            if (postTime == null || postTime <= 500) postTime = 10 * 1000L //默认最小刷新时间间隔
            // Reposts this same runnable, which keeps the refresh loop going.
            this@PortraitClosableBannerAdView.postDelayed(this, postTime)
        }
    }

    /**
     * 初始化布局
     */
    private fun init() {
        Log.i(TAG, "$page $type init")
        // Starts at wrap-content height; setLayoutParamsHeight later replaces it with a fixed
        // height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // 广告定时器开启
        removeCallbacks(refreshAdRunnable)
        post(refreshAdRunnable)

        setBackgroundColor(Color.WHITE)

        // Stays hidden until an ad calls onShow.
        visibility = View.GONE
    }

    /**
     * Maps a provider id and render type to an ad class. For provider 1, an unknown render type
     * falls back to BaiduPortraitBannerAdTypeNative; for provider 2, to
     * GDTPortraitBannerAdTypeBannerUnified. Any provider other than 1, 2, 4 or 13 gets
     * SnmiPortraitBannerAd.
     */
    private fun getAdEventNew(adParams: AdParams, providerLabel: Int): AdEventNew? {
        when (providerLabel) {
            1 -> { //百度
                val renderType = adParams.getmRenderType()
                return when (renderType) {
                    "BaiduNative" -> { //样式一：原生
                        BaiduPortraitBannerAdTypeNative(context, adParams, this)
                    }
                    //样式二：AdView
                    "AdView" -> {
                        BaiduPortraitBannerAdTypeBanner(context, adParams, this)
                    }
                    else -> {
                        BaiduPortraitBannerAdTypeNative(context, adParams, this)
                    }
                }
            }

            2 -> { //广点通
                val renderType = adParams.getmRenderType()
                return when (renderType) {
                    "NativeExpressAD" -> { //样式：模板广告
                        GDTPortraitBannerAdTypeExpress(context, adParams, this, baiDuBeanForGDT)
                    }
                    "NativeUnifiedAD" -> { //样式：原生
                        GDTPortraitBannerAdTypeUnified(context, adParams, this)
                    }
                    "UnifiedBannerView" -> { //样式：banner
                        GDTPortraitBannerAdTypeBannerUnified(context, adParams, this)
                    }
                    else -> {
                        GDTPortraitBannerAdTypeBannerUnified(context, adParams, this)
                    }
                }
            }

            4 -> {
                return PlatformPortraitBannerAd(context, adParams, this)
            }

            13 -> { // 小米广告
                return MiPortraitBannerAd(context, adParams, this)
            }
            else ->
                return SnmiPortraitBannerAd(context, adParams, this)
        }
    }

    /**
     * Picks the first non-null unit whose provider maps to 1 and whose placement_type is not 4. It
     * builds params with page "player" and type "banner", whatever this view's page and type are,
     * and uses the AdBean's id rather than the unit's. If no unit matches, the field becomes null.
     */
    private fun getBaiDuFeeds(adBean: AdBeanX.ConfigsBean.AdBean) {
        var result: AdParams? = null
        for (unitsBean in adBean.units) {
            if (unitsBean != null && 1 == AdManager.get()
                    .getProvider(unitsBean.provider_id)
                && unitsBean.placement_type != 4
            ) {
                result = AdParams().setUnitsBean(unitsBean).setPage("player").setType("banner")
                    .setAdId(adBean.id)
                break
            }
        }
        baiDuBeanForGDT = result
    }

    override fun onShow() {
        setVisibility(View.VISIBLE)
    }

    /**
     * Replaces any earlier ad view; the close icon is added last, so it draws on top of the ad.
     */
    override fun onGetView(view: View) {
        removeAllViews()
        addView(view)
        addCloseAdView()
    }

    private fun addCloseAdView() {
        val closeIcon = ImageView(context)

        closeIcon.setImageResource(R.drawable.ic_ad_close)
        closeIcon.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                close()
            }
        })

        val layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        layoutParams.gravity = Gravity.TOP or Gravity.END
        addView(closeIcon, layoutParams)
    }


    /**
     * Height is the screen width divided by 6.4; for example, a width of 1080 gives 168.75, which
     * is truncated to 168 px.
     */
    override fun setLayoutParamsHeight() {
        val width = Utils.getScrennWidth(context).toDouble()
        val height = width / 6.4
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height.toInt())
    }

    override fun removeAllChildViews() {
        removeAllViews()
    }

    fun start() {
        Log.i(TAG, "$type start")
        removeCallbacks(refreshAdRunnable)
        post(refreshAdRunnable)
    }

    /**
     * Removing the pending run ends the loop; start or refresh resumes it.
     */
    fun stop() {
        Log.i(TAG, "$type stop")
        removeCallbacks(refreshAdRunnable)
    }

    /**
     * Every child of the parent is removed, not just this view. A banner already closed has no
     * parent and closes to nothing.
     */
    fun close() {
        (parent as? ViewGroup)?.removeAllViews()
    }

    /**
     * Does the same as start, without the log line.
     */
    fun refresh() {
        removeCallbacks(refreshAdRunnable)
        post(refreshAdRunnable)
    }

    /**
     * Cancels the pending run and drops the runnable reference.
     */
    fun destroy() {
        removeCallbacks(refreshAdRunnable)
        refreshAdRunnable = null
    }

    /**
     * Declared after the properties, so refreshAdRunnable is already set when init() posts it.
     */
    init {
        init()
    }

    companion object {
        private const val TAG = "ClosableBannerAdView"
    }
}
