/*
 * Drives the portrait player overlay. initView wires the buttons and the seek bar once. initData
 * then binds either the live or the on-demand view models held by the host activity, and mirrors
 * their LiveData into the titles, times, progress bar, projection views and VIP views. The seek
 * bar uses a fixed 0..10,000,000 scale: observers map positions onto it and the drag handlers map
 * it back, while the shared fromUser flag stops observers from moving the thumb during a drag.
 * showControls and hideControls slide the top and bottom panels in and out, controlsShown tracks
 * their state, and a four-second timer hides them after each interaction.
 */
package com.galmevel.module_play.play.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.graphics.PointF
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.TimeUtils
import com.galmevel.common.util.VolumeUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.Episode
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.ReviewBean
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_play.R
import com.galmevel.module_play.play.activities.PlayerActivity
import com.galmevel.module_play.play.dlna.activities.DLNAListActivity
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.base.MediaState
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel
import com.selnofen.sdk.base.types.ChannelUrl
import com.selnofen.sdk.player.PlayerFrom
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.layout_real_operation_portrait.view.*

import org.jetbrains.anko.dip

class PlayerPortraitControllerView : PlayerControllerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getLayoutId(): Int {
        return R.layout.layout_real_operation_portrait
    }

    /**
     * Only attaches listeners. The view models may not be bound yet, so each handler that needs
     * them checks initialization first and otherwise does nothing.
     */
    override fun initView() {
        updateDlnaLayout(false, false)
        // Opens the device list with request code 1, the same request code the projection button
        // uses.
        tv_switch_device.setOnClickListener {
            (context as FragmentActivity).startActivityForResult(Intent(context, DLNAListActivity::class.java), 1)
        }
        tv_exit_dlna.setOnClickListener {
            exitProjection()
        }
        backImage.setOnClickListener {
            (context as? Activity)?.onBackPressed()
        }
        tv_report.visibility = View.VISIBLE
        tv_report.setOnClickListener {
            ARouterUtil.instance.buildPostcard("/Report/report")
                .withString("reportTitle", tv_title.text.toString())
                .navigation()
        }
        //点击选择设备
        iv_dlna.setOnClickListener {
            // A tap before initData has bound both view models is ignored.
            if (!isStateViewModelInitialized() || !isDataViewModelInitialized()) {
                return@setOnClickListener
            }
            MobclickAgent.onEvent(context, "click_projection")
            // Streams whose provider_id is 7 cannot be projected. The user gets a toast naming the
            // current quality and asking for another, and the device list is not opened.
            if (dataViewModel.currentChannelUrl.value?.provider_id == 7) {
                Toast.makeText(
                    context,
                    "${dataViewModel.currentChannelUrl.value?.name}暂不支持投屏，请切换至其他清晰度",
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                (context as FragmentActivity).startActivityForResult(Intent(context, DLNAListActivity::class.java), 1)
            }
        }
        buy_vip.setOnClickListener {
            if (!isStateViewModelInitialized() || !isDataViewModelInitialized()) {
                return@setOnClickListener
            }
            dataViewModel.buyVip()
        }
        //点击横屏
        iv_full_screen.setOnClickListener {
            (context as? PlayerActivity)?.sendFragmentCommand(0)
            (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        iv_to_live.setOnClickListener {
            // The button hides itself at once. The activity-scoped live model then drops the
            // replayed program, goes back to NORMAL and reloads the EPG.
            iv_to_live.visibility = View.GONE
            (context as? FragmentActivity?)?.run {
                val viewModel = ViewModelProviders.of(this).get(LiveDataViewModel::class.java).apply {
                    reviewLive.value = null
                    playerFromLive.value = PlayerFrom.NORMAL
                }
                viewModel.refreshEpg()
            }
        }

        portrait_seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The position observers also set progress from code, which fires this callback.
                // Returning early keeps those updates from being treated as seeks.
                if (!fromUser) return
                // While this is true, the position observers leave the thumb alone.
                // onStopTrackingTouch clears it again.
                this@PlayerPortraitControllerView.fromUser = fromUser
                restartHideTimer()
                runCatching {
                    // Only on-demand playback shows the dragged time here. Live keeps its program
                    // clock label.
                    if (stateViewModel is VodStateViewModel) {
                        val second: Long = progressToPosition(progress)
                        portrait_current_duration.text = this@PlayerPortraitControllerView.formatTime(second)
                    }
                    portrait_seekBar.progress = progress.coerceIn(0, 10000000)
                }
                if (isStateViewModelInitialized()) {
                    // Direction is judged against the playing position on the same scale. With
                    // progress 6,000,000 and the current position at 5,000,000, forward is true.
                    // onSeekChanged also cancels the timer restarted above, so the panels stay up
                    // during the whole drag.
                    onSeekChanged(progress > positionToProgress(stateViewModel.position.value ?: 0), progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Clearing the flag before the guards lets the observers move the thumb again even
                // when no view model is bound.
                fromUser = false
                restartHideTimer()
                seekBar ?: return
                // Turns the final thumb value back into a playback position for the buffer state,
                // the callback and any projection seek.
                val position = progressToPosition(seekBar.progress)
                if (!isStateViewModelInitialized() || !isDataViewModelInitialized()) {
                    return
                }
                stateViewModel.bufferedTime.value = position
                callback?.onActionCode(position.toInt())
                // WAITING marks playback on a projection device, so the seek is also sent to the
                // cast controller.
                if (dataViewModel.conditionState.value == ConditionState.WAITING) {
                    mClingPlayControl.seek(position)
                }
                float_gesture_view.visibility = View.GONE
                if (isLandscapeMove == true) {
                    hideControls()
                }
            }

        })
        iv_center_pause.setOnClickListener {
            togglePlayPause()
        }
        // Projection is offered only while child mode is off.
        iv_dlna.visibility = if (SharedPreferencesUtil.isChildModeOpen()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }


    /**
     * Live takes precedence. If the live model already holds a channel, the live pair is bound;
     * otherwise an on-demand channel selects the VOD pair. With neither, nothing is assigned and
     * the guard below returns before any observer is added.
     */
    override fun initData() {
        val activity = context as? FragmentActivity ?: return
        val liveViewModel = ViewModelProviders.of(activity).get(LiveDataViewModel::class.java)
        val vodViewModel = ViewModelProviders.of(activity).get(VodDataViewModel::class.java)

        when {
            liveViewModel.channelLive.value != null -> {
                val liveStateViewModel = ViewModelProviders.of(activity).get(LiveStateViewModel::class.java)
                bindLiveViewModels(activity, liveViewModel, liveStateViewModel)
            }
            vodViewModel.channel.value != null -> {
                val vodStateViewModel = ViewModelProviders.of(activity).get(VodStateViewModel::class.java)
                bindVodViewModels(activity, vodViewModel, vodStateViewModel)
            }
        }
        if (!isStateViewModelInitialized() || !isDataViewModelInitialized()) {
            return
        }
        dataViewModel.conditionState.observe(activity, Observer {
            // During projection, the projection panel is shown and the centre pause button is
            // hidden.
            if (it == ConditionState.WAITING) {
                dlna_container.visibility = View.VISIBLE
                iv_center_pause?.visibility = View.GONE
            } else {
                dlna_container.visibility = View.GONE
            }
        })
        // The centre pause icon appears only when playback is paused locally. During projection it
        // stays hidden whatever the media state.
        stateViewModel.mediaState.observe(activity, Observer<MediaState> {
            if (dataViewModel.conditionState.value == ConditionState.WAITING) {
                iv_center_pause.visibility = View.GONE
            } else {
                if (it == MediaState.PAUSE) {
                    iv_center_pause.visibility = View.VISIBLE
                } else {
                    iv_center_pause.visibility = View.GONE
                }
            }
        })
    }

    private fun bindLiveViewModels(
        activity: FragmentActivity,
        viewModel: LiveDataViewModel,
        liveStateViewModel: LiveStateViewModel
    ) {
        // The live models are stored as the shared base types, so the seek handlers and guards
        // work the same way for live and on-demand.
        @Suppress("UNCHECKED_CAST")
        this.dataViewModel = viewModel as MediaDataViewModel
        this.stateViewModel = liveStateViewModel as MediaStateViewModel

        liveStateViewModel.startTime.observe(activity, Observer<Long?> {
            it?.let {
                // Live labels show the program's start and end as clock times, not as elapsed
                // time.
                portrait_current_duration.text = DateUtils.getHourAndMinChinese(it)
            }
        })

        liveStateViewModel.endTime.observe(activity, Observer<Long?> {
            it?.let {
                portrait_total_duration.text = DateUtils.getHourAndMinChinese(it)
            }
        })

        liveStateViewModel.position.observe(activity, Observer<Long> {
            if (!fromUser && it != null) {
                // Any exception in this update is caught and dropped, so a bad value only skips
                // this update.
                runCatching {
                    val startPosition = stateViewModel.startTime.value ?: 0L
                    val duration: Long = liveStateViewModel.duration.value ?: 1L
                    // Maps the position relative to the program start. With start 0, duration
                    // 3,600,000 and position 900,000, the result is 900,000 × 10,000,000 /
                    // 3,600,000 = 2,500,000. A missing duration falls back to 1 so the division
                    // cannot be by zero.
                    val value = ((it - startPosition).toDouble() * 10000000 / duration).toInt()
                    portrait_seekBar.progress = value.coerceIn(0, 10000000)
                }
            }
        })

        viewModel.epgLive.observe(activity, Observer<EpgBean?> {
            // The title reads "channel:program", with missing parts left empty, so a channel
            // without EPG shows "Name:".
            tv_title.text = String.format("%s:%s", viewModel.channelLive.value?.showName ?: "", it?.title ?: "")
        })

        viewModel.reviewLive.observe(activity, Observer<ReviewBean?> {
            //回看状态显示逻辑
            val playerFrom = viewModel.playerFromLive.value
            // The title source depends on how the replay was started.
            when (playerFrom) {
                PlayerFrom.PUSH_EPG -> {
                    tv_title.setText(viewModel.playPosition)
                }
                PlayerFrom.STREAM_EPG -> {
                    tv_title.text = viewModel.channelLive.value?.title
                }
                else -> {
                    tv_title.text = String.format("%s:%s", viewModel.channelLive.value?.showName ?: "", it?.title ?: "")
                }
            }
        })

        // Each change of the pay counter re-evaluates the projection layout for the current
        // stream.
        viewModel.counter.observe(activity, Observer<Int?> {
            Log.i(mLogTag, "portrait payStateChangeCount : $it")
            viewModel.currentChannelUrl.value?.run {
                updateDlnaLayout(isVipOnly, UserInstance.isVip())
            }
        })

        viewModel.currentChannelUrl.observe(
            activity,
            Observer<ChannelUrl?> {
                it ?: return@Observer
                updateDlnaLayout(it.isVipOnly, UserInstance.isVip())
                // Free streams, or any stream for a VIP user, need no tip. Otherwise the tip
                // offers a purchase only to a logged-in user who has not yet bought VIP.
                if (!it.isVipOnly || UserInstance.isVip()) {
                    vipTipsView?.visibility = View.GONE
                    return@Observer
                }
                onVipVisibilityChanged(
                    dataViewModel is LiveDataViewModel,
                    UserInstance.isLogin() && !UserInstance.hasBoughtVip()
                )
            }
        )
    }

    private fun bindVodViewModels(
        activity: FragmentActivity,
        viewModel: VodDataViewModel,
        vodStateViewModel: VodStateViewModel
    ) {
        // The on-demand models already have the base types, so no cast is needed.
        this.dataViewModel = viewModel
        this.stateViewModel = vodStateViewModel

        vodStateViewModel.startTime.observe(activity, Observer<Long?> {
            it?.let {
                // On-demand labels show elapsed and total time as HH:MM:SS.
                portrait_current_duration.text = TimeUtils.formatByMillisHHMMSS(it)
            }
        })

        vodStateViewModel.endTime.observe(activity, Observer<Long?> {
            it?.let {
                portrait_total_duration.text = TimeUtils.formatByMillisHHMMSS(it)
            }
        })

        vodStateViewModel.position.observe(activity, Observer<Long> {
            if (!fromUser && it != null)
                runCatching {
                    val startPosition = stateViewModel.startTime.value ?: 0L
                    val duration: Long = vodStateViewModel.duration.value ?: 1L
                    // Uses the same scale mapping as the live binding. The elapsed label also
                    // follows the playing position here.
                    val value = (it - startPosition).toDouble() * 10000000 / duration
                    portrait_current_duration.text = this@PlayerPortraitControllerView.formatTime(it)
                    portrait_seekBar.progress = value.toInt()
                }
        })

        viewModel.currentChannelUrl.observe(activity, Observer<ChannelUrl?> { url ->
            val title = viewModel.channel.value?.showName ?: ""
            val episode = viewModel.episode.value?.title ?: ""
            // Avoids repeating the name when the episode title equals the show title, such as a
            // film whose only episode carries its name.
            tv_title.text = if (title != episode) "$title:$episode" else title

            // For provider_id 6 the stream address is shown under the title. Any other provider,
            // or a null stream, clears and hides it.
            if (url != null && url.provider_id == 6) {
                tv_address.visibility = View.VISIBLE
                tv_address.text = url.url
            } else {
                tv_address.visibility = View.GONE
                tv_address.text = ""
            }

            // The title and address update even for a null stream. Only the VIP tip handling needs
            // a stream.
            url ?: return@Observer
            if (!url.isVipOnly || UserInstance.isVip()) {
                vipTipsView?.visibility = View.GONE
                return@Observer
            }
            onVipVisibilityChanged(
                dataViewModel is LiveDataViewModel,
                UserInstance.isLogin() && !UserInstance.hasBoughtVip()
            )
        })

        viewModel.counter.observe(activity, Observer<Int?> {
            Log.i(mLogTag, "portrait payStateChangeCount : $it")
            // A missing episode counts as free.
            val isVipOnly = viewModel.episode.value?.isVipOnly == true
            updateDlnaLayout(isVipOnly, viewModel.checkVipAccess())
        })

        viewModel.episode.observe(activity, Observer<Episode?> {
            updateDlnaLayout(it?.isVipOnly == true, viewModel.checkVipAccess())
        })
    }

    /**
     * true means the panels are shown, false means they are hidden, and null means a show or hide
     * animation is running. Taps are ignored while it is null.
     */
    private var controlsShown: Boolean? = true

    private fun restartHideTimer() {
        // Cancelling and then starting restarts the countdown from the full four seconds. After
        // detach the timer is null and this does nothing.
        mTimer?.cancel()
        mTimer?.start()
    }

    override fun onSimpleClick() {
        super.onSimpleClick()
        when (controlsShown) {
            true -> hideControls()
            false -> showControls()
            null -> {}
        }
    }

    /**
     * restart is false when called from a seek, so the panels do not hide during the drag.
     */
    private fun showControls(restart: Boolean = true) {
        controlsShown = null
        var showLive = false
        // The back-to-live button appears only when the watched program ended before now. Normal
        // play checks the current EPG end time and replay checks the replayed program's end time.
        // On-demand playback never shows it.
        if (isDataViewModelInitialized()) (dataViewModel as? LiveDataViewModel)?.run {
            if (playerFromLive.value == PlayerFrom.NORMAL) {
                epgLive.value?.let {
                    showLive = it.endTimeMills < getNowMillis()
                }
            } else {
                reviewLive.value?.let {
                    showLive = it.epg_end_mills < getNowMillis()
                }
            }
        }
        iv_to_live.visibility = if (showLive) View.VISIBLE else View.GONE
        // Starts transparent so the button fades in together with the panels.
        iv_to_live.alpha = 0.0f
        panel_top.visibility = View.VISIBLE
        panel_bottom.visibility = View.VISIBLE
        // Brings the panels back from wherever hideControls moved them to their laid-out position.
        val top = ObjectAnimator.ofFloat(
            panel_top,
            "translationY", 0f
        )
        val bottom = ObjectAnimator.ofFloat(
            panel_bottom,
            "translationY", 0f
        )
        val live = ObjectAnimator.ofFloat(
            iv_to_live,
            "alpha", 1f
        )
        AnimatorSet().apply {
            playTogether(top, bottom, live)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The state is set only when the animation ends, so taps during the animation
                    // fall into the null case.
                    controlsShown = true
                    if (restart) {
                        restartHideTimer()
                    }
                }
            })
            duration = animDuration
            start()
        }
    }

    private fun hideControls() {
        controlsShown = null
        // Slides each panel just past its edge: the top panel up by its own height and the bottom
        // panel down by its own height.
        val top = ObjectAnimator.ofFloat(
            panel_top,
            "translationY", -panel_top.height.toFloat()
        )
        val bottom = ObjectAnimator.ofFloat(
            panel_bottom,
            "translationY", panel_bottom.height.toFloat()
        )
        val live = ObjectAnimator.ofFloat(
            iv_to_live,
            "alpha", 0f
        )
        AnimatorSet().apply {
            playTogether(top, bottom, live)
            duration = animDuration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    controlsShown = false
                    // INVISIBLE rather than GONE keeps the panels laid out, so their heights stay
                    // valid for the next slide.
                    panel_top.visibility = View.INVISIBLE
                    panel_bottom.visibility = View.INVISIBLE
                    iv_to_live.visibility = View.INVISIBLE
                }
            })
        }.start()
    }

    override fun onSeekChanged(forward: Boolean, progress: Int) {
        // Keeps the panels up and still while dragging. The timer is cancelled and, if the panels
        // are hidden, they are shown without restarting it.
        mTimer?.cancel()
        if (controlsShown == false) {
            showControls(restart = false)
        }
        float_gesture_view.visibility = View.VISIBLE
        if (forward) {
            float_gesture_view.src = R.drawable.player_forward
        } else {
            float_gesture_view.src = R.drawable.player_backwards
        }
        val second: Long = progressToPosition(progress)
        val formatTime = formatTime(second)
        float_gesture_view.text = formatTime
    }

    override fun onBrightnessChanged(brightness: Int) {
        // Brightness arrives on a 0..255 scale. For example, 128 / 255 × 100 becomes 50%.
        val text: String = (brightness / 255f * 100).toInt().toString() + "%"
        float_gesture_view.visibility = View.VISIBLE
        float_gesture_view.text = text
        float_gesture_view.src = R.drawable.player_brightness
    }

    override fun onVolumeChanged(volume: Float) {
        float_gesture_view.visibility = View.VISIBLE
        // Volume is shown as a share of the music stream maximum. For example, 7 of 15 shows 46%.
        float_gesture_view.text = (volume / VolumeUtil.getMusicVoiceMax(context) * 100).toInt().toString() + "%"
        float_gesture_view.src = R.drawable.player_volume
    }

    override fun onTouchMoveEnd(downPoint: PointF, upPoint: PointF, screen: Point) {
        super.onTouchMoveEnd(downPoint, upPoint, screen)
        // The feedback overlay is removed as soon as the gesture ends.
        float_gesture_view.visibility = View.GONE
        if (isLandscapeMove == true) {
            hideControls()
        }
    }

    /**
     * Fires only once. Because the interval equals the total of 4000 ms, onFinish hides the panels
     * four seconds after the last restart.
     */
    private var mTimer: CountDownTimer? = object : CountDownTimer(4000, 4000) {
        override fun onTick(l: Long) {}

        override fun onFinish() {
            hideControls()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops a pending hide on the detached view, and nulling the timer turns later
        // restarts into no-ops.
        mTimer?.cancel()
        mTimer = null
    }

    /**
     * Hides the VIP purchase button and sets a fixed 10dp end margin on the projection row.
     */
    private fun updateDlnaLayout(showSquare: Boolean, isLogin: Boolean) {
        buy_vip.visibility = View.GONE
        val view = iv_dlna_ly
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        params.marginEnd = context.dip(10)
        view.layoutParams = params
    }

    override fun setVisibility(visibility: Int) {
        // When the view comes back from GONE with its panels marked shown, the countdown restarts
        // so they hide on their own again.
        if (this.visibility == View.GONE && visibility == View.VISIBLE && controlsShown == true) {
            restartHideTimer()
        }
        super.setVisibility(visibility)
    }

    /**
     * Runs 10 seconds after a tip is shown and hides it.
     */
    private val dismissVipTipsRunnable = Runnable {
        vipTipsView?.visibility = View.GONE
    }

    override fun onVipVisibilityChanged(isLive: Boolean, canBuy: Boolean) {
        vipTipsView?.visibility = View.VISIBLE
        vipTipsView?.text = getVipTipsText(isLive, canBuy)
        // Removing the pending dismissal before posting makes each call restart the 10-second
        // window instead of stacking dismissals.
        removeCallbacks(dismissVipTipsRunnable)
        postDelayed(dismissVipTipsRunnable, 10000)
    }

    override fun release() {
        // Drops a pending tip dismissal so nothing runs on this view after release.
        removeCallbacks(dismissVipTipsRunnable)
    }
}
