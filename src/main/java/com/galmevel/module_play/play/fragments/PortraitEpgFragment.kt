/*
 * Shows the programme guide as a list of day titles beside a container of child fragments, one per
 * entry of the shared view model's EPG map, and keeps the highlighted title and the visible child
 * in step. Three observers on the activity-scoped LiveDataViewModel drive it: a new map rebuilds
 * titles and children, the current EPG item selects the day that holds it, and a review selects
 * the day whose programme covers its start time. Tapping a title runs the same pair of
 * updateTitleSelection and showChildFragment. Title positions, child fragment positions and map
 * key order share one index.
 */
package com.galmevel.module_play.play.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.ReviewBean
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R
import com.galmevel.module_play.play.entry.EpgTitleData
import com.galmevel.module_play.play.utils.DateUtil
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import kotlinx.android.synthetic.main.fragment_epg.*

class PortraitEpgFragment : BaseLazyloadV4Fragment() {

    // Rebuilt from the map's entries on each non-null map update; position i matches the i-th map
    // key and childFragments[i].
    private val epgTitles: MutableList<EpgTitleData> = mutableListOf()
    // Children currently added to the container, in map order; createChildFragments replaces them
    // as a whole.
    private val childFragments = mutableListOf<EpgChildFragment>()

    private lateinit var liveDataViewModel:LiveDataViewModel
    private val epgMapObserver = object : Observer<Map<String, List<EpgBean>>> {
        override fun onChanged(t: Map<String, List<EpgBean>>?) {
            if (t == null) {
                return
            }
            // Cleared first so titles from an earlier map never mix with new ones; for an empty
            // map the list stays empty and only the empty view is shown.
            epgTitles.clear()
            if (t.isEmpty()) {
                //hide
                isParentInvisible()
            } else {
                populateTitles(t)
                // Children are rebuilt before a selection is shown, so showChildFragment indexes
                // the new list.
                createChildFragments(t)
                epgTitleRV.visibility = View.VISIBLE
                fragmentContainer.visibility = View.VISIBLE
                emptyItem.visibility = View.GONE
                // When the map has entries, populateTitles leaves one title selected, so this
                // index picks the child to show.
                val selected = epgTitles.indexOfFirst { it.isSelected }
                if (selected >= 0) {
                    showChildFragment(selected)
                }
            }
        }

    }
    private val epgObserver = object : Observer<EpgBean?> {
        override fun onChanged(epgBean: EpgBean?) {
            if (epgBean==null) {
                return
            }
            if (liveDataViewModel.epgMap.value==null) {
                return
            }
            val entrySet = liveDataViewModel.epgMap.value!!.entries
            // Finds the days whose list holds an item with the same id; the return inside forEach
            // stops at the first such day, in map order, that has a title.
            entrySet
                .filter {
                    it.value?.any {
                        it.id == epgBean.id
                    }?:false
                }
                .forEach {
                    // Keys and entries of the same unchanged map iterate in the same order, so
                    // this index lines up with epgTitles and childFragments.
                    val index = liveDataViewModel.epgMap.value!!.keys.indexOf(it.key)
                    if (index in 0 until epgTitles.size) {
                        updateTitleSelection(index)
                        showChildFragment(index)
                        return
                    }
                }

        }
    }
    private val reviewObserver = object : Observer<ReviewBean?> {
        override fun onChanged(reviewBean: ReviewBean?) {
            if (reviewBean==null) {
                return
            }
            if (liveDataViewModel.epgMap.value==null) {
                return
            }
            var needIndex:Int? =null
            val entrySet = liveDataViewModel.epgMap.value!!.entries
            // A day matches when one of its items satisfies start <= review start < end; forEach
            // overwrites needIndex each time, so the last matching day in map order wins.
            entrySet
                .filter {
                    it.value?.any { it.startTimeMills <= reviewBean.epg_start_mills &&  reviewBean.epg_start_mills<it.endTimeMills }?:false
                }
                .forEach {
                    val index = liveDataViewModel.epgMap.value!!.keys.indexOf(it.key)
                    needIndex = index
                }
            // The fallback mirrors populateTitles: with 3 titles and no match, needIndex becomes
            // 1; with 1 title it becomes 0; with none it stays null and nothing is shown.
            if (needIndex == null || needIndex!! !in 0 until epgTitles.size) {

                if (epgTitles.size > 1) {
                    needIndex = epgTitles.size - 2
                } else if (epgTitles.size > 0) {
                    needIndex = epgTitles.size - 1
                }
            }
            if (needIndex != null && needIndex!! in 0 until epgTitles.size) {
                updateTitleSelection(needIndex!!)
                showChildFragment(needIndex!!)
            }
        }

    }

    private val onItemClickListener = object:OnItemClickListener {
        override fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
            updateTitleSelection(position)
            showChildFragment(position)
        }

    }
    // Field initialisers run in declaration order, so onItemClickListener above is already
    // assigned when the adapter is built.
    private val titleAdapter = EpgTitleAdapter(onItemClickListener)

    companion object {
        @JvmStatic
        fun newInstance():PortraitEpgFragment {
            return PortraitEpgFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_epg
    }

    override fun initView() {
        prepareApp()
        Log.i("Player##${logTag}","initWidget")
    }

    override fun initData() {
        Log.i("Player##${logTag}","initData")
        // Scoped to the activity, so the map and selections are shared with other fragments of
        // that activity; the observers are registered only after this property is set, and they
        // rely on it.
        liveDataViewModel = ViewModelProviders.of(activity!!).get(LiveDataViewModel::class.java)
        liveDataViewModel.epgMap.observe(activity!!,epgMapObserver)
        liveDataViewModel.epgLive.observe(activity!!,epgObserver)
        liveDataViewModel.reviewLive.observe(activity!!,reviewObserver)
    }

    private fun isParentInvisible() {
        epgTitleRV.visibility = View.GONE
        fragmentContainer.visibility = View.GONE
        emptyItem.visibility = View.VISIBLE
    }

    private fun prepareApp() {
        //左侧epg 列表
        epgTitleRV.layoutManager = LinearLayoutManager(activity)
        epgTitleRV.adapter = titleAdapter
    }

    // Adds one title per map entry, labelled with DateUtil.describeDate of the key. When no title
    // is selected, it selects the second-to-last title if there are at least two, otherwise the
    // only one: with 4 entries, index 2 is selected.
    private fun populateTitles(t: Map<String, List<EpgBean>>) {
        t.entries.forEach {
            val epgTitle = EpgTitleData(DateUtil.describeDate(it.key), false)
            epgTitles.add(epgTitle)
        }

        if (!epgTitles.any { it.isSelected }) {
            if (epgTitles.size > 1) {
                epgTitles[epgTitles.size - 2].isSelected = true
            } else if (epgTitles.size > 0) {
                epgTitles[epgTitles.size - 1].isSelected = true
            }
        }
        titleAdapter.setItems(epgTitles)
    }
    private fun createChildFragments(t: Map<String, List<EpgBean>>) {
        // All removals and additions share one transaction, so the old children go and the new
        // ones arrive together; each new child is added hidden so that only showChildFragment
        // reveals one.
        val ft = childFragmentManager.beginTransaction()
        childFragments.forEach {
            ft.remove(it)
        }
        childFragments.clear()
        t.entries.forEach {
            val epgs = it.value
            val fragment = EpgChildFragment.newInstance()
            fragment.epgList = epgs
            ft.add(R.id.fragmentContainer,fragment).hide(fragment)
            childFragments.add(fragment)
        }
        // commitAllowingStateLoss also commits after the state has been saved; in that case the
        // change may be missing if the state is restored.
        ft.commitAllowingStateLoss()

    }

    // Ignores empty data and positions past the end. It marks only position as selected and
    // notifies both the last previously selected index and the new one, so just those rows rebind.
    private fun updateTitleSelection(position: Int) {
        val data = titleAdapter.getItems()
        if (data == null || data.isEmpty()) {
            return
        }
        if (position >= data.size) {
            return
        }
        var formerPos: Int? = null
        for (i in 0 until data.size) {
            if (data[i].isSelected) {
                formerPos = i
            }
            data[i].isSelected = i == position
        }
        if (formerPos != null) {
            titleAdapter.notifyItemChanged(formerPos)
        }
        titleAdapter.notifyItemChanged(position)
    }

    // index must be valid for childFragments; every other child is hidden, so exactly one is
    // visible.
    private fun showChildFragment(index: Int) {
        val transaction = childFragmentManager.beginTransaction()
        childFragments.forEach { transaction.hide(it) }
        transaction.show(childFragments[index])
        transaction.commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observers were registered with the activity as owner, so they would stay active
        // after this view is gone; removing them stops callbacks that touch destroyed views.
        liveDataViewModel.epgMap.removeObserver(epgMapObserver)
        liveDataViewModel.epgLive.removeObserver(epgObserver)
        liveDataViewModel.reviewLive.removeObserver(reviewObserver)
    }

}
