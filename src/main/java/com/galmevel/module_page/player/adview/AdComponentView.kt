/*
 * Holds the player's ad layer: a pre-roll, a post-roll and timed interstitials, each driven by its
 * own ADLoader. The host feeds playback time through addPlayTime, which fires loadInsetAd once the
 * accumulated duration passes nextShowInsetTime. Finishing, skipping or failing an ad tears down
 * its loader. The host then hears about pre-roll and post-roll endings through
 * ADComponentListener. The timers are shared: the pre-roll suspends the interstitial schedule, and
 * ending the pre-roll or an interstitial sets the next due time.
 */
package com.galmevel.module_page.player.adview

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout

import com.galmevel.module_page.AbsPageFragment
import com.galmevel.module_page.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.ADPresenter.InsetPresenterListener
import selnofen.adloader.ADPresenter.PlayerInsetPresenter
import selnofen.adloader.ADPresenter.PreloadingPresenter
import selnofen.adloader.ADPresenter.PreloadingPresenterListener
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.getHomePageInsetAD
import selnofen.adloader.model.getPlayerPostAD
import selnofen.adloader.model.getPreLoadingAD

class AdComponentView(context: Context, private val listener: ADComponentListener) : ConstraintLayout(context) {

    companion object {
        const val TAG = "AdComponentView"
        // 默认插屏时间间隔，秒为单位
        val defaultIntsetInterval: Long = 30 * 60
        // 视频播放第一次插屏时间，秒为单位
        const val firstInsetInterval: Int = 10
    }

    // 停留时间
    private var playingDuration = 0L
    /**
     * Playback duration at which the next interstitial is due. A value of 0 means none is
     * scheduled, because addPlayTime only fires when it is above 0.
     */
    private var nextShowInsetTime = 0L
    // 禁止插屏
    private var disableInset = false
    /**
     * Each loader field is non-null only while its ad is loading or showing, and is nulled on
     * teardown.
     */
    private var preloadingLoader: ADLoader? = null
    private var postLoadingLoader: ADLoader? = null
    private var insetLoader: ADLoader? = null
    /**
     * Built lazily by loadInsetAd and removed from the layout by insetADComplete, so each
     * interstitial gets a fresh container.
     */
    private var insetContainer: ViewGroup? = null
    /**
     * Set once the pre-roll is torn down, and blocks loadPreloadingAd until reset clears it.
     */
    var preloadingFinish = false

    // 启动广告是否显示
    fun isPreloadingShow(): Boolean {
        return preloadingLoader != null
    }

    init {
        // The fixed id is needed because loadInsetAd centers the interstitial container against
        // this view's id through a ConstraintSet.
        this.id = R.id.player_ad_root
    }

    /**
     * 开启插屏
     */
    fun enableInset() {
        disableInset = false
        // The first interstitial comes firstInsetInterval after now. For example, a duration of 50
        // schedules it for 60.
        nextShowInsetTime = playingDuration + firstInsetInterval
    }

    /**
     * 关闭插屏
     */
    fun disableInset() {
        disableInset = true
        // Zero turns off the time trigger in addPlayTime.
        nextShowInsetTime = 0
    }

    /**
     * 累积视屏播放时间，统计插屏广告
     */
    fun addPlayTime(addTime: Long) {
        playingDuration += addTime
        // This logs only when the total lands exactly on a multiple of 5, so increments other than
        // 1 may skip logs.
        if (playingDuration % 5 == 0L) {
            Log.v(TAG, "addPlayTime playingDuration: $playingDuration, nextShowInsetTime:$nextShowInsetTime")
        }
        // With next = 60, ticks reaching 61 fire the load. Clearing the schedule afterwards keeps
        // later ticks from launching another load, until insetADComplete sets a new due time.
        if (playingDuration > 0 && playingDuration > nextShowInsetTime && nextShowInsetTime > 0) {
            GlobalScope.launch(Dispatchers.Main) {
                loadInsetAd()
                nextShowInsetTime = 0
            }
        }
    }

    /**
     * 加载播放器启动广告
     */
    fun loadPreloadingAd(): Boolean {
        // After a pre-roll has finished, it is not shown again until reset is called.
        if (preloadingFinish) {
            return false
        }
        val config = AbsPageFragment.getAdConfig?.invoke()
        if (config != null) {
            val preAdGroup = config.getPreLoadingAD()
            if (preAdGroup != null) {
                if (preloadingLoader != null) {
                    preloadingLoader?.destroy()
                    preloadingLoader = null
                }
                val presenterListener = object : PreloadingPresenterListener {
                    override fun preloadingPlayFinish(presenter: PreloadingPresenter) {
                        Log.i(TAG, "preloadingPlayFinish")
                        preloadingLoader?.loadFinished = true
                        preloadingLoader?.markEndTime()
                        destoryPreAD(true)
                    }

                    override fun preloadingAdSkipButtonAction() {
                        destoryPreAD(true)
                    }
                }
                // Requires this view to have been created with a FragmentActivity context, or the
                // cast throws.
                val loader = ADLoaderFactory.makePlayerloadingLoader(config, context as FragmentActivity, PreloadingPresenter(presenterListener, this, true))
                loader.addObserver(object : ADLoaderObserver {
                    override fun loadFailed(loader: ADLoader) {
                        // Failures come on an IO thread: the teardown runs on the main thread,
                        // and only for the pre-roll still showing.
                        GlobalScope.launch(Dispatchers.Main) { if (preloadingLoader === loader) destoryPreAD(true) }
                    }
                })
                loader.load(preAdGroup)
                preloadingLoader = loader
                // No interstitial can fire while the pre-roll is up. destoryPreAD reschedules one
                // firstInsetInterval after it ends.
                nextShowInsetTime = 0
                return true
            }
        }
        return false
    }

    /**
     * 是否启动播放结束广告
     */
    fun loadPostloadingAd(): Boolean {
        // Unlike the pre-roll, there is no finished flag here, so each call starts a new post-roll
        // if one is configured.
        val config = AbsPageFragment.getAdConfig?.invoke()
        if (config != null) {
            val postAdGroup = config.getPlayerPostAD()
            if (postAdGroup != null) {
                if (postLoadingLoader != null) {
                    postLoadingLoader?.destroy()
                    postLoadingLoader = null
                }
                val presenterListener = object : PreloadingPresenterListener {
                    override fun preloadingPlayFinish(presenter: PreloadingPresenter) {
                        Log.i(TAG, "post ad finish")
                        postLoadingLoader?.loadFinished = true
                        postLoadingLoader?.markEndTime()
                        destoryPostAD(true)
                    }

                    override fun preloadingAdSkipButtonAction() {
                        destoryPostAD(true)
                    }
                }
                val loader = ADLoaderFactory.makePlayerPostloadingLoader(config, context as FragmentActivity, PreloadingPresenter(presenterListener, this, true))
                loader.addObserver(object : ADLoaderObserver {
                    override fun loadFailed(loader: ADLoader) {
                        destoryPostAD(true)
                    }
                })
                loader.load(postAdGroup)
                postLoadingLoader = loader
                return true
            }
        }
        return false
    }

    /**
     * 是否开始加载插屏广告
     */
    fun loadInsetAd(): Boolean {
        if (disableInset) {
            return false
        }
        val config = AbsPageFragment.getAdConfig?.invoke()
        if (config != null) {
            val postAdGroup = config.getHomePageInsetAD()
            if (postAdGroup != null) {
                // Replaces any interstitial loader still held.
                insetLoader?.destroy()
                insetLoader = null
                if (insetContainer == null) {
                    insetContainer = FrameLayout(context).apply {
                        this.id = R.id.player_inset_ad_container
                        this@AdComponentView.addView(this)
                    }
                    ConstraintSet().also {
                        // The container takes 70% of this view's height and width and is centered
                        // in both directions.
                        it.constrainPercentHeight(insetContainer!!.id, 0.7f)
                        it.constrainPercentWidth(insetContainer!!.id, 0.7f)
                        it.centerHorizontally(insetContainer!!.id, this.id)
                        it.centerVertically(insetContainer!!.id, this.id)
                        it.applyTo(this)
                    }
                }
                // The shared container is passed in, and the interstitial is rendered inside it.
                insetLoader = ADLoaderFactory.makePlayerInterstitialLoader(config, context as FragmentActivity,
                        object : InsetPresenterListener {
                            override fun insetPlayFinish(presenter: PlayerInsetPresenter) {
                                insetADComplete()
                            }

                        }, insetContainer!!)
                insetLoader?.addObserver(object : ADLoaderObserver {
                    override fun loadFailed(loader: ADLoader) {
                        insetADComplete()
                    }
                })
                insetLoader?.load(postAdGroup)
                return true
            }

        }
        return false
    }

    /**
     * 消除插屏广告, 一般用于脱开播放页面调用
     */
    fun stop() {
        // Teardown passes false, so the host gets no finish events from stopping.
        destoryPreAD(false)
        destoryPostAD(false)
        insetADComplete()
        // This must come after insetADComplete, which sets the due time to duration + 1800.
        // Clearing it leaves interstitials off until enableInset or the end of a pre-roll.
        nextShowInsetTime = 0
        playingDuration = 0
    }

    /**
     * 重置广告的简单除法事件，一般控制。
     */
    fun reset() {
        // Only re-arms the pre-roll. Playback time and the interstitial schedule are left as they
        // are.
        preloadingFinish = false
    }

    /**
     * 消除播放器启动广告，一般用于播放器启动广告播放完毕调用
     *
     */
    fun destoryPreAD(sendFinishEvent: Boolean) {
        run {
            // Finishing and skipping can both call this. The early exit keeps a second call from
            // sending a duplicate finish event or rescheduling.
            if (preloadingLoader == null) return@run
            preloadingLoader?.destroy()
            preloadingLoader = null
            // Marked finished even on a silent teardown from stop, so loadPreloadingAd refuses
            // until reset.
            preloadingFinish = true
            if (sendFinishEvent) {
                listener.onADPlayFinish(ADType.PreLoading)
            }
            nextShowInsetTime = playingDuration + firstInsetInterval
            Log.i(TAG, "destoryPreAD nextShowInsetTime: $nextShowInsetTime")
        }
    }


    /**
     * 消除置顶播放器结束广告
     */
    fun destoryPostAD(sendFinishEvent: Boolean) {
        // Teardown runs in a coroutine on the Default dispatcher. The loader is cleared and the
        // listener is called after this method returns, off the main thread.
        GlobalScope.launch(Dispatchers.Default) {
            if (postLoadingLoader == null) return@launch
            postLoadingLoader?.destroy()
            postLoadingLoader = null
            if (sendFinishEvent) {
                listener.onADPlayFinish(ADType.PostLoading)
            }
        }
    }

    /**
     * Shared end path for a finished, failed or stopped interstitial.
     */
    private fun insetADComplete() {
        insetLoader?.destroy()
        insetLoader = null
        // The next interstitial comes defaultIntsetInterval later. For example, ending at 61 sets
        // the due time to 61 + 1800 = 1861. When disabled, loadInsetAd still refuses once that
        // time arrives.
        nextShowInsetTime = playingDuration + defaultIntsetInterval
        insetContainer?.also { container->
            (container.parent as? ViewGroup)?.also { viewGroup ->
                viewGroup.removeView(container)
            }
        }
        // Nulling the container makes the next loadInsetAd build and constrain a new one.
        insetContainer = null
    }

}
