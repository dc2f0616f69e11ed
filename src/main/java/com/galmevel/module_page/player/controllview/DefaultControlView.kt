/*
 * Wraps a player control panel in a MultiStateView that switches between a loading layout, the
 * panel itself as content, and a tappable error view. setPanel must run before setState, because
 * the Playing and Pause branches use the lateinit controlPanel. Playing and Pause show the content
 * and pass the state on to the panel. Error shows the error view with the exception text for the
 * two view-model error types, and a warning toast for any other throwable. The top-level builders
 * create the windowed panel and the full-screen panel.
 */
package com.galmevel.module_page.player.controllview

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_page.R
import com.galmevel.module_page.player.controllview.protocol.IPlayerControl
import com.galmevel.module_page.player.controllview.protocol.IPlayerControlPanel
import com.galmevel.module_page.player.controllview.protocol.PlayerControlState
import com.galmevel.module_page.player.util.showWarningToast
import com.galmevel.module_player.live.LiveViewModelError
import com.galmevel.module_player.vod.VodViewModelError
import com.kennyc.view.MultiStateView

class DefaultControlView(context: Context) : ConstraintLayout(context), IPlayerControl {

    private val multiStateView = MultiStateView(context)

    override lateinit var controlPanel: IPlayerControlPanel

    fun setPanel(panel: IPlayerControlPanel) {
        // The parent check stops a second setPanel call from adding the same MultiStateView again,
        // which a ViewGroup rejects with an exception.
        if (multiStateView.parent == null) {
            addView(multiStateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        this.controlPanel = panel
        // The panel is set up before its view is registered as the content state.
        this.controlPanel.setup()

        multiStateView.setViewForState(controlPanel.view, MultiStateView.VIEW_STATE_CONTENT)

        multiStateView.setViewForState(R.layout.media_player_loading, MultiStateView.VIEW_STATE_LOADING)

        multiStateView.setViewForState(buildErrorView(), MultiStateView.VIEW_STATE_ERROR)

        // Each new panel starts in the loading state until setState moves it on.
        multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING
    }

    override val view: View
        get() {
            return this
        }

    /**
     * Loading and Error never touch controlPanel. Only Playing and Pause forward the state to the
     * panel after switching to content.
     */
    override fun setState(state: PlayerControlState) {
        when (state) {
            PlayerControlState.Loading -> {
                multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING
            }
            PlayerControlState.Playing -> {
                setContentState()
                controlPanel.setStateToPlaying()
            }
            PlayerControlState.Pause -> {
                setContentState()
                controlPanel.setStateToPause()
            }
            is PlayerControlState.Error -> {
                // Only these two error types replace the player with the error view. Any other
                // throwable leaves the current view state on screen and only shows a toast.
                if (state.exception is LiveViewModelError || state.exception is VodViewModelError) {
                    multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
                    (multiStateView.getView(MultiStateView.VIEW_STATE_ERROR) as? MediaPlayerErrorView)?.setText(state.exception.toString())
                } else {
                    context.showWarningToast(state.exception.toString())
                }
            }
        }
    }

    /**
     * Defaults to a no-op. The error view's click lambda reads this property on every tap, so a
     * value assigned after setPanel still takes effect.
     */
    override var reloadForErrorView: () -> Unit = {}

    private fun buildErrorView(): View {
        val v = MediaPlayerErrorView(context)
        v.onclick = {
            reloadForErrorView.invoke()
        }
        return v
    }

    private fun buildLoadingView(): View {
        val v = inflate(context, R.layout.media_player_loading, null)
        return v
    }

    private fun setContentState() {
        multiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
    }
}

fun buildControlPanel(context: Context): ControlPanelView {
    return ControlPanelView(context)
}

fun buildFullScreenControlPanel(isLive: Boolean, context: Context): FullScreenControlPanel {
    val controlPanel =  FullScreenControlPanel(context)
    // isLive is set before the panel is returned to the caller.
    controlPanel.isLive = isLive
    return controlPanel
}
