/*
 * A FrameLayout overlay for portrait short-video playback. When hosted in a FragmentActivity it
 * inflates its layout and takes the activity-scoped VodDataViewModel and VodStateViewModel.
 * LiveData from the state view model (start and end time, position, media operation) drives the
 * time labels, the seek bar and the centre pause icon. A finished seek drag writes the chosen
 * position back into bufferedTime. Taps on the view are split into single taps, which toggle the
 * bottom panel, and double taps, which flip mediaOperation between START and PAUSE, while a posted
 * runnable hides the panel 4 s after the latest interaction.
 */
package com.galmevel.module_play.play.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.pm.ActivityInfo
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.galmevel.common.util.TimeUtils
import com.galmevel.module_play.R
import com.galmevel.module_play.play.activities.ShortPlayerActivity
import com.galmevel.module_play.play.viewmodel.base.MediaOperation
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel

import org.jetbrains.anko.dip

class ShortPortraitControllerView : FrameLayout {
    private lateinit var dataViewModel: VodDataViewModel
    private lateinit var vodStateViewModel: VodStateViewModel
    /**
     * True while the user drags the seek bar; the position observer skips its updates then, so
     * live playback does not move the thumb under the finger.
     */
    private var seeking = false
    /**
     * Time of the previous ACTION_UP, compared against the next one to detect a double tap within
     * 200 ms.
     */
    private var lastTouchTime: Long = 0L
    private val dismissRunnable: Runnable = Runnable {
        hidePanel()
    }
    /**
     * Posted 200 ms after a tap and removed if a second tap arrives in that window, so the panel
     * toggles only on single taps.
     */
    private val simpleClickRunnable: Runnable = Runnable {
        togglePanel()
    }
    /**
     * Three states: true when shown, false when hidden, null while a slide animation runs, during
     * which togglePanel does nothing.
     */
    private var controlsVisible: Boolean? = true

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        setUp()
    }

    constructor(context: Context, attr: AttributeSet?, def: Int) : super(
        context, attr, def
    ) {
        setUp()
    }

    /**
     * Only a FragmentActivity context fetches the view models and inflates the layout; with any
     * other context the lateinit view models stay unset and the view has no children.
     */
    private fun setUp() {
        isClickable = true
        (context as? FragmentActivity)?.let {
            dataViewModel = ViewModelProviders.of(it).get(VodDataViewModel::class.java)
            vodStateViewModel = ViewModelProviders.of(it).get(VodStateViewModel::class.java)
            // Inflation must come before bindClickListeners and subscribe, which look up child
            // views by id.
            LayoutInflater.from(context).inflate(R.layout.layout_short_portrait_view, this)
            bindClickListeners()
            subscribe(it)
        }
    }

    private fun bindClickListeners() {
        findViewById<AppCompatImageView>(R.id.backImage).setOnClickListener {
            // While isMuted is true, back forces portrait orientation instead of leaving the
            // activity.
            if (vodStateViewModel.isMuted.value == true) {
                (context as? ShortPlayerActivity)?.apply {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            } else {
                (context as? Activity)?.onBackPressed()
            }
        }
        findViewById<SeekBar>(R.id.portrait_seekBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar?, p1: Int, fromUser: Boolean) {
                    // User drags set this true; programmatic progress set by the position observer
                    // reports fromUser false and clears it.
                    seeking = fromUser
                    if (fromUser) scheduleAutoHide()
                }

                override fun onStartTrackingTouch(bar: SeekBar?) {

                }

                override fun onStopTrackingTouch(bar: SeekBar?) {
                    seeking = false
                    bar?.let {
                        // Progress is converted back to a position and published through
                        // bufferedTime for its observers, then the hide countdown restarts.
                        vodStateViewModel.bufferedTime.value = progressToPosition(it.progress)
                        scheduleAutoHide()
                    }
                }
            })
        findViewById<AppCompatImageView>(R.id.iv_full_screen).setOnClickListener {
            // When isMuted is true the button keeps portrait; otherwise it switches to landscape,
            // setting both the activity's own orientation state and requestedOrientation.
            if (vodStateViewModel.isMuted.value == true) {
                (context as? ShortPlayerActivity)?.apply {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            } else {
                (context as? ShortPlayerActivity)?.apply {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        }
        // Starts the first countdown, so the panel hides 4 s after setup unless the user
        // interacts.
        scheduleAutoHide()
    }

    private fun subscribe(activity: FragmentActivity) {
        vodStateViewModel.startTime.observe(activity, Observer {
            findViewById<TextView>(R.id.portrait_current_duration).apply {
                it?.let { mill -> text = TimeUtils.formatByMillisHHMMSS(mill) }
            }
        })
        vodStateViewModel.endTime.observe(activity, Observer {
            findViewById<TextView>(R.id.portrait_total_duration).apply {
                it?.let { mill -> text = TimeUtils.formatByMillisHHMMSS(mill) }
            }
        })
        // Maps position onto a 0..10000000 scale: start 0, duration 120000, pos 30000 gives
        // 30000*10000000/120000 = 2500000. coerceIn clamps positions outside the range, duration
        // falls back to 1 to avoid dividing by zero, and runCatching swallows any exception in the
        // block.
        vodStateViewModel.position.observe(activity, Observer { pos ->
            if (seeking) return@Observer
            if (pos != null) runCatching {
                findViewById<TextView>(R.id.portrait_current_duration).apply {
                    text = pos.let { mill -> TimeUtils.formatByMillisHHMMSS(mill) }
                }
                val start = vodStateViewModel.startTime.value ?: 0
                val duration = vodStateViewModel.duration.value ?: 1L
                val progress = ((pos - start).toDouble() * 10000000 / duration).toInt()
                findViewById<SeekBar>(R.id.portrait_seekBar).progress =
                    progress.coerceIn(0, 10000000)
            }
        })
        // Null operations are ignored; the centre icon shows only for PAUSE.
        vodStateViewModel.mediaOperation.observe(activity, Observer {
            it ?: return@Observer
            findViewById<AppCompatImageView>(R.id.iv_center_pause).apply {
                visibility = if (it == MediaOperation.PAUSE) View.VISIBLE else View.GONE
            }
        })

        vodStateViewModel.isMuted.observe(activity, Observer { })
    }

    // 显示bottom panel
    private fun showPanel() {
        // Slides the panel back to translationY 0 over 400 ms; once it lands, the state becomes
        // true and a new 4 s hide countdown starts.
        ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.panel_bottom), "translationY", 0f)
            .apply {
                duration = 400
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {}
                    override fun onAnimationEnd(p0: Animator?) {
                        scheduleAutoHide()
                        controlsVisible = true
                    }

                    override fun onAnimationCancel(p0: Animator?) {}
                    override fun onAnimationStart(p0: Animator?) {
                        controlsVisible = null
                    }
                })
            }.start()
    }

    // 隐藏bottom panel
    private fun hidePanel() {
        // Slides the panel down by 40 dp over 400 ms; the state becomes false only when the
        // animation ends.
        ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(R.id.panel_bottom),
            "translationY",
            context.dip(40).toFloat()
        ).apply {
            duration = 400
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {}
                override fun onAnimationEnd(p0: Animator?) {
                    controlsVisible = false
                }

                override fun onAnimationCancel(p0: Animator?) {}
                override fun onAnimationStart(p0: Animator?) {
                    controlsVisible = null
                }
            })
        }.start()
    }

    /**
     * 延迟隐藏控制器
     */
    fun scheduleAutoHide() {
        // Removing first keeps at most one pending hide, so each call restarts the full 4 s delay.
        removeCallbacks(dismissRunnable)
        postDelayed(dismissRunnable, 4000)
    }

    private fun togglePanel() {
        // A null state (animation running) matches neither branch and the tap is dropped.
        if (controlsVisible == true)
            hidePanel()
        else if (controlsVisible == false)
            showPanel()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Example: an UP at t=1000 posts the toggle for 1200; an UP at 1150 is 150 ms later, so
        // the toggle is removed and mediaOperation flips. Any value other than START, null
        // included, becomes START.
        if (event?.action == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - lastTouchTime <= 200) {
                // double click
                removeCallbacks(simpleClickRunnable)
                if (vodStateViewModel.mediaOperation.value == MediaOperation.START) {
                    vodStateViewModel.mediaOperation.value = MediaOperation.PAUSE
                } else {
                    vodStateViewModel.mediaOperation.value = MediaOperation.START
                }
            } else {
                // simple click
                postDelayed(simpleClickRunnable, 200)
            }
            // Updated after every UP, so a third quick tap pairs with the second and counts as
            // another double tap.
            lastTouchTime = System.currentTimeMillis()
        }
        return super.onTouchEvent(event)
    }

    /**
     * Reverses the scale without adding a start offset: progress 2500000 with duration 120000
     * gives 30000; an unset duration yields 0.
     */
    private fun progressToPosition(progress: Int): Long {
        return (progress.toDouble() * (vodStateViewModel.duration.value ?: 0L) / 10000000).toLong()
    }
}
