/*
 * Loads a Bytedance rewarded video ad through TTAdSdk, using title as the code id, and reports
 * request, success, failure, click and impression events through onEvent. load builds an AdSlot
 * for the current screen orientation and requests the ad. When the ad loads, load passes
 * decideToShowAd a callback that stores the ad and calls showAd. showAd attaches an interaction
 * listener that sends close, skip, completion and valid rewards to the render, then shows the ad
 * on the context, which must be an Activity. Because isUnblocked returns true, the impression is
 * reported right after showing rather than from onAdShow.
 */
package selnofen.adloader.plguin.Bytedance.RewardVideo

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent

class TTRewardVideo(private val context: Context, appKey: String, unit: ADUnit, override val render: TTRewardVideoRender) : ADPluginBase() {
    /**
     * Set only inside the show callback passed to decideToShowAd; showAd reads it and returns
     * early while it is null.
     */
    var rewardVideoAd: TTRewardVideoAd?= null

    private val appKey = appKey

    override val pluginName get() = appKey

    /**
     * 展示时直接上报曝光，不等待 onAdShow 回调
     * */
    override fun isUnblocked() = true

    override val unit: ADUnit = unit

    override fun load() {
        //创建AdSlot,设置广告相关参数
        var orientation = 1 // 竖屏
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            orientation = 2 // 横屏

        val adSlot = AdSlot.Builder()
            .setCodeId(title)
            .setSupportDeepLink(true)
            .setAdCount(2)
            .setExpressViewAcceptedSize(500f, 500f)
            .setImageAcceptedSize(1080, 1920)
            .setOrientation(orientation)
            .setUserID("")
            .setOrientation(orientation) //期望视频的播放方向
            .setMediaExtra("media_extra")
            .build()

        //请求广告，加载成功后展示
        onEvent(ADPluginEvent.Request)
        // A new TTAdNative is created on every load call; the listener below reports the outcome
        // back to this plugin.
        TTAdSdk.getAdManager().createAdNative(context)
            .loadRewardVideoAd(adSlot,object : TTAdNative.RewardVideoAdListener{
                override fun onError(code: Int, message: String?) {
                    onEvent(ADPluginEvent.RequestFail("errorCode: $code, errorMsg: $message"))
                }

                override fun onRewardVideoCached() {
                    Log.i(tag, "onRewardVideoCached")
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    Log.i(tag, "onRewardVideoAdLoad")
                    onEvent(ADPluginEvent.RequestSuccess())
                    // The loaded ad is stored only when decideToShowAd runs the callback, so
                    // nothing is shown until that happens.
                    decideToShowAd(showAd = {
                        rewardVideoAd = ad
                        showAd()
                    })
                }

                override fun onRewardVideoCached(ad: TTRewardVideoAd?) {

                }
            })
    }

    override fun release() {
        super.release()
        Log.i(tag, "destroy")
    }

    fun showAd() {
        // Without a stored ad, no listener is attached and no impression is reported.
        if (rewardVideoAd == null) {
            return
        }
        // Callbacks map to render: close and skip call onClose, completion onStart, a valid arrived
        // reward onVerify.
        rewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener{
            override fun onAdShow() {
                Log.i(tag, "onAdShow")
                // isUnblocked is always true for this final class, so this branch is skipped and
                // the impression comes from showAd instead.
                if (!isUnblocked()) {
                    onEvent(ADPluginEvent.Impression)
                }
            }

            override fun onAdVideoBarClick() {
                Log.i(tag, "onAdVideoBarClick")

                onEvent(ADPluginEvent.Click)
            }

            override fun onAdClose() {
                Log.i(tag, "onAdClose")
                render.onClose()
            }

            override fun onVideoComplete() {
                Log.i(tag, "onVideoComplete")
                render.onStart(this@TTRewardVideo)
            }

            override fun onVideoError() {
                Log.i(tag, "onVideoError")
                // A playback error is reported with the same RequestFail event that load uses for
                // request errors.
                onEvent(ADPluginEvent.RequestFail("播放失败"))
            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String,
                errorCode: Int,
                errorMsg: String
            ) {
                Log.i(tag, "onRewardVerify")

            }

            override fun onSkippedVideo() {
                Log.i(tag, "onSkippedVideo")
                render.onClose()
            }

            override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle ? ) {
                Log.i(tag, "onRewardArrived")
                // An invalid reward is only logged, and render.onVerify is not called for it.
                if (isRewardValid) {
                    render.onVerify()
                }
            }
        })

        // The cast throws ClassCastException if the context given to the constructor is not an
        // Activity.
        rewardVideoAd?.showRewardVideoAd(context as Activity)
        // This is reported as soon as showRewardVideoAd returns, without waiting for onAdShow.
        if (isUnblocked()) {
            onEvent(ADPluginEvent.Impression)
        }
    }

    override fun show() {
    }

}
