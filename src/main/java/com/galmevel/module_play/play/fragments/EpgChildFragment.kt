/*
 * Shows a channel's program guide as a vertical list, keeps it scrolled to whichever entry or
 * replay the activity-scoped LiveDataViewModel marks as current, and turns taps into reservations
 * or replays. initView binds the view models, builds the adapter and registers observers on
 * epgLive and reviewLive plus a login listener, and onDestroyView removes all three. A tap on an
 * entry that has not started toggles a reservation through EpgReservationHandel, with disposable
 * allowing one request at a time. A tap on a started entry hands HuikanProcessor a callback that
 * switches playback to that entry.
 */
package com.galmevel.module_play.play.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Toast
import com.galmevel.common.BaseApplication
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.Logger
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.ReviewBean
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_base_component.user.IUserInfo
import com.galmevel.module_base_component.user.LoginStateChangeListener
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_play.R
import com.galmevel.module_play.play.adapter.PortraitEpgListAdapter
import com.galmevel.module_play.play.utils.EpgReservationHandel
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.selnofen.sdk.player.EpgUpdateMark
import com.selnofen.sdk.player.PlayerFrom
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_epg_child.*

class EpgChildFragment : BaseLazyloadV4Fragment() {

    // Read when the view is built and by both scroll helpers; assigning it afterwards does not
    // reach the adapter through this code.
    var epgList: List<EpgBean>? = null
    private var adapter: PortraitEpgListAdapter? = null
    private lateinit var liveDataViewModel: LiveDataViewModel
    private lateinit var liveStateViewModel: LiveStateViewModel
    // Set on each replay tap; the callback plays only while it is non-null and resets it to null
    // after success or failure.
    private var huikanProcessor: HuikanProcessor? = null

    override fun getLayoutId(): Int = R.layout.fragment_epg_child

    override fun initView() {
        liveDataViewModel = ViewModelProviders.of(activity!!).get(LiveDataViewModel::class.java)
        initRecyclerView()
        // The observers use the activity as lifecycle owner, so they would outlive this fragment's
        // view; onDestroyView removes them explicitly.
        liveDataViewModel.epgLive.observe(activity!!, epgObserver)
        liveDataViewModel.reviewLive.observe(activity!!, reviewObserver)
        liveStateViewModel = ViewModelProviders.of(activity!!).get(LiveStateViewModel::class.java)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        epgListRV.layoutManager = layoutManager
        val itemListener: OnItemClickListener = itemClickListener

        adapter = PortraitEpgListAdapter(itemListener,liveDataViewModel)
        // Removed again in onDestroyView, which pairs this registration with the view's lifetime.
        UserInstance.instance.addLoginStateChangeListener(loginStateListener)
        epgListRV.adapter = adapter
        // With a preset list the error view is hidden and the list jumps to the entry already
        // current in the view model.
        if (epgList != null) {
            error_epg.visibility = View.GONE
            adapter?.setEpgList(epgList)
            liveDataViewModel.epgLive.value?.let {
                scrollToEpg(it)
            }
        }
    }

    private fun scrollToEpg(bean: EpgBean) {
        // Matches by id; a missing match gives -1 and a null list gives null, and neither scrolls.
        val index = epgList?.indexOfFirst { it.id == bean.id }
        if (index != null && index >= 0) {
            epgListRV?.scrollToPosition(index)
        }
    }

    private fun scrollToReview(bean: ReviewBean) {
        // Picks the entry whose half-open range [start, end) holds the replay start, so with
        // entries 10:00–11:00 and 11:00–12:00 a replay starting at 11:00 selects the second; with
        // no such entry -1L is the id searched for.
        epgList?.let { list ->
            val demandId =
                list.firstOrNull { it.startTimeMills <= bean.epg_start_mills && it.endTimeMills > bean.epg_start_mills }?.id
                        ?: -1L
            val index = list.indexOfFirst { it.id == demandId }
            if (index >= 0) {
                epgListRV?.scrollToPosition(index)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        liveDataViewModel.epgLive.removeObserver(epgObserver)
        liveDataViewModel.reviewLive.removeObserver(reviewObserver)
        UserInstance.instance.removeLoginStateChangeListener(loginStateListener)
    }

    private val epgObserver = object : Observer<EpgBean?> {
        override fun onChanged(bean: EpgBean?) {
            bean?.let {
                adapter?.notifyDataSetChanged()
                // Entries tapped in this list carry MARK_PORTAIT, so they only redraw the list
                // without moving it.
                if (it.updateMark != EpgUpdateMark.MARK_PORTAIT)
                    scrollToEpg(it)
            }
        }
    }

    private val loginStateListener = object : LoginStateChangeListener {
        override fun onLogin(userInfo: IUserInfo) {
            // Only a VIP user gets ads removed; onLogout does nothing, so ads stay removed after
            // logout.
            if(UserInstance.instance.isVip()){
                adapter?.removeAds()
            }
        }

        override fun onLogout(userInfo: IUserInfo) {

        }

        override fun onLoginUpdate(userInfo: IUserInfo) {
            if(UserInstance.instance.isVip()){
                adapter?.removeAds()
            }
        }

    }

    private val reviewObserver = object : Observer<ReviewBean?> {
        override fun onChanged(bean: ReviewBean?) {
            bean?.let {
                adapter?.notifyDataSetChanged()
                scrollToReview(it)
            }
        }
    }

    var disposable: Disposable? = null

    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
            Logger.d("PortraitEpgFragment", "onItemClick position == $position")

            // Clicks are ignored when the row's pair has no EpgBean in second or no channel is
            // current.
            val epgBeanPair = this@EpgChildFragment.adapter?.getItems() ?: return
            val item = epgBeanPair[position] ?: return
            val epg = item.second ?: return

            val channelInfoBean = liveDataViewModel.channelLive.value ?: return
            val curTimeMill = System.currentTimeMillis()
            // Entries starting later than now are reservations; entries already started are
            // replays.
            if (epg.startTimeMills > curTimeMill) {


                // In child mode reservations are refused with a message and nothing is sent.
                if (SharedPreferencesUtil.isChildModeOpen()) {
                    Toast.makeText(BaseApplication.instance.context, "青少年模式下不支持预约功能", Toast.LENGTH_SHORT).show()
                } else {
                    // a pending reservation request blocks another one
                    if (disposable == null || disposable?.isDisposed != false) {
                        // The channel's display name is attached to the entry before it goes to
                        // the reservation handler.
                        epg.streamName = channelInfoBean.showName

                        // Both the success and error paths dispose the subscription, which reopens
                        // the guard above for the next tap; a null handler leaves disposable null,
                        // so nothing is sent and taps stay allowed.
                        disposable = EpgReservationHandel.epgHandler?.invoke(epg)?.subscribe({ isReserve ->
                            if (isReserve) {
                                ToastUtil.shortToast("已预约，到时间会提醒你的！")
                            } else
                                ToastUtil.shortToast("已取消预约")
                            // Redraws rows so the changed reservation state shows.
                            this@EpgChildFragment.adapter?.notifyDataSetChanged()

                            disposable?.dispose()
                        }, {

                            ToastUtil.customToast("操作失败")
                            disposable?.dispose()
                            this@EpgChildFragment.adapter?.notifyDataSetChanged()
                        })
                    } else {
                        ToastUtil.customToast("操作太快")
                    }
                }
                return
            }

            // Blocked entries show a notice and are neither reported nor played.
            if (epg.blocked) {
                Toast.makeText(requireActivity(), R.string.black_list_msg_1, Toast.LENGTH_SHORT).show()
                return
            }

            // The click is reported before the replay starts.
            DataRangerHelper.reportLiveClick(
                "回看",
                liveDataViewModel.channelLive.value?.videoName,
                DateUtils.getHourAndMin(epg.startTimeMills),
                epg.title
            )

            val activity = activity as FragmentActivity
            val execuantObject: () -> Unit = {
                runCatching {
                    if (huikanProcessor != null) {
                        // Clearing reviewLive and setting the NORMAL source before playEpg
                        // switches playback from any review back to a normal replay.
                        liveDataViewModel.reviewLive.value = null
                        liveDataViewModel.playerFromLive.value = PlayerFrom.NORMAL
                        // The epg captured at click time is played when the callback runs.
                        // MARK_PORTAIT stops epgObserver from scrolling to it.
                        val epgBean = epg.apply {
                            updateMark = EpgUpdateMark.MARK_PORTAIT
                        }
                        liveDataViewModel.playEpg(
                            epgBean,
                            "回看"
                        )
                        Log.i(
                            logTag,
                            "switch to epg--> title:${epgBean.title} startDate:${epgBean.start}"
                        )
                        // Cleared so a later call of this callback plays nothing.
                        huikanProcessor = null
                    }
                }.onFailure {
                    // A failure also clears the processor, so the next tap starts fresh.
                    huikanProcessor = null
                    Log.e(logTag, "switch to epg failed", it)
                    ToastUtil.customToast("操作失败")
                }

            }
            // A new tap replaces any earlier processor; this callback runs only if the processor
            // invokes it.
            huikanProcessor = HuikanProcessor(activity, execuantObject)
            huikanProcessor?.tryShowRewardVideo()
        }
    }

    companion object {
        /**
         * Lets Java callers use EpgChildFragment.newInstance() without the Companion qualifier.
         */
        @JvmStatic
        fun newInstance() = EpgChildFragment()
    }
}
