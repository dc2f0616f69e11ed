/*
 * Provides the shared touch and playback-control layer for player overlay views. Subclasses supply
 * the layout, view setup, data loading and reactions to volume, brightness, seek and cast-state
 * changes. Touches go through onTouchEvent, which sorts them into a single tap, a double tap, a
 * horizontal swipe (seek, where a whole screen width is worth a quarter of the media) or a
 * vertical swipe (brightness on the left half, volume on the right). The subclass must assign both
 * view models during initView or initData; most actions check that both are set and do nothing
 * otherwise. When the data view model's condition is WAITING, volume, seek and play/pause go to
 * the DLNA renderer, a one-second timer pulls its position, and a broadcast receiver relays its
 * transport state to onPlayStateChanged.
 */
package com.galmevel.module_play.play.view

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.FragmentActivity
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.Logger
import com.galmevel.common.util.ScreenUtil
import com.galmevel.common.util.TimeUtils
import com.galmevel.common.util.VolumeUtil
import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.UITask
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_play.play.OperationCallback
import com.galmevel.module_play.play.utils.DailyTaskReportUtil
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.base.MediaOperation
import com.galmevel.module_play.play.viewmodel.base.MediaState
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel
import com.selnofen.sdk.dlna.control.ClingPlayControl
import com.selnofen.sdk.dlna.control.callback.ControlReceiveCallback
import com.selnofen.sdk.dlna.entry.IResponse
import com.selnofen.sdk.dlna.service.manager.ClingManager
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.fourthline.cling.support.model.PositionInfo

import java.util.concurrent.TimeUnit

import kotlin.math.abs

/**
 * 播放器控制界面基类
 *
 * 实现播放点击、双击监听、屏幕滑动监听（亮度、音量、进度）功能
 *
 */
abstract class PlayerControllerView : CoordinatorLayout {

    /**
     * Assigned by the subclass in initView or initData. Its runtime type (live or VOD) decides how
     * positions map to progress and how times are formatted.
     */
    protected lateinit var stateViewModel: MediaStateViewModel
    /**
     * Assigned by the subclass like stateViewModel. Its conditionState chooses between local
     * playback and the DLNA renderer (WAITING).
     */
    protected lateinit var dataViewModel: MediaDataViewModel
    /**
     * Receives the final seek position and the play/pause notifications. It may stay null, and
     * then those notifications are dropped.
     */
    var callback: OperationCallback? = null
    protected var fromUser: Boolean = false
    /**
     * Created and registered once in setupView, and unregistered in onDetachedFromWindow.
     */
    private lateinit var transportStateReceiver: TransportStateBroadcastReceiver
    /**
     * Release time of the last recognised tap, compared against doubleTapDelay to detect a double
     * tap.
     */
    private var lastTapTime: Long = 0
    /**
     * Wall-clock time and coordinates of the latest ACTION_DOWN. Every swipe distance is measured
     * from these, not from the previous move event.
     */
    private var downTime: Long = 0
    private var downX: Float = 0.0f
    private var downY: Float = 0.0f
    protected var isLandscapeMove: Boolean? = null  //是否横向移动，null 表示尚未判定方向
    /**
     * Holds the one-second remote position poll. startTimer treats null or disposed as meaning
     * that no poll is running.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Kept so the same observer instance can be removed on detach and re-added on attach. It stays
     * null if the view models were not set during setup.
     */
    private var conditionObserver: Observer<ConditionState>? = null

    protected val mLogTag = "Player##${this::class.java.simpleName}"

    protected val animDuration: Long = 300

    /**
     * Minimum travel in pixels, taken from the system configuration, before a move counts as a
     * swipe.
     */
    private var touchSlop: Int = 0

    /**
     * 记录滑动开始时的亮度，初始为系统亮度
     */
    private var originBrightness: Int = 0
    /**
     * 记录滑动过程中的当前亮度
     */
    private var currentBrightness: Int = 0

    /**
     * 记录滑动开始时的音量，初始为系统音量
     */
    private var volumeStart: Float = 0.0f
    /**
     * 记录滑动过程中的当前音量
     */
    private var volumeCurrent: Float = 0.0f

    /**
     * Sends play, pause, seek, stop, volume and position requests to the DLNA renderer.
     */
    protected val mClingPlayControl = ClingPlayControl()

    /**
     * 双击超时时间
     */
    private var doubleTapDelay: Long = 200

    /**
     * 单击超时时间
     */
    private var tapTimeout: Long = 300

    /**
     * 横向滑动开始时的进度，-1 表示尚未记录
     */
    private var cachedProgress: Int = -1

    /**
     * 延时任务，执行单击事件
     */
    private val simpleClickRunnable = Runnable { onSimpleClick() }

    /**
     * Every constructor runs setupView, so the view is initialised the same way whichever
     * constructor is used.
     */
    constructor(context: Context) : super(context) {
        setupView()
    }

    /**
     * The order matters: the brightness and volume baselines are read first, then the subclass
     * layout is inflated and initView and initData run. Only after that can the condition observer
     * be installed, because it needs dataViewModel.
     */
    private fun setupView() {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        originBrightness = ScreenUtil.getSystemBrightness(context)
        currentBrightness = originBrightness

        volumeStart = VolumeUtil.getMusicVoice(context).toFloat()
        volumeCurrent = volumeStart

        LayoutInflater.from(context).inflate(getLayoutId(), this)
        initView()
        initData()
        registerTransportReceiver()

        // If a subclass has not set both view models by this point, no observer is created, so the
        // remote volume is never read and the position poll never starts from here.
        if (isStateViewModelInitialized() && isDataViewModelInitialized()) {
            // 投屏时读取远程音量并开始同步进度，否则使用本地音量
            conditionObserver = Observer<ConditionState> {
                if (it == ConditionState.WAITING) {
                    // Only the receive callback acts here. It takes the remote volume as the swipe
                    // baseline (0 when the response carries no value) and starts the position
                    // poll; success and fail do nothing.
                    mClingPlayControl.getVolume(object : ControlReceiveCallback<Int> {
                        override fun receive(response: IResponse<Int>) {
                            volumeStart = response.getResponse()?.toFloat() ?: 0.0f
                            volumeCurrent = volumeStart
                            startTimer()
                        }

                        override fun success(response: IResponse<Int>) {
                        }

                        override fun fail(response: IResponse<Int>) {
                        }

                    })
                } else {
                    // Any condition other than WAITING restores the local music volume as the
                    // baseline and stops polling the renderer.
                    volumeStart = VolumeUtil.getMusicVoice(context).toFloat()
                    volumeCurrent = volumeStart
                    stopTimer()
                }
            }
            // The hosting activity is the lifecycle owner, so the context must be a
            // FragmentActivity.
            dataViewModel.conditionState.observe(context as FragmentActivity, conditionObserver!!)
        }

    }

    /**
     * 注册 DLNA 播放状态广播
     */
    private fun registerTransportReceiver() {
        transportStateReceiver = TransportStateBroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction("galmevel.player.action.playing")
        filter.addAction("galmevel.player.action.position_callback")
        filter.addAction("galmevel.player.action.paused_playback")
        filter.addAction("galmevel.player.action.stopped")
        filter.addAction("galmevel.player.action.transitioning")
        context.registerReceiver(transportStateReceiver, filter)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet, i: Int) : super(context, attrs, i) {
        setupView()
    }

    /**
     * Sorts a single-finger gesture into a tap, a double tap or a swipe, and always reports the
     * event as consumed. A multi-finger event is swallowed without changing any gesture state.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount > 1) return true
        var wasConsumed = true
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // Once the direction is decided, each move passes the total offset from the down
                // point, not a per-event delta. The side of a vertical swipe is fixed by where the
                // finger went down: on a 1080-pixel-wide screen, downX 400 is left (brightness)
                // and downX 600 is right (volume).
                isLandscapeMove?.let {
                    if (it) {
                        onLandscapeTouchMove(x - downX, ScreenUtil.getScreenWidth(context))
                    } else {
                        onPortraitTouchMove(downX <= ScreenUtil.getScreenWidth(context) / 2, y - downY, ScreenUtil.getScreenHeight(context))
                    }
                } ?: kotlin.run {
                    // The vertical check runs second, so a move that passes touchSlop on both axes
                    // in the same event is treated as vertical.
                    if (abs(x - downX) >= touchSlop) {
                        isLandscapeMove = true
                    }
                    if (abs(y - downY) >= touchSlop) {
                        isLandscapeMove = false
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val eventTime = System.currentTimeMillis()
                // A tap must be released within tapTimeout (300 ms) of the down, with no direction
                // decided. A press held longer without movement goes to onTouchMoveEnd, which then
                // only commits the brightness and volume baselines.
                if (eventTime - downTime < tapTimeout && isLandscapeMove == null) {
                    //短时间内按键无移动，处理点击事件
                    val sinceLastDown = eventTime - lastTapTime
                    // Example: a tap released at 1000 ms posts the single click for 1200 ms. A
                    // second tap released at 1150 ms is 150 ms later, within doubleTapDelay, so
                    // the pending single click is removed and onDoubleClick runs instead.
                    if (sinceLastDown <= doubleTapDelay) {
                        //双击事件
                        removeCallbacks(simpleClickRunnable)
                        onDoubleClick()
                    } else {
                        //单击事件
                        postDelayed(simpleClickRunnable, doubleTapDelay)
                    }
                    // Also updated after a double tap, so a third quick tap is measured from the
                    // second one.
                    lastTapTime = eventTime
                } else {
                    //滑动结束事件，处理最终的进度
                    onTouchMoveEnd(PointF(downX, downY), PointF(x, y), Point(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context)))
                }
            }
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                downX = x
                downY = y
                // Clearing the direction makes every gesture start undecided.
                isLandscapeMove = null
            }
        }
        return wasConsumed
    }

    /**
     * 单击事件
     */
    protected open fun onSimpleClick() {
        Logger.d(mLogTag, "onSimpleClick")
    }


    /**
     * 双击事件，切换播放与暂停
     */
    protected open fun onDoubleClick() {
        Logger.d(mLogTag, "onDoubleClick")
        togglePlayPause()
    }

    /**
     * 横向滑动处理方法
     *
     * @param dx          横向移动的距离，向右边滑动，为正值，向左边滑动为负值
     * @param screenWidth 屏幕宽度，单位为像素
     */
    protected open fun onLandscapeTouchMove(dx: Float, screenWidth: Int) {
        Logger.d(mLogTag, "onLandscapeTouchMove , dx == $dx , screenWidth == $screenWidth")
        // The progress is computed from the swipe's fixed starting position on every move, so the
        // preview follows the finger. The forward flag is just the sign of the total offset.
        val progress = computeSeekProgress(dx, screenWidth)
        onSeekChanged(dx > 0, progress)
    }

    /**
     * 纵向滑动处理方法
     *
     * @param inLeft       是否在左半边，用来区分亮度与音量的改变
     * @param dy           滑动的距离，单位像素
     * @param screenHeight 屏幕高度，单位像素
     */
    protected open fun onPortraitTouchMove(inLeft: Boolean, dy: Float, screenHeight: Int) {
        Logger.d(mLogTag, "onPortraitTouchMove , inLeft == $inLeft , dy == $dy , screenHeight == $screenHeight")
        adjustBrightnessOrVolume(inLeft, dy, screenHeight)
    }

    /**
     * 滑动事件结束，获得最后的偏移信息
     *
     * @param downPoint 按下时候的点
     * @param upPoint   抬手时的点
     * @param screen    屏幕尺寸
     */
    protected open fun onTouchMoveEnd(downPoint: PointF, upPoint: PointF, screen: Point) {
        Logger.d(mLogTag, "onTouchMoveEnd")
        // Committing the current values makes them the baseline for the next vertical swipe, so
        // brightness and volume continue from where the last swipe ended instead of jumping back.
        this.originBrightness = this.currentBrightness
        this.volumeStart = this.volumeCurrent

        isLandscapeMove?.let {
            if (it) {
                // Uses the same cachedProgress base as the moves did, so the final position
                // matches the last preview shown.
                val dx = upPoint.x - downPoint.x
                val progress = computeSeekProgress(dx, screen.x)
                val newPosition = progressToPosition(progress)
                // The chosen position is published as bufferedTime and passed to the callback
                // truncated to Int.
                stateViewModel.bufferedTime.value = newPosition
                callback?.onActionCode(newPosition.toInt())

                // Clearing the cache makes the next horizontal swipe start from the playback
                // position at that time.
                cachedProgress = -1

                if (dataViewModel.conditionState.value == ConditionState.WAITING) {
                    // While the condition is WAITING, the renderer is also sought directly.
                    mClingPlayControl.seek(newPosition)
                }
            }
        }

    }


    /**
     * 根据缓冲或播放时间换算为 0 - 10000000
     * @param position 缓冲或播放时间
     */
    protected fun positionToProgress(position: Long): Int {
        // Maps a position onto 0 to 10,000,000 relative to startTime and duration; a missing
        // duration counts as 1, so it is never divided by null. Example: startTime 0, duration
        // 3,600,000 and position 900,000 give a quarter of the range, which is 2,500,000.
        val duration = stateViewModel.duration.value ?: 1L
        val startPosition = stateViewModel.startTime.value ?: 0L

        // Live and VOD use the same formula here; any other state view model gives 0.
        val progress = when (stateViewModel) {
            is LiveStateViewModel -> {
                ((position - startPosition).toDouble() / duration * 10000000).toInt()
            }
            is VodStateViewModel -> {
                ((position - startPosition).toDouble() / duration * 10000000).toInt()
            }
            else -> {
                0
            }
        }
        // Clamping turns positions before startTime into 0 and positions past the end into
        // 10,000,000.
        return progress.coerceIn(0, 10000000)
    }

    /**
     * 根据 0 - 10000000 的进度换算为播放时长
     * @param progress 缓冲或播放进度
     */
    protected fun progressToPosition(progress: Int): Long {
        val duration = stateViewModel.duration.value ?: 0L
        val startPosition = stateViewModel.startTime.value ?: 0L
        // Only the live branch adds startTime back, so live positions return to the scale
        // positionToProgress started from, apart from rounding. A missing duration gives 0 here.
        // Example: progress 2,500,000 with duration 3,600,000 gives 900,000 for VOD and startTime
        // plus 900,000 for live.
        val newPosition = when (stateViewModel) {
            is LiveStateViewModel -> {
                (progress.toDouble() * duration / 10000000).toLong() + startPosition
            }
            is VodStateViewModel -> {
                (progress.toDouble() * duration / 10000000).toLong()
            }
            else -> {
                0L
            }
        }

        return newPosition
    }

    /**
     * 根据状态 返回时间格式
     * @param timeInMillis 时间戳
     */
    protected fun formatTime(timeInMillis: Long): String {
        // The runtime type of the state view model picks the formatter; any other type yields an
        // empty string.
        return when (stateViewModel) {
            is LiveStateViewModel -> {
                DateUtils.getHourAndMinChinese(timeInMillis)
            }
            is VodStateViewModel -> {
                TimeUtils.formatByMillisHHMMSS(timeInMillis)
            }
            else -> ""
        }
    }

    /**
     * 由横向移动距离，结合屏幕的宽度，换算出应该变化的进度值
     *
     * @param dx          移动的距离，左移为负，右移为正
     * @param screenWidth 屏幕宽度
     * @return 0 - 10000000
     */
    private fun computeSeekProgress(dx: Float, screenWidth: Int): Int {
        // The starting progress is read once per swipe, on its first move, and kept until
        // onTouchMoveEnd clears it. Playback updates during the swipe therefore do not shift the
        // base. A missing position counts as 0.
        if (cachedProgress == -1) {
            val position = stateViewModel.position.value
            cachedProgress = positionToProgress(position ?: 0)
        }
        return offsetProgress(cachedProgress, dx, screenWidth)
    }

    /**
     * 根据横向滑动距离计算偏移后的进度，滑过整个屏幕宽度对应四分之一的进度
     *
     * @param progress    0 - 10000000
     * @param dx          向右为正值
     * @param screenWidth 屏幕宽度
     */
    private fun offsetProgress(progress: Int, dx: Float, screenWidth: Int): Int {
        // Example: on a 1080-pixel-wide screen, dx 540 adds 540 / 1080 × 0.25 × 10,000,000 =
        // 1,250,000, which is an eighth of the media. The sum is clamped to 0 to 10,000,000.
        return (progress + (dx / screenWidth * 0.25f * 10000000).toInt()).coerceIn(0, 10000000)
    }

    /**
     * 处理亮度与音量的调节，当 [inLeft] 为 true 时表示调整亮度，否则调整音量
     *
     * @param inLeft       是否在左半边
     * @param dy           滑动的距离
     * @param screenHeight 屏幕高度
     */
    private fun adjustBrightnessOrVolume(inLeft: Boolean, dy: Float, screenHeight: Int) {
        // Does nothing until both view models exist, even for brightness, which does not read
        // them.
        if (isStateViewModelInitialized() && isDataViewModelInitialized()) {
            if (inLeft) {
                // Upward swipes have a negative dy and raise the value; travelling 80% of the
                // screen height covers the whole 0 to 255 range. Example: height 2000 and dy -800
                // give -127.5, which truncates to -127 and is negated to +127 over
                // originBrightness.
                val offsetBrightness = -(dy / screenHeight / 0.8f * 255).toInt()
                setBrightness((originBrightness + offsetBrightness).coerceIn(0, 255))
            } else {
                val p = if (dataViewModel.conditionState.value == ConditionState.WAITING) {
                    //DLNA 远程音量最大值为 100
                    100
                } else {
                    VolumeUtil.getMusicVoiceMax(context)
                }
                val v = p.toFloat()
                // Uses the same 80%-of-height scale against the maximum volume. Example: maximum
                // 15, height 2000 and dy -400 give +3.75, which is added to volumeStart and
                // clamped to 0 to 15.
                val iniVolume = -(dy / screenHeight / 0.8f * v)
                setVolumes((volumeStart + iniVolume).coerceIn(0.0f, v))
            }
        }
    }

    /**
     * 设置屏幕亮度，并通知子类更新
     *
     * @param brightness 具体的亮度值
     */
    private fun setBrightness(brightness: Int) {
        //更新亮度
        this.currentBrightness = brightness
        // The context must be an Activity for this cast to succeed.
        ScreenUtil.changeAppBrightness(context as Activity, brightness)
        onBrightnessChanged(brightness)
    }

    /**
     * 设置当前的音量，并通知子类更新
     *
     * @param volume 当前的音量
     */
    private fun setVolumes(volume: Float) {
        if (isStateViewModelInitialized() && isDataViewModelInitialized()) {
            // volumeCurrent keeps the fractional value, and it becomes the next swipe's baseline
            // in onTouchMoveEnd. The device receives the truncated integer.
            this.volumeCurrent = volume

            if (dataViewModel.conditionState.value == ConditionState.WAITING) {
                mClingPlayControl.setVolume(volume.toInt())
            } else {
                VolumeUtil.setMusicVoice(context, volume.toInt())
            }

            onVolumeChanged(volume)
        }
    }

    protected fun isStateViewModelInitialized(): Boolean {
        return this::stateViewModel.isInitialized
    }

    protected fun isDataViewModelInitialized(): Boolean {
        return this::dataViewModel.isInitialized
    }

    /**
     * A double tap ends up here. In the WAITING condition it drives the renderer. In the NORMAL
     * condition it flips mediaOperation between START and PAUSE, reports the tap and stops or
     * starts the daily watch-time record. In any other condition nothing happens.
     */
    protected fun togglePlayPause() {
        if (isStateViewModelInitialized() && isDataViewModelInitialized()) {

            // While casting, any remote state other than PAUSE is treated as playing, so the
            // remote device is told to pause. The state then follows what the device was told.
            if (dataViewModel.conditionState.value == ConditionState.WAITING) {
                if (stateViewModel.mediaState.value == MediaState.PAUSE) {
                    mClingPlayControl.play()
                    stateViewModel.mediaState.value = MediaState.START
                } else {
                    mClingPlayControl.pause()
                    stateViewModel.mediaState.value = MediaState.PAUSE
                }
            } else if (dataViewModel.conditionState.value == ConditionState.NORMAL) {
                // Any value other than START, including no value yet, is treated as paused, so the
                // tap resumes playback.
                if (stateViewModel.mediaOperation.value == MediaOperation.START) {
                    stateViewModel.mediaOperation.value = MediaOperation.PAUSE
                    callback?.onAction()
                    // The channel comes from channelLive for live data and from channel for VOD
                    // data. When there is no channel, no tap is reported.
                    val channel: Channel? = if (dataViewModel is LiveDataViewModel) {
                        (dataViewModel as? LiveDataViewModel)?.channelLive?.value
                    } else {
                        (dataViewModel as? VodDataViewModel)?.channel?.value
                    }
                    channel?.run {
                        DataRangerHelper.reportVideoTap("暂停", playType, showName, videoId)
                    }
                    DailyTaskReportUtil.stopRecordTime()
                } else {
                    stateViewModel.mediaOperation.value = MediaOperation.START
                    callback?.onDismiss()
                    val channel: Channel? = if (dataViewModel is LiveDataViewModel) {
                        (dataViewModel as? LiveDataViewModel)?.channelLive?.value
                    } else {
                        (dataViewModel as? VodDataViewModel)?.channel?.value
                    }
                    channel?.run {
                        DataRangerHelper.reportVideoTap("播放", playType, showName, videoId)
                    }
                    DailyTaskReportUtil.startRecordTime(channel, System.currentTimeMillis())
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // LiveData ignores a repeated observe of the same observer with the same owner, so this
        // has an effect only after a detach has removed the observer.
        conditionObserver?.let { dataViewModel.conditionState.observe(context as FragmentActivity, it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        conditionObserver?.let { dataViewModel.conditionState.removeObserver(it) }
        stopTimer()
        // Runs on every detach, after the observer is removed and the poll is stopped.
        release()
        try {
            // The catch also covers a later detach: the receiver is registered only in setupView,
            // and Android throws when unregistering a receiver that is not registered.
            context.unregisterReceiver(transportStateReceiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Subclass cleanup hook, called from onDetachedFromWindow.
     */
    abstract fun release()

    /**
     * Polls the renderer once a second. A live disposable blocks a second subscription, so at most
     * one poll runs.
     */
    private fun startTimer() {
        val z = timerDisposable
        if (z == null ||
                z.isDisposed) {
            timerDisposable = Observable
                    .interval(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // Each tick asks for the remote position. A non-null response is applied
                        // on the UI thread with elapsed time and duration converted from seconds
                        // to milliseconds: onSeek for live, updateVodState for VOD.
                        mClingPlayControl.getPositionInfo(object : ControlReceiveCallback<PositionInfo> {
                            override fun receive(response: IResponse<PositionInfo>) {
                                val it = response.getResponse()
                                if (it != null) {
                                    RxScheduler.runOnUIThread(object : UITask<Unit> {
                                        override fun doOnUIThread() {
                                            when (stateViewModel) {
                                                is LiveStateViewModel -> {
                                                    (stateViewModel as LiveStateViewModel).onSeek(it.trackElapsedSeconds * 1000, it.trackDurationSeconds * 1000)
                                                }
                                                is VodStateViewModel -> {
                                                    (stateViewModel as VodStateViewModel).updateVodState(it.trackElapsedSeconds * 1000, it.trackDurationSeconds * 1000)
                                                }
                                            }
                                        }
                                    })
                                }
                            }

                            override fun success(response: IResponse<PositionInfo>) {
                            }

                            override fun fail(response: IResponse<PositionInfo>) {
                            }

                        })
                    }, Consumer {
                    })
        }

    }

    private fun stopTimer() {
        // Clearing the reference lets startTimer create a fresh subscription next time.
        timerDisposable?.dispose()
        timerDisposable = null
    }

    /**
     * 隐藏软键盘
     */
    protected fun hideKeyboard() {
        // Hides the keyboard for whichever view has focus in the hosting activity; failures are
        // logged, not thrown.
        try {
            (context as? FragmentActivity)?.currentFocus?.let {
                val windowToken = it.windowToken
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } catch (e: Exception) {
            Logger.e(mLogTag, e.message, e)
        }
    }

    /**
     * 让输入框获取焦点并显示软键盘
     *
     * @param editText 输入框
     */
    protected fun showKeyboard(editText: EditText?) {
        // A null editText is ignored. Focus is requested before showing the keyboard so the input
        // method has a target.
        if (editText != null) {
            try {
                editText.requestFocus()
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .showSoftInput(editText, 0)
            } catch (e: Exception) {
                Logger.e(mLogTag, e.message, e)
            }
        }
    }

    /**
     * 当音量改变时，由子类实现
     *
     * @param volume 当前的音量
     */
    protected abstract fun onVolumeChanged(volume: Float)

    /**
     * 横向滑动，播放进度发生变化后，供视图更新使用
     *
     * @param forward  快进还是快退，快进为 true
     * @param progress 当前的进度值，0 - 10000000
     */
    protected abstract fun onSeekChanged(forward: Boolean, progress: Int)

    /**
     * 当亮度发生变化时，由子类实现
     *
     * @param brightness 改变后的亮度
     */
    protected abstract fun onBrightnessChanged(brightness: Int)

    /**
     * 初始化界面，子类做定制操作
     */
    protected abstract fun initView()

    /**
     * 初始化相关数据
     */
    protected abstract fun initData()

    /**
     * getLayoutId 子类填返回值
     *
     * inflate(getLayoutId())
     */
    protected abstract fun getLayoutId(): Int

    /**
     * Subclasses show or hide their VIP tip here; this class does not call it itself.
     */
    abstract fun onVipVisibilityChanged(isShow: Boolean, fromUser: Boolean)

    /**
     * 投屏播放状态发生变化，子类视图可以做相应的改变
     *
     * @param playState 1 播放，2 暂停，3 停止，4 切换中
     */
    protected open fun onPlayStateChanged(playState: Int) {}

    /**
     * Codes passed to onPlayStateChanged; stopped (3) and transitioning (4) are passed as
     * literals.
     */
    companion object {
        const val STATE_PLAYING = 1
        const val STATE_PAUSED = 2

    }

    /**
     * 关闭投屏按钮
     * 退出DLNA环境,停止投屏界面
     */
    fun exitProjection() {
        // Tears down casting in order: stop remote playback, stop and forget the DLNA service and
        // device, mark the operation as started, then set the condition to NORMAL. If the
        // condition observer is registered, that last step makes it restore the local volume and
        // stop the poll.
        MobclickAgent.onEvent(context, "click_project_exit")
        mClingPlayControl.stop()
        ClingManager.dlnaService?.stopSelf()
        ClingManager.dlnaService = null
        ClingManager.device = null
        stateViewModel.mediaOperation.value = MediaOperation.START

        dataViewModel.conditionState.value = ConditionState.NORMAL
    }

    inner class TransportStateBroadcastReceiver : BroadcastReceiver() {

        /**
         * Maps remote transport actions to onPlayStateChanged codes. Playing turns
         * BaseUserAnalysis on and stopped turns it off; paused and transitioning leave it
         * unchanged, and other actions have no effect.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.action?.let {
                Logger.e("xiaoming", "Receive playback intent:$it")
                when (it) {
                    "galmevel.player.action.playing" -> {
                        onPlayStateChanged(STATE_PLAYING)
                        BaseUserAnalysis.setEnabled(true)
                    }
                    "galmevel.player.action.paused_playback" -> onPlayStateChanged(STATE_PAUSED)
                    "galmevel.player.action.stopped" -> {
                        onPlayStateChanged(3)
                        BaseUserAnalysis.setEnabled(false)
                    }
                    "galmevel.player.action.transitioning" -> onPlayStateChanged(4)
                }
            }

        }
    }

    /**
     * Builds the trial tip text. Both variants include the purchase link, and the login link is
     * added unless the trial has ended. When the trial has just started, the text names the
     * current channel title, which is read only if both view models exist.
     */
    protected fun getVipTipsText(isTrialStart: Boolean, isTrialEnd: Boolean): SpannableStringBuilder {

        // Each link is a coloured clickable span that routes through ARouter, one to the VIP
        // purchase path and one to the login path.
        val becomeToVipSpannable = VipTipsView.createColoredClickableText("开通会员", Color.parseColor("#4B90FF"), object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouterUtil.buildPostcard("/vip/purchase_vip_activity").navigation()
            }

        })
        val loginSpannable = VipTipsView.createColoredClickableText("登录", Color.parseColor("#4B90FF"), object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouterUtil.buildPostcard("/login/login").navigation()
            }

        })

        var tips = ""
        if (isTrialStart) {
            val channel = if (isStateViewModelInitialized() && isDataViewModelInitialized()) {
                dataViewModel.currentChannelUrl.value?.title
            } else {
                ""
            }


            tips = "试看6分钟，继续在[${channel}]下观看需"

        } else {
            tips = "试看6分钟，观看完整版需"
        }
        return if (isTrialEnd) {
            VipTipsView.formatWithSpans("${tips}%s", becomeToVipSpannable)
        } else {
            VipTipsView.formatWithSpans("${tips}%s，已是会员请%s", becomeToVipSpannable, loginSpannable)
        }
    }

}
