/*
 * Drives the landscape playback overlay: top and bottom panels, screenshot and back-to-live
 * buttons, a lock icon and a floating gesture indicator. initData takes either the live or the VOD
 * view models from the hosting FragmentActivity and assigns them to dataViewModel and
 * stateViewModel. It then observes their LiveData to update the time label, seek bar, titles, VIP
 * tips and casting controls. Panel state is kept in panelVisible: true when shown, false when
 * hidden, and null while an animation runs. stopTimer slides the panels in, dismissControls slides
 * them out, and hideTimer hides them after 4 seconds; registerTransportReceiver restarts that
 * countdown. While stateViewModel.isBuffering is true, touches only show or hide the lock icon.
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
import android.graphics.Point
import android.graphics.PointF
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.EmojiUtil
import com.galmevel.common.util.Logger
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.TimeUtils
import com.galmevel.common.util.ToastUtil
import com.galmevel.common.util.VolumeUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_play.R
import com.galmevel.module_play.play.activities.InputActivity
import com.galmevel.module_play.play.dlna.activities.DLNAListActivity
import com.galmevel.module_play.play.repositories.CommentRepository
import com.galmevel.module_play.play.utils.PlayerUtils
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.base.MediaState
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel
import com.selnofen.sdk.player.PlayerFrom
import com.selnofen.util.qr_maker.QRTaskRx
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent

/**
 * 横屏情况下的播放器操作界面
 */
class PlayerLandscapeControllerView : PlayerControllerView {

    /**
     * When true, dismissControls and fadeOutLockIcon return at once, the hide timer is not
     * restarted and hideTimer's onFinish leaves the panels alone.
     */
    private var locked: Boolean = false // 界面是否锁定：锁定后, 界面不会再显示任何其他视图

    /**
     * 界面是否显示（动画进行中为 null）
     */
    private var panelVisible: Boolean? = true

    /**
     * Returns the landscape controller layout; every findViewById in this class looks up a child
     * from it.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_real_operation_landscape
    }

    /**
     * The three constructors pass straight through to PlayerControllerView, for code creation, XML
     * inflation and a style attribute.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Restarts the auto-hide countdown by cancelling and then starting hideTimer, so each call
     * gives a fresh 4 seconds. For example, a tap 3 seconds into the countdown moves the hide to 4
     * seconds after the tap. The restart happens only when unlocked and when panelVisible is
     * exactly true, so calls made while an animation runs (null) or while hidden are ignored.
     */
    private fun registerTransportReceiver() {
        /** 添加锁定屏幕时的判断
         * 锁定状态的时候不进行隐藏的任务定时
         * */
        if (!locked && panelVisible == true) {
            hideTimer?.cancel()
            hideTimer?.start()
        }
    }

    /**
     * Single-shot 4000 ms countdown; because the tick interval equals the total, onTick has
     * nothing to do. The property is nullable because onDetachedFromWindow sets it to null, after
     * which every ?. call on it does nothing.
     */
    private var hideTimer: CountDownTimer? = object : CountDownTimer(4000, 4000) {
        override fun onTick(l: Long) {}
        override fun onFinish() {
            // Acts only while this view is visible. In lock mode (isBuffering true) only the lock
            // icon fades and the panels stay as they are; otherwise, if unlocked, the panels slide
            // out and the lock icon fades.
            if (visibility == View.VISIBLE) {
                if (stateViewModel.isBuffering.value == true) {
                    fadeOutLockIcon()
                } else if (!locked) {
                    dismissControls("timer onFinish")
                    fadeOutLockIcon()
                }
            }
        }
    }

    /**
     * Hides the VIP tips view. onVipVisibilityChanged posts it 10 seconds after showing the tips,
     * and release removes it.
     */
    private val showVipTipsRunnable = Runnable {
        findViewById<VipTipsView>(R.id.vipTipsView)?.visibility = View.GONE
    }

    /**
     * Sets the starting visibility of the VIP, report and child-mode controls and wires all click
     * and seek listeners; none of these listeners read the view models until they are clicked.
     */
    override fun initView() {
        findViewById<VipTipsView>(R.id.vipTipsView)?.visibility = View.GONE
        findViewById<TextView>(R.id.buy_vip).visibility = View.GONE
        findViewById<TextView>(R.id.tv_report).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_report).setOnClickListener {
            // Opens the report route, passing the title text shown at the moment of the click as
            // "reportTitle".
            ARouterUtil.buildPostcard("/Report/report")
                .withString("reportTitle", findViewById<TextView>(R.id.tv_title).text.toString())
                .navigation()
        }

        PlayerUtils.validChildrenFitWindowSystemProperty(
            this@PlayerLandscapeControllerView,
            findViewById(R.id.panel_bottom),
            findViewById(R.id.iv_screen_shot),
            findViewById(R.id.iv_screen_lock)
        )

        findViewById<AppCompatImageView>(R.id.backImage).setOnClickListener {
            (context as? Activity)?.onBackPressed()
        }

        findViewById<AppCompatImageView>(R.id.iv_screen_lock).setOnClickListener {
            // The lock icon toggles isBuffering: null or false becomes true, and true becomes
            // false. The isBuffering observer in initData then updates the icon's selected state
            // and the panels.
            stateViewModel.isBuffering.value = (stateViewModel.isBuffering.value != true)
        }
        findViewById<AppCompatImageView>(R.id.iv_to_live).setOnClickListener {
            // ViewModelProviders.of(activity) returns the activity-scoped instance, so this
            // changes the same LiveDataViewModel that initData bound. Clearing the replayed
            // programme and setting the source to NORMAL, then refreshing the EPG, returns
            // playback to the current programme.
            findViewById<AppCompatImageView>(R.id.iv_to_live).visibility = View.GONE
            (context as? FragmentActivity)?.also {
                val liveViewModel = ViewModelProviders.of(it)[LiveDataViewModel::class.java]
                liveViewModel.reviewLive.value = null
                liveViewModel.playerFromLive.value = PlayerFrom.NORMAL
                liveViewModel.refreshEpg()
            }
        }
        findViewById<TextView>(R.id.buy_vip).setOnClickListener {
            dataViewModel.buyVip()
        }

        loadQrCode()

        if (!SharedPreferencesUtil.isChildModeOpen()) {
            findViewById<AppCompatImageView>(R.id.iv_dlna)?.visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_danmaku)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.second_tv)?.visibility = View.VISIBLE

        } else {
            findViewById<AppCompatImageView>(R.id.iv_dlna)?.visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.iv_danmaku)?.visibility = View.GONE
            findViewById<TextView>(R.id.second_tv)?.visibility = View.GONE
        }

        findViewById<AppCompatImageView>(R.id.iv_dlna).setOnClickListener {
            MobclickAgent.onEvent(context, "click_projection")
            // Sources with provider_id 7 cannot be cast, so a toast names the current source
            // instead. Any other source opens the device list with request code 1, and the result
            // goes to the hosting activity's onActivityResult.
            if (dataViewModel.currentChannelUrl.value?.provider_id == 7) {
                Toast.makeText(
                    context,
                    "${dataViewModel.currentChannelUrl.value?.name}暂不支持投屏，请切换至其他清晰度",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                (context as FragmentActivity).startActivityForResult(
                    Intent(
                        context,
                        DLNAListActivity::class.java
                    ), 1
                )
            }
        }
        findViewById<TextView>(R.id.tv_switch_device).setOnClickListener {
            (context as FragmentActivity).startActivityForResult(Intent(context, DLNAListActivity::class.java), 1)
        }
        findViewById<TextView>(R.id.tv_exit_dlna).setOnClickListener {
            exitProjection()
        }

        // Each tap restarts the hide countdown. Playback toggles only when the button's
        // isToggleSettled returns true; taps made while it returns false change nothing.
        findViewById<PlayImageView>(R.id.iv_start_pause).setOnClickListener {
            registerTransportReceiver()

            if (findViewById<PlayImageView>(R.id.iv_start_pause).isToggleSettled()) {
                togglePlayPause()
            }
        }
        // Flips dataViewModel.paused, which this view uses as the danmaku switch, only while
        // playing is true. When playing is false a toast explains that danmaku is unavailable, and
        // when playing is null nothing happens.
        findViewById<AppCompatImageView>(R.id.iv_danmaku).setOnClickListener {
            registerTransportReceiver()
            if (dataViewModel.playing.value == true) {
                dataViewModel.paused.value = !(dataViewModel.paused.value ?: false)
            } else if (dataViewModel.playing.value == false) {
                ToastUtil.shortToast(R.string.danmaku_not_enable)
            }
        }
        findViewById<AppCompatImageView>(R.id.iv_screen_shot).setOnClickListener {
            registerTransportReceiver()
        }
        // checkCommentAllowed returns true when it has sent the user to log in or bind a phone.
        // Only on false does InputActivity open, with request code 2.
        findViewById<TextView>(R.id.commentTv).setOnClickListener {
            if (!checkCommentAllowed()) {
                (context as FragmentActivity).startActivityForResult(
                    Intent(context, InputActivity::class.java), 2
                )
            }
        }

        // Scale: both position observers map a position onto progress out of 10,000,000, and
        // progressToPosition maps it back.
        findViewById<SeekBar>(R.id.landscape_seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar, progress: Int, byUser: Boolean) {
                    // Only user drags are handled. Setting fromUser stops the position observers
                    // from overwriting the bar during the drag. The label previews the dragged
                    // position against endTime. The indicator shows forward when the new progress
                    // is above the progress of the current playback position, and backwards
                    // otherwise.
                    if (byUser) {
                        fromUser = byUser
                        registerTransportReceiver()
                        findViewById<TextView>(R.id.tv_time).text =
                                String.format("%s/%s", formatTime(progressToPosition(progress)), formatTime(stateViewModel.endTime.value ?: 0L))
                        findViewById<SeekBar>(R.id.landscape_seekBar).progress = progress
                        onSeekChanged(progress > positionToProgress(stateViewModel.position.value ?: 0L), progress)
                    }
                }

                override fun onStartTrackingTouch(bar: SeekBar?) {}
                // On release, fromUser is cleared so the observers take over again. The progress
                // is turned back into a position, passed to the callback as an Int and stored in
                // bufferedTime. While casting (WAITING), the cast player also seeks to it. The
                // panels hide only when isLandscapeMove is true.
                override fun onStopTrackingTouch(bar: SeekBar?) {
                    fromUser = false
                    if (bar == null) return
                    val progress = progressToPosition(bar.progress)
                    callback?.onActionCode(progress.toInt())
                    stateViewModel.bufferedTime.value = progress
                    if (dataViewModel.conditionState.value == ConditionState.WAITING) {
                        mClingPlayControl.seek(progress)
                    }
                    findViewById<FloatGestureView>(R.id.float_gesture_view).visibility = View.GONE
                    if (isLandscapeMove == true) {
                        dismissControls("seekBar")
                    }

                }
            })
        // Uses the same isToggleSettled gate as iv_start_pause but does not restart the hide
        // countdown.
        findViewById<AppCompatImageView>(R.id.iv_center_pause).setOnClickListener {
            if (findViewById<PlayImageView>(R.id.iv_start_pause).isToggleSettled()) {
                togglePlayPause()
            }
        }
        findViewById<AppCompatImageView>(R.id.iv_dlna).visibility = if (SharedPreferencesUtil.isChildModeOpen()) View.GONE else View.VISIBLE
    }

    /**
     * Generates the QR code only while the image has no drawable, so later calls keep the existing
     * image.
     */
    private fun loadQrCode() {
        // 二维码只在尚未生成时生成
        if (findViewById<AppCompatImageView>(R.id.qr_landscape).drawable == null) {
            QRTaskRx().loadQRCodeInto(findViewById<AppCompatImageView>(R.id.qr_landscape), true)
        }
    }

    /**
     * Live wins when channelLive has a value; otherwise VOD is used when channel has a value. If
     * neither has a value, no view model is assigned and the initialized check below skips every
     * observer. Binding must come first because all the observers below read dataViewModel and
     * stateViewModel.
     */
    override fun initData() {
        (context as? FragmentActivity)?.let {
            val liveViewModel = ViewModelProviders.of(it)[LiveDataViewModel::class.java]
            val vodViewModel = ViewModelProviders.of(it)[VodDataViewModel::class.java]
            if (liveViewModel.channelLive.value != null) {
                val liveStateModel = ViewModelProviders.of(it)[LiveStateViewModel::class.java]
                bindLiveViewModels(it, liveViewModel, liveStateModel)
            } else if (vodViewModel.channel.value != null) {
                val vodStateModel = ViewModelProviders.of(it)[VodStateViewModel::class.java]
                bindVodViewModels(it, vodViewModel, vodStateModel)
            }
            if (isStateViewModelInitialized() && isDataViewModelInitialized()) {
                // The lock icon's selected state mirrors isBuffering, with null treated as false.
                // The panel changes happen only while isMuted is true: entering lock hides fully
                // shown panels, and leaving lock while the panels are hidden slides them back in
                // through stopTimer.
                stateViewModel.isBuffering.observe(it, Observer { isBuffering ->
                    findViewById<AppCompatImageView>(R.id.iv_screen_lock).isSelected = isBuffering ?: false
                    if (stateViewModel.isMuted.value == true) {
                        if (isBuffering == true) {
                            // 此处需要判断当前的view是否是显示状态
                            if (panelVisible == true) dismissControls("lock changed")
                        } else if (panelVisible == false) {
                            stopTimer()
                            registerTransportReceiver()
                        }
                    }
                })
                // Danmaku on logs the open event, shows the comment entry and shows a toast. Off
                // logs the close event and makes the entry INVISIBLE, so it keeps its layout
                // space.
                dataViewModel.paused.observe(it, Observer { isPaused ->
                    findViewById<AppCompatImageView>(R.id.iv_danmaku).isSelected = isPaused ?: false
                    if (isPaused == true) {
                        MobclickAgent.onEvent(context, "open_danmu_switch")
                        findViewById<TextView>(R.id.commentTv).visibility = View.VISIBLE
                        ToastUtil.shortToast(R.string.switch_danmaku_open)
                    } else {
                        MobclickAgent.onEvent(context, "close_danmu_switch")
                        findViewById<TextView>(R.id.commentTv).visibility = View.INVISIBLE
                    }
                })
                // For VOD, first_tv is hidden. Category 0 turns second_tv into the episode picker
                // label and shows it, which overrides the child-mode hiding from initView; other
                // categories hide it.
                if (dataViewModel is VodDataViewModel) { // 查看当前是否是点播的viewModel
                    findViewById<TextView>(R.id.first_tv).visibility = View.INVISIBLE
                    if ((dataViewModel as VodDataViewModel).channel.value?.category == 0) {
                        findViewById<TextView>(R.id.second_tv).text = "选集"
                        findViewById<TextView>(R.id.second_tv).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.second_tv).visibility = View.INVISIBLE
                    }
                }
                // The centre pause icon appears only when the media state is PAUSE and the player
                // is not casting; while casting it stays hidden whatever the state.
                stateViewModel.mediaState.observe(it, Observer { mediaState ->
                    if (dataViewModel.conditionState.value == ConditionState.WAITING) {
                        findViewById<AppCompatImageView>(R.id.iv_center_pause).visibility = View.GONE
                    } else if (mediaState == MediaState.PAUSE) {
                        findViewById<AppCompatImageView>(R.id.iv_center_pause).visibility = View.VISIBLE
                    } else {
                        findViewById<AppCompatImageView>(R.id.iv_center_pause).visibility = View.GONE
                    }
                })
                // WAITING means casting is active. In that state the DLNA container with its
                // switch and exit actions is shown, and the centre pause icon, linearLayout,
                // casting button and iv_collapsing are hidden. Any other state reverses this,
                // except for the centre pause icon, which the mediaState observer controls.
                dataViewModel.conditionState.observe(it, Observer { conditionState ->
                    if (conditionState == ConditionState.WAITING) {
                        findViewById<View>(R.id.dlna_container).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.iv_center_pause)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.linearLayout)?.visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.iv_dlna)?.visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.iv_collapsing)?.visibility = View.GONE
                    } else {
                        findViewById<View>(R.id.dlna_container).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.linearLayout)?.visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.iv_dlna)?.visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.iv_collapsing)?.visibility = View.VISIBLE
                    }
                })
            }
        }
    }

    /**
     * Stores the live models in the shared fields, then observes position, stream URL, pay-state
     * counter, EPG and replay programme.
     */
    private fun bindLiveViewModels(it: FragmentActivity, liveViewModel: LiveDataViewModel, liveStateModel: LiveStateViewModel) {
        dataViewModel = liveViewModel
        stateViewModel = liveStateModel
        // Skipped while the user drags. Both times are shown as clock times; a null position or
        // endTime returns before anything changes. Progress is clamped into 0..10000000.
        // runCatching discards any exception thrown by formatting or the lookups.
        liveStateModel.position.observe(it, Observer { l ->
            if (!fromUser) {
                runCatching {
                    val s1 = DateUtils.getHourAndMinChinese(l ?: return@Observer)
                    val s2 = DateUtils.getHourAndMinChinese(liveStateModel.endTime.value ?: return@Observer)
                    findViewById<TextView>(R.id.tv_time).text = String.format("%s/%s", s1, s2)
                    val progress = positionToProgress(l).coerceIn(0, 10000000)
                    findViewById<SeekBar>(R.id.landscape_seekBar).progress = progress
                }
            }
        })
        // A null URL or title returns early and leaves the label unchanged. VIP-only streams
        // refresh the VIP state, and both the tips and the buy button are hidden.
        liveViewModel.currentChannelUrl.observe(it, Observer { channelUrl ->
            findViewById<TextView>(R.id.third_tv).text = channelUrl?.title ?: return@Observer
            if (channelUrl.isVipOnly) UserInstance.refreshVipState()
            findViewById<VipTipsView>(R.id.vipTipsView)?.visibility = View.GONE
            findViewById<TextView>(R.id.buy_vip).visibility = View.GONE
        })
        // On each pay-state change, the VIP state is refreshed if the current stream is VIP-only,
        // and the buy button and tips are hidden.
        liveViewModel.counter.observe(it, Observer { count ->
            Log.i(mLogTag, "landscape payStateChangeCount : $count")
            if (dataViewModel.currentChannelUrl.value?.isVipOnly == true) UserInstance.refreshVipState()
            findViewById<TextView>(R.id.buy_vip).visibility = View.GONE
            findViewById<VipTipsView>(R.id.vipTipsView)?.visibility = View.GONE
        })
        // The title shows "channel:programme", or just the channel when both names match. For
        // example, "A" and "B" give "A:B"; a missing programme gives "A:", because "" differs from
        // "A".
        liveViewModel.epgLive.observe(it, Observer { epg ->
            val cName = liveViewModel.channelLive.value?.showName ?: ""
            val eName = epg?.title ?: ""
            findViewById<TextView>(R.id.tv_title).text = if (cName != eName) {
                String.format("%s:%s", cName, eName)
            } else {
                cName
            }
        })
        // The title depends on the source. STREAM_EPG uses the channel title and PUSH_EPG uses
        // playPosition. Anything else always uses "showName:replayTitle", with the colon even when
        // the names match.
        liveViewModel.reviewLive.observe(it, Observer { epgBean ->
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            when (liveViewModel.playerFromLive.value) {
                PlayerFrom.STREAM_EPG ->
                    tvTitle.text = liveViewModel.channelLive.value?.title
                PlayerFrom.PUSH_EPG ->
                    tvTitle.text = liveViewModel.playPosition
                else -> {
                    val cName = liveViewModel.channelLive.value?.showName ?: ""
                    val eName = epgBean?.title ?: ""
                    tvTitle.text = String.format("%s:%s", cName, eName)
                }
            }
        })
    }

    /**
     * Stores the VOD models in the shared fields, then observes position, stream URL, pay-state
     * counter and episode.
     */
    private fun bindVodViewModels(it: FragmentActivity, vodViewModel: VodDataViewModel, vodStateModel: VodStateViewModel) {
        dataViewModel = vodViewModel
        stateViewModel = vodStateModel
        // The label shows HH:MM:SS against endTime. Progress is position × 10,000,000 / duration;
        // for example, 30,000 ms of 120,000 ms gives 2,500,000. A null duration divides by 1, and
        // a zero duration throws in Long division, which runCatching absorbs.
        vodStateModel.position.observe(it, Observer { l ->
            if (fromUser) return@Observer
            runCatching {
                val s1 = TimeUtils.formatByMillisHHMMSS(l ?: return@Observer)
                val s2 = TimeUtils.formatByMillisHHMMSS(vodStateModel.endTime.value ?: return@Observer)
                findViewById<TextView>(R.id.tv_time).text = String.format("%s/%s", s1, s2)
                // 此处是点播部分
                findViewById<SeekBar>(R.id.landscape_seekBar).progress = (l * 10000000 / (vodStateModel.duration.value ?: 1L)).toInt()
            }
        })
        // A null URL or title returns early. The title shows "show:episode", or just the show when
        // the names match. Only provider_id 6 shows the raw stream URL in tv_address; other
        // providers hide the field and clear its text.
        vodViewModel.currentChannelUrl.observe(it, Observer {
            runCatching {
                findViewById<TextView>(R.id.third_tv).text = it?.title ?: return@Observer
                val cName = vodViewModel.channel.value?.showName ?: ""
                val eName = vodViewModel.episode.value?.title ?: ""
                findViewById<TextView>(R.id.tv_title).text = if (cName != eName) {
                    String.format("%s:%s", cName, eName)
                } else {
                    cName
                }
                if (it.provider_id == 6) {
                    findViewById<TextView>(R.id.tv_address).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_address).text = it.url
                } else {
                    findViewById<TextView>(R.id.tv_address).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_address).text = ""
                }
            }
        })
        // On each pay-state change, the buy button and VIP tips are hidden.
        vodViewModel.counter.observe(it, Observer { count ->
            Log.i(mLogTag, "portrait payStateChangeCount : $count")
            findViewById<TextView>(R.id.buy_vip).visibility = View.GONE
            findViewById<VipTipsView>(R.id.vipTipsView)?.visibility = View.GONE
        })
        // For a VIP-only episode without access: logged-in users get their user info refreshed,
        // then the tips start their 10-second display and the buy button is shown. Any other
        // episode hides both.
        vodViewModel.episode.observe(it, Observer { episode ->
            if (episode?.isVipOnly == true && !vodViewModel.checkVipAccess()) {
                if (UserInstance.isLogin())
                    UserInstance.refreshUserInfo()
                onVipVisibilityChanged(false, false)
                findViewById<TextView>(R.id.buy_vip).visibility = View.VISIBLE
            } else {
                findViewById<VipTipsView>(R.id.vipTipsView)?.visibility = View.GONE
                findViewById<TextView>(R.id.buy_vip).visibility = View.GONE
            }
        })
    }

    /**
     * In lock mode a tap toggles only the lock icon. Otherwise, fully shown panels slide out and
     * the lock icon fades. Hidden panels slide in, and the lock icon fades in and then restarts
     * the hide countdown. While panelVisible is null (animating), the tap is ignored.
     */
    override fun onSimpleClick() {
        super.onSimpleClick()
        if (stateViewModel.isBuffering.value == true) {
            if (findViewById<AppCompatImageView>(R.id.iv_screen_lock).visibility == View.VISIBLE) {
                fadeOutLockIcon()
            } else {
                showLockIcon()
            }
        } else {
            if (panelVisible == true) {
                // 此处设置为显示状态 执行消失的动画
                dismissControls("simpleClick")
                fadeOutLockIcon()
            } else if (panelVisible == false) {
                // 此处设置为消失状态  执行动画显示的动画
                stopTimer()
                showLockIcon()
            }
        }
    }

    /**
     * Does nothing until both view models are bound. In lock mode a double tap only shows the lock
     * icon instead of reaching the base handler.
     */
    override fun onDoubleClick() {
        if (isStateViewModelInitialized() && (isDataViewModelInitialized())) {
            if (stateViewModel.isBuffering.value == true) {
                showLockIcon()
            } else {
                super.onDoubleClick()
            }
        }
    }

    /**
     * Consumes every touch. Before binding, touches never reach the base handler; in lock mode
     * each touch just shows the lock icon.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isStateViewModelInitialized() && (isDataViewModelInitialized())) {
            return if (stateViewModel.isBuffering.value == true) {
                showLockIcon()
                true
            } else {
                super.onTouchEvent(event)
            }
        }
        return true
    }

    /**
     * 设置在横屏时滑动的逻辑判断
     * **/
    override fun onLandscapeTouchMove(distance: Float, length: Int) {
        // The countdown is cancelled so the panels do not hide during the gesture. Hidden panels
        // are shown without restarting the countdown. The seek bar stays pressed until
        // onTouchMoveEnd clears it.
        hideTimer?.cancel()
        // 设置滑动的时候自动显示Controller
        if (panelVisible == false) {
            showLockIcon(false)
            stopTimer()
        }
        findViewById<SeekBar>(R.id.landscape_seekBar).isPressed = true
        super.onLandscapeTouchMove(distance, length)
    }

    /**
     * Shows the floating indicator with a forward or backwards icon and the target time for the
     * given progress.
     */
    override fun onSeekChanged(isForward: Boolean, progress: Int) {
        val floatView = findViewById<FloatGestureView>(R.id.float_gesture_view)
        floatView.visibility = View.VISIBLE
        if (isForward) {
            floatView.src = R.drawable.player_forward
        } else {
            floatView.src = R.drawable.player_backwards
        }
        floatView.setText(formatTime(progressToPosition(progress)))
    }

    /**
     * Converts a 0..255 brightness into a percentage, truncated. For example, 128 gives 128/255 ×
     * 100 = 50.19, shown as "50%".
     */
    override fun onBrightnessChanged(value: Int) {
        val level = "${(value / 255f * 100).toInt()}%"
        val floatView = findViewById<FloatGestureView>(R.id.float_gesture_view)
        floatView.visibility = View.VISIBLE
        floatView.setText(level)
        floatView.src = R.drawable.player_brightness
    }

    /**
     * While casting, the divisor is 100; otherwise it is the device's maximum music volume. For
     * example, with a maximum of 15, a value of 9 shows "60%".
     */
    override fun onVolumeChanged(value: Float) {
        val floatView = findViewById<FloatGestureView>(R.id.float_gesture_view)
        floatView.visibility = View.VISIBLE
        val volumeValue = if (dataViewModel.conditionState.value == ConditionState.WAITING) 100
        else VolumeUtil.getMusicVoiceMax(context)
        floatView.setText("${(value / volumeValue * 100).toInt()}%")
        floatView.src = R.drawable.player_volume
    }

    /**
     * After any move gesture, the indicator hides, the lock icon fades and the panels slide out.
     * The isLandscapeMove branch also clears the seek bar's pressed state, then repeats the
     * dismissal and fade.
     */
    override fun onTouchMoveEnd(
        startPointF: PointF,
        endPointF: PointF,
        pointLocation: Point
    ) {
        super.onTouchMoveEnd(startPointF, endPointF, pointLocation)
        findViewById<FloatGestureView>(R.id.float_gesture_view).visibility = View.GONE
        fadeOutLockIcon()
        dismissControls("touchMoveEnd")
        if (isLandscapeMove == true) {
            findViewById<SeekBar>(R.id.landscape_seekBar).isPressed = false
            dismissControls("touchMoveEnd")
            fadeOutLockIcon()
        }
    }

    /**
     * Shows the panels rather than stopping anything. panelVisible is null during the slide-in and
     * becomes true only when the animation ends, so countdown restarts requested in between are
     * ignored. For example, in NORMAL mode, a programme whose endTimeMills is earlier than
     * getNowMillis() makes the back-to-live button visible.
     */
    private fun stopTimer() {
        panelVisible = null
        val visibility = when (val viewModel = dataViewModel) {
            is LiveDataViewModel -> {
                // The back-to-live button appears only for live playback, and only when the
                // current programme (NORMAL) or the replayed one ends before getNowMillis(). VOD always
                // hides it.
                val notLive =
                    if (viewModel.playerFromLive.value == PlayerFrom.NORMAL) {
                        val ld = viewModel.epgLive.value
                        ld != null && ld.endTimeMills < viewModel.getNowMillis()
                    } else {
                        val reviewLive = viewModel.reviewLive.value
                        reviewLive != null && reviewLive.epg_end_mills < viewModel.getNowMillis()
                    }
                if (notLive) View.VISIBLE else View.GONE
            }
            else -> View.GONE
        }

        // The button starts fully transparent and fades in together with the panels.
        findViewById<AppCompatImageView>(R.id.iv_to_live).visibility = visibility
        // 根据播放状态和直播状态设置 回到最新的可见性
        findViewById<AppCompatImageView>(R.id.iv_to_live).alpha = 0f
        findViewById<ConstraintLayout>(R.id.panel_bottom).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.panel_top).visibility = View.VISIBLE

        // Returns both panels to translationY 0, undoing the offsets that dismissControls applied.
        val animatorA = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.panel_top), "translationY", 0f)
        val animatorB = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.panel_bottom), "translationY", 0f)
        val animatorC = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.iv_screen_shot), "alpha", 1f)
        val animatorD = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.iv_to_live), "alpha", 1f)
        AnimatorSet().apply {
            playTogether(animatorA, animatorB, animatorC, animatorD)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    panelVisible = true
                }
            })
            duration = animDuration
            start()
        }
    }

    /**
     * Does nothing when locked; from is only logged. The top panel slides up by its own height and
     * the bottom panel slides down by its own height, while the screenshot and back-to-live
     * buttons fade. Only at the end are all four set to GONE and panelVisible set to false.
     * Immersive mode is switched on at once, without waiting for the animation.
     */
    private fun dismissControls(from: String) {
        Logger.d("devuser", "dismissWithoutLock  from : $from")
        if (locked) return
        panelVisible = null
        val animatorA = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.panel_top), "translationY", -findViewById<ConstraintLayout>(R.id.panel_top).height.toFloat())
        val animatorB = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.panel_bottom), "translationY", findViewById<ConstraintLayout>(R.id.panel_bottom).height.toFloat())
        val animatorC = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.iv_screen_shot), "alpha", 0f)
        val animatorD = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.iv_to_live), "alpha", 0f)
        AnimatorSet().apply {
            playTogether(animatorA, animatorB, animatorC, animatorD)
            duration = animDuration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    panelVisible = false
                    findViewById<ConstraintLayout>(R.id.panel_top).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.panel_bottom).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_screen_shot).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_to_live).visibility = View.GONE
                }
            })
            start()
        }
        PlayerUtils.setImmersiveMode(context as Activity, true)
    }

    var reportTitle = ""

    /**
     * Fades the lock icon in and makes it visible straight away. With resetTimer, the end of the
     * fade restarts the hide countdown, which takes effect only if the panels are fully shown and
     * unlocked.
     */
    private fun showLockIcon(resetTimer: Boolean = true) {
        findViewById<AppCompatImageView>(R.id.iv_screen_lock).animate()
            .alpha(1f)
            .setDuration(animDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    if (resetTimer) {
                        registerTransportReceiver()
                    }
                }
            })
            .start()
        findViewById<AppCompatImageView>(R.id.iv_screen_lock).visibility = View.VISIBLE
    }

    /**
     * Does nothing when locked. Cancels the countdown, then fades the lock icon out; at the end
     * both the lock icon and the back-to-live button are set to GONE.
     */
    private fun fadeOutLockIcon() {
        if (locked) return
        hideTimer?.cancel()
        findViewById<AppCompatImageView>(R.id.iv_screen_lock).animate()
            .alpha(0f)
            .setDuration(animDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    findViewById<AppCompatImageView>(R.id.iv_to_live).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_screen_lock).visibility = View.GONE
                }
            })
            .start()
    }

    /**
     * Cancelling and clearing the timer prevents a later onFinish from animating a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideTimer?.cancel()
        hideTimer = null
    }

    /**
     * Becoming visible restarts the countdown only when the panels are fully shown; any other
     * visibility cancels it, so a hidden view never auto-hides.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) { // 执行计时任务
            if (panelVisible == true) {
                registerTransportReceiver()
            }
        } else {
            hideTimer?.cancel()
        }
        super.setVisibility(visibility)
    }

    /**
     * Returns true when commenting is blocked. A user who is not logged in is sent to the login
     * route with request code 0. A user with a blank bound phone sees a snackbar offering phone
     * binding. Returns false only when both checks pass.
     */
    private fun checkCommentAllowed(): Boolean {
        if (!UserInstance.isLogin()) {
            ARouterUtil.buildPostcard("/login/login")
                .navigation(context as FragmentActivity, 0)
            return true
        }
        // binding mobile first
        if (UserInstance.getBindPhone().isBlank()) {
            (findViewById<TextView>(R.id.commentTv))?.also {
                Snackbar.make(it, "评论请先绑定手机号", Snackbar.LENGTH_LONG)
                    .setAction("去绑定") {
                        ARouterUtil.buildPostcard("/my/phone_bind_activity").navigation()
                    }
                    .setActionTextColor(ResourceUtil.getColor(R.color.argb_61abeb))
                    .show()
            }
            return true
        }
        return false
    }

    /**
     * Blank or null text only shows a toast, and nothing is sent until both view models are bound.
     * Live comments use category 4 and VOD comments category 2; a missing channel returns
     * silently. The video name is the current or replayed programme title for live, and the
     * playback position as HH:MM:SS for VOD. Emoji are masked before sending, and the request is
     * made only when the context is an RxAppCompatActivity.
     */
    fun sendComment(content: String?) {
        if (content.isNullOrBlank()) {
            ToastUtil.shortToast(R.string.send_empty_comment)
        } else if (isStateViewModelInitialized() && (isDataViewModelInitialized())) {
            val channel: Channel
            val category: Int
            when (dataViewModel) {
                is LiveDataViewModel -> {
                    channel = (dataViewModel as LiveDataViewModel).channelLive.value ?: return
                    category = 4 // 直播
                }
                else -> {
                    channel = (dataViewModel as VodDataViewModel).channel.value ?: return
                    category = 2 // 点播
                }
            }

            val videoName = if (dataViewModel is LiveDataViewModel) {
                when ((dataViewModel as LiveDataViewModel).playerFromLive.value) {
                    PlayerFrom.NORMAL ->
                        (dataViewModel as LiveDataViewModel).epgLive.value?.title
                    else ->
                        (dataViewModel as LiveDataViewModel).reviewLive.value?.title
                }
            } else {
                TimeUtils.formatByMillisHHMMSS(stateViewModel.position.value ?: 0L)
            }

            callback?.onTextInput(content)
            (context as? RxAppCompatActivity)?.also {
                val request = CommentRepository.sendComment(
                    it,
                    channel.videoId, channel.showName,
                    EmojiUtil.maskEmoji(content),
                    category, videoName ?: "", UserInstance.getUserId().toString(),
                    stateViewModel.position.value ?: 0L,
                    1, "ffffff"
                )
                // A null response is ignored. err_code 0 means success and -1 shows a generic
                // error; any other code shows the response's string form.
                request.observe(it, Observer {
                    when (it?.err_code ?: return@Observer) {
                        0 -> ToastUtil.shortToast(R.string.send_comment_success)
                        -1 -> ToastUtil.shortToast("发生错误")
                        else -> ToastUtil.shortToast("$it")
                    }
                })
            }
        }
    }

    /**
     * Shows the tips with text chosen by the two flags. Removing any pending hide before posting a
     * new one gives each call a full 10 seconds.
     */
    override fun onVipVisibilityChanged(showTrial: Boolean, showLogin: Boolean) {
        findViewById<VipTipsView>(R.id.vipTipsView)?.visibility = View.VISIBLE
        findViewById<VipTipsView>(R.id.vipTipsView)?.setText(getVipTipsText(showTrial, showLogin))
        // 10 秒后自动隐藏 VIP 提示
        removeCallbacks(showVipTipsRunnable)
        postDelayed(showVipTipsRunnable, 10000L)
    }

    /**
     * Removes the pending VIP-tips hide so it cannot run after release.
     */
    override fun release() {
        removeCallbacks(showVipTipsRunnable)
    }


}
