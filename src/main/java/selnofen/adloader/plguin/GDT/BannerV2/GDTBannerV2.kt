/*
 * Loads a GDT unified banner into the render's container and turns SDK callbacks into plugin
 * events. load creates the view, attaches it, then requests an ad. Exposure goes to both the
 * render and an Impression event. Receipt installs a download confirmation dialog before reporting
 * success. release detaches and destroys the view. AdError.summary formats failures.
 */
package selnofen.adloader.plguin.GDT.BannerV2

import android.app.Activity
import android.util.Log

import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError

import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.render.ADRender
import selnofen.adloader.utils.removeFromParent
import selnofen.adloader.view.DownloadApkConfirmDialog
import selnofen.adloader.view.DownloadConfirmHelper

class GDTBannerV2(private val activity: Activity,
                  private val appKey: String,
                  override val unit: ADUnit,
                  override val render: GDTBannerV2Render
) : ADPluginBase() {
    /**
     * Assigned only in load, so release must not run before load or the lateinit access throws.
     */
    private lateinit var bannerView: UnifiedBannerView


    override val pluginName: String get() {
        return appKey
    }

    /**
     * Returns the render, used for the container and the exposure hook.
     */
    fun onImpression(): GDTBannerV2Render {
        return render
    }

    override fun load() {
        // The base title is the placement id. The listener reads bannerView, which has been
        // assigned by the time the SDK calls back.
        bannerView = UnifiedBannerView(activity, title, object : UnifiedBannerADListener {
            override fun onADClosed() {
                Log.d(tag, "广点通banner,onADClosed")
            }

            override fun onADExposure() {
                // The render hears about exposure before the Impression event is emitted.
                onImpression().onExposed()
                onEvent(ADPluginEvent.Impression)
            }

            override fun onADReceive() {
                // Each received ad reinstalls the listener. The dialog gets the resolved info URL
                // and the SDK callback that receives the user's choice.
                bannerView.setDownloadConfirmListener(object : DownloadConfirmListener {
                    override fun onDownloadConfirm(activity: Activity?, scenes: Int, infoUrl: String?, downloadConfirmCallBack: DownloadConfirmCallBack?) {
                        DownloadApkConfirmDialog(activity, DownloadConfirmHelper.resolveInfoUrl(infoUrl), downloadConfirmCallBack).show()
                    }
                })
                Log.d(tag, "广点通banner,onADReceive")
                onEvent(ADPluginEvent.RequestSuccess())
            }

            override fun onADLeftApplication() {
                Log.d(tag, "广点通banner,onADLeftApplication")
            }

            override fun onNoAD(adError: AdError?) {
                // A null error yields an empty message.
                onEvent(ADPluginEvent.RequestFail(adError?.summary() ?: ""))
            }

            override fun onADClicked() {
                onEvent(ADPluginEvent.Click)
            }
        })

        // The banner joins the container before loading; if container returns null it loads
        // but is never attached.
        onImpression().container?.addView(bannerView)
        bannerView.setRefresh(0)
        // 发起拉取广告的请求
        bannerView.loadAD()
    }

    override fun show() {

    }

    override fun release() {
        super.release()
        // Detaches before destroy so the container drops the view first.
        bannerView.removeFromParent()
        bannerView.destroy()
    }
}

/**
 * For example, code 5 with message none gives "errorCode:5, errorMsg:none".
 */
fun AdError.summary(): String {
    return "errorCode:${errorCode}, errorMsg:${errorMsg}"
}
