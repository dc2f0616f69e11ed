/*
 * Extends the SDK surface player with a 500 ms ticker that feeds playback progress to view models,
 * analytics and the ad manager, and enforces a child-mode viewing limit. Each constructor fetches
 * four view models scoped to the hosting activity. release() starts the SDK player and the ticker.
 * start(), pause() and stop() dispose the ticker, and in child mode they add the time from that
 * run to the saved total. Both play overloads record the URL in ChannelManager.currentUrl before
 * delegating. The prepare and error callbacks are also broadcast on the EventBus.
 */
package com.galmevel.module_play.play.core

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.util.Log

import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.Logger
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.ad.IVA.IVAAdManager
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.play.ChildModeManager
import com.galmevel.module_play.play.constants.ChannelManager
import com.galmevel.module_play.play.reporter.PlayAnalysics
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel
import com.selnofen.sdk.base.event.EventMessage
import com.selnofen.sdk.player.PlayerFrom
import com.selnofen.sdk.player.SurfacePlayerView
import com.selnofen.sdk.player.players.PlayerInterface
import com.selnofen.sdk.player.players.PlayerLinstener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

abstract class BasePlayerView : SurfacePlayerView {
    abstract fun playChannel(channel: Channel)

    /**
     * Receives onStarted each time release() begins playback; may stay null.
     */
    var playCallback: PlayerLinstener? = null
    private val vodDataViewModel: VodDataViewModel
    private val liveDataViewModel: LiveDataViewModel
    private val vodStateViewModel: VodStateViewModel
    private val liveStateViewModel: LiveStateViewModel

    /**
     * The cast throws ClassCastException unless the view's context is itself a FragmentActivity,
     * so a wrapped context fails here.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        vodDataViewModel =
            ViewModelProviders.of(getContext() as FragmentActivity).get(VodDataViewModel::class.java)
        liveDataViewModel =
            ViewModelProviders.of(getContext() as FragmentActivity).get(LiveDataViewModel::class.java)
        vodStateViewModel =
            ViewModelProviders.of(getContext() as FragmentActivity).get(VodStateViewModel::class.java)
        liveStateViewModel =
            ViewModelProviders.of(getContext() as FragmentActivity).get(LiveStateViewModel::class.java)

    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        vodDataViewModel =
            ViewModelProviders.of(getContext() as FragmentActivity).get(VodDataViewModel::class.java)
        liveDataViewModel =
            ViewModelProviders.of(getContext() as FragmentActivity).get(LiveDataViewModel::class.java)
        vodStateViewModel =
            ViewModelProviders.of(getContext() as FragmentActivity).get(VodStateViewModel::class.java)
        liveStateViewModel =
            ViewModelProviders.of(getContext() as FragmentActivity).get(LiveStateViewModel::class.java)
    }

    constructor(context: Context) : super(context) {
        vodDataViewModel =
            ViewModelProviders.of(getContext() as FragmentActivity).get(VodDataViewModel::class.java)
        liveDataViewModel =
            ViewModelProviders.of(getContext() as FragmentActivity).get(LiveDataViewModel::class.java)
        vodStateViewModel =
            ViewModelProviders.of(getContext() as FragmentActivity).get(VodStateViewModel::class.java)
        liveStateViewModel =
            ViewModelProviders.of(getContext() as FragmentActivity).get(LiveStateViewModel::class.java)
    }


    // This module calls release() to (re)start playback and start() to stop it, the player view's two names swapped.
    override fun release() {
        super.start()

        // Keeps an existing live ticker, so calling release() twice does not start two timers.
        startTimer2()
        // 儿童模式下读取已累计的播放时长
        if (ChildModeManager.isChildMode()) {
            // Reloads the saved total so the 40-minute limit includes time from earlier runs.
            keepTime = SharedPreferencesUtil.getPlayKeepTime()
        }
        playCallback?.onStarted()
    }

    /**
     * Updated on every playing tick and whenever the timer is stopped.
     */
    protected var mLastPosition: Long = 0
    override fun start() {
        // Runs before super.release() so that the last currentPosition is read before the SDK
        // player is torn down.
        stopTimer2()
        super.release()
    }

    override fun pause() {
        stopTimer2()
        super.pause()
    }

    /**
     * Child-mode milliseconds counted in earlier timer runs; elapsedTime holds only the current
     * run.
     */
    private var keepTime = 0L
    /**
     * 计时
     */
    private var timerDisposable: Disposable? = null
    /**
     * Grows by 500 on every tick, including ticks where the player is not playing, because the
     * increment comes before the isPlaying check.
     */
    private var elapsedTime = 0L
    private fun stopTimer2() {
        Log.i(TAG2, "stopTimer()### ")
        // Calling this a second time disposes the same handle again; if elapsedTime was reset, it
        // adds nothing more.
        timerDisposable?.let {
            it.dispose()

            //如果播放时间已经过了零点，则不支持儿童锁定
            if (ChildModeManager.isChildMode()
            ) {

                val now = DateUtils.getCurrentDate()
                // Time is added only when the lock date equals today. For example, keepTime 10 min
                // plus elapsedTime 5 min saves 15 min, leaving keepTime 15 and elapsedTime 0. On
                // any other date both values stay as they are.
                if (ChildModeManager.getlockDateCode() == now) {
                    SharedPreferencesUtil.savePlayKeepTime(elapsedTime + keepTime);
                    keepTime += elapsedTime
                    elapsedTime = 0L
                }
            }
        }
        // Runs even when no timer exists, so stopping before the first start still records the
        // position.
        mLastPosition = currentPosition
    }

    private fun startTimer2() {
        Log.i(TAG2, "startTimer()### ")
        // A new interval is created only when there is none or the previous one was disposed;
        // ticks are delivered on the Android main thread.
        if (timerDisposable == null || (null != timerDisposable && timerDisposable!!.isDisposed)) {

            timerDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    elapsedTime += 500

                    if (!isPlaying) return@subscribe
                    mLastPosition = currentPosition
                    Logger.d(TAG2, "currentPosition : " + currentPosition + " , duration : " + duration)
                    // The VOD and live branches are independent, so if both view models hold a
                    // channel, both update on the same tick.
                    if (vodDataViewModel.channel.getValue() != null){
                        vodStateViewModel?.updateVodState(currentPosition, duration)
                        PlayAnalysics.setDurationAndEndTime(
                            vodStateViewModel?.elapsedMillis?.getValue(),
                            currentPosition
                        )
                    }

                    if (liveDataViewModel.channelLive.getValue() != null) {
                        liveStateViewModel?.updateEpgState(
                            liveDataViewModel?.epgLive?.getValue(),
                            liveDataViewModel?.reviewLive?.getValue(),
                            liveDataViewModel?.playerFromLive?.getValue() ?: PlayerFrom.NORMAL,
                            currentPosition
                        )
                        PlayAnalysics.setDurationAndEndTime(
                            liveStateViewModel?.elapsedMillis?.getValue(),
                            currentPosition
                        )
                    }
                    IVAAdManager.getInstance().onPositionChanged(currentPosition)
                    //如果是儿童锁定模式, 超过40分钟暂停播放
                    if (ChildModeManager.isChildMode() && (elapsedTime + keepTime) >= (1000 * 60 * 40)) {
                        // pause() stops the timer first, which may save the full total of 40 min
                        // or more. Only the in-memory counters are then zeroed below, so the
                        // stored total stays at the limit.
                        pause()
                        elapsedTime = 0L
                        keepTime = 0L
                        ARouterUtil
                            .buildPostcard("/model/childmodel_locked")
                            .withBoolean("total_forty", true)
                            .navigation()
                        SharedPreferencesUtil.saveLockedstatus(true)
                    }

                }, {
                    // An error ends the interval subscription; it is only logged, and ticking
                    // resumes only through the next release().
                    Logger.e(TAG2, it.message, it)
                })
        }
    }

    override fun stop() {
        // Unlike start(), the SDK stop runs before the timer is settled, so mLastPosition is read
        // after stopping.
        super.stop()
        stopTimer2()
    }


    override fun play(url: String?, title: String?, mun: String, loop: Boolean, mode: Int) {
        Log.i(TAG2, "onStartPlay url = $url")
        // Stored before delegating, so it holds the requested URL, or null, even if playback then
        // fails.
        ChannelManager.currentUrl = url
        super.play(url, title, mun, loop, mode)
    }

    override fun play(uri: Uri, url: String?, mun: String, title: String?, loop: Boolean, mode: Int) {
        Log.i(TAG2, "onStartPlay url = $uri")
        // This overload stores the Uri's string form, not the url argument.
        ChannelManager.currentUrl = uri.toString()
        super.play(uri, url, mun, title, loop, mode)
    }

    override fun onPrepared(player: PlayerInterface) {
        //播放准备完成，发送状态事件
        EventBus.getDefault().post(EventMessage<Any>(393266))
        super.onPrepared(player)
    }

    override fun onStarted() {
        super.onStarted()
    }

    override fun onError(player: PlayerInterface, what: Int, extra: Int): Boolean {
        Log.i(TAG2, "onError what $what extra$extra")
        // The event is posted on every error; the SDK's return value is passed back unchanged.
        EventBus.getDefault().post(EventMessage<Any>(393267))
        return super.onError(player, what, extra)
    }

    override fun onCompletion(player: PlayerInterface) {
        super.onCompletion(player)
    }

    override fun setScalingMode(mode: Int) {
        super.setScalingMode(mode)
    }


    override fun setVolume(left: Float, right: Float) {
        super.setVolume(left, right)
    }

    companion object {
        /**
         * The state values can be read from anywhere but can be assigned only inside this class.
         */
        const val DEFAULT_RETRY_COUNT = 5
        var idleState = 1
            private set
        var playingState = 2
            private set
        var pausedState = 3
            private set
        var stoppedState = 4
            private set
        private var TAG2 = "BasePlayerView"
    }
}
