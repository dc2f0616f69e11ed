/*
 * Implements the full-screen video control overlay as a drawer layout holding top and bottom
 * panels, a seek bar, a popup progress label and a side option drawer. Player state comes in
 * through startTime, endTime and currentTime and through setStateToPlaying and setStateToPause.
 * User intent goes out through PublishSubjects for play toggling, leaving full screen and seeking.
 * Touches go to FullScreenPlayerGestureHelper, whose callbacks preview and commit seeks, show
 * brightness and volume levels, and toggle the panels. Panels slide in and out over animDuration
 * and hide themselves after a 10-second Rx timer. timeFormatter must be assigned before setup() or
 * any time property is set.
 */
package com.galmevel.module_page.player.controllview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.DrawerLayout
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.galmevel.module_page.R
import com.galmevel.module_page.player.controllview.protocol.IPlayerControlPanel
import com.galmevel.module_page.player.controllview.protocol.ITimeFormatter
import com.galmevel.module_page.player.util.FullScreenPlayerGestureHelper
import com.galmevel.module_page.ui.LabelProgressView
import com.galmevel.module_page.ui.panel.DrawerPanelDataProvider
import com.galmevel.module_page.ui.panel.DrawerPanelLayout
import com.galmevel.module_page.ui.panel.DrawerType
import com.galmevel.module_page.ui.panel.PanelOperateListener
import com.galmevel.module_player.bean.qualityStr
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Extends ExactlyDrawerLayout so that the option panel (panelDrawerView) can open as a drawer. The
 * drawer is locked closed for swipes and has a transparent scrim, so it opens only through
 * openDrawer in onClick.
 */
class FullScreenControlPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ExactlyDrawerLayout(context, attrs, defStyleAttr), View.OnClickListener, IPlayerControlPanel {

    /**
     * Emits when the play button is tapped, on a double tap, and when the center play icon is
     * tapped. The subscriber decides whether to play or pause and then calls setStateToPlaying or
     * setStateToPause.
     */
    override val clickImageView: PublishSubject<Unit> = PublishSubject.create<Unit>()
    override val fullScreenToggle: PublishSubject<Unit> = PublishSubject.create<Unit>()
    /**
     * Emits the absolute target position computed by seekTo, in the same units as startTime and
     * endTime.
     */
    override val seekEvent: PublishSubject<Long> = PublishSubject.create<Long>()
    override val toggleProviderUrl: Observable<Int> = PublishSubject.create<Int>()

    /**
     * Holds the pending auto-hide timer, or null when no timer is running. It is kept so that each
     * restart or seek-bar touch can dispose of the old timer before it fires.
     */
    private var hidePanelDisposable: Disposable? = null

    override val view: View get() {
        return this
    }

    /**
     * The setter formats the value into the current-time label. It uses the lateinit
     * timeFormatter, so it throws if the formatter is not yet assigned.
     */
    override var startTime: Long = 0
        set(value) {
            field = value
            findViewById<TextView>(R.id.currentTimeTextView).text = timeFormatter.format(value)
        }

    /**
     * Upper bound of the range. Together with startTime it maps positions to seek bar progress and
     * back.
     */
    override var endTime: Long = 0
        set(value) {
            field = value
            findViewById<TextView>(R.id.durationTextView).text = timeFormatter.format(value)
        }

    /**
     * The setter only schedules updateSeekBar. The seek bar and label change on the main thread
     * after the setter returns.
     */
    override var currentTime: Long = 0
        set(value) {
            field = value
            updateSeekBar()
        }

    override var title: String?
        get() = findViewById<TextView?>(R.id.tv_play_title)?.text.toString()
        set(value) {
            findViewById<TextView?>(R.id.tv_play_title)?.text = value
        }

    /**
     * Must be assigned before setup() runs and before any time property is set.
     */
    override lateinit var timeFormatter: ITimeFormatter

    /**
     * True while the user drags the seek bar. updateSeekBar skips its update during a drag so that
     * playback ticks do not move the thumb under the finger.
     */
    private var isSeekBarDraging = false
    /**
     * Makes sure that only the first switch to playing starts the auto-hide timer. Later timers
     * come from showPanelView.
     */
    private var isFirst = true

    /**
     * Called on every single tap, before the panels toggle.
     */
    var onPanelClick: (() -> Unit)? = null

    var isLive: Boolean = false
        set(value) {
            field = value
            // The playBack button is shown only while isLive is true.
            findViewById<TextView>(R.id.playBack).visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        // Inflates the layout into this view itself, so every findViewById in this class finds
        // children of this panel.
        LayoutInflater.from(getContext()).inflate(R.layout.media_player_fullscreen_control_panel, this)
        // LOCK_MODE_LOCKED_CLOSED stops the user from opening the drawer with a swipe, while
        // openDrawer still opens it from code.
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        setScrimColor(Color.TRANSPARENT)

        // The six option buttons share onClick, which maps each one to a DrawerType.
        findViewById<TextView>(R.id.playBack).setOnClickListener(this)
        findViewById<TextView>(R.id.claritySwitch).setOnClickListener(this)
        findViewById<TextView>(R.id.switchChannel).setOnClickListener(this)
        findViewById<TextView>(R.id.switchSpeed).setOnClickListener(this)
        findViewById<TextView>(R.id.switchVideo).setOnClickListener(this)
        findViewById<ImageView>(R.id.setting).setOnClickListener(this)

        // Tapping the center play icon does the same as a double tap: it emits clickImageView.
        findViewById<ImageView>(R.id.centerPlay).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                processDoubleClickEvent()
            }
        })
    }

    /**
     * Declared after init, so the helper is built once the layout is inflated.
     */
    private val gestureDetector = FullScreenPlayerGestureHelper(this)

    override fun setStateToPlaying() {
        Log.i(TAG, "setStateToPlaying")
        findViewById<ImageView>(R.id.centerPlay).visibility = View.GONE
        findViewById<ImageView>(R.id.fullScreenPlayBtn).setBackgroundResource(R.drawable.player_fullscreen_pause)
        // Only the first play starts the hide timer. Later plays leave the panels as they are.
        if (isFirst) {
            startHidePanelTimer()
            isFirst = false
        }
    }

    override fun setStateToPause() {
        Log.i(TAG, "setStateToPause")
        findViewById<ImageView>(R.id.centerPlay).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.fullScreenPlayBtn).setBackgroundResource(R.drawable.player_fullscreen_play)
    }

    /**
     * Wires the gestures, buttons and seek bar, and formats zero with timeFormatter. Each call
     * replaces the previous listeners.
     */
    override fun setup() {
        gestureDetector.lateralSlidingListener = (object : FullScreenPlayerGestureHelper.LateralSlidingListener {
            // Progress computed by the latest slide callback. It is applied to the seek bar only
            // when the slide ends.
            private var newProgress: Long = 0
            override fun onLateralSliding(distance: Int, totalDistance: Int) {
                findViewById<LabelProgressView>(R.id.labelProgress)?.visibility = View.VISIBLE
                // The sign of distance picks one of two direction icons. A distance of zero keeps
                // the icon already shown.
                if (distance < 0) {
                    findViewById<LabelProgressView>(R.id.labelProgress)?.setLabel(R.drawable.player_icon_kj)
                } else if (distance > 0) {
                    findViewById<LabelProgressView>(R.id.labelProgress)?.setLabel(R.drawable.player_icon_kt)
                }

                // Scales the slide to the full range and negates it. Example: distance -100 of
                // totalDistance 1000 over a 0..600000 range gives change = 60000, a step forward.
                val change = -distance.toFloat() / totalDistance.toFloat() * (endTime - startTime)

                // Each callback measures from currentTime. The position is clamped only for the
                // text shown, and newProgress clamps it separately.
                val newPosition = currentTime + change.toLong()
                val displayStr = if (newPosition > endTime) {
                    timeFormatter.format(endTime)
                } else if (newPosition < startTime) {
                    timeFormatter.format(startTime)
                } else {
                    timeFormatter.format(newPosition)
                }
                findViewById<LabelProgressView>(R.id.labelProgress)?.setText(displayStr)

                // Converts the position to seek bar progress, clamped to 0..max. Equal bounds give
                // 0, which avoids dividing by zero. Example: 0..600000, max 1000, position 150000
                // gives 250.
                newProgress = when {
                    newPosition < startTime -> {
                        0
                    }
                    newPosition > endTime -> {
                        findViewById<SeekBar>(R.id.seekBar).max.toLong()
                    }
                    endTime == startTime -> {
                        0
                    }
                    else -> {
                        (newPosition - startTime) * findViewById<SeekBar>(R.id.seekBar).max / (endTime - startTime)
                    }
                }
            }

            // seekTo converts progress back to a position, so the final seek is rounded to the
            // seek bar's resolution.
            override fun onLateralSlidingEnd() {
                findViewById<LabelProgressView>(R.id.labelProgress)?.visibility = View.GONE
                findViewById<SeekBar>(R.id.seekBar).progress = newProgress.toInt()
                this@FullScreenControlPanel.seekTo(findViewById(R.id.seekBar))
            }
        })

        // A single tap toggles the panels, and a double tap emits clickImageView.
        gestureDetector.clickListener = (object : FullScreenPlayerGestureHelper.ClickListener {
            override fun onSingleTap() {
                processSingleClickEvent()
            }

            override fun onDoubleTap() {
                processDoubleClickEvent()
            }
        })

        gestureDetector.brightnessChangeListener = (object : FullScreenPlayerGestureHelper.BrightnessChangeListener {
            // The helper supplies the level and its maximum, and the shared popup label displays
            // them with the brightness icon.
            override fun onBrightnessChange(progress: Float, total: Int) {
                findViewById<LabelProgressView>(R.id.labelProgress)?.setMax(total)
                findViewById<LabelProgressView>(R.id.labelProgress)?.setLabel(R.drawable.icon_light)
                findViewById<LabelProgressView>(R.id.labelProgress)?.visibility = View.VISIBLE
                findViewById<LabelProgressView>(R.id.labelProgress)?.setProgress(progress)
            }

            override fun onBrightnessChangeEnd() {
                findViewById<LabelProgressView>(R.id.labelProgress)?.visibility = View.GONE
            }
        })

        gestureDetector.volumeChangeListener = (object : FullScreenPlayerGestureHelper.VolumeChangeListener {
            // Uses the same popup as brightness, with the volume icon.
            override fun onVolumesChange(progress: Float, total: Int) {
                findViewById<LabelProgressView>(R.id.labelProgress)?.setMax(total)
                findViewById<LabelProgressView>(R.id.labelProgress)?.setLabel(R.drawable.icon_voice_open)
                findViewById<LabelProgressView>(R.id.labelProgress)?.visibility = View.VISIBLE
                findViewById<LabelProgressView>(R.id.labelProgress)?.setProgress(progress)
            }

            override fun onVolumeChangeEnd() {
                findViewById<LabelProgressView>(R.id.labelProgress)?.visibility = View.GONE
            }
        })

        findViewById<ImageView>(R.id.fullScreenPlayBtn).onClick {
            clickImageView.onNext(Unit)
        }
        // Shows a formatted zero in both time labels until real times are set.
        findViewById<TextView>(R.id.currentTimeTextView).text = timeFormatter.format(0L)
        findViewById<TextView>(R.id.durationTextView).text = timeFormatter.format(0L)
        findViewById<ImageView>(R.id.fullScreenBackBtn).setOnClickListener {
            fullScreenToggle.onNext(Unit)
        }

        // While the drawer panel is visible, any touch closes it and is consumed. Otherwise the
        // gesture helper's return value decides whether the touch is consumed.
        setOnTouchListener { v, event ->
            val panelAdvertiseView = findViewById<DrawerPanelLayout>(R.id.panelDrawerView)
            if (panelAdvertiseView.visibility == View.VISIBLE) {
                closeDrawer(findViewById<DrawerPanelLayout>(R.id.panelDrawerView), true)
                true
            } else {
                gestureDetector.onTouchEvent(event)
            }
        }

        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Cancels auto-hide so the panels stay visible during a drag.
                cancelHidePanelTimer()
                isSeekBarDraging = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The timer is not restarted on release, so the panels stay until the next single
                // tap.
                cancelHidePanelTimer()
                isSeekBarDraging = false
                seekBar?.let {
                    seekTo(it)
                }
            }

        })

        // Returns without any change if no data provider is set yet. Call showCurrentClarity again
        // after setDataProvider.
        showCurrentClarity()
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity. A view that matches none of the buttons gives null
        // and is ignored.
        val type = when (v) {
            findViewById<TextView>(R.id.playBack) -> DrawerType.Playback
            findViewById<TextView>(R.id.claritySwitch) -> DrawerType.Clarity
            findViewById<ImageView>(R.id.setting) -> DrawerType.PlayRatio
            findViewById<TextView>(R.id.switchChannel) -> DrawerType.SwitchChannel
            findViewById<TextView>(R.id.switchSpeed) -> DrawerType.Speed
            findViewById<TextView>(R.id.switchVideo) -> DrawerType.SwitchVideo
            else -> null
        }
        type?.let {
            findViewById<DrawerPanelLayout>(R.id.panelDrawerView).setDisplayType(it)
            // Hides the top and bottom panels before opening the drawer, so the drawer opens over
            // a bare video.
            dismissPanelView()
            openDrawer(findViewById<DrawerPanelLayout>(R.id.panelDrawerView))
        }
    }

    /**
     * Media player mode shows playBack and switchChannel. Otherwise only switchSpeed is shown.
     * switchVideo is hidden in both cases.
     */
    fun setOperationButtonForType(isMediaPlayer: Boolean) {
        if (isMediaPlayer) {
            findViewById<TextView>(R.id.playBack).visibility = View.VISIBLE
            findViewById<TextView>(R.id.switchChannel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.switchVideo).visibility = View.GONE
            findViewById<TextView>(R.id.switchSpeed).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.playBack).visibility = View.GONE
            findViewById<TextView>(R.id.switchSpeed).visibility = View.VISIBLE
            findViewById<TextView>(R.id.switchChannel).visibility = View.GONE
            findViewById<TextView>(R.id.switchVideo).visibility = View.GONE
        }
    }

    fun refreshView() {
        findViewById<DrawerPanelLayout>(R.id.panelDrawerView)?.refreshView()
    }

    /**
     * Disposes of any earlier timer so that only one is pending. After 10 seconds it hides the
     * panels on the main thread and clears the field.
     */
    private fun startHidePanelTimer() {
        hidePanelDisposable?.dispose()
        hidePanelDisposable = Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    dismissPanelView()
                    hidePanelDisposable?.dispose()
                    hidePanelDisposable = null
                }
    }

    private fun cancelHidePanelTimer() {
        hidePanelDisposable?.dispose()
        hidePanelDisposable = null
    }

    fun setDataProvider(dataProvider: DrawerPanelDataProvider) {
        findViewById<DrawerPanelLayout>(R.id.panelDrawerView).dataProvider = dataProvider
    }

    fun setOperationProvider(operationListener: PanelOperateListener) {
        findViewById<DrawerPanelLayout>(R.id.panelDrawerView).operateListener = operationListener
    }

    /**
     * Uses the given clarity index if there is one, otherwise the provider's current index. An
     * empty list or an index outside the list leaves the label unchanged. Example: a list of size
     * 3 with index 3 returns early.
     */
    fun showCurrentClarity(clarity: Int? = null) {
        val clarityList = findViewById<DrawerPanelLayout>(R.id.panelDrawerView).dataProvider?.fetchClarity() ?: return
        val index = clarity ?: findViewById<DrawerPanelLayout>(R.id.panelDrawerView).dataProvider?.fetchCurrentClarity() ?: return

        if (clarityList.isEmpty() || index < 0 || clarityList.size <= index ) {
            return
        }

        findViewById<TextView>(R.id.claritySwitch).text = clarityList[index].qualityStr()
    }

    private fun seekTo(seekBar: SeekBar) {
        // Map the seek bar progress onto the [startTime, endTime] range
        val newPosition = seekBar.progress * (endTime - startTime) / seekBar.max + startTime
        seekEvent.onNext(newPosition)
    }

    private fun processDoubleClickEvent() {
        clickImageView.onNext(Unit)
    }

    private fun processSingleClickEvent() {
        onPanelClick?.invoke()
        if (isShowed()) {
            dismissPanelView()
        } else {
            showPanelView()
        }
    }

    /**
     * Only the top panel's visibility counts. dismissPanelView sets INVISIBLE when its animation
     * ends, so a panel in the middle of hiding still counts as shown.
     */
    private fun isShowed(): Boolean {
        return findViewById<ConstraintLayout>(R.id.panel_top).visibility == View.VISIBLE
    }

    /**
     * Makes both panels visible, animates translationY back to 0, and starts the auto-hide timer
     * when the animation ends.
     */
    private fun showPanelView() {
        findViewById<ConstraintLayout>(R.id.panel_top).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.panel_bottom).visibility = View.VISIBLE
        val panelTopAnim = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.panel_top), "translationY", 0.0f)
        val panelBottomAnim = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.panel_bottom), "translationY", 0.0f)
        val animSet = AnimatorSet()
        animSet.playTogether(panelTopAnim, panelBottomAnim)
        animSet.duration = animDuration
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                startHidePanelTimer()
            }
        })
        animSet.start()
    }

    /**
     * Slides the top panel up and the bottom panel down by their own heights, then marks both
     * INVISIBLE so that isShowed reports them hidden.
     */
    private fun dismissPanelView() {
        val panelTopAnim = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.panel_top), "translationY", -findViewById<ConstraintLayout>(R.id.panel_top).height.toFloat())
        val panelBottomAnim = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.panel_bottom), "translationY", findViewById<ConstraintLayout>(R.id.panel_bottom).height.toFloat())
        val animSet = AnimatorSet()
        animSet.playTogether(panelTopAnim, panelBottomAnim)
        animSet.duration = animDuration
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                findViewById<ConstraintLayout>(R.id.panel_top).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.panel_bottom).visibility = View.INVISIBLE
            }
        })
        animSet.start()
    }

    /**
     * Runs on the main thread. It skips the update while the user drags or when the range is zero
     * or negative. Example: 0..600000, current 300000, max 1000 gives progress 500.
     */
    private fun updateSeekBar() {
        GlobalScope.launch(Dispatchers.Main) {
            if (isSeekBarDraging) {
                return@launch
            }
            if (endTime - startTime <= 0) {
                return@launch
            }
            findViewById<TextView>(R.id.currentTimeTextView).text = timeFormatter.format(currentTime)
            findViewById<SeekBar>(R.id.seekBar).progress = ((currentTime - startTime) * findViewById<SeekBar>(R.id.seekBar).max / (endTime - startTime)).toInt()
        }
    }

    companion object {
        const val TAG = "FullScreenPanel-NewPage"
        /**
         * Duration in milliseconds shared by the show and dismiss animations.
         */
        const val animDuration = 300L
    }
}
