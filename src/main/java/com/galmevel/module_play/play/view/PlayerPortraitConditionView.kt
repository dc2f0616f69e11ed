/*
 * Portrait overlay that sits over the player and shows one status panel at a time: loading, jump
 * to web, VIP purchase, blocked, no program, play error or end countdown. The data view model's
 * conditionState picks the panel. bindViewModels hands it a state model and a data model, wires
 * the buttons to write back into them (current URL, media state, episode, operation), then
 * observes conditionState with the hosting activity as lifecycle owner. Each panel switch first
 * hides every child and stops any running countdown, and most states then push START or PAUSE into
 * the state model. At END, a live data model with recommendations gets a five-second countdown
 * that opens the first recommendation and finishes the activity.
 */
package com.galmevel.module_play.play.view

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatImageView
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_play.R
import com.galmevel.module_play.play.activities.PlayerActivity
import com.galmevel.module_play.play.fragments.base.MediaFragment
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.base.LoadState
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.base.MediaOperation
import com.galmevel.module_play.play.viewmodel.base.MediaState
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.selnofen.sdk.player.PlayerFrom
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class PlayerPortraitConditionView : ConstraintLayout {
    /**
     * Every constructor inflates the same layout into this view, so its views become the children
     * that hideAllChildren walks.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_condition_portrait, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_condition_portrait, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_condition_portrait, this)
    }

    /**
     * Only used by the log line for condition states that have no panel.
     */
    private val tag = "Player##" + javaClass.simpleName

    /**
     * Holds the single end-of-playback countdown; it is cancelled by hideAllChildren, by the
     * replay and live buttons, and on detach.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Both models are lateinit and are read inside the click handlers and the observer, so
     * bindViewModels must run before any click or state change reaches this view.
     */
    lateinit var stateViewModel: MediaStateViewModel
    lateinit var dataViewModel: MediaDataViewModel

    /**
     * The fields are assigned first because bindClickListeners reads dataViewModel straight away
     * to decide whether the continue-watching button is visible.
     */
    fun bindViewModels(stateViewModel: MediaStateViewModel, dataViewModel: MediaDataViewModel) {
        this.stateViewModel = stateViewModel
        this.dataViewModel = dataViewModel

        bindClickListeners()

        observeConditionState()
    }

    private fun bindClickListeners() {
        findViewById<AppCompatImageView>(R.id.quiet_back_image).setOnClickListener {
            (context as? Activity)?.onBackPressed()
        }
        findViewById<TextView>(R.id.tv_to_h5).setOnClickListener {
            (dataViewModel as? VodDataViewModel)?.openWebPlay()
        }
        // LinkMovementMethod lets clickable spans in the VIP tips text, set by showBuyPortrait,
        // react to taps.
        findViewById<TextView>(R.id.tv_vip_tips).movementMethod = LinkMovementMethod.getInstance()
        // Visibility is decided once, at bind time, from the data model's type, so only live
        // playback offers the continue-watching choice.
        findViewById<TextView>(R.id.tv_still_watching).visibility = if (dataViewModel is LiveDataViewModel) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_still_watching).setOnClickListener {
            // 继续观看
            // 1. 试试免费看
            val channelUrl = dataViewModel.channelUrls.value?.findLast { !it.isVipOnly }
            // findLast picks the last URL that is not VIP-only. Marking it isSwitchDefinition and
            // making it current switches playback to that free source.
            if (channelUrl != null) {
                dataViewModel.currentChannelUrl.value = channelUrl.apply { isSwitchDefinition = true }
            } else {
                // 2. 实在没有免费地址，就退出吧
                (context as Activity).finish()
            }
            // The media state is reset to IDLE in both branches, even when the activity is
            // finishing.
            stateViewModel.mediaState.value = MediaState.IDLE
        }
        findViewById<TextView>(R.id.tv_buy_vip).setOnClickListener {
            // 购买会员
            dataViewModel.buyVip()
        }
        findViewById<TextView>(R.id.tv_play_error).setOnClickListener {
            // 重新加载或重播
            when (dataViewModel) {
                is LiveDataViewModel -> {
                    (dataViewModel as LiveDataViewModel).apply {
                        // A failed load means there is no playable address, so the live info is
                        // fetched again instead of replaying.
                        if (loadState.value == LoadState.FAILED) {
                            // 重新加载直播地址
                            getLiveInfo(context as RxAppCompatActivity, channelLive.value)
                        } else if (playerFromLive.value == PlayerFrom.NORMAL) {
                            // 重播当前直播直播
                            playingEpgLive.value = epgLive.value.apply {
                                // The same EPG entry is assigned back to playingEpgLive, and the
                                // media state is set to IDLE inside apply just before that
                                // assignment, so observers see the reset first and then the
                                // re-emitted program.
                                stateViewModel.mediaState.value = MediaState.IDLE
                            }
                        } else {
                            // 重播直播回看
                            reviewLive.value = reviewLive.value.apply {
                                stateViewModel.mediaState.value = MediaState.IDLE
                            }
                        }
                    }
                }
                is VodDataViewModel -> {
                    (dataViewModel as VodDataViewModel).apply {
                        // On a failed load the detail request is repeated, bound to the activity's
                        // DESTROY event; playType 2 selects the episode detail request and any
                        // other value selects the VOD detail request.
                        if (loadState.value == LoadState.FAILED) {
                            val activity = context as RxAppCompatActivity
                            if (channel.value?.playType == 2) {
                                loadEpisodeDetail(activity.bindUntilEvent(ActivityEvent.DESTROY))
                            } else {
                                loadVodDetail(activity.bindUntilEvent(ActivityEvent.DESTROY))
                            }
                        } else {
                            // 重播当前点播节目
                            val current = episode.value
                            // Observers receive null, then the IDLE state, then the same episode
                            // again, so replay re-emits the episode after the state has been
                            // reset.
                            episode.value = null
                            stateViewModel.mediaState.value = MediaState.IDLE
                            episode.value = current
                        }
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tv_replay).setOnClickListener {
            // 重播当前直播回看
            (stateViewModel as? LiveStateViewModel)?.mediaOperation?.value = MediaOperation.RESTART
            // The end countdown is stopped so that restarting the replay does not trigger the
            // automatic jump.
            countDownTimer?.cancel()
        }
        findViewById<TextView>(R.id.tv_live).setOnClickListener {
            // 观看当前频道的直播
            (dataViewModel as? LiveDataViewModel)?.let { liveDataViewModel ->
                liveDataViewModel.channelLive.value?.let { channelLive ->
                    Log.i("switchChannel", "直播回看结束跳转")
                    // A fresh ChannelLive carries only the current channel's showId and playType
                    // 4, and it is handed to playChannel together with a log reason.
                    liveDataViewModel.playChannel(ChannelLive().apply {
                        showId = channelLive.showId
                        playType = 4
                    }, "直播回看结束跳转")
                }
                // This runs whenever the data model is live, even if channelLive is null and no
                // switch happened.
                countDownTimer?.cancel()
            }
        }
    }

    private fun observeConditionState() {
        // 由错误的错误码确定呈现的布局
        (context as? FragmentActivity)?.let { activity ->
            dataViewModel.conditionState.observe(activity, Observer {
                when (it) {
                    ConditionState.LOADING -> {
                        showLoading()
                    }
                    ConditionState.SHOW_JUMP_TO_H5 -> {
                        showJumpToH5()
                    }
                    ConditionState.SHOW_VIP -> {
                        // The flag passed in is true only for live playback. It is forwarded to
                        // getVipTipsText as isOnly.
                        showBuyPortrait(dataViewModel is LiveDataViewModel)
                        applyPlayOperation(MediaOperation.PAUSE)
                    }
                    ConditionState.BLOCKED -> {
                        showBlocked()
                        applyPlayOperation(MediaOperation.PAUSE)
                    }
                    ConditionState.NO_URLS,
                    ConditionState.NO_EPISODE,
                    ConditionState.NO_EPG,
                    ConditionState.NO_CURRENT_EPG -> {
                        showNoEpg()
                        applyPlayOperation(MediaOperation.PAUSE)
                    }
                    ConditionState.ERROR -> {
                        showPlayError()
                        applyPlayOperation(MediaOperation.PAUSE)
                    }
                    // NORMAL is the only state that clears every panel and resumes playback;
                    // LOADING and SHOW_JUMP_TO_H5 change the panel without touching the play
                    // operation.
                    ConditionState.NORMAL -> {
                        hideAllChildren()
                        applyPlayOperation(MediaOperation.START)
                    }
                    ConditionState.END -> {
                        showCountDown()
                        applyPlayOperation(MediaOperation.PAUSE)
                    }
                    else -> {
                        // Any state not listed above leaves the current panel and operation
                        // unchanged.
                        Log.i(tag, "doNothing.")
                    }
                }
            })
        }
    }

    private fun showLoading() {
        hideAllChildren()
        findViewById<View>(R.id.player_loading).visibility = View.VISIBLE
        // Every panel keeps the back button reachable, except the countdown, which hides it.
        findViewById<AppCompatImageView>(R.id.quiet_back_image).visibility = View.VISIBLE
    }

    private fun showJumpToH5() {
        hideAllChildren()
        findViewById<TextView>(R.id.tv_to_h5).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.quiet_back_image).visibility = View.VISIBLE
    }

    private fun showBuyPortrait(isOnly: Boolean) {
        hideAllChildren()
        findViewById<View>(R.id.layout_buy_portrait).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.quiet_back_image).visibility = View.VISIBLE
        // A missing current URL gives an empty title. The second flag passed to getVipTipsText is
        // true only for a logged-in user who is not VIP.
        val title = dataViewModel.currentChannelUrl.value?.title ?: ""
        findViewById<TextView>(R.id.tv_vip_tips).text = PlayerConditionView.getVipTipsText(isOnly, UserInstance.isLogin() && !UserInstance.isVip(), title)
    }

    private fun showBlocked() {
        hideAllChildren()
        findViewById<ConstraintLayout>(R.id.layout_block).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.quiet_back_image).visibility = View.VISIBLE
    }

    private fun showNoEpg() {
        hideAllChildren()
        findViewById<ConstraintLayout>(R.id.layout_no_epg).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.quiet_back_image).visibility = View.VISIBLE
    }

    private fun showPlayError() {
        hideAllChildren()
        findViewById<ConstraintLayout>(R.id.layout_play_error).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.quiet_back_image).visibility = View.VISIBLE
    }

    /**
     * 获取推荐的直播间
     */
    private fun showCountDown() {
        hideAllChildren()
        findViewById<View>(R.id.layout_count_down).visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the back button's space in the layout while the
        // countdown is shown.
        findViewById<AppCompatImageView>(R.id.quiet_back_image).visibility = View.INVISIBLE

        (dataViewModel as? LiveDataViewModel)?.let {
            // Only a null or empty list takes this early return. It hides the countdown and the
            // preview image and starts no timer.
            if (it.recommendsLive.value.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_count_down).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_next).visibility = View.GONE
                return
            }
            // The first recommendation fills the preview image and title; onFinish reads index 0
            // again when the timer ends.
            val data = it.recommendsLive.value!![0]

            Glide.with(context).load(data.thumb_x).into(findViewById<AppCompatImageView>(R.id.iv_next))
            findViewById<TextView>(R.id.tv_next).text = data.title
            startCountDown()
        }
    }

    /**
     * Cancelling here means showing any panel, including a new countdown, stops a countdown that
     * is still running.
     */
    private fun hideAllChildren() {
        countDownTimer?.cancel()
        for (i in 0 until childCount) {
            getChildAt(i).visibility = View.GONE
        }
    }

    private fun startCountDown() {
        // The timer runs for 5000 ms and ticks every 1000 ms; onTick updates the label and
        // onFinish makes the jump.
        countDownTimer = object : CountDownTimer(5 * 1000L, 1000) {
            override fun onFinish() {
                try {
                    (dataViewModel as? LiveDataViewModel)?.let {
                        // The jump goes ahead only when the state model is a LiveStateViewModel
                        // whose isMuted value is exactly false; true, null or any other state
                        // model makes it return.
                        if ((stateViewModel as? LiveStateViewModel)?.isMuted?.value != false) return
                        val recommend = it.recommendsLive.value!![0]
                        // Content types 1 and 2 open as a VOD channel; any other type opens as a
                        // live channel.
                        if (recommend.content_type == 1 || recommend.content_type == 2) {
                            val channelVod = ChannelVod().apply {
                                showId = recommend.content_id
                                playType = recommend.content_type
                            }
                            ((context as? PlayerActivity)?.supportFragmentManager?.findFragmentByTag("MediaFragment") as? MediaFragment<*, *>)?.releasePlayer()
                            LinkVideoMemoryUtil.launchChannelAtPosition(context, channelVod, "电视头条")
                            (context as? Activity)?.overridePendingTransition(0, 0)
                            (context as? Activity)?.finish()
                        } else {
                            // For live content, content_id is used for both id and showId.
                            val channelLive = ChannelLive().apply {
                                id = recommend.content_id
                                showId = recommend.content_id
                                playType = recommend.content_type
                            }
                            LinkVideoMemoryUtil.launchChannelAtPosition(context, channelLive, "电视头条")
                            (context as? Activity)?.overridePendingTransition(0, 0)
                            (context as? Activity)?.finish()
                        }
                    }
                } catch (e: Throwable) {
                    // a failed jump to the recommendation is ignored
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, for example 4300 ms left shows "4秒".
                val text = "${millisUntilFinished / 1000}秒"
                val content = SpannableString(text)
                content.setSpan(ForegroundColorSpan(Color.parseColor("#4c90ff")), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Only the seconds part carries the colour span; formatWithSpans puts it into the
                // fixed prefix text.
                findViewById<TextView>(R.id.tv_count_down)?.text = VipTipsView.formatWithSpans("%s 后自动跳转：", content)
            }

        }.apply {
            start()
        }
    }

    private fun applyPlayOperation(op: MediaOperation) {
        (stateViewModel.mediaOperation.value != op).let {
            if (it) stateViewModel.mediaOperation.value = op
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the timer so it cannot jump to another channel after the view has left the window.
        countDownTimer?.cancel()
    }
}
