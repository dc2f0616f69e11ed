/*
 * Shows a vertical list of display options. Tapping an option writes a numeric code into a shared
 * state view model and closes the drawer, and the selection highlight follows that same code back
 * from the view model. Each constructor runs setup once: it picks the VOD or live state view model
 * from the activity, wires the four click listeners and registers a LiveData observer. The
 * observer is kept in two stored lambdas, so onAttachedToWindow registers it again and
 * onDetachedFromWindow removes it. When the context is not a FragmentActivity, nothing is wired
 * and the view only shows its layout.
 */
package com.galmevel.module_play.play.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.galmevel.module_play.R
import com.galmevel.module_play.play.reporter.PlayAnalysics
import com.galmevel.module_play.play.viewmodel.base.DrawState
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel

/**
 * Description:播放设置drawview
 */
class PlayerSettingDrawerView : LinearLayout {

    /**
     * Both lambdas stay null unless setupDefinitions found a FragmentActivity; in that case the
     * attach and detach hooks do nothing.
     */
    private var observeProgress: (() -> Unit)? = null
    private var stopObservingProgress: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        fitsSystemWindows = true
        // A clickable view consumes touch events, so taps on empty parts of the drawer do not fall
        // through to views beneath it.
        isClickable = true
        isFocusable = true
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_player_setting, this)
        setupDefinitions()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        fitsSystemWindows = true
        isClickable = true
        isFocusable = true
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_player_setting, this)
        setupDefinitions()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        fitsSystemWindows = true
        isClickable = true
        isFocusable = true
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_player_setting, this)
        setupDefinitions()
    }

    private fun setupDefinitions() {
        (context as? FragmentActivity)?.let { activity ->
            val vodData = ViewModelProviders.of(activity).get(VodDataViewModel::class.java)
            // A non-null channel on the VOD data model selects the VOD state model; otherwise,
            // including before any channel is set, the live one is used. The choice is made once,
            // at construction.
            val mediaStateViewModel: MediaStateViewModel = if (vodData.channel.value != null) {
                ViewModelProviders.of(context as FragmentActivity).get(VodStateViewModel::class.java)
            } else {
                ViewModelProviders.of(context as FragmentActivity).get(LiveStateViewModel::class.java)
            }
            val stateViewModel = mediaStateViewModel
            findViewById<TextView>(R.id.tv_definition_original).setOnClickListener {
                // Codes per option: original 0, full 1, 4:3 5, 16:9 4. Setting the value first
                // lets the observer update the selection synchronously. applySelection then
                // selects the tapped view again and closes the drawer.
                setDefinition(0, stateViewModel)
                applySelection(it, stateViewModel)
                PlayAnalysics.onPlayerChanged(0)
            }
            findViewById<TextView>(R.id.tv_definition_full).setOnClickListener {
                setDefinition(1, stateViewModel)
                applySelection(it, stateViewModel)
                PlayAnalysics.onPlayerChanged(1)
            }
            findViewById<TextView>(R.id.tv_definition_4_3).setOnClickListener {
                setDefinition(5, stateViewModel)
                applySelection(it, stateViewModel)
                PlayAnalysics.onPlayerChanged(5)
            }
            findViewById<TextView>(R.id.tv_definition_16_9).setOnClickListener {
                setDefinition(4, stateViewModel)
                applySelection(it, stateViewModel)
                PlayAnalysics.onPlayerChanged(4)
            }
            // This default highlight remains while progressPercent has never been given a value,
            // because LiveData only dispatches once it holds one.
            findViewById<TextView>(R.id.tv_definition_original).isSelected = true


            val data = stateViewModel.progressPercent
            (context as? FragmentActivity)?.let {
                val progressObserver = Observer<Int> { value ->
                    clearSelection()
                    // Any value other than 4, 5 or 1, including 0 and null, falls through to the
                    // original-size option.
                    if (value != null && value == 4) {//16:9
                        findViewById<TextView>(R.id.tv_definition_16_9).isSelected = true
                    } else if (value != null && value == 5) {//4:3
                        findViewById<TextView>(R.id.tv_definition_4_3).isSelected = true
                    } else if (value != null && value == 1) {//充满全屏
                        findViewById<TextView>(R.id.tv_definition_full).isSelected = true
                    } else {//原始大小
                        findViewById<TextView>(R.id.tv_definition_original).isSelected = true
                    }
                }
                observeProgress = { data.observe(it, progressObserver) }
                stopObservingProgress = { data.removeObserver(progressObserver) }
                // Observing again from onAttachedToWindow with the same owner and observer is
                // ignored by LiveData, so this call and the one on attach do not register twice.
                data.observe(it, progressObserver)
            }

        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observeProgress?.invoke()
    }

    override fun onDetachedFromWindow() {
        // Removing the observer on detach keeps a detached drawer from updating its views;
        // reattaching restores it through observeProgress.
        stopObservingProgress?.invoke()
        super.onDetachedFromWindow()
    }

    private fun applySelection(it: View, stateViewModel: MediaStateViewModel) {
        clearSelection()
        it.isSelected = true
        // Writing CLOSE into drawState is how a tap closes the drawer.
        stateViewModel.drawState.value = DrawState.CLOSE
    }

    private fun clearSelection() {
        val childCount: Int = childCount
        // Deselects each direct child of this layout, so at most the one view selected afterwards
        // stays highlighted among them.
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            childAt.isSelected = false
        }
    }

    private fun setDefinition(it: Int, stateViewModel: MediaStateViewModel) {
        // Sets the value on the calling thread; the click listeners run on the main thread, which
        // LiveData.setValue requires.
        stateViewModel.progressPercent.value = it
    }
}
