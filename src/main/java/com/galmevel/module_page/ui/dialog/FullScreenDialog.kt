/*
 * Shows a newly built MediaPlayerView in a borderless, black, landscape full-screen dialog, and
 * the top-level toggleToFullScreen moves an existing player's handler into it and back. onAttach
 * keeps the host activity and its system UI flags. onStart switches the host to full screen,
 * stretches the dialog window edge to edge, and then runs the onStart callback. dismiss returns
 * the host to portrait before closing. Pause and resume are forwarded to the player, and an
 * app-reset event from EventBus dismisses the dialog.
 */
package com.galmevel.module_page.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.galmevel.module_page.R
import com.galmevel.module_page.player.MediaPlayerView
import com.galmevel.module_page.player.MediaPlayerViewDelegate
import com.galmevel.module_page.player.controllview.DefaultControlView
import com.galmevel.module_page.player.controllview.buildFullScreenControlPanel
import com.galmevel.module_page.player.controllview.protocol.LiveTimeFormatter
import com.galmevel.module_page.player.controllview.protocol.VodTimeFormatter
import com.galmevel.module_page.ui.panel.BasePanelDataProvider
import com.galmevel.module_page.ui.panel.BasePanelOperateListener
import com.selnofen.sdk.base.event.BusinessEvent
import com.galmevel.module_player.live.LiveViewModel
import com.galmevel.module_player.vod.VodViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FullScreenDialog : DialogFragment() {

    var mActivity: FragmentActivity? = null
    /**
     * Read in onAttach before any flags are changed; only the Xiaomi exit path writes it back.
     */
    var originSystemUiVisibility: Int = 0
    /**
     * Created in onCreateDialog, so it is null until the dialog exists; the callbacks use it with
     * !! only from onStart and onStop, which come later.
     */
    var mediaPlayerView: MediaPlayerView? = null

    /**
     * Called at the end of each onStart and onStop, so a background and foreground cycle runs both
     * again.
     */
    var onStart: (() -> Unit)? = null
    var onStop: (() -> Unit)? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the context is not a FragmentActivity this stays null, and toggleScreen then
        // changes nothing.
        this.mActivity = context as? FragmentActivity
        originSystemUiVisibility = mActivity?.window?.decorView?.systemUiVisibility ?: 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the subscription lasts as long as the
        // fragment.
        EventBus.getDefault().register(this)
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppReset(event: BusinessEvent.EventAppReset) {
        Log.i("FullScreenDialog", "onAppReset")
        // Goes through the overridden dismiss, so the host orientation and bars are restored.
        dismiss()
    }

    /**
     * Back is handled by the dialog's key listener instead, which dismisses through the same path.
     */
    override fun isCancelable(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        mediaPlayerView?.resume()

    }

    override fun onPause() {
        super.onPause()
        mediaPlayerView?.pause()
    }

    override fun dismiss() {
        // The host is switched back to portrait before the fragment is removed.
        toggleScreen(false)
        super.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each time the player asks for controls, a control view and panel are built for live or
     * on-demand playback. The panel's providers get the panel and this player view. For a
     * LiveViewModel, the panel redraws on each epg change while the fragment's lifecycle allows.
     * The factory reads the field mediaPlayerView, so it relies on being invoked after that field
     * is assigned.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mediaPlayerView = MediaPlayerView(requireContext()).apply {
            mediaPlayerControlBuild = { isLive ->
                DefaultControlView(requireContext()).apply {
                    setPanel(buildFullScreenControlPanel(isLive, context).apply {
                        timeFormatter = if (isLive) LiveTimeFormatter() else VodTimeFormatter()
                        setDataProvider(BasePanelDataProvider(this, mediaPlayerView!!))
                        setOperationProvider(BasePanelOperateListener(this, mediaPlayerView!!))
                        mediaPlayerView?.playerHandler?.viewModel?.apply {
                            // Passes true only for a LiveViewModel; with no view model the call is
                            // skipped.
                            setOperationButtonForType(this is LiveViewModel)
                        }
                        ((mediaPlayerView?.playerHandler?.viewModel) as? LiveViewModel)?.epgLiveData?.observe(
                            this@FullScreenDialog,
                            Observer { refreshView() }
                        )
                    })
                }

            }
        }
        return AlertDialog.Builder(context)
            .setView(mediaPlayerView)
            .create()
            .also { dialog ->
                dialog.setOnKeyListener { _, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        this.dismiss()
                    }
                    false
                }
            }
    }


    override fun onStart() {
        super.onStart()
        // Runs after onCreateDialog, so the generic path can reach the dialog window.
        toggleScreen(true)
        if (dialog != null) {
            // A black background, full-size layout, no dimming, zero padding and full opacity let
            // the player cover the whole screen.
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
            dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog!!.window?.setDimAmount(0f)
            dialog!!.window?.decorView?.setPadding(0, 0, 0, 0)
            dialog!!.findViewById<ViewGroup>(android.R.id.content).setPadding(0, 0, 0, 0)
            dialog!!.window?.attributes?.alpha = 1F
        }
        // Runs once the window is set up, so the handler is moved into a view already laid out.
        onStart?.invoke()
    }

    override fun onStop() {
        super.onStop()
        onStop?.invoke()
    }

    private fun toggleScreen(isFullScreen: Boolean) {
        mActivity?.apply {
            // Only API 23 Xiaomi devices take this path. It puts the flags on the activity's decor
            // view instead of the dialog window, and restores the saved flags on exit.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && Build.BRAND == "Xiaomi") {
                fixXiaoMiToggleScreen(isFullScreen, this)
            } else {
                toggleScreen(isFullScreen, this)
            }
        }
    }

    /**
     * Hides the action bar, sets the activity full-screen flag and landscape, and puts the
     * immersive flags on the dialog window. Exit undoes only the action bar, flag and orientation,
     * without writing originSystemUiVisibility back.
     */
    private fun toggleScreen(isFullScreen: Boolean, activity: FragmentActivity) {
        if (isFullScreen) {
            activity.actionBar?.hide()
            activity.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            dialog?.apply {
                window?.let { window ->
                    val systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        View.SYSTEM_UI_FLAG_VISIBLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
                    }
                    window.decorView.apply {
                        // Above API 21 IMMERSIVE is added. From API 28 the window is also allowed
                        // to draw into the short-edge display cutout.
                        this.systemUiVisibility = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                window.run {
                                    // Setting attributes to the object just changed makes the
                                    // window apply the new cutout mode.
                                    attributes = this.attributes.also {
                                        this.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                                    }
                                }
                            }
                            systemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE
                        } else {
                            systemUiVisibility
                        }
                    }
                }
            }
        } else {
            activity.actionBar?.show()
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun fixXiaoMiToggleScreen(isFullScreen: Boolean, activity: FragmentActivity) {
        if (isFullScreen) {
            activity.actionBar?.hide()
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            val systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View.SYSTEM_UI_FLAG_VISIBLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            }
            activity.window?.decorView?.apply {
                // On the API 23 devices that reach this method, this branch is taken, so IMMERSIVE
                // is added to the mask.
                this.systemUiVisibility = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    systemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        activity.window.run {
                            attributes = this.attributes.also {
                                this.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                            }
                        }
                    }
                    systemUiVisibility
                }
            }
        } else {
            // Writes back the flags captured in onAttach.
            activity.window.decorView.systemUiVisibility = originSystemUiVisibility
            activity.actionBar?.show()
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}

/**
 * Builds the dialog, wires its callbacks to move the player handler in on start and back on stop,
 * and shows it under the tag "fullScreen". exitFullScreen runs after each move back.
 */
fun toggleToFullScreen(fragmentActivity: FragmentActivity, oldMediaPlayerView: MediaPlayerView, exitFullScreen: () -> Unit) {
    val fullScreenDialog = FullScreenDialog()
    fullScreenDialog.apply {
        onStart = {
            transformPlayerHandlerToNewMediaPlayerView(oldMediaPlayerView, mediaPlayerView!!)
            mediaPlayerView?.delegate = object : MediaPlayerViewDelegate {
                override fun toggleScreen() {
                    dismiss()
                }

                override fun playFinish() {
                    if (mediaPlayerView?.playerHandler?.viewModel is VodViewModel) {
                        dismiss()
                    }
                }

                override fun playError(errorMsg: Any?) {
                    super.playError(errorMsg)
                }
            }
        }
        onStop = {
            transformPlayerHandlerToNewMediaPlayerView(mediaPlayerView!!, oldMediaPlayerView)
            exitFullScreen.invoke()
        }
    }
    fullScreenDialog.show(fragmentActivity.supportFragmentManager, "fullScreen")
}


/**
 * Hands the old view's playerHandler to the new view, together with the ad settings, the ad
 * preloading state and the statistics. The old view's player is cleared first. If the old view has
 * no handler, nothing is copied. A handler that is not yet prepared but has a URL is released and
 * started again on that URL with auto play.
 */
private fun transformPlayerHandlerToNewMediaPlayerView(oldMediaPlayerView: MediaPlayerView, newMediaPlayerView: MediaPlayerView) {
    Log.i("LiveChannelPlay-NewPage", "transformPlayerHandlerToNewMediaPlayerView")
    oldMediaPlayerView.playerHandler?.apply {
        newMediaPlayerView.adSetting = oldMediaPlayerView.adSetting
        newMediaPlayerView.adComponentView.preloadingFinish = oldMediaPlayerView.adComponentView.preloadingFinish
        newMediaPlayerView.statistics = oldMediaPlayerView.statistics
        oldMediaPlayerView.clearMediaPlayer()
        newMediaPlayerView.buildOrSetPlayerHandler(this)
        if (!isPrepared) {
            currentUrl?.let {
                this.release()
                this.setUrlAndAutoPlay(it, true)
            }
        }
    }
}
