/*
 * Shows one page of live channels and plays the tapped one; the page index comes from the position
 * argument. Rows for that page are read from SwitchChannelManager.childList at that index. The
 * activity-scoped LiveDataViewModel supplies the current ChannelLive, which the adapter gets at
 * creation and again on each change. A tap copies the chosen entry's showId and playType into a
 * new ChannelLive and asks the view model to play it. onCreate must run before initView and
 * initData, since it builds the adapter they use.
 */
package com.galmevel.module_play.play.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.net.module.SwitchChannelManager
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R
import com.galmevel.module_play.play.adapter.PortraitChannelAdapter
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import kotlinx.android.synthetic.main.fragment_switch_channel_child.*

class SwitchChannelChildFragment : BaseLazyloadV4Fragment() {

    private lateinit var dataViewModel: LiveDataViewModel
    // Index into SwitchChannelManager.childList picking this page, re-read from arguments on every
    // onCreate.
    private var position: Int = 0
    private var adapter: PortraitChannelAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(position: Int): SwitchChannelChildFragment {
            // Keeping the page in the arguments bundle lets a recreated fragment come back with
            // the same position.
            return SwitchChannelChildFragment().apply {
                val bundle = Bundle()
                bundle.putInt("position", position)
                arguments = bundle
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_switch_channel_child
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataViewModel = ViewModelProviders.of(activity!!).get(LiveDataViewModel::class.java)
        arguments?.let {
            position = it.getInt("position")
        }
        // The adapter starts with whatever channel is current now, possibly null; liveObserver
        // updates it later.
        adapter = PortraitChannelAdapter(itemClickListener, dataViewModel.channelLive.value)
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

    }

    override fun initData() {
        // With an empty childList the page gets no items here.
        if (SwitchChannelManager.childList.isNotEmpty()) {
            adapter?.updateItems(SwitchChannelManager.childList[position])
        }
        dataViewModel.channelLive.observe(activity!!, liveObserver)
    }

    private val liveObserver = object : Observer<ChannelLive> {
        override fun onChanged(live: ChannelLive?) {
            // A null value leaves the adapter's previous channel in place.
            if (live == null) {
                return
            }
            adapter?.channel = live
            adapter?.notifyDataSetChanged()
        }

    }

    // Initialised at construction, so it already exists when onCreate hands it to the adapter.
    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
            // Checks in order: childList is non-empty, the row is non-negative, this page's list
            // exists and the row is inside it; this@…position is the page, the parameter is the
            // row.
            if (SwitchChannelManager.childList.isEmpty() || (position < 0 || SwitchChannelManager.childList[this@SwitchChannelChildFragment.position] == null ||
                        position >= SwitchChannelManager.childList[this@SwitchChannelChildFragment.position]!!.size)
            ) {
                return
            }
            val channelLive = SwitchChannelManager.childList[this@SwitchChannelChildFragment.position]?.get(position)?.channelLive
                ?: return
            // Only showId and playType are copied, so the object played is a fresh ChannelLive,
            // not the list's own entry.
            ChannelLive().apply {
                showId = channelLive.showId
                playType = channelLive.playType
                dataViewModel.playChannel(this, "换台")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Needed because the observer is registered with the activity as owner, which outlives
        // this view.
        dataViewModel.channelLive.removeObserver(liveObserver)
    }
}
