package com.seltara.ad.view

import com.galmevel.lib_xm_ad.abs.JS2NativeBusiness
import com.galmevel.module_base_component.adloader.ADModelBridge
import com.seltara.ad.common.AdManager
import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.ADPresenter.RewardVideoPresenterListener
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.getPlayerRewardVideoAD

/**
 * What the Xiaoman H5 ad page asks of XmAdActivity. showAd plays the config's reward video and
 * answers the page's callback with whether the reward was earned (false when there is no video);
 * after openIntercept the back key calls the page's callback instead of leaving the screen.
 */
class XmNativeBusiness(private val activity: XmAdActivity) : JS2NativeBusiness {
    private var backCallBack: String? = null
    private var loader: ADLoader? = null

    override fun showAd(param: String, callBack: String) {
        val config = ADModelBridge(AdManager.get().adInfo)
        val container = config.getPlayerRewardVideoAD() ?: return answer(callBack, false)
        loader?.destroy()
        loader = ADLoaderFactory.makeRewardVideoLoader(config, activity, object : RewardVideoPresenterListener {
            private var arrived = false
            override fun onPlayCompleted() {}
            override fun onSkipped() {}
            override fun onArrived() {
                arrived = true
            }

            override fun onClosed() = answer(callBack, arrived)
        }).apply {
            addObserver(object : ADLoaderObserver {
                override fun loadFailed(loader: ADLoader) = answer(callBack, false)
            })
            load(container)
        }
    }

    override fun openIntercept(callBack: String) {
        backCallBack = callBack
    }

    /** True when the page has taken the back key. */
    fun onBankPressed(): Boolean {
        val callBack = backCallBack ?: return false
        answer(callBack, true)
        return true
    }

    fun destroy() {
        loader?.destroy()
        loader = null
    }

    private fun answer(callBack: String, result: Boolean) {
        if (callBack.isNotEmpty()) {
            activity.ad?.getWebView()?.evaluateJavascript("$callBack($result)", null)
        }
    }
}
