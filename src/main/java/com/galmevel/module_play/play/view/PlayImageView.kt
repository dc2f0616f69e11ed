/*
 * An image toggle that shows an animated play/pause selector driven by the activity's media state.
 * On construction it finds a FragmentActivity, either the context itself or its direct base
 * context. It picks LiveStateViewModel if a live channel is set at that moment, otherwise
 * VodStateViewModel, and observes mediaState. START calls setPlaying(false) and PAUSE calls
 * setPlaying(true), which flips state_checked. isToggleSettled reports whether 500 ms have passed
 * since the last state update.
 */
package com.galmevel.module_play.play.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.ContextWrapper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

import com.galmevel.module_play.R
import com.galmevel.module_play.play.viewmodel.base.MediaState
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel

class PlayImageView : AppCompatImageView {
    constructor(context: Context) : super(context) {
        bindMediaState()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        bindMediaState()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        bindMediaState()
    }

    private fun bindMediaState() {
        setImageResource(R.drawable.animated_selector_play_and_pause)
        // Only one wrapper level is unwrapped; deeper nesting leaves ctx null, and then nothing is
        // observed and the image never changes state.
        var ctx: FragmentActivity? = null
        if (context is ContextWrapper) {
            val baseContext = (context as ContextWrapper).baseContext
            if (context is FragmentActivity) {
                ctx = context as FragmentActivity
            } else if (baseContext is FragmentActivity) {
                ctx = baseContext as FragmentActivity?
            }
        }

        if (ctx != null) {
            val liveDataViewModel = ViewModelProviders.of(ctx).get(LiveDataViewModel::class.java)
            val mediaStateViewModel: MediaStateViewModel
            // The choice is made once, at construction; a channel set later does not switch this
            // view to the live view model.
            if (liveDataViewModel.channelLive.value != null)
                mediaStateViewModel = ViewModelProviders.of(ctx).get(LiveStateViewModel::class.java)
            else
                mediaStateViewModel = ViewModelProviders.of(ctx).get(VodStateViewModel::class.java)
            mediaStateViewModel.mediaState.observe(ctx, Observer {
                if (it == MediaState.START) {
                    setPlaying(false)
                } else if (it == MediaState.PAUSE) {
                    setPlaying(true)
                }
            })
        }

    }

    /**
     * For example, after an update at t=1000, a call at 1400 returns false and a call at 1501
     * returns true; the initial value of 0 makes it true until the first update.
     */
    fun isToggleSettled() = System.currentTimeMillis() - lastToggleTime > DEBOUNCE_MILLIS

    private var lastToggleTime: Long = 0

    /**
     * Because this starts as true, a first PAUSE (setPlaying(true)) changes nothing, while a first
     * START flips to unchecked.
     */
    private var playing = true
    private fun setPlaying(value: Boolean) {
        // The timestamp is refreshed on every START or PAUSE, even when the state does not change.
        lastToggleTime = System.currentTimeMillis()
        if (playing == value.not()) {
            playing = value
            // Passing true merges the checked or unchecked state into the drawable state instead
            // of replacing it.
            setImageState(intArrayOf(if (playing) android.R.attr.state_checked else -android.R.attr.state_checked), true)
        }
    }
}

/**
 * The window isToggleSettled waits after the last state update.
 */
private const val DEBOUNCE_MILLIS = 500L
