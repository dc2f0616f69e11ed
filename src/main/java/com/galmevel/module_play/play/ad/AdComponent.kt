package com.galmevel.module_play.play.ad

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.widget.FrameLayout
import com.galmevel.module_base_component.ad.IVA.IVAAdManager
import com.galmevel.module_base_component.adloader.ADModelBridge
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.seltara.ad.common.AdManager
import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.ADPresenter.InsetPresenterListener
import selnofen.adloader.ADPresenter.PlayerInsetPresenter
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.ADConfig
import selnofen.adloader.model.getPlayerInterstitialAD
import selnofen.adloader.model.getPlayerPostAD
import selnofen.adloader.model.getPortraitBanner
import selnofen.adloader.model.getPreLoadingAD
import java.util.Timer

/**
 * The play screen's ads: pre-roll before playback (its end lets the player start through
 * mediaStateViewModel.seeking), post-roll on completion, a delayed banner, interstitials on pause
 * and the IVA overlay.
 */
class AdComponent(private val mediaDataViewModel: MediaDataViewModel,
                  private val mediaStateViewModel: MediaStateViewModel,
                  private val bannerContainer: FrameLayout,
                  private val mediaContainer: FrameLayout) : LifecycleObserver {

    val tag = "Player##AdComponent"
    private val activity = mediaContainer.context as FragmentActivity
    private var adEnabled = true
    private var preAdLoader: ADLoader? = null
    private var postAdLoader: ADLoader? = null
    private var bannerLoader: ADLoader? = null
    private var interstitialLoader: ADLoader? = null
    private var bannerTimer: Timer? = null
    private var interstitialTimer: Timer? = null

    companion object {
        fun preAdLoader(component: AdComponent) = component.preAdLoader
        fun postAdLoader(component: AdComponent) = component.postAdLoader
        fun bannerTimer(component: AdComponent) = component.bannerTimer
        fun finishPreAd(component: AdComponent) = component.finishPreAd()
        fun finishPostAd(component: AdComponent) = component.finishPostAd()
        fun startBannerAd(component: AdComponent) = component.startBannerAd()
        fun showInterstitialAd(component: AdComponent) = component.showInterstitialAd()
    }

    init {
        IVAAdManager.getInstance().setIVVAdListener(IvaAdListener(activity))
        IVAAdManager.getInstance().attachTo(mediaContainer)
    }

    private fun buildAdConfig(): ADConfig {
        val adConfig = ADModelBridge(AdManager.get().adInfo)
        val groupContainers = AdManager.get().mChildAdConfigBean?.map { ADModelBridge.GroupContainer(it) }
        if (null != groupContainers && groupContainers.isNotEmpty())
            adConfig.groups = groupContainers
        return adConfig
    }

    fun enableAd() {
        adEnabled = true
    }

    /** No ads for this item: what shows is taken down and playback may start. */
    fun disableAd() {
        adEnabled = false
        cancelTimers()
        destroyLoaders()
        mediaStateViewModel.seeking.value = true
    }

    /** A new item is loading: playback waits for the pre-roll again. */
    fun prepare() {
        cancelTimers()
        destroyLoaders()
        mediaStateViewModel.seeking.value = false
    }

    /** Starts the pre-roll; with none to show, playback may start at once. */
    fun start() {
        val config = buildAdConfig()
        val group = if (adEnabled) config.getPreLoadingAD() else null
        if (group == null) {
            finishPreAd()
            return
        }
        IVAAdManager.getInstance().requestAds()
        val loader = ADLoaderFactory.makePreRollLoader(config, activity, mediaContainer, PreAdListener(this))
        loader.addObserver(object : ADLoaderObserver {
            override fun loadFailed(loader: ADLoader) {
                finishPreAd()
            }
        })
        preAdLoader = loader
        loader.load(group)
    }

    fun loadAd() {
        prepare()
        start()
    }

    /** Playback may go on (VIP gate passed): start the pre-roll unless it ran or runs. */
    fun resume() {
        if (preAdLoader == null && mediaStateViewModel.seeking.value != true) {
            start()
        }
    }

    fun onVipAccessGranted() = resume()

    fun onPlayComplete() {
        if (!adEnabled) return
        val config = buildAdConfig()
        val group = config.getPlayerPostAD() ?: return
        postAdLoader?.destroy()
        val loader = ADLoaderFactory.makePostRollLoader(config, activity, mediaContainer, PostAdListener(this))
        loader.addObserver(object : ADLoaderObserver {
            override fun loadFailed(loader: ADLoader) {
                finishPostAd()
            }
        })
        postAdLoader = loader
        loader.load(group)
    }

    fun showBannerDelayed(delayMillis: Long) {
        bannerTimer?.cancel()
        bannerTimer = Timer().apply { schedule(BannerAdTask(this@AdComponent), delayMillis) }
    }

    fun showAd(delayMillis: Long) {
        interstitialTimer?.cancel()
        interstitialTimer = Timer().apply { schedule(InterstitialAdTask(this@AdComponent), delayMillis) }
    }

    /** Back closes a showing pre- or post-roll first; the screen finishes on the next back. */
    fun canFinish(): Boolean {
        if (preAdLoader == null && postAdLoader == null) return true
        finishPreAd()
        finishPostAd()
        return false
    }

    private fun finishPreAd() {
        Log.i(tag, "finishPreAd")
        preAdLoader?.destroy()
        preAdLoader = null
        mediaStateViewModel.seeking.value = true
    }

    private fun finishPostAd() {
        postAdLoader?.destroy()
        postAdLoader = null
    }

    private fun startBannerAd() {
        if (!adEnabled) return
        val config = buildAdConfig()
        val group = config.getPortraitBanner() ?: return
        bannerLoader?.destroy()
        bannerLoader = ADLoaderFactory.makePortraitBannerLoader(config, activity, bannerContainer, android.view.View.OnClickListener {
            bannerLoader?.destroy()
            bannerLoader = null
            bannerContainer.removeAllViews()
        }).apply { load(group) }
    }

    private fun showInterstitialAd() {
        if (!adEnabled) return
        val config = buildAdConfig()
        val group = config.getPlayerInterstitialAD() ?: return
        interstitialLoader?.destroy()
        interstitialLoader = ADLoaderFactory.makePlayerInterstitialLoader(config, activity, object : InsetPresenterListener {
            override fun insetPlayFinish(presenter: PlayerInsetPresenter) {
                interstitialLoader?.destroy()
                interstitialLoader = null
            }
        }, mediaContainer).apply { load(group) }
    }

    private fun cancelTimers() {
        bannerTimer?.cancel()
        bannerTimer = null
        interstitialTimer?.cancel()
        interstitialTimer = null
    }

    private fun destroyLoaders() {
        preAdLoader?.destroy()
        preAdLoader = null
        postAdLoader?.destroy()
        postAdLoader = null
        bannerLoader?.destroy()
        bannerLoader = null
        interstitialLoader?.destroy()
        interstitialLoader = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        cancelTimers()
        destroyLoaders()
        IVAAdManager.getInstance().release()
    }
}
