/*
 * Wraps a GDT SDK rewarded video ad as an ad plugin. load() builds a RewardVideoAD whose listener
 * turns SDK callbacks into ADPluginEvent reports and render calls. Once the ad loads, a download
 * confirmation hook is attached and success is reported. Showing then goes through decideToShowAd,
 * which is given onImpression as its action. The rewardVideoAD field is shared by load, the
 * listener and onImpression, so load must run before anything can be shown.
 */
package selnofen.adloader.plguin.GDT.RewardVideo

import android.app.Activity
import android.content.Context
import android.util.Log
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.view.DownloadApkConfirmDialog
import selnofen.adloader.view.DownloadConfirmHelper

internal class GDTRewardVideo(
        private val context: Context,
        private val appKey: String,
        override val unit: ADUnit,
        override val render: GDTRewardVideoRender
) : ADPluginBase() {

    /**
     * Null until load() runs; the listener and onImpression read it only through safe calls.
     */
    private var rewardVideoAD: RewardVideoAD? = null

    override val pluginName: String get() = appKey

    override fun load() {
        Log.i(tag, "loadRewardAd: $context")
        rewardVideoAD = RewardVideoAD(context, title, object : RewardVideoADListener {
            override fun onADLoad() {
                // Attached only after a successful load. Download-type ads then open
                // DownloadApkConfirmDialog with the resolved info URL and the SDK's callBack.
                rewardVideoAD?.setDownloadConfirmListener(object : DownloadConfirmListener {
                    override fun onDownloadConfirm(activity: Activity?, scene: Int, infoUrl: String?, callBack: DownloadConfirmCallBack?) {
                        DownloadApkConfirmDialog(activity, DownloadConfirmHelper.resolveInfoUrl(infoUrl), callBack).show()
                    }
                })

                Log.i(tag, "onAdLoad")
                onEvent(ADPluginEvent.RequestSuccess())

                decideToShowAd {
                    onImpression()
                }
            }

            override fun onVideoCached() {
                Log.i(tag, "onVideoCached")
            }

            override fun onADShow() {
                Log.i(tag, "onADShow rewardVideoAD:$rewardVideoAD")
            }

            override fun onADExpose() {
                Log.i(tag, "onADExpose")
                onEvent(ADPluginEvent.Impression)
            }

            override fun onReward(map: MutableMap<String, Any>?) {
                Log.i(tag, "onReward")
                // The reward is passed to the render as verification; the map argument from the
                // SDK is not read.
                render.onVerify()
            }

            override fun onADClick() {
                Log.i(tag, "onADClick")
                onEvent(ADPluginEvent.Click)
            }

            override fun onVideoComplete() {
                Log.i(tag, "onVideoComplete")
                render.onStart(this@GDTRewardVideo)
            }

            override fun onADClose() {
                Log.i(tag, "onADClose")
                render.onClose()
            }

            override fun onError(adError: AdError) {
                Log.e(tag, "onError， $adError")
                // For example, error code 100 with message "no fill" is reported as "100, no
                // fill".
                onEvent(ADPluginEvent.RequestFail("${adError.errorCode}, ${adError.errorMsg}"))
            }
        })

        rewardVideoAD?.loadAD()
        onEvent(ADPluginEvent.Request)
    }

    /**
     * Shows the ad only if it exists and hasShown() is false. When the ad was already shown this
     * does nothing, and only a null ad reports RenderFailed.
     */
    fun onImpression() {
        if (rewardVideoAD != null) {
            if (rewardVideoAD?.hasShown() == false) {
                rewardVideoAD?.showAD()
            }
        } else {
            Log.i(tag, "此条广告已经展示过，请再次请求广告后进行广告展示！")
            onEvent(ADPluginEvent.RenderFailed)
        }
    }

    /**
     * Left empty because showing is triggered from onADLoad through decideToShowAd.
     */
    override fun show() {

    }

    override fun release() {
        super.release()

        Log.i(tag, "destroy")
    }
}
