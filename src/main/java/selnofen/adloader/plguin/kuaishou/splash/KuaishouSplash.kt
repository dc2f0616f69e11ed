/*
 * Loads one Kuaishou splash ad through KsAdSDK and shows its view inside the splash render's
 * container. load() reports Request, asks the SDK load manager for an ad, and reports either
 * success or failure. On success it hands renderAd to decideToShowAd on the UI thread. The SDK
 * listener maps show start, click and show error to plugin events, and both natural end and skip
 * to onSplashShown. release() drops the ad reference and detaches whatever was shown.
 */
package selnofen.adloader.plguin.kuaishou.splash

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.utils.removeFromParent

class KuaishouSplash(private val context: Context, private val appKey: String, private val adUnit: ADUnit, private val splashRender:KuaishouSPlashRender) : ADPluginBase() {
    var splashAd: KsSplashScreenAd? = null
    var fragment: Fragment? = null
    var view: View? = null

    /**
     * Asks the ad for its view with a listener wired to this plugin. A null view is reported as
     * RenderFailed. Otherwise the view is sized to fill and added to the render's container; if
     * container is null, the view is kept but never attached.
     */
    private fun renderAd(ad: KsSplashScreenAd){
        Log.i(tag, "adIsEnable :${ad.isAdEnable}")
        view = ad.getView(context, object:KsSplashScreenAd.SplashScreenAdInteractionListener {
            override fun onAdShowError(code: Int, msg: String?) {
                Log.i(tag, "onAdShowError")
                onEvent(ADPluginEvent.RenderFailed)
            }

            override fun onAdShowStart() {
                Log.i(tag, "onAdShowStart")
                onEvent(ADPluginEvent.Impression)
            }

            override fun onAdClicked() {
                Log.i(tag, "onAdShowClicked")
                onEvent(ADPluginEvent.Click)
            }

            // Natural end and skip both call onSplashShown, so the render cannot tell them apart.
            override fun onAdShowEnd() {
                Log.i(tag, "onAdShowEnd")
                splashRender.onSplashShown()
            }

            override fun onSkippedAd() {
                Log.i(tag, "onSkippedAd")
                splashRender.onSplashShown()
            }

            override fun onDownloadTipsDialogShow() {
            }

            override fun onDownloadTipsDialogDismiss() {
            }

            override fun onDownloadTipsDialogCancel() {
            }
        })
        Log.i(tag, "fragment :${fragment}")
        if (view == null) {
            onEvent(ADPluginEvent.RenderFailed)
            return
        }

        view?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        splashRender.container?.addView(view!!)
    }
    override fun load() {
        // The scene id is title converted to Long, so title must hold a number.
        val builder = KsScene.Builder(title.toLong())
        val mScene = builder.build()
        onEvent(ADPluginEvent.Request)
        KsAdSDK.getLoadManager()?.loadSplashScreenAd(mScene, object : KsLoadManager.SplashScreenAdListener {
            override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
                // A null ad counts as no fill and ends here, so renderAd never receives null.
                if (ad == null) {
                    onEvent(ADPluginEvent.RequestFail("无广告"))
                    return
                }
                onEvent(ADPluginEvent.RequestSuccess())
                (context as Activity).runOnUiThread {
                    // Runs inside the Activity's runOnUiThread, so context must be an Activity;
                    // whether renderAd actually runs is left to decideToShowAd.
                    decideToShowAd(showAd = {
                        renderAd(ad)
                    })
                }
            }

            override fun onError(code: Int, msg: String?) {
                onEvent(ADPluginEvent.RequestFail("快手开屏请求失败 code:$code msg: $msg"))
            }

            override fun onRequestResult(result: Int) {
                Log.i(tag, "onRequestResult")
            }
        })
    }

    override fun show() {
    }

    /**
     * Removes any fragment with commitAllowingStateLoss, so it does not throw after state is
     * saved, but the cast needs context to be a FragmentActivity. Then it detaches the view from
     * its parent.
     */
    override fun release() {
        super.release()
        splashAd = null
        if (fragment != null) {
            val beginTransaction = (context as FragmentActivity).supportFragmentManager.beginTransaction()
            beginTransaction.remove(fragment!!).commitAllowingStateLoss()
        }
        view?.removeFromParent()
    }

    override val render: KuaishouSPlashRender
        get() = splashRender

    override val pluginName: String
        get() = appKey


    override val unit: ADUnit
        get() = adUnit
}
