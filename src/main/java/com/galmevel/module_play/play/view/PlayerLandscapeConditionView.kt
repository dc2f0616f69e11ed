/*
 * Shows a landscape overlay on the player that switches between loading, VIP purchase, blocked,
 * no-EPG, error and end-of-program panels based on the data view model's conditionState. It keeps
 * the state view model's mediaOperation in step by writing START or PAUSE. Call bind before
 * anything else: it stores both view models, wires the click handlers, then subscribes to
 * conditionState with the hosting FragmentActivity as lifecycle owner. Every panel method first
 * hides all children and cancels any running countdown, then reveals its own views. For live
 * content, the end panel starts a five-second countdown; if the player is muted when it ends, the
 * first recommendation is launched.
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

class PlayerLandscapeConditionView : ConstraintLayout {
    /**
     * Used by the fallback branch of observeCondition, which logs conditions that have no matching
     * panel.
     */
    private val logTag = "Player##${javaClass.simpleName}"

    /**
     * Set in bind; reading this or dataViewModel before bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stateViewModel: MediaStateViewModel

    lateinit var dataViewModel: MediaDataViewModel

    /**
     * Stays null until startCountDown first runs; hideAllChildren, the replay and live buttons,
     * and detaching the view all cancel it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Each constructor inflates the layout with this view as parent, so the layout's views become
     * direct children that hideAllChildren walks over.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_condition_landscape, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_condition_landscape, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_condition_landscape, this)
    }

    /**
     * The view models must be stored before bindListeners runs, because it reads dataViewModel to
     * decide whether the still-watching button is visible.
     */
    fun bind(stateViewModel: MediaStateViewModel, dataViewModel: MediaDataViewModel) {
        this.stateViewModel = stateViewModel
        this.dataViewModel = dataViewModel
        bindListeners()
        observeCondition()
    }

    private fun bindListeners() {
        // If the context is not an Activity, tapping back does nothing.
        findViewById<AppCompatImageView>(R.id.quiet_back_image).setOnClickListener {
            (context as? Activity)?.onBackPressed()
        }
        // Lets clickable spans inside the VIP tips text respond to taps.
        findViewById<TextView>(R.id.tv_vip_tips).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_still_watching).visibility =
                if (dataViewModel is LiveDataViewModel) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_still_watching).setOnClickListener {
            // Makes the last URL that is not VIP-only the current one, with isSwitchDefinition
            // set; if channelUrls is null or holds only VIP entries, the activity is finished
            // instead. In both cases mediaState is reset to IDLE afterwards.
            dataViewModel.channelUrls.value?.findLast { !it.isVipOnly }?.run {
                this.isSwitchDefinition = true
                dataViewModel.currentChannelUrl.value = this
            } ?: run {
                (context as Activity).finish()
            }
            stateViewModel.mediaState.value = MediaState.IDLE
        }
        findViewById<TextView>(R.id.tv_buy_vip).setOnClickListener {
            dataViewModel.buyVip()
        }
        findViewById<TextView>(R.id.tv_play_error).setOnClickListener {
            when (dataViewModel) {
                is LiveDataViewModel -> {
                    (dataViewModel as LiveDataViewModel).run {
                        // Retry logic: a FAILED load refetches live info for the current channel;
                        // otherwise the current item is pushed again after mediaState is reset to
                        // IDLE.
                        if (loadState.value == LoadState.FAILED) {
                            getLiveInfo(context as RxAppCompatActivity, channelLive.value)
                        } else {
                            if (playerFromLive.value == PlayerFrom.NORMAL) {
                                // Reads epgLive first, resets mediaState, then copies the value
                                // into playingEpgLive.
                                val epgLive = epgLive.value
                                stateViewModel.mediaState.value = MediaState.IDLE
                                playingEpgLive.value = epgLive
                            } else {
                                // Reads reviewLive, resets mediaState, then writes the same value
                                // back so its observers receive it again.
                                val reviewLive = reviewLive.value
                                stateViewModel.mediaState.value = MediaState.IDLE
                                this.reviewLive.value = reviewLive
                            }
                        }
                    }
                }
                is VodDataViewModel -> {
                    (dataViewModel as VodDataViewModel).run {
                        if (loadState.value == LoadState.FAILED) {
                            val activity = context as RxAppCompatActivity
                            // A channel playType of 2 loads episode detail, any other value loads
                            // VOD detail; both requests are bound to the activity's DESTROY event.
                            if ((this.channel.value)?.playType == 2) {
                                loadEpisodeDetail(activity.bindUntilEvent(ActivityEvent.DESTROY))
                            } else {
                                loadVodDetail(activity.bindUntilEvent(ActivityEvent.DESTROY))
                            }
                        } else {
                            // The episode is cleared to null and then restored around the IDLE
                            // reset, so observers see null and then the cached episode.
                            val cacheValue = episode.value
                            episode.value = null
                            stateViewModel.mediaState.value = MediaState.IDLE
                            episode.value = cacheValue
                        }
                    }
                }
            }
        }
        // Only a LiveStateViewModel gets RESTART; the countdown is cancelled for every kind of
        // state view model.
        findViewById<TextView>(R.id.tv_replay).setOnClickListener {
            (stateViewModel as? LiveStateViewModel)?.run {
                mediaOperation.value = MediaOperation.RESTART
            }
            countDownTimer?.cancel()
        }
        findViewById<TextView>(R.id.tv_live).setOnClickListener {
            (dataViewModel as? LiveDataViewModel)?.run {
                // Builds a fresh ChannelLive from the current showId with playType 4; if no
                // channel is current, nothing is played. The timer is cancelled only for live
                // data.
                channelLive.value?.let { current ->
                    playChannel(ChannelLive().apply {
                        showId = current.showId
                        playType = 4
                    }, "换台")
                }
                countDownTimer?.cancel()
            }
        }
    }

    /**
     * Panels change only when the context is a FragmentActivity. The observer follows the
     * activity's lifecycle, not the view's, so calling bind again adds a second observer.
     */
    private fun observeCondition() {
        (context as? FragmentActivity)?.run {
            dataViewModel.conditionState.observe(this, Observer { conditionState ->
                when (conditionState) {
                    ConditionState.LOADING -> {
                        showLoading()
                    }
                    ConditionState.SHOW_JUMP_TO_H5 -> {
                        showJumpToH5()
                    }
                    ConditionState.SHOW_VIP -> {
                        showBuyLayout(dataViewModel is LiveDataViewModel)
                        updateOperation(MediaOperation.PAUSE)
                    }
                    ConditionState.BLOCKED -> {
                        showBlocked()
                        updateOperation(MediaOperation.PAUSE)
                    }
                    // Four missing-content conditions share the same no-EPG panel.
                    ConditionState.NO_URLS,
                    ConditionState.NO_EPISODE,
                    ConditionState.NO_EPG,
                    ConditionState.NO_CURRENT_EPG -> {
                        showNoEpg()
                        updateOperation(MediaOperation.PAUSE)
                    }
                    ConditionState.ERROR -> {
                        showPlayError()
                        updateOperation(MediaOperation.PAUSE)
                    }
                    // NORMAL hides every child, including the back image, and asks for START.
                    ConditionState.NORMAL -> {
                        hideAllChildren()
                        updateOperation(MediaOperation.START)
                    }
                    ConditionState.END -> {
                        showCountDown()
                        updateOperation(MediaOperation.PAUSE)
                    }
                    else -> {
                        // Any other condition leaves the panels and the media operation unchanged.
                        Log.i(logTag, "do nothing.")
                    }
                }
            })
        }
    }

    private fun showLoading() {
        hideAllChildren()
        findViewById<View>(R.id.player_loading).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.quiet_back_image).visibility = View.VISIBLE
    }

    private fun showJumpToH5() {
        hideAllChildren()
        findViewById<TextView>(R.id.tv_to_h5).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.quiet_back_image).visibility = View.VISIBLE
    }

    private fun showBuyLayout(isLive: Boolean) {
        hideAllChildren()
        findViewById<View>(R.id.layout_buy_landscape).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.quiet_back_image).visibility = View.VISIBLE
        // The tip text depends on whether the content is live, whether the user is logged in but
        // not VIP, and the current URL's title; an empty string is passed when no URL is current.
        findViewById<TextView>(R.id.tv_vip_tips).text = PlayerConditionView.getVipTipsText(isLive,
                UserInstance.isLogin() && !UserInstance.isVip(),
                dataViewModel.currentChannelUrl.value?.title ?: "")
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
     * For non-live data, only the panel is shown and no timer starts.
     */
    private fun showCountDown() {
        hideAllChildren()
        findViewById<View>(R.id.layout_count_down).visibility = View.VISIBLE
        // INVISIBLE rather than GONE, so the back image keeps its space in the layout.
        findViewById<AppCompatImageView>(R.id.quiet_back_image).visibility = View.INVISIBLE
        (dataViewModel as? LiveDataViewModel)?.run {
            // With null or empty recommendations, the countdown text and preview image are hidden
            // and no timer starts.
            if (recommendsLive.value == null || recommendsLive.value!!.isEmpty()) {
                findViewById<TextView>(R.id.tv_count_down).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_next).visibility = View.GONE
            } else {
                // The first recommendation supplies the preview; onFinish later reads index 0 of
                // the same list.
                val item = recommendsLive.value!![0]
                Glide.with(context).load(item.thumb_x).into(findViewById<AppCompatImageView>(R.id.iv_next))
                findViewById<TextView>(R.id.tv_next).text = item.title
                startCountDown()
            }
        }
    }

    private fun hideAllChildren() {
        // Cancelling here means that switching to any other panel stops a pending automatic jump.
        countDownTimer?.cancel()
        // The back image is hidden along with everything else, so each panel method shows it again
        // when needed.
        val childCount = childCount
        for (i in 0 until childCount) {
            getChildAt(i).visibility = View.GONE
        }
    }

    // When the countdown ends, jumps to the first recommendation and closes the current player.
    private fun startCountDown() {
        // Runs for 5000 ms and ticks about every 1000 ms. A new timer replaces the reference
        // without cancelling the old one, which has to be handled by callers through
        // hideAllChildren.
        countDownTimer = object : CountDownTimer(5000L, 1000L) {
            override fun onFinish() {
                // Any Throwable is swallowed, so a failed jump simply leaves the end panel on
                // screen.
                try {
                    (dataViewModel as? LiveDataViewModel)?.run {
                        (stateViewModel as? LiveStateViewModel)?.run {
                            // The jump happens only when isMuted is true; otherwise the countdown
                            // finishes without doing anything.
                            if (isMuted.value == true) {
                                val item = recommendsLive.value!![0]
                                // content_type 1 or 2 launches a ChannelVod; any other value
                                // launches a ChannelLive with both id and showId set to
                                // content_id.
                                when (item.content_type) {
                                    1, 2 -> {
                                        // The current player is released only when the context is
                                        // a PlayerActivity holding a fragment tagged
                                        // "MediaFragment".
                                        val fragment = (context as? PlayerActivity)?.supportFragmentManager
                                                ?.findFragmentByTag("MediaFragment")
                                        (fragment as? MediaFragment<*, *>)?.releasePlayer()
                                        LinkVideoMemoryUtil.launchChannelAtPosition(context, ChannelVod().apply {
                                            showId = item.content_id
                                            playType = item.content_type
                                        }, "电视头条")
                                        // overridePendingTransition(0, 0) removes the exit
                                        // animation before the activity finishes.
                                        if (context is Activity) {
                                            (context as Activity?)?.overridePendingTransition(0, 0)
                                            (context as Activity?)?.finish()
                                        }
                                    }
                                    else -> {
                                        val fragment = (context as? PlayerActivity)?.supportFragmentManager
                                                ?.findFragmentByTag("MediaFragment")
                                        (fragment as? MediaFragment<*, *>)?.releasePlayer()
                                        LinkVideoMemoryUtil.launchChannelAtPosition(context, ChannelLive().apply {
                                            id = item.content_id
                                            showId = item.content_id
                                            playType = item.content_type
                                        }, "电视头条")
                                        if (context is Activity) {
                                            (context as Activity?)?.overridePendingTransition(0, 0)
                                            (context as Activity?)?.finish()
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (ignore: Throwable) {
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remaining time, for example 3998 ms shows as "3秒".
                val text = "${millisUntilFinished / 1000}秒"
                val spanText = SpannableString(text)
                // The whole seconds string is coloured #4c90ff before it is placed into the prefix
                // text.
                spanText.setSpan(ForegroundColorSpan(Color.parseColor("#4c90ff")), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_count_down)?.run {
                    // If tv_count_down is missing, the null-safe run skips the update.
                    this.text = VipTipsView.formatWithSpans("%s 后自动跳转：", spanText)
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * Writes only on a change, so a repeated condition does not notify mediaOperation observers
     * again.
     */
    private fun updateOperation(operation: MediaOperation) {
        if (stateViewModel.mediaOperation.value != operation) {
            stateViewModel.mediaOperation.value = operation
        }
    }

    /**
     * Cancelling on detach stops onFinish from launching anything after the view has left the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
    }
}
