/*
 * Builds the ad loader for each ad placement. Every public method returns an ADLoader whose
 * callback turns a provider and unit into a plugin, then sets the loader's name to a placement
 * label. The callback hands createPlugin an ordered array of PluginCreator entries chosen for that
 * placement, plus a render or presenter. createPlugin tries the creators in that order and returns
 * the first plugin produced, or null. The array order is therefore each placement's fallback
 * priority. Some methods build the presenter once per loader, while others build a new one inside
 * the callback.
 */
package selnofen.adloader.ADLoaderFactory

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup

import com.selnofen.adloader.loader.LoopADLoader

import selnofen.adloader.ADPresenter.ExitPresenter
import selnofen.adloader.ADPresenter.FeedAdPresenter
import selnofen.adloader.ADPresenter.InsetPresenterListener
import selnofen.adloader.ADPresenter.PlayerInsetPresenter
import selnofen.adloader.ADPresenter.PreloadingPresenter
import selnofen.adloader.ADPresenter.PreloadingPresenterListener
import selnofen.adloader.ADPresenter.RewardVideoPresenter
import selnofen.adloader.ADPresenter.RewardVideoPresenterListener
import selnofen.adloader.ADPresenter.SplashPresenter
import selnofen.adloader.ADPresenter.SplashPresenterListener
import selnofen.adloader.ADPresenter.PortraitBannerPresenter
import selnofen.adloader.ADPresenter.LandscapeBannerPresenter
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.model.ADConfig
import selnofen.adloader.model.ADProvider
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.render.ADRender
import selnofen.adloader.render.CountdownListener

/**
 * Holds no state of its own; apart from naming the loaders it creates, it writes only to the
 * ADUnit handed to createPlugin.
 */
object ADLoaderFactory {

    /**
     * 创建一个插件：依次尝试各个创建器，返回第一个非空的插件
     */
    private fun createPlugin(creators: Array<PluginCreator>, provider: ADProvider, unit: ADUnit, activity: Activity, render: ADRender): ADPlugin? {
        // Creators are tried in array order, so an earlier entry wins whenever it returns a
        // plugin; an empty array yields null and leaves the unit untouched.
        for (creator in creators) {
            // Each attempt overwrites the unit's unitId and alias with the provider's appId and
            // appKey rendered as text, so the caller's unit is changed even if every creator
            // returns null.
            unit.unitId = "${provider.appId}"
            unit.alias = "${provider.appKey}"
            // The creator gets the provider id and appId separately from the unit, along with the
            // activity and the render that will display the ad.
            val plugin = creator.createPlugin(provider.id, provider.appId, unit, activity, render)
            if (plugin != null) {
                return plugin
            }
        }
        return null
    }

    /**
     * Wraps the listener and container in a fresh PreloadingPresenter and delegates, so the
     * pre-roll and player-loading paths share one creator list.
     */
    fun makePreRollLoader(adConfig: ADConfig, activity: FragmentActivity, viewGroup: ViewGroup, listener: PreloadingPresenterListener): ADLoader {
        return makePlayerloadingLoader(adConfig, activity, PreloadingPresenter(listener, viewGroup))
    }

    /**
     * Nine creators in priority order; the single render passed in is captured by the callback and
     * reused for every plugin this loader creates.
     */
    fun makePlayerloadingLoader(adConfig: ADConfig, activity: FragmentActivity, render: PreloadingPresenter) =
            ADLoader(activity, adConfig) { provider, unit ->
                createPlugin(
                        arrayOf(PluginCreator.ttNativeRenderContact,
                                PluginCreator.ttNativeRender,
                                PluginCreator.baiduNativeVideo,
                                PluginCreator.baiduNative,
                                PluginCreator.gdtBannerV2,
                                PluginCreator.gdtNativeV2,
                                PluginCreator.ttRewardVideo,
                                PluginCreator.gdtExpress,
                                PluginCreator.ttSplash), provider, unit, activity, render)
            }.apply {
                name = "前贴片"
            }

    /**
     * Same wrapping as makePreRollLoader, but it delegates to the post-roll creator list.
     */
    fun makePostRollLoader(adConfig: ADConfig, activity: FragmentActivity, viewGroup: ViewGroup, listener: PreloadingPresenterListener): ADLoader {
        return makePlayerPostloadingLoader(adConfig, activity, PreloadingPresenter(listener, viewGroup))
    }

    /**
     * 后贴片
     */
    fun makePlayerPostloadingLoader(adConfig: ADConfig, activity: FragmentActivity, render: PreloadingPresenter) =
            ADLoader(activity, adConfig) { provider, unit ->
                createPlugin(
                        arrayOf(PluginCreator.ttNativeRenderContact,
                                PluginCreator.ttNativeRender,
                                PluginCreator.baiduNative,
                                PluginCreator.gdtBannerV2,
                                PluginCreator.gdtNativeV2,
                                PluginCreator.ttRewardVideo,
                                PluginCreator.gdtExpress), provider, unit, activity, render)
            }.apply {
                // Post-roll uses the pre-roll list without baiduNativeVideo and ttSplash, keeping
                // the other seven in the same relative order.
                name = "后贴片"
            }

    fun makePlayerInterstitialLoader(adConfig: ADConfig, activity: FragmentActivity, listener: InsetPresenterListener, viewGroup: ViewGroup): ADLoader {
        // The interstitial presenter is built once, outside the callback, so every plugin from
        // this loader shares it.
        val render = PlayerInsetPresenter(listener, viewGroup)
        // Four creators, with baiduNative tried last.
        return ADLoader(activity, adConfig) { provider, unit ->
            createPlugin(
                    arrayOf(PluginCreator.ttNativeRender,
                            PluginCreator.baiduNativeVideo,
                            PluginCreator.gdtNativeV2,
                            PluginCreator.baiduNative), provider, unit, activity, render)
        }.apply {
            name = "前插屏"
        }
    }

    /**
     * Unlike the other loaders, ADLoader receives null here instead of the activity, while
     * createPlugin still receives the activity; the caller's presenter is shared by every plugin.
     */
    fun makeExitLoader(adConfig: ADConfig, activity: FragmentActivity,presenter: ExitPresenter) =
            ADLoader(null, adConfig) { provider, unit ->
                createPlugin(
                        arrayOf(PluginCreator.ttNativeRender,
                                PluginCreator.baiduNativeVideo,
                                PluginCreator.gdtNativeV2,
                                PluginCreator.gdtExpress,
                                PluginCreator.ttExpress,
                                PluginCreator.baiduNative,
                                PluginCreator.ttRewardVideo), provider, unit, activity, presenter)
            }.apply {
                name = "退屏"
            }

    /**
     *  竖屏banner
     */
    fun makePortraitBannerLoader(adConfig: ADConfig, activity: FragmentActivity, viewGroup: ViewGroup, skipListener: View.OnClickListener): ADLoader =
            LoopADLoader(activity, adConfig) { provider, unit ->
                createPlugin(
                        arrayOf(PluginCreator.baiduNative,
                                PluginCreator.gdtBannerV2), provider, unit, activity, PortraitBannerPresenter(viewGroup, skipListener))
            }.apply {
                // This loader uses LoopADLoader instead of ADLoader; a new PortraitBannerPresenter
                // is built each time the callback runs, and baiduNative is preferred over
                // gdtBannerV2.
                name = "竖屏banner"
            }

    /**
     * Same two creators and presenter type as the portrait banner, but with a plain ADLoader; the
     * loader's name comes from position, which defaults to 节目单banner.
     */
    fun makeEpgBannerLoader(adConfig: ADConfig, activity: FragmentActivity, viewGroup: ViewGroup,position : String = "节目单banner", skipListener: View.OnClickListener) =
            ADLoader(activity, adConfig) { provider, unit ->
                createPlugin(
                        arrayOf(PluginCreator.baiduNative,
                                PluginCreator.gdtBannerV2), provider, unit, activity, PortraitBannerPresenter(viewGroup, skipListener))
            }.apply {
                name = position
            }

    /**
     * 横屏banner
     */
    fun makeLandscapeBannerLoader(adConfig: ADConfig, activity: FragmentActivity, viewGroup: ViewGroup, countdownListener: CountdownListener, countdownSeconds: Long, skipListener: View.OnClickListener) =
            ADLoader(activity, adConfig) { provider, unit ->
                createPlugin(
                        arrayOf(PluginCreator.baiduNative,
                                PluginCreator.gdtBannerV2), provider, unit, activity, LandscapeBannerPresenter(countdownListener, countdownSeconds, viewGroup, skipListener))
            }.apply {
                // Each callback run builds a new LandscapeBannerPresenter carrying the countdown
                // listener and seconds, so the countdown settings are fixed when the loader is
                // made.
                name = "横屏banner"
            }

    /**
     * 激励视频
     */
    fun makeRewardVideoLoader(adConfig: ADConfig, activity: FragmentActivity, listener: RewardVideoPresenterListener): ADLoader {
        // The presenter is created once with a null second argument and shared by all plugins of
        // this loader.
        val render = RewardVideoPresenter(listener, null)
        // gdtRewardVideo is tried before ttRewardVideo.
        return ADLoader(activity, adConfig) { provider, unit ->
            createPlugin(
                    arrayOf(
                            PluginCreator.gdtRewardVideo,
                            PluginCreator.ttRewardVideo), provider, unit, activity, render)
        }.apply {
            name = "激励视频"
        }
    }

    /**
     * 开屏广告
     */
    fun makeSplashLoader(adConfig: ADConfig, activity: FragmentActivity, viewGroup: ViewGroup, listener: SplashPresenterListener): ADLoader {
        // One SplashPresenter per loader, bound to the given container and listener.
        val render = SplashPresenter(viewGroup, listener)
        // Five splash creators, custom among them, are tried in the listed order with ttSplash
        // last.
        return ADLoader(activity, adConfig) { provider, unit ->
            createPlugin(
                    arrayOf(PluginCreator.gdtSplash,
                            PluginCreator.baiduSPlash,
                            PluginCreator.kuaishouSplash,
                            PluginCreator.custom,
                            PluginCreator.ttSplash
                    ), provider, unit, activity, render)
        }.apply {
            name = "开屏广告"
        }
    }

    /**
     * 信息流广告
     */
    fun makeFeedLoader(adConfig: ADConfig, activity: FragmentActivity, presenter: FeedAdPresenter) =
            ADLoader(activity, adConfig) { provider, unit ->
                createPlugin(
                        arrayOf(
                                PluginCreator.baiduNative,
                                PluginCreator.gdtNativeV2,
                                PluginCreator.ttNativeRender,
                                PluginCreator.baiduNativeVideo,
                                PluginCreator.ttSplash,
                                PluginCreator.ttRewardVideo), provider, unit, activity, presenter)
            }.apply {
                // The feed list mixes native, splash and reward-video creators; baiduNative is
                // tried first, and the caller's presenter is shared by all of them.
                name = "信息流广告"
            }
}
