/*
 * Loads a Baidu video-app interstitial and, once it is cached, shows it inside a new
 * RelativeLayout that is handed to the render and added to its container. The render's getParams
 * sizes both the load request and that layout. Listener callbacks become plugin events, and the
 * Request event is sent right after the load call. containerLayout keeps the added layout so
 * release can detach it before destroying the ad. interstitialAd is set only in load, so load must
 * come before release.
 */
package selnofen.adloader.plguin.Baidu.Interstitial

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.baidu.mobads.sdk.api.AdSize
import com.baidu.mobads.sdk.api.InterstitialAd
import com.baidu.mobads.sdk.api.InterstitialAdListener
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.utils.removeFromParent

class BaiduInterstitial(private val activity: Activity,
                    override val pluginName: String,
                    override val unit: ADUnit,
                    override val render: BaiduInterstitialRender)
    : ADPluginBase() {

    var containerLayout: RelativeLayout? = null
    lateinit var interstitialAd: InterstitialAd

    override fun load() {
        interstitialAd = InterstitialAd(activity, AdSize.InterstitialForVideoPausePlay, title)
        //设置监听器
        interstitialAd.setListener(object : InterstitialAdListener {
            override fun onAdReady() {
                //广告已经缓存好了，可以展示了
                val adContainer = RelativeLayout(activity)
                //插屏出现，渲染广告
                interstitialAd.showAdInParentForVideoApp(activity, adContainer)
                Log.i(tag, "width: ${render.getParams().width} ${render.getParams().height}")
               render.setContainerLayout(adContainer)
               render.renderContainer?.addView(adContainer, ViewGroup.LayoutParams(render.getParams().width, render.getParams().height))
                containerLayout = adContainer
                onEvent(ADPluginEvent.RequestSuccess())
            }

            override fun onAdPresent() {

                onEvent(ADPluginEvent.Impression) //广告展示曝光
            }

            override fun onAdClick(ad: InterstitialAd?) {
                //广告点击
                onEvent(ADPluginEvent.Click)
            }

            override fun onAdDismissed() {
                //广告关闭事件
                Log.i(tag, Exception().stackTrace[0].methodName)
                render.attachPlugin(this@BaiduInterstitial)
            }

            override fun onAdFailed(error: String?) {
                //加载失败
                val msg = if(error.isNullOrEmpty()) "未知的原因" else error
                onEvent(ADPluginEvent.RequestFail(msg))
            }
        })
        interstitialAd.loadAdForVideoApp(render.getParams().width, render.getParams().height);
        onEvent(ADPluginEvent.Request)
    }

    override fun release() {
        super.release()
        containerLayout?.let {
            it.removeFromParent()
        }
        containerLayout = null
        interstitialAd.destroy()
    }

    override fun show() {
        Log.i(tag, "onResume")
    }

}
