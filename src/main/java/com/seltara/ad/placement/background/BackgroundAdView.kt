/*
 * Shows a background feed ad inside a FrameLayout. requestAd clears the view, makes it visible,
 * looks up the ad configured for "player"/"playover" and runs a BackgroundAdRequest; success
 * renders the data and failure resets the view. renderAd picks a layout by the concrete
 * FeedsAdData subtype, wires click and exposure handlers, and keeps the data so that reset can
 * destroy the provider's ad object. The lambda given to setAdLoadedListener is called when a video
 * completes or a GDT or TT ad reports an error, so it must be set before rendering.
 */
package com.seltara.ad.placement.background

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.facebook.drawee.view.SimpleDraweeView
import com.seltara.ad.R
import com.seltara.ad.bean.feedsbean.BaiduAdData
import com.seltara.ad.bean.feedsbean.FeedsAdData
import com.seltara.ad.bean.feedsbean.GdtAdData
import com.seltara.ad.bean.feedsbean.TTNativeExpressAdData
import com.seltara.ad.common.AdManager
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

/**
 * 后台广告的自定义view
 */
class BackgroundAdView : FrameLayout {
    /**
     * Set by renderAd and cleared by reset, which first destroys the TT or GDT object it holds.
     */
    private var backgroundAdData: FeedsAdData? = null
    /**
     * Because it is lateinit, any callback that fires before setAdLoadedListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loadedListener: () -> Unit

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(context, attributeSet, i)

    fun requestAd() {
        // Removes and destroys any ad already shown before a new request starts.
        reset()
        // The view is visible while the request runs. A failed request hides it again through
        // reset.
        visibility = View.VISIBLE
        val adBean = AdManager.get().getAdBean("player", "playover")

        // If no ad is configured for this placement, nothing is requested and the view stays
        // visible but empty.
        adBean?.run {
            val request = BackgroundAdRequest(this.id, true, object : BackgroundAdRequest.OnAdRequestListener {
                override fun onSucceed(feedsAdData: FeedsAdData) {
                    renderAd(this@BackgroundAdView, feedsAdData)
                }

                override fun onFailed() {
                    reset()
                }
            })
            request.request()
        }
    }

    private fun renderAd(backgroundAdView: ViewGroup, feedsAdData: FeedsAdData?) {
        if (feedsAdData == null) {
            return
        }
        backgroundAdData = feedsAdData
        // The whole container forwards clicks to the ad data, in addition to any click handling
        // inside the provider's own view.
        backgroundAdView.setOnClickListener { feedsAdData.clickAd(it) }
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        layoutParams.gravity = Gravity.CENTER

        if (feedsAdData is GdtAdData) {
            val gdtAdData = feedsAdData
            // A GDT ad without unified ad data adds no view.
            if (gdtAdData.unifiedADData != null) {
                val adView = LayoutInflater.from(backgroundAdView.context).inflate(R.layout.item_ad_gdt_container, null)
                val unifiedContainer = adView.findViewById(R.id.gdt_carousel_unified_container) as NativeAdContainer
                val imageView = adView.findViewById(R.id.gdt_carousel_image) as SimpleDraweeView
                val videoView = adView.findViewById(R.id.gdt_carousel_video) as MediaView
                val titleTv = adView.findViewById(R.id.gdt_title) as TextView


                var adPatternType = gdtAdData.unifiedADData.adPatternType

                // 2 为视频广告
                if (adPatternType != 2) {
                    videoView.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    imageView.setImageURI(feedsAdData.image)
                } else {
                    // 视频广告
                    videoView.visibility = View.VISIBLE
                    imageView.visibility = View.GONE
                }

                titleTv.text = gdtAdData.title
                // The item was inflated with no parent, so its root layout params are dropped and
                // addView applies the FrameLayout defaults, not the centered params built above.
                addView(adView)

                // Only completion and error callbacks act here. Each of them ends the ad for the
                // host by calling loadedListener.
                gdtAdData.setUnifiedADListenerWithCallback(unifiedContainer, imageView, videoView, object : GdtAdData.GdtAdDataCallbackListener {
                    override fun onADExposed() {
                    }

                    override fun onADClicked() {
                    }

                    override fun onVideoClicked() {

                    }

                    override fun onVideoInit() {
                    }

                    override fun onADStatusChanged() {
                    }

                    override fun onVideoLoading() {
                    }

                    override fun onVideoReady() {
                    }

                    override fun onVideoLoaded(p0: Int) {
                    }

                    override fun onVideoStart() {
                    }

                    override fun onVideoPause() {
                    }

                    override fun onVideoResume() {
                    }

                    override fun onVideoStop() {
                    }

                    override fun onVideoCompleted() {
                        loadedListener()
                    }

                    override fun onADError(error: AdError) {
                        loadedListener()
                    }

                    override fun onVideoError(error: AdError) {
                        loadedListener()
                    }
                })

            }
        }
        // The SDK builds the express ad view itself. It is added to this view only in
        // onRenderSuccess, using the centered match-parent params.
        if (feedsAdData is TTNativeExpressAdData) {
            val ttNativeExpressAdData = feedsAdData
            ttNativeExpressAdData.ttFeedAd!!.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                override fun onAdClicked(view: View?, type: Int) {
                    // 点击事件
                    feedsAdData.clickAd(this@BackgroundAdView)
                }

                override fun onAdShow(view: View?, type: Int) {
                    // 展示上报时机 根据情况调整
                    if (view != null) {
                        // Exposure is reported only when the SDK supplies a non-null view.
                        feedsAdData.reportAdShown(this@BackgroundAdView)
                    }
                }

                override fun onRenderSuccess(view: View, width: Float, height: Float) {
                    // 渲染成功后添加广告视图
                    addView(view, layoutParams)
                }

                override fun onRenderFail(view: View, p1: String, p2: Int) {
                    Log.i("TTNativeExpressAd", "")
                    loadedListener()
                }
            })

            ttNativeExpressAdData.ttFeedAd!!.setVideoAdListener(object : TTNativeExpressAd.ExpressVideoAdListener {
                override fun onClickRetry() {
                }

                override fun onVideoAdStartPlay() {
                }

                override fun onVideoAdPaused() {
                }

                override fun onVideoAdContinuePlay() {
                }

                override fun onProgressUpdate(current: Long, duration: Long) {
                }

                override fun onVideoError(code: Int, msg: Int) {
                    loadedListener()
                }

                override fun onVideoAdComplete() {
                    loadedListener()
                }

                override fun onVideoLoad() {
                }
            })

            // Rendering starts only after both listeners are registered, so onRenderSuccess and
            // onRenderFail reach them.
            ttNativeExpressAdData.ttFeedAd!!.render()
        }
        if (feedsAdData is BaiduAdData) {
            val baiduAdData = feedsAdData
        }

    }

    fun setAdLoadedListener(listener: ()->Unit) {
        loadedListener = listener
    }

    /**
     * Called at the start of requestAd and when a request fails. It clears the child views, hides
     * the view, and destroys only TT and GDT objects before dropping the stored data.
     */
    fun reset() {
        removeAllViews()
        visibility = View.GONE
        backgroundAdData?.apply {
            if (this is TTNativeExpressAdData) {
                this.ttFeedAd?.destroy()
            } else if (this is GdtAdData) {
                this.unifiedADData?.destroy()
            }
        }
        backgroundAdData = null

    }

}
