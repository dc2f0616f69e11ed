/*
 * Loads one native ad for the unit, using its title parsed as a numeric scene id, then passes
 * renderAd to decideToShowAd as a callback. Rendering goes to KuaishouNativeRender. Video material
 * first gets an SDK video view; other material goes straight to renderNative. The returned context
 * supplies the container and clickable views that are registered for clicks and shows. Load
 * results, clicks and impressions all leave as ADPluginEvent values through onEvent. renderAd
 * fills nativeAd and adContainer, and isSilent and release read them.
 */
package selnofen.adloader.plguin.kuaishou.native_

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsAdVideoPlayConfig
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.render.ADRender
import selnofen.adloader.utils.removeFromParent

/**
 * 快手自渲染广告类
 */
class KuaiShouNative(
    private val context: Context,
    private val appKey: String,
    override val unit: ADUnit, override val render: KuaishouNativeRender
) : ADPluginBase() {


    /**
     * Set at the start of renderAd, even when rendering then fails; until then it is null, so
     * isSilent reports false.
     */
    private var nativeAd: KsNativeAd? = null
    /**
     * Holds the container from the last completed render; release detaches it from its parent and
     * clears it.
     */
    private var adContainer: ViewGroup? = null
    override val pluginName: String get() = appKey
    fun onImpression(): KuaishouNativeRender {
        return render
    }

    override fun isSilent(): Boolean {
        return nativeAd?.isVideoAd() ?: false
    }


    override fun load() {
        // The title must parse as a Long: a non-numeric title throws NumberFormatException before
        // any Request event is sent. adNum(1) asks for a single ad.
        val scene = KsScene.Builder(title.toLong()).adNum(1).build()

        onEvent(ADPluginEvent.Request)

        KsAdSDK.getLoadManager()?.loadNativeAd(scene, object : KsLoadManager.NativeAdListener {
            override fun onNativeAdLoad(ads: MutableList<KsNativeAd>?) {
                Log.i(tag, "请求返回 广告数量 ${ads?.size}")
                // Null and empty lists both count as a failed request; for a non-empty list only
                // the first ad is rendered.
                if (ads.isNullOrEmpty()) {
                    onEvent(ADPluginEvent.RequestFail("没有广告"))
                } else {
                    onEvent(
                        ADPluginEvent.RequestSuccess()
                    )
                    decideToShowAd({
                        renderAd(ads[0])
                    })
                }
            }

            override fun onError(code: Int, msg: String?) {
                Log.i(tag, "code: $code , msg: $msg")
                onEvent(ADPluginEvent.RequestFail("code: $code, msg: $msg"))
            }

        })

    }

    override fun show() {

    }

    override fun release() {
        super.release()
        Log.i(tag, "destroy")
        // The safe call covers release before any render, or after a video render that returned
        // early.
        adContainer?.removeFromParent()
        adContainer = null
    }

    fun renderAd(ad: KsNativeAd) {
        nativeAd = ad

        Log.i(tag, "渲染快手原生广告， ${ad.summary()}")
        // material type 1 is a video ad
        val renderResultContext =  if (ad.materialType == 1){
            // Video plays with sound enabled and data-flow autostart on. On both branches
            // render.container must be non-null, or the !! throws.
            val config =
                KsAdVideoPlayConfig.Builder().videoSoundEnable(true).dataFlowAutoStart(true).build()
            val adView = ad.getVideoView(context, config)
            // A null video view ends rendering with RenderFailed. nativeAd stays set, adContainer
            // keeps its previous value, and nothing is registered for interaction.
            if (adView == null) {
                onEvent(ADPluginEvent.RenderFailed)
                return
            }

            render.renderVideo(ad, render.container!!, adView)
        } else {
            render.renderNative(ad, render.container!!)
        }
        adContainer = renderResultContext.container
        // Falls back to the render's own container when the result context gives none.
        val container  = adContainer ?: render.container!!

        // Registering the container and clickable views here is what connects the SDK's click and
        // show callbacks to the Click and Impression events.
        ad.registerViewForInteraction(container,
            renderResultContext.clickableViews,
            object : KsNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View?, clickedAd: KsNativeAd?) {
                    onEvent(ADPluginEvent.Click)
                }

                override fun onAdShow(shownAd: KsNativeAd?) {
                    onEvent(ADPluginEvent.Impression)
                }

                override fun onDownloadTipsDialogShow() {
                    Log.i(tag, "onDownloadTipsDialogShow")
                }

                override fun onDownloadTipsDialogDismiss() {
                    Log.i(tag, "onDownloadTipsDialogDismiss")

                }

                override fun handleDownloadDialog(listener: DialogInterface.OnClickListener?): Boolean {
                    return false
                }

            })
    }
}

/**
 * 判断快手原生广告是否是视频广告
 * */
fun KsNativeAd.isVideoAd(): Boolean {
    // Only materialType 1 counts as video; 2, 3 and any other value give false.
    return when (materialType) {
        1 -> true
        else -> false
    }
}

/**
 * 获取快手原生广告的描述
 * */
fun KsNativeAd.summary(): String {
    // Example: adDescription "X" with materialType 3 yields 快手自渲染(X--- 多张图片类型).
    val sb = StringBuilder()
    sb.append("快手自渲染($adDescription--- ")
    val type = when (materialType) {
        2 -> "单张图片"
        1 -> "视频"
        3 -> "多张图片"
        else -> "不支持的广告"
    }
    sb.append("${type}类型)")
    return sb.toString()
}
