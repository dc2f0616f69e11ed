/*
 * Loads one reward video ad for the unit's numeric title and, after RequestSuccess, hands showAd
 * to decideToShowAd as the callback. showAd checks that the ad is enabled, resets the reward flag
 * and attaches the interaction listener. It then plays the video in the orientation the context
 * has at that moment. The listener turns video start into an Impression event and records
 * verification in rewardVerified. The render's onReward therefore fires only when the page is
 * dismissed after a verified view.
 */
package selnofen.adloader.plguin.kuaishou.rewardvideo

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent

class KuaishouRewardVideo(
    private val context: Context,
    private val appKey: String,
    override val unit: ADUnit,
    override val render: KuaishouRewardVideoRender
) : ADPluginBase() {

    /**
     * Holds the ad being shown; it is replaced on each showAd call that passes the enabled check.
     */
    private var rewardAd: KsRewardVideoAd? = null
    /**
     * Set by onRewardVerify and read in onPageDismiss. showAd resets it, so a verification from an
     * earlier ad cannot grant a reward for the next one.
     */
    private var rewardVerified = false

    override val pluginName: String get() = appKey
    override fun load() {
        Log.i(tag, "loadRewardAd: ${context}")
        onEvent(ADPluginEvent.Request)
        // A non-numeric title throws NumberFormatException here, after the Request event has
        // already been sent.
        val scene = KsScene.Builder(title.toLong()).adNum(1).build()
        KsAdSDK.getLoadManager()?.loadRewardVideoAd(scene, object : KsLoadManager.RewardVideoAdListener {
            override fun onRewardVideoAdLoad(ads: MutableList<KsRewardVideoAd>?) {
                Log.i(tag, "请求返回 广告数量 ${ads?.size}")

                if (ads.isNullOrEmpty()) {
                    onEvent(ADPluginEvent.RequestFail("没有广告"))
                } else {
                    onEvent(ADPluginEvent.RequestSuccess())
                    decideToShowAd({
                        showAd(ads[0])
                    })
                }
            }

            override fun onError(code: Int, msg: String?) {
                Log.i(tag, "code: $code , msg: $msg")
                onEvent(ADPluginEvent.RequestFail("code: $code, msg: $msg"))
            }

            // Ads delivered here are only logged; display goes through onRewardVideoAdLoad.
            override fun onRewardVideoResult(ads: MutableList<KsRewardVideoAd>?) {
                Log.i(tag, "onRewardVideoResult: ${ads}")
            }

        })

    }

    override fun show() {

    }

    private fun showAd(adItem: KsRewardVideoAd) {
        // A disabled ad is reported as RenderFailed, and rewardAd and rewardVerified keep their
        // earlier values.
        if (!adItem.isAdEnable) {
            onEvent(ADPluginEvent.RenderFailed)
            return
        }
        this.rewardAd = adItem
        this.rewardVerified = false
        this.rewardAd?.let {
            it.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
                override fun onAdClicked() {
                    Log.i(tag, "onAdClicked")
                }

                override fun onPageDismiss() {
                    Log.i(tag, "onPageDismiss")
                    // Closing without verification gives no reward; with it, onReward runs on each
                    // dismissal while the flag stays set.
                    if (rewardVerified) {
                        render.onReward()
                    }
                }

                override fun onVideoPlayError(what: Int, extra: Int) {
                    Log.i(tag, "onVideoPlayError")
                }

                override fun onVideoPlayEnd() {
                    Log.i(tag, "onVideoPlayEnd")
                }

                override fun onVideoSkipToEnd(playDuration: Long) {
                    Log.i(tag, "onVideoSkipToEnd")
                }

                // Impression is counted when playback starts, not when the ad is loaded.
                override fun onVideoPlayStart() {
                    Log.i(tag, "onVideoPlayStart")
                    onEvent(ADPluginEvent.Impression)
                }

                override fun onRewardVerify() {
                    Log.i(tag, "onRewardVerify")
                    rewardVerified = true
                }

                override fun onRewardStepVerify(taskType: Int, currentTaskStatus: Int) {
                    Log.i(tag, "onRewardStepVerify")
                }

                override fun onExtraRewardVerify(extraRewardType: Int) {
                    Log.i(tag, "onExtraRewardVerify")
                }

            })
        }

        val builder = KsVideoPlayConfig.Builder()
        // Landscape playback is chosen only if the context's configuration is landscape when the
        // ad is shown.
        val params = builder.showLandscape(context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            .build()
        // context must be an Activity; any other Context makes this cast throw ClassCastException.
        this.rewardAd?.showRewardVideoAd(context as Activity, params)

    }

    override fun release() {
        super.release()
        Log.i(tag, "destroy")
    }
}
