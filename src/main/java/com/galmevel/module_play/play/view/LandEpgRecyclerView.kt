/*
 * Shows the programme guide for the current channel as a vertical list and turns taps into
 * actions: a programme that has not started yet has its reservation toggled through
 * EpgReservationHandel, and one that has started is played back once HuikanProcessor's
 * reward-video step calls back. Playback goes through the activity-scoped LiveDataViewModel and
 * closes the drawer through LiveStateViewModel. Other views see the same view models. Changes to
 * the playing epg or review come back through two observers, which refresh the rows and scroll to
 * the matching entry. Rows come only from setData.
 */
package com.galmevel.module_play.play.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.Toast
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.Logger
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.ReviewBean
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R
import com.galmevel.module_play.play.adapter.LandscapeEpgListAdapter
import com.galmevel.module_play.play.fragments.HuikanProcessor
import com.galmevel.module_play.play.utils.EpgReservationHandel
import com.galmevel.module_play.play.viewmodel.base.DrawState
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.selnofen.sdk.player.EpgUpdateMark
import com.selnofen.sdk.player.PlayerFrom
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LandEpgRecyclerView : RecyclerView {

    private val logTag = "Player##" + this::class.java.simpleName

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Both view models are taken from the hosting activity, so the context must be a
     * FragmentActivity; any other context throws ClassCastException while the view is being built.
     */
    private val liveDataViewModel = ViewModelProviders.of(context as FragmentActivity).get(LiveDataViewModel::class.java)
    private val liveStateViewModel = ViewModelProviders.of(context as FragmentActivity).get(LiveStateViewModel::class.java)
    /**
     * Holds the reservation request in flight. A new request starts only when this is null or
     * already disposed, so quick repeated taps are refused.
     */
    private var disposable: Disposable? = null
    private var huikanProcessor: HuikanProcessor? = null

    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
            Logger.d(logTag, "onItemClick position == $position")

            // The cast and !! expect the adapter to be a LandscapeEpgListAdapter whose list has
            // already been set through setData.
            val epgList = (adapter as LandscapeEpgListAdapter).epgList!!

            val epg = epgList[position]
            // With no current channel the tap is ignored entirely.
            val currentChannel = liveDataViewModel.channelLive.value ?: return
            val currentMills = System.currentTimeMillis()

            // A start time strictly in the future means reservation. A start equal to now falls
            // through to playback below.
            if (epg.startTimeMills > currentMills) {

                //青少年模式下不支持预约功能
                if (SharedPreferencesUtil.isChildModeOpen()) {
                    Toast.makeText(BaseApplication.appContext,"青少年模式下不支持预约功能",Toast.LENGTH_SHORT).show()
                    return
                }

                if (disposable == null || disposable?.isDisposed!!) {

                    // The channel's display name is written onto the entry before it is passed to
                    // the reservation handler.
                    epg.streamName = currentChannel.showName

                    // If no handler is registered, the safe calls leave disposable null, nothing
                    // is sent, and the next tap may try again.
                    disposable = EpgReservationHandel.epgHandler?.invoke(epg)
                            ?.subscribe(Consumer {
                                // The emitted Boolean tells the outcome: true means the programme
                                // is now reserved, false means the reservation was cancelled.
                                if (it) {
                                    ToastUtil.shortToast("已预约，到时间会提醒你的！")
                                } else {
                                    ToastUtil.shortToast("已取消预约")
                                }
                                // Rebinds every row so the reservation state is redrawn, then
                                // releases the guard.
                                adapter.notifyDataSetChanged()
                                disposable?.dispose()

                            }, Consumer {
                                ToastUtil.customToast("操作失败")
                                disposable?.dispose()
                                adapter.notifyDataSetChanged()
                            })

                } else {
                    ToastUtil.customToast("操作太快")
                }
            }

            if (epg.startTimeMills <= currentMills) {
                if (epg.blocked) {
                    Toast.makeText(context, R.string.black_list_msg_1, Toast.LENGTH_SHORT).show()
                    return
                }
                // The lambda runs after the reward-video step. It reads the entry again by
                // position at that time, and runCatching swallows anything thrown inside.
                huikanProcessor = HuikanProcessor(context as FragmentActivity) {
                    runCatching {
                        // The body acts only while the field is set and clears it at the end, so a
                        // second call of the same callback does nothing.
                        if (huikanProcessor != null) {
                            liveDataViewModel.reviewLive.value = null
                            liveDataViewModel.playerFromLive.value = PlayerFrom.NORMAL
                            val epgItem = (adapter).epgList!![position]
                            // Marks the change as coming from this list, so epgObserver refreshes
                            // the rows without scrolling them.
                            epgItem.updateMark = EpgUpdateMark.MARK_LANDSCAPE
                            liveDataViewModel.playEpg(epgItem, "回看")
                            liveStateViewModel.drawState.value = DrawState.CLOSE
                            Log.i(logTag, "switch to epg--> title:${adapter.epgList!![position].title} startDate:${adapter.epgList!![position].start}")
                            huikanProcessor = null
                        }
                    }
                }

                huikanProcessor?.tryShowRewardVideo()
            }
        }
    }

    val epgAdapter: LandscapeEpgListAdapter =
            LandscapeEpgListAdapter(itemClickListener, liveDataViewModel)

    /**
     * Ignores epg changes for programmes not shown in this list. For example, another channel's
     * programme causes no refresh.
     */
    private val epgObserver = Observer<EpgBean?> {
            if (it == null) return@Observer

            epgAdapter.epgList?.let { epgList ->
                if (!epgList.any { bean -> bean.id == it.id }) {
                    return@Observer
                }

                epgAdapter.notifyDataSetChanged()

                if (it.updateMark != EpgUpdateMark.MARK_LANDSCAPE) {
                    scrollToEpgPosition(it)
                }
            }
        }

    /**
     * Any non-null review refreshes the rows and scrolls to the programme that contains the
     * review's start.
     */
    private val reviewObserver = Observer<ReviewBean?> {
            if (it != null) {
                epgAdapter.notifyDataSetChanged()
                scrollToReviewPosition(it)
            }
        }

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = epgAdapter

        // Observers follow the activity's lifecycle while this view is attached to a window.
        liveDataViewModel.epgLive.observe(context as FragmentActivity, epgObserver)

        liveDataViewModel.reviewLive.observe(context as FragmentActivity, reviewObserver)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The same observer and owner were already registered in init, which LiveData ignores, so
        // this only re-registers after a detach.
        liveDataViewModel.epgLive.observe(context as FragmentActivity, epgObserver)
        liveDataViewModel.reviewLive.observe(context as FragmentActivity, reviewObserver)
    }

    override fun onDetachedFromWindow() {
        // Observers are removed before super so that no update reaches a detached view.
        liveDataViewModel.epgLive.removeObserver(epgObserver)
        liveDataViewModel.reviewLive.removeObserver(reviewObserver)
        super.onDetachedFromWindow()
    }

    fun setData(list: List<EpgBean>?) {
        // Copies the list, so later changes to the caller's list do not change the rows.
        epgAdapter.epgList = list?.toMutableList()
    }

    private fun scrollToEpgPosition(epgBean: EpgBean) {
        val index = epgAdapter.epgList?.indexOfFirst {
            it.id == epgBean.id
        }
        if (index != null && index >= 0) {
            scrollToPosition(index)
        }
    }

    private fun scrollToReviewPosition(reviewBean: ReviewBean) {
        val epgList = epgAdapter.epgList
        // the programme whose time span contains the review's start time
        val streamId = epgList?.firstOrNull {
            val startMills = reviewBean.epg_start_mills
            it.startTimeMills <= startMills && it.endTimeMills > startMills
        }?.id ?: -1L

        // Unless an entry has id -1, a missing match gives index -1 and no scroll.
        val index = epgAdapter.epgList?.indexOfFirst { it.id == streamId }
        if (index != null && index >= 0) {
            scrollToPosition(index)
        }
    }
}
