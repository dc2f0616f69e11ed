/*
 * A media player control panel view that inflates its layout and forwards center-button taps,
 * fullscreen taps and seek-bar releases to subscribers through PublishSubjects, while drawing the
 * times the caller sets as text and seek-bar progress. Single taps toggle the top bar, bottom bar
 * and center button with a 300 ms slide and fade. After the panel is shown, or the first time
 * playback starts, a 10-second RxJava timer hides it again. Dragging the seek bar cancels that
 * timer and blocks progress updates. timeFormatter must be assigned before setup() or any time
 * setter runs, because all of them read it.
 */
package com.galmevel.module_page.player.controllview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.galmevel.module_page.R
import com.galmevel.module_page.player.controllview.protocol.IPlayerControlPanel
import com.galmevel.module_page.player.controllview.protocol.ITimeFormatter
import com.galmevel.module_page.player.util.PlayerGestureDetector
import com.galmevel.module_page.player.util.PlayerGestureEventListener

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
 * MediaPlayer的控制面板
 */
class ControlPanelView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IPlayerControlPanel {
    override val view: View get() = this
    // This is lateinit, so reading it before assignment throws; setup, the startTime and endTime
    // setters and updateSeekBar all read it.
    override lateinit var timeFormatter: ITimeFormatter
    private val gestureDetector: PlayerGestureDetector
    // Holds the running auto-hide timer; null means no hide is pending, and onDetachedFromWindow
    // relies on that.
    private var hidePanelDisposable: Disposable? = null
    // Set on detach when a timer was running, so that onAttachedToWindow can start a fresh
    // 10-second timer.
    private var hideTimerPendingOnDetach = false
    // True between onStartTrackingTouch and onStopTrackingTouch; while it is set, updateSeekBar
    // does nothing, so playback ticks do not move the thumb under the user's finger.
    private var isSeekBarDragging = false
    // Only setStateToPlaying clears this, so entering the playing state starts the auto-hide timer
    // only once.
    var isFirst: Boolean = true//控制面板是否是第一次显示
    //开始时间
    override var startTime: Long = 0L
        set(value) {
            field = value
            findViewById<TextView>(R.id.currentTimeTextView).text = timeFormatter.format(value)
        }

    //结束时间
    override var endTime: Long = 0L
        set(value) {
            field = value
            findViewById<TextView>(R.id.durationTextView).text = timeFormatter.format(value)
        }

    // Setting this only triggers updateSeekBar, which later writes both the current-time text and
    // the progress on the main thread.
    override var currentTime: Long = 0L
        set(value) {
            field = value
            updateSeekBar()
        }

    override var title: String? = null

    // Subjects are hot: subscribers receive only the events emitted after they subscribe.
    override val clickImageView: PublishSubject<Unit> = PublishSubject.create<Unit>()
    override val fullScreenToggle: PublishSubject<Unit> = PublishSubject.create<Unit>()
    override val seekEvent: PublishSubject<Long> = PublishSubject.create<Long>()
    override val toggleProviderUrl: PublishSubject<Int> = PublishSubject.create<Int>()


    init {
        LayoutInflater.from(context).inflate(R.layout.media_player_control_panel, this)
        isFirst = true;
        // The detector receives touches only after setup() installs the touch listener.
        gestureDetector = PlayerGestureDetector(context, object : PlayerGestureEventListener {
            override fun onSingleTap() {
                processSingleClickEvent()
            }

            override fun onDoubleTap() {
                processDoubleClickEvent()
            }
        })
    }

    /**
     * 设置状态为播放状态
     */
    override fun setStateToPlaying() {
        findViewById<ImageView>(R.id.centerImageView).setImageResource(R.drawable.new_player_pause)
        if (isFirst) {
            startHidePanelTimer()
            isFirst = false;
        }
    }

    /**
     * 设置状态为暂停状态
     */
    override fun setStateToPause() {
        findViewById<ImageView>(R.id.centerImageView).setImageResource(R.drawable.new_player_play)
    }

    /**
     * 设置按钮, 必须是先设置ITimeFormatter 之后再设置
     */
    override fun setup() {
        // Uses the coroutine-based onClick helper; the handler only pushes Unit into
        // clickImageView.
        findViewById<ImageView>(R.id.centerImageView).onClick { clickImageView.onNext(Unit) }
        findViewById<TextView>(R.id.currentTimeTextView).text = timeFormatter.format(0L)
        findViewById<TextView>(R.id.durationTextView).text = timeFormatter.format(0L)
        findViewById<ImageView>(R.id.fullScreenImageView)
            .setOnClickListener { fullScreenToggle.onNext(Unit) }
        //设置手势
        setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

        //设置拖拽监听
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                cancelHidePanelTimer()
                isSeekBarDragging = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The timer is not restarted when the drag ends, so the panel stays visible until
                // the next tap.
                cancelHidePanelTimer()
                isSeekBarDragging = false
                seekBar?.run {
                    // The multiplication happens in Long before the division, to keep precision.
                    // For example, startTime 0, endTime 200000, max 100 and progress 25 give 0 +
                    // 25 * 200000 / 100 = 50000.
                    val seekTime = startTime + this.progress * (endTime - startTime) / max
                    seekEvent.onNext(seekTime)
                }
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

        })
    }


    private fun processSingleClickEvent() {
        // Only panel_top's visibility decides the state; dismissPanelView sets it to INVISIBLE
        // when its animation ends.
        if (isShowed()) {
            dismissPanelView()
        } else {
            showPanelView()
        }
    }

    private fun processDoubleClickEvent() {

    }

    /**
     * 是否已经显示
     */
    private fun isShowed(): Boolean {
        return findViewById<ConstraintLayout>(R.id.panel_top).visibility == View.VISIBLE
    }

    /**
     * 显示
     */
    private fun showPanelView() {
        // Views are made visible first so they can slide back from their hidden offsets;
        // translationY 0 returns them to their layout positions.
        findViewById<ConstraintLayout>(R.id.panel_top).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.panel_bottom).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.centerImageView).visibility = View.VISIBLE

        val panelTopAnim =
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.panel_top), "translationY", 0f)
        val panelBottomAnim =
            ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.panel_bottom), "translationY", 0f)
        val centerImageAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.centerImageView), "alpha", 1f);

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(panelTopAnim, panelBottomAnim,centerImageAnim)

        animatorSet.duration = animDuration

        // The hide timer starts only after the show animation finishes, so the panel stays up
        // about 10.3 s in total.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                startHidePanelTimer()
            }
        })
        animatorSet.start()
    }

    /**
     * 隐藏
     */
    private fun dismissPanelView() {
        // The top bar slides up by its own height, the bottom bar slides down by its own height,
        // and the center button fades out.
        val panelTopAnim = ObjectAnimator.ofFloat(
            findViewById<ConstraintLayout>(R.id.panel_top),
            "translationY",
            -this.findViewById<ConstraintLayout>(R.id.panel_top).height.toFloat()
        )
        val panelBottomAnim = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(R.id.panel_bottom),
            "translationY",
            this.findViewById<LinearLayout>(R.id.panel_bottom).height.toFloat()
        )
        val centerImageAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.centerImageView), "alpha", 0f);

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(panelTopAnim, panelBottomAnim,centerImageAnim)

        animatorSet.duration = animDuration

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // INVISIBLE rather than GONE keeps each bar's measured height for the next
                // dismiss, and it makes isShowed return false.
                findViewById<ConstraintLayout>(R.id.panel_top).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.panel_bottom).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.centerImageView).visibility = View.INVISIBLE
            }
        })
        animatorSet.start()
    }

    /**
     * 根据当前播放时间来设置进度条
     */
    private fun updateSeekBar() {
        // The work runs on the main dispatcher, so the currentTime setter may be called from any
        // thread; the views are updated later on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            if (isSeekBarDragging) {
                return@launch
            }
            // A zero or negative duration is skipped to avoid dividing by zero. For example, start
            // 0, end 200000, current 50000 and max 100 give progress 50000 * 100 / 200000 = 25.
            if (endTime - startTime <= 0) {
                return@launch
            }
            findViewById<TextView>(R.id.currentTimeTextView).text =
                timeFormatter.format(currentTime)
            findViewById<SeekBar>(R.id.seekBar).progress =
                ((currentTime - startTime) * findViewById<SeekBar>(R.id.seekBar).max / (endTime - startTime)).toInt()
        }

    }

    /**
     * 开启自动隐藏面板计时器
     */
    private fun startHidePanelTimer() {
        // Disposing any earlier timer keeps at most one timer pending, so every call restarts the
        // full 10 seconds.
        hidePanelDisposable?.dispose()

        // Observable.timer emits on the computation scheduler; observeOn moves the dismiss
        // animation onto the main thread.
        hidePanelDisposable = Observable.timer(10, TimeUnit.SECONDS).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe {
            dismissPanelView()
            // Clearing the reference after the timer fires lets onDetachedFromWindow see that no
            // hide is pending.
            hidePanelDisposable?.dispose()
            hidePanelDisposable = null
        }
    }

    /**
     * 取消自动隐藏面板计时器
     */
    private fun cancelHidePanelTimer() {
        hidePanelDisposable?.dispose()
        hidePanelDisposable = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (hideTimerPendingOnDetach) {
            hideTimerPendingOnDetach = false
            startHidePanelTimer()
        }
    }

    override fun onDetachedFromWindow() {
        // The pending state is recorded before cancelHidePanelTimer, because that call sets
        // hidePanelDisposable to null.
        hideTimerPendingOnDetach = hidePanelDisposable != null
        cancelHidePanelTimer()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * The duration in milliseconds shared by the show and dismiss animations.
         */
        const val animDuration = 300L
    }
}
