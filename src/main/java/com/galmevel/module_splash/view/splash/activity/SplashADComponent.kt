/*
 * Loads a splash ad into a given container and reports its outcome to a Listener. loadSplash
 * builds a config from AdManager's ad info plus any child config groups, creates a splash loader,
 * attaches an observer for failures and tracking events, and only then starts loading either the
 * hot or the normal splash group. The caller must call release when the host goes away, because
 * that is the only place the loader is destroyed.
 */
package com.galmevel.module_splash.view.splash.activity

import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.ViewGroup
import com.galmevel.module_base_component.adloader.ADModelBridge
import com.seltara.ad.common.AdManager
import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.ADPresenter.SplashPresenterListener
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.ADConfig
import selnofen.adloader.model.hotSplashAD
import selnofen.adloader.model.getSplashAD
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.ADPluginEvent

class SplashADComponent(private val activity: FragmentActivity,
                        private val container: ViewGroup,
                        private val preferPrimaryUnit: Boolean = false) {
    /**
     * onSplashFailed and onSplashImpression have empty defaults, so an implementer only has to
     * supply onSplashFinished.
     */
    interface Listener {
        fun onSplashFinished()
        fun onSplashFailed() {}
        fun onSplashImpression() {}
    }

    companion object {
        val logTag = SplashADComponent::class.java.simpleName
    }

    /**
     * Null before loadSplash runs and again after release.
     */
    private var loader: ADLoader? = null


    private fun buildAdConfig(): ADConfig {
        val model = AdManager.get().adInfo
        val adConfig = ADModelBridge(model)
        // loading sub config groups
        val childAdConfig = AdManager.get().mChildAdConfigBean

        // When the child config list is null or empty, the groups that ADModelBridge builds from
        // the ad info are kept unchanged.
        if (childAdConfig != null && childAdConfig.isNotEmpty()) {
            adConfig.groups = childAdConfig.map { (ADModelBridge.GroupContainer(it)) }
        }
        return adConfig
    }

    fun loadSplash(listener: Listener) {
        Log.i(SplashADComponent.logTag, "loadSplash")

        // A presenter-level failure is forwarded as onSplashFinished. Only the observer's
        // loadFailed below reaches the listener's onSplashFailed.
        loader = ADLoaderFactory.makeSplashLoader(buildAdConfig(), activity, container, object : SplashPresenterListener {
            override fun onSplashFinished() {
                listener.onSplashFinished()
            }

            override fun onSplashFailed() {
                listener.onSplashFinished()
            }
        })

        loader?.addObserver(object : ADLoaderObserver {
            override fun willDestroy(loader: ADLoader) {
                super.willDestroy(loader)
            }

            // The log text says that every splash ad failed to load.
            override fun loadFailed(loader: ADLoader) {
                Log.i(SplashADComponent.logTag, "所有开屏都加载失败了")
                listener.onSplashFailed()
            }

            override fun trackEvent(loader: ADLoader, event: ADPluginEvent, plugin: ADPlugin) {
                super.trackEvent(loader, event, plugin)
                Log.i(SplashADComponent.logTag, "开屏 ${event.javaClass.simpleName} ")
                // Only Impression events reach the listener. Clicks are just logged, and all other
                // events are ignored.
                when (event) {
                    is ADPluginEvent.Click -> {
                        Log.i(SplashADComponent.logTag, "开屏广告点击")

                    }
                    is ADPluginEvent.Impression -> {
                        listener.onSplashImpression()
                    }
                    else -> {}
                }
            }
        })

        // buildAdConfig is called again here, so the group comes from a new ADModelBridge
        // instance, not the one passed to the factory. For example, preferPrimaryUnit = true
        // selects hotSplashAD().
        val adGroup = if (preferPrimaryUnit) {
            buildAdConfig().hotSplashAD()
        } else {
            buildAdConfig().getSplashAD()
        }
        // Loading starts only after the observer is attached, so failure and impression events
        // raised during the load can reach the listener.
        loader?.load(adGroup)
    }

    /**
     * After the first call the loader is null, so a second call does nothing.
     */
    fun release() {
        loader?.destroy()
        loader = null
    }

}
