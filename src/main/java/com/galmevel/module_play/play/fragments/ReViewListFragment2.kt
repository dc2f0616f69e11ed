/*
 * Shows a list of recommended items for the current channel in a RecyclerView. initView sets up
 * the list with its adapter and spacing. initData picks an id from the channel held in the
 * activity-scoped LiveDataViewModel, asks the model to load recommendations and observes
 * recommendsLive, whose updates replace the adapter's items. onDestroyView removes that observer
 * again.
 */
package com.galmevel.module_play.play.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.module_base_component.data.net.bean.RspRecommends
import com.galmevel.module_base_component.ui.view.decoration.CustomItemDecoration
import com.galmevel.module_play.R
import com.galmevel.module_play.play.adapter.StreamReviewAdapter2
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.fragment_review_list.*
import org.jetbrains.anko.dip

class ReViewListFragment2 : BaseLazyloadV4Fragment() {

    private lateinit var liveDataViewModel: LiveDataViewModel
    private val adapter = StreamReviewAdapter2()
    private val listObserver = object : Observer<List<RspRecommends.DataBean>> {
        override fun onChanged(data: List<RspRecommends.DataBean>?) {
            if (data == null) {
                return
            }
            // Each update replaces the whole list, and null updates keep the current items.
            adapter.items = data
        }
    }
    companion object {
        fun createInstance(): ReViewListFragment2 {
            return ReViewListFragment2()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_review_list
    }

    override fun initView() {
        isParentInvisible()
    }


    private fun isParentInvisible() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // dip converts 10dp to pixels for this device, and that value is passed for both
        // decoration arguments.
        recyclerView.addItemDecoration(CustomItemDecoration(requireActivity().dip(10), requireActivity().dip(10)))
    }

    override fun initData() {
        liveDataViewModel = ViewModelProviders.of(activity!!).get(LiveDataViewModel::class.java)
        val id: Int
        // Channels with playType 41 are requested by their own id and all others by showId; if the
        // channel or the chosen id is null, initData returns before loading or observing anything.
        id = if (liveDataViewModel.channelLive.value != null && liveDataViewModel.channelLive.value!!.playType == 41) {
            liveDataViewModel.channelLive.value?.id ?: return
        } else {
            liveDataViewModel.channelLive.value?.showId ?: return
        }
        // getRecommends takes an RxAppCompatActivity, so when the host is not one, nothing is
        // requested or observed.
        val rxActivity = activity as? RxAppCompatActivity
        if (rxActivity != null) {
            val channel = liveDataViewModel.channelLive.value
            if (channel != null) {
                liveDataViewModel.getRecommends(rxActivity, id, channel.playType)
                // Observed with the activity as owner, so the observer outlives this view and has
                // to be removed in onDestroyView.
                liveDataViewModel.recommendsLive.observe(activity!!, listObserver)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        liveDataViewModel.recommendsLive.removeObserver(listObserver)
    }

}
