/*
 * Builds ad plugins by matching a numeric ad type and a substring of the unit's url against preset
 * creators. Each PluginCreator pairs an adType and a renderType with a creator lambda. The
 * companion object builds one preset instance per network and format, and assigns each lambda
 * inside apply. A caller passes a unit to createPlugin. If the unit matches, the lambda starts
 * that network's SDK through its LoaderConfig initializer when one is set. It then builds the
 * network's plugin, after casting the generic render to the network's own render class.
 */
package selnofen.adloader.ADLoaderFactory

import android.app.Activity
import android.util.Log
import com.galmevel.module_adloader.plguin.Snmi.splash.SnmiPlugin
import com.galmevel.module_adloader.plguin.Snmi.splash.SnmiSplashRender
import selnofen.adloader.LoaderConfig
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.Baidu.BaiduPatchVideoNative.BaiDuPatchVideoNativeRender
import selnofen.adloader.plguin.Baidu.BaiduPatchVideoNative.BaiduPatchVideoNative
import selnofen.adloader.plguin.Baidu.BaiduNative.BaiduNativePlugin
import selnofen.adloader.plguin.Baidu.BaiduNative.BaiduNativeRender
import selnofen.adloader.plguin.Baidu.Interstitial.BaiduInterstitial
import selnofen.adloader.plguin.Baidu.Interstitial.BaiduInterstitialRender
import selnofen.adloader.plguin.Baidu.splash.BaiduSPlashRender
import selnofen.adloader.plguin.Baidu.splash.BaiduSplash
import selnofen.adloader.plguin.Bytedance.Native.TTFeedNative
import selnofen.adloader.plguin.Bytedance.Native.TTFeedNativeJoinedADRender
import selnofen.adloader.plguin.Bytedance.Native.TTFeedNativeJoinedPlugin
import selnofen.adloader.plguin.Bytedance.Native.TTFeedRender
import selnofen.adloader.plguin.Bytedance.RewardVideo.TTRewardVideo
import selnofen.adloader.plguin.Bytedance.RewardVideo.TTRewardVideoRender
import selnofen.adloader.plguin.Bytedance.express.TTNativeExpress
import selnofen.adloader.plguin.Bytedance.express.TTNativeExpressRender
import selnofen.adloader.plguin.Bytedance.splash.TTSPlashRender
import selnofen.adloader.plguin.Bytedance.splash.TTSplashPlugin
import selnofen.adloader.plguin.GDT.BannerV2.GDTBannerV2
import selnofen.adloader.plguin.GDT.BannerV2.GDTBannerV2Render
import selnofen.adloader.plguin.GDT.NativeExpress.GDTNativeExpress
import selnofen.adloader.plguin.GDT.NativeExpress.GDTNativeExpressRender
import selnofen.adloader.plguin.GDT.NativeV2.GDTNativeV2
import selnofen.adloader.plguin.GDT.NativeV2.GDTNativeV2Render
import selnofen.adloader.plguin.GDT.RewardVideo.GDTRewardVideo
import selnofen.adloader.plguin.GDT.RewardVideo.GDTRewardVideoRender
import selnofen.adloader.plguin.GDT.splash.GDTSPlashRender
import selnofen.adloader.plguin.GDT.splash.GDTSplash
import selnofen.adloader.plguin.custom.CustomNative
import selnofen.adloader.plguin.custom.CustomRender
import selnofen.adloader.plguin.kuaishou.native_.KuaiShouNative
import selnofen.adloader.plguin.kuaishou.native_.KuaishouNativeRender
import selnofen.adloader.plguin.kuaishou.rewardvideo.KuaishouRewardVideo
import selnofen.adloader.plguin.kuaishou.rewardvideo.KuaishouRewardVideoRender
import selnofen.adloader.plguin.kuaishou.splash.KuaishouSPlashRender
import selnofen.adloader.plguin.kuaishou.splash.KuaishouSplash
import selnofen.adloader.render.ADRender

/**
 * Both the class and createPlugin are open, so a subclass can change how matching works. The
 * logTag then shows the subclass name.
 */
open class PluginCreator(private val adType: Int,private val renderType: String) {

    /**
     * This is lateinit, so it must be assigned before a matching createPlugin call. Every
     * companion preset sets it inside apply. If it is never set, reading it throws
     * UninitializedPropertyAccessException, a RuntimeException, which the catch in createPlugin
     * logs before it returns null.
     */
    lateinit var creator: (appId: String, unit: ADUnit, activity: Activity, render: ADRender) -> ADPlugin

    /**
     * This uses the runtime class name, so the companion presets log as "PluginCreator-ADLoader".
     */
    val logTag = "${javaClass.simpleName}-ADLoader"

    /**
     * All three flags are fixed to true whatever the constructor receives, and nothing in this
     * class reads them.
     */
    val enabled: Boolean = true
    val skippable: Boolean = true
    val reportable: Boolean = true

    companion object {
        /**
         * An empty renderType matches any type-1 unit whose url is non-null, because every string
         * contains "". Units meant for the PatchVideoNative, InterstitialAd or SplashAd presets
         * therefore match this one too.
         */
        val baiduNative = PluginCreator(1,"").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.baiduInitializer?.initialize()
                BaiduNativePlugin(activity, appId, unit, render as BaiduNativeRender)
            }
        }
        /**
         * The Baidu presets call baiduInitializer before building the plugin. If the initializer
         * is null, the safe call skips it and the plugin is still built.
         */
        val baiduNativeVideo = PluginCreator(1, "PatchVideoNative").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.baiduInitializer?.initialize()
                BaiduPatchVideoNative(activity, appId, unit, render as BaiDuPatchVideoNativeRender)
            }
        }
        val baiduIntersititial = PluginCreator(1, "InterstitialAd").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.baiduInitializer?.initialize()
                BaiduInterstitial(activity, appId, unit, render as BaiduInterstitialRender)
            }
        }
        val baiduSPlash = PluginCreator(1, "SplashAd").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.baiduInitializer?.initialize()
                BaiduSplash(activity, appId, unit, render as BaiduSPlashRender)
            }
        }

        /**
         * The GDT presets share adType 2. Each one calls gdtInitializer first.
         */
        val gdtNativeV2 = PluginCreator(2, "NativeUnifiedAD").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.gdtInitializer?.initialize()
                GDTNativeV2(activity, appId, unit, render as GDTNativeV2Render)
            }
        }
        val gdtBannerV2 = PluginCreator(2, "UnifiedBannerView").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.gdtInitializer?.initialize()
                GDTBannerV2(activity, appId, unit, render as GDTBannerV2Render)
            }
        }
        val gdtExpress = PluginCreator(2,"NativeExpressAD").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.gdtInitializer?.initialize()
                GDTNativeExpress(activity, appId, unit, render as GDTNativeExpressRender)
            }
        }
        /**
         * gdtSplash and gdtRewardVideo both use (2, ""), so createPlugin accepts exactly the same
         * units for each. Which plugin gets built depends on which preset the caller asks.
         */
        val gdtSplash = PluginCreator(2,"").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.gdtInitializer?.initialize()
                GDTSplash(activity, appId, unit, render as GDTSPlashRender)
            }
        }
        val gdtRewardVideo = PluginCreator(2,"").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.gdtInitializer?.initialize()
                GDTRewardVideo(activity, appId, unit, render as GDTRewardVideoRender)
            }
        }

        /**
         * "FeedAd" is a substring of "FeedAd_Joined". A url holding "FeedAd_Joined" therefore
         * matches both this preset and ttNativeRenderContact.
         */
        val ttNativeRender = PluginCreator(6,"FeedAd").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.ttInitializer?.initialize()
                TTFeedNative(activity, appId, unit, render as TTFeedRender)
            }
        }

        val ttNativeRenderContact = PluginCreator(6,"FeedAd_Joined").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.ttInitializer?.initialize()
                TTFeedNativeJoinedPlugin(activity, appId, unit, render as TTFeedNativeJoinedADRender)
            }
        }
        val ttExpress = PluginCreator(6,"Express").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.ttInitializer?.initialize()
                TTNativeExpress(activity, appId, unit, render as TTNativeExpressRender)
            }
        }
        /**
         * ttRewardVideo and ttSplash both use (6, ""), so they accept any type-6 unit with a url,
         * as the feed and express presets do.
         */
        val ttRewardVideo = PluginCreator(6, "").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.ttInitializer?.initialize()
                TTRewardVideo(activity, appId, unit, render as TTRewardVideoRender)
            }
        }
        val ttSplash = PluginCreator(6, "").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.ttInitializer?.initialize()
                TTSplashPlugin(activity, appId, unit, render as TTSPlashRender)
            }
        }

        /**
         * The three Kuaishou presets all use (17, ""), so they accept the same units. Each one
         * calls kuaishouInitializer first.
         */
        val kuaishouSplash = PluginCreator(17, "").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.kuaishouInitializer?.initialize()
                KuaishouSplash(activity, appId, unit, render as KuaishouSPlashRender)
            }
        }
        val kuaishouNative = PluginCreator(17,"").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.kuaishouInitializer?.initialize()
                KuaiShouNative(activity, appId, unit, render as KuaishouNativeRender)
            }
        }

        val kuaishouRewardVideo = PluginCreator(17,"").apply {
            creator = { appId, unit, activity, render ->
                LoaderConfig.kuaishouInitializer?.initialize()
                KuaishouRewardVideo(activity, appId, unit, render as KuaishouRewardVideoRender)
            }
        }

        /**
         * No LoaderConfig initializer runs here. The custom plugin gets only the cast render.
         */
        val custom = PluginCreator(255, "").apply {
            creator = { appId, unit, activity, render ->
                CustomNative(activity, appId, unit, render as CustomRender)
            }
        }
        /**
         * Like custom, this builds its plugin without calling any LoaderConfig initializer.
         */
        val snmiPlugin = PluginCreator(12,"").apply {
            creator = { appId, unit, activity, render ->
                SnmiPlugin(activity, appId, unit, render as SnmiSplashRender)
            }
        }
    }

    /**
     * The type argument is compared with this creator's adType, not read from the unit. The result
     * is a new plugin, or null when nothing matches or creation fails.
     */
    open fun createPlugin(type: Int, appId:String, unit: ADUnit, activity: Activity, render: ADRender): ADPlugin? {
        // Both checks must pass. A null url makes the safe-call result null, and null == true is
        // false, so the unit is rejected. Example: with adType 6 and renderType "Express", a call
        // with type 6 and a url containing "Express" matches. A call with type 2, or with a url
        // that lacks "Express", returns null.
        if(adType == type && unit.url?.contains(renderType) == true) {
            try {
                // Failures here include a ClassCastException, thrown when the render passed in is
                // not the class the lambda casts to. An uninitialized creator or an exception from
                // the plugin constructor also fails here. All of them fall through to the catch.
                return creator.invoke(appId, unit, activity, render)
            }catch (e:Exception){
                // The log message says that creating the ad plugin for the unit threw an
                // exception. The exception is swallowed after logging, so callers only ever see
                // null.
                Log.e(logTag,"为${unit}创建广告插件异常，exception:$e")
            }
        }
        // Null covers two cases: the unit did not match, or the creator threw. Callers cannot tell
        // these cases apart.
        return null
    }
}
