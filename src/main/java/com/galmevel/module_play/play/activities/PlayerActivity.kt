/*
 * Hosts one playback fragment, tagged "MediaFragment", for either an on-demand or a live channel,
 * chosen by the type of the "channel" extra in the launch Intent. initListeners picks the matching
 * pair of activity-scoped view models, seeds them from Intent extras, and adds the fragment
 * straight into android.R.id.content. Back presses, activity results and login events are then
 * turned into view model updates or fragment calls. The login listener is added at the end of
 * initListeners and removed in onDestroy.
 */
package com.galmevel.module_play.play.activities

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.ui.view.ExternalFloatView
import com.galmevel.module_base_component.user.IUserInfo
import com.galmevel.module_base_component.user.LoginStateChangeListener
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.ExternalAppRoutManager
import com.galmevel.module_base_component.util.PlayerLauncherOption
import com.galmevel.module_play.R
import com.galmevel.module_play.play.fragments.base.MediaFragment
import com.galmevel.module_play.play.fragments.live.LiveFragment
import com.galmevel.module_play.play.fragments.vod.VodFragment
import com.galmevel.module_play.play.view.PlayerLandscapeControllerView
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.base.MediaOperation
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel
import com.seltara.ad.AdEnvironment

/**
 * for the video play.
 */
class PlayerActivity : BaseAppCompatActivity<BaseContract.Presenter>() {
    /**
     * Holds the VOD or live subclass once initListeners runs; stays null when the channel extra is
     * neither type, which is why every later use goes through safe calls or type checks.
     */
    private var dataViewModel: MediaDataViewModel? = null
    private var stateViewModel: MediaStateViewModel? = null
    /**
     * When true, the activity locks to landscape, starts with isPlaying set, and back presses and
     * finishAfterTransition skip their usual checks.
     */
    private var forceFullScreen: Boolean = false

    /**
     * Login, login update and logout all bump the data view model's counter; nothing happens
     * before initListeners assigns the view model.
     */
    private val loginStateChangeListener = object  :LoginStateChangeListener{
        override fun onLogin(userInfo: IUserInfo) {
            Log.i("Player##" + simpleName, "onLogin.")
            dataViewModel?.incrementCounter()
        }

        override fun onLoginUpdate(userInfo: IUserInfo) {
            Log.i("Player##" + simpleName, "onLoginUpdate.")
            dataViewModel?.incrementCounter()
        }

        override fun onLogout(userInfo: IUserInfo) {
            Log.i("Player##" + simpleName, "onLogout.")
            dataViewModel?.incrementCounter()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the flag is already set for any base-class setup that runs
        // during that call, such as applySystemUiFlags.
        forceFullScreen = intent.getBooleanExtra("force_full_screen", false)
        super.onCreate(savedInstanceState)
    }

    override fun createPresenter(): BaseContract.Presenter? {
        return null
    }

    override fun getLayoutResId(): Int {
        // No layout resource is given; the fragment is added directly into android.R.id.content.
        return -1
    }

    override fun applySystemUiFlags() {
        // On API 21 and below the window uses a translucent pixel format.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            window.setFormat(PixelFormat.TRANSLUCENT)
        }
        // Only forced full-screen launches request landscape; otherwise the orientation is left
        // unchanged.
        if (forceFullScreen) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            return
        }
    }

    override fun initListeners() {
        Log.i("Player##" + simpleName, "initWidget")
        // show the fragment view
        val intent = intent
        // A channel of neither type is logged and the method returns early, so no fragment, float
        // view, login listener or ad setting is applied.
        val channel = intent.getSerializableExtra("channel")

        if (channel is ChannelVod) {
            dataViewModel = ViewModelProviders.of(this).get(VodDataViewModel::class.java)
            stateViewModel = ViewModelProviders.of(this).get(VodStateViewModel::class.java)
            // isPlaying starts true only for forced full-screen launches; isReady below defaults
            // to false unless the "from_video_library" extra is set.
            stateViewModel?.isPlaying = forceFullScreen
            (dataViewModel as VodDataViewModel).channel.value = channel
            (dataViewModel as VodDataViewModel).playerFrom =
                    intent.getSerializableExtra("from_where") as? PlayerLauncherOption.From

            (dataViewModel as VodDataViewModel).isReady =
                    intent.getBooleanExtra("from_video_library", false)


            val mediaFragment = VodFragment.createInstance()
            // A fragment already under this tag, such as one the FragmentManager restored after
            // recreation, is shown instead of adding a second copy; the new instance is then
            // unused. commitAllowingStateLoss commits even after state was saved, at the risk of
            // losing the change.
            val oldFragment = supportFragmentManager.findFragmentByTag("MediaFragment")
            if (oldFragment != null) {
                supportFragmentManager.beginTransaction().show(oldFragment).commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction()
                        .add(android.R.id.content, mediaFragment, "MediaFragment").commitAllowingStateLoss()
            }
        } else if (channel is ChannelLive) {
            dataViewModel = ViewModelProviders.of(this).get(LiveDataViewModel::class.java)
            stateViewModel = ViewModelProviders.of(this).get(LiveStateViewModel::class.java)
            stateViewModel?.isPlaying = forceFullScreen
            (dataViewModel as LiveDataViewModel).channelLive.value = channel
            (dataViewModel as LiveDataViewModel).playerFrom =
                    intent.getSerializableExtra("from_where") as? PlayerLauncherOption.From


            // Same add-or-show logic as the VOD branch, under the same shared tag.
            val mediaFragment = LiveFragment.newInstance()
            val oldFragment = supportFragmentManager.findFragmentByTag("MediaFragment")

            if (oldFragment != null) {
                supportFragmentManager.beginTransaction().show(oldFragment).commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction()
                        .add(android.R.id.content, mediaFragment, "MediaFragment").commitAllowingStateLoss()
            }
        } else {
            Log.e(simpleName, "channel == " + channel?.javaClass?.simpleName)
            return
        }

        val rootView = findViewById<FrameLayout>(android.R.id.content)
        // The float view sits at the start edge, vertically centred, with elevation 20 so it draws
        // above lower-elevation content in the same container.
        if(ExternalAppRoutManager.isRouteReady()){
            val cusView = ExternalFloatView(this)
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            cusView.elevation = 20.0f
            cusView.layoutParams = lp
            rootView.addView(cusView)
        }

        UserInstance.addLoginStateChangeListener(loginStateChangeListener)
        // Ads are enabled only when playerFrom is present and its forceDisableAd is false; a null
        // playerFrom makes the comparison null == false, which is false, so ads are disabled.
        AdEnvironment.getInstance().setChannelAdEnabled(
                dataViewModel?.playerFrom?.forceDisableAd == false
        )
    }

    /**
     * Forwards an orientation value to the tagged fragment only if it is a MediaFragment;
     * otherwise the call does nothing.
     */
    fun sendFragmentCommand(orientation: Int) {
        val function = supportFragmentManager.findFragmentByTag("MediaFragment")
        if (function is MediaFragment<*, *>) {
            function.setOrientation(orientation)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i("Player##" + simpleName, "window.decorView.systemUiVisibility ==" + window.decorView.systemUiVisibility)
    }

    /**
     * On restart, VOD channels whose providerId is 8 or 12 skip the report; every other case
     * reports event 1 with content_type -9999. Any Throwable is swallowed so reporting can never
     * break the restart.
     */
    override fun onRestart() {
        super.onRestart()
        try {
            if (dataViewModel is VodDataViewModel && (dataViewModel as VodDataViewModel).channel.value != null
                    && ((dataViewModel as VodDataViewModel).channel.value as ChannelVod).providerId == 8) {
                return
            }
            if (dataViewModel is VodDataViewModel && (dataViewModel as VodDataViewModel).channel.value != null
                    && ((dataViewModel as VodDataViewModel).channel.value as ChannelVod).providerId == 12) {
                return
            }
            var userAnalysisAData = UserAnalysisAData()
            userAnalysisAData.content_type = -9999
            BaseUserAnalysis.report(1, userAnalysisAData)
        } catch (e: Throwable) {

        }

    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Forced full-screen launches finish immediately without any orientation handling.
     */
    override fun onBackPressed() {
        if (forceFullScreen) {
            finish()
            return
        }
        val isLand = stateViewModel?.isMuted?.value
        // When isMuted holds true, back sends orientation 1 to the fragment and requests portrait
        // instead of leaving; a null or false value falls through to the default back behaviour.
        if (isLand != null && isLand) {
            sendFragmentCommand(1)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Forced full-screen launches finish without consulting the ad component.
     */
    override fun finishAfterTransition() {
        if (forceFullScreen) {
            super.finishAfterTransition()
            return
        }
        val mediaFragment = supportFragmentManager.findFragmentByTag("MediaFragment")
        val adComponent = if (mediaFragment is MediaFragment<*, *>) mediaFragment.adComponent else null
        // A fragment with an ad component finishes only when canFinish returns true; otherwise
        // this call does nothing and the activity stays open.
        if (adComponent != null) {
            if (adComponent.canFinish()) {
                super.finishAfterTransition()
            }
        } else {
            super.finishAfterTransition()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            1 ->
                if (data != null) {
                    // For request 1, a "result" extra of 1 pauses playback and sets the condition
                    // to WAITING; a missing extra reads as -1 and changes nothing.
                    if (data.getIntExtra("result", -1) == 1) {
                        stateViewModel?.mediaOperation?.value = MediaOperation.PAUSE
                        dataViewModel?.conditionState?.value = ConditionState.WAITING
                    }
                }

            2 ->
                if (data != null) {
                    val action = data.getIntExtra("input_action", -1)
                    val text = data.getStringExtra("input_text")
                    // For request 2, the "input_text" extra is passed on only for ACTION_SEND, and
                    // only if the landscape controller view is found in the current hierarchy.
                    if (action == InputActivity.ACTION_SEND) {//send
                        val view = findViewById<PlayerLandscapeControllerView>(R.id.operation_view_land)
                        view?.sendComment(text)
                    }
                }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initListeners; removal is still called when initListeners
        // returned early and never added the listener.
        UserInstance.removeLoginStateChangeListener(loginStateChangeListener)
    }
}
