/*
 * Shows a list of channel categories beside a child fragment for the chosen one, keeping the
 * highlighted row in step with the channel in the activity's shared view model. initData asks the
 * presenter for channels, and showClassifyData fills the list, highlights the current channel's
 * row and selects its tab. Tab fragments are tagged with their position string, so a click reuses
 * an existing one and asks the presenter only when none exists. The observer is attached in
 * initView and removed in onDestroyView.
 */
package com.galmevel.module_play.play.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.net.bean.ClassifyData
import com.galmevel.module_base_component.data.net.module.SwitchChannelManager
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R
import com.galmevel.module_play.play.presenter.SwitchChannelContract
import com.galmevel.module_play.play.presenter.SwitchChannelPresenter
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class SwitchChannelFragment : BaseLazyLoadV4MvpFragment<SwitchChannelPresenter>(), SwitchChannelContract.View {

    override fun createPresenter(): SwitchChannelPresenter = prepareApp()

    override fun getLayoutId(): Int = R.layout.fragment_switch_channel

    protected fun prepareApp(): SwitchChannelPresenter = SwitchChannelPresenter(this)

    private lateinit var dataViewModel: LiveDataViewModel

    override fun initView() {
        // Scoped to the activity, so this fragment and others in the same activity share one
        // channelLive.
        dataViewModel = ViewModelProviders.of(activity!!).get(LiveDataViewModel::class.java)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        // The activity is the lifecycle owner, so the observer outlives this view; onDestroyView
        // removes it to avoid updating a dead adapter.
        dataViewModel.channelLive.observe(activity!!, channelObserver)
    }

    override fun initData() {
        presenter?.requestChannels()
    }

    override fun getRxActivity(): RxAppCompatActivity = super.getActivity() as RxAppCompatActivity

    override fun showSelectedTab(position: Int) {
        val transaction = childFragmentManager.beginTransaction()
        val fragment = SwitchChannelChildFragment.newInstance(position)
        // The tag is the position as a string, for example "2", which the click listener uses to
        // find this fragment again.
        transaction.replace(R.id.fragment_container, fragment, position.toString())
        transaction.commitAllowingStateLoss()
    }

    override fun showClassifyData(list: List<ClassifyData>?) {
        adapter.items = list
        // The index comes from the view model's current channel, looked up in
        // SwitchChannelManager.childList; a null result leaves the highlight and tab unchanged.
        val selected = presenter?.findTabIndex(dataViewModel.channelLive.value as Channel?,
          SwitchChannelManager.childList)
        if (selected != null) {
            adapter.updateSelectedPosition(selected)
            presenter?.selectTab(selected)
        }
    }

    /**
     * Built when the fragment is constructed; childFragmentManager and presenter are read only
     * when a row is clicked.
     */
    private val adapter: SwitchChannelAdapter = SwitchChannelAdapter(
      object : OnItemClickListener {
          override fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View,
                                   position: Int) {
              //判断是否切换tab
              val fragment = childFragmentManager.findFragmentByTag(position.toString())
              if (null != fragment) { //存在就切换显示
                  val transaction = childFragmentManager.beginTransaction()
                  // Hiding every child first ensures only the tapped tab's fragment stays visible.
                  childFragmentManager.fragments.forEach { transaction.hide(it) }
                  transaction.show(fragment)
                  transaction.commitAllowingStateLoss()
              } else {
                  presenter?.selectTab(position)
              }
          }
      })

    private val channelObserver: Observer<ChannelLive> = object : Observer<ChannelLive> {
        override fun onChanged(live: ChannelLive?) {
            handleChannelChanged(live)
        }

        fun handleChannelChanged(live: ChannelLive?) {
            // Reads the view model's value rather than the live argument, and only moves the
            // highlight without switching the tab.
            val selected = presenter?.findTabIndex(dataViewModel.channelLive.value as Channel?,
              SwitchChannelManager.childList)
            if (selected != null) {
                adapter.updateSelectedPosition(selected)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dataViewModel.channelLive.removeObserver(channelObserver)
        // Detaching the adapter lets the RecyclerView drop its reference to it when the view goes
        // away.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = null
    }

    companion object {

        @JvmStatic
        fun newInstance(): SwitchChannelFragment {
            return SwitchChannelFragment()
        }
    }
}
