/*
 * Shows a two-level tag filter (parent and child horizontal lists) above a two-column grid of
 * videos, all driven by a VideoLibViewModel scoped to the hosting activity. initView reads the
 * category id, obtains the view model, builds the lists and pull-to-refresh, subscribes to the
 * view model, then asks it for categories. Each change to selectedIds resets paging, reloads the
 * first 20 videos and restyles the two "all" labels. Refresh and load-more read selectedIds again
 * and request pages of 20 by offset.
 */
package com.galmevel.module_base_component.ui.fragment.videolib

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.common.base.presenter.BaseViewModel
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ui.activity.videolib.adapter.TagAdapter
import com.galmevel.module_base_component.ui.activity.videolib.adapter.VideoLibAdapter
import com.galmevel.module_base_component.ui.activity.videolib.presenter.VideoLibViewModel
import com.galmevel.module_base_component.ui.view.decoration.MarginItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import kotlinx.android.synthetic.main.fragment_home_video_lib.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColorResource

class HomeVideoLibFragment : BaseLazyloadV4Fragment() {
   private lateinit var viewModel: VideoLibViewModel

    /**
     * Zero-based page index; requests use page * 20 as the offset, so page 2 asks for 20 items
     * starting at 40.
     */
    private var page: Int = 0

    /**
     * Stays -1 only when the fragment has no arguments bundle; a bundle without the key yields 0
     * from getInt.
     */
    private var tableCategoryId: Int = -1

    override fun getLayoutId(): Int = R.layout.fragment_home_video_lib

    override fun initView() {
        tableCategoryId = arguments?.getInt("table_category_id") ?: -1

        activity?.also {
            // Scoped to the activity, so other fragments in the same activity that use
            // VideoLibViewModel share selectedIds and loadState with this one.
            viewModel = ViewModelProviders.of(it).get(VideoLibViewModel::class.java)
            // Must run after viewModel is assigned, because the adapters and click listeners set
            // up there capture it.
            isParentInvisible()
            observeViewModel()

            // 初始化数据
            viewModel.loadCategories((activity as RxAppCompatActivity).bindUntilEvent(ActivityEvent.DESTROY), tableCategoryId)
        }
    }

    private fun isParentInvisible(){
        parentRV.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        childRV.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        contentRV.layoutManager = GridLayoutManager(activity, 2)
        parentRV.addItemDecoration(
            MarginItemDecoration(
                orientation = RecyclerView.HORIZONTAL,
                space = requireActivity().dip(10))
        )
        childRV.addItemDecoration(
            MarginItemDecoration(
                orientation = RecyclerView.HORIZONTAL,
                space = requireActivity().dip(10))
        )
        contentRV.addItemDecoration(
            MarginItemDecoration(
                orientation = RecyclerView.VERTICAL,
                space = requireActivity().dip(10))
        )

        parentRV.adapter = TagAdapter(viewModel, true)
        childRV.adapter = TagAdapter(viewModel, false)
        contentRV.adapter = VideoLibAdapter(viewModel)

        setupSmartLayout()

        tv_parent_all.setOnClickListener {
            // The pair holds (parent id, child id); -1 in both clears the whole filter, and the
            // selectedIds observer then reloads from offset 0.
            viewModel.selectedIds.value = Pair(-1L, -1L)
        }

        tv_child_all.setOnClickListener {
            // Keeps the parent choice and clears only the child; does nothing while no selection
            // has been set yet.
            viewModel.selectedIds.value?.also {
                viewModel.selectedIds.value = Pair(it.first, -1L)
            }
        }
    }

    private fun setupSmartLayout(){
        common_video_filter_refreshLayout.run {
            setEnableRefresh(true)
            setEnableLoadMore(false)
            setEnableAutoLoadMore(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Incremented before the request, so the first load-more after a reset asks
                    // for offset 20.
                    page += 1

                    // Falls back to (-1, -1), the same pair the "all" label sets, when nothing has
                    // been selected.
                    val ids = viewModel.selectedIds.value?.let {
                        arrayOf(it.first, it.second)
                    } ?: arrayOf(-1L, -1L)
                    viewModel.loadVideos(ids.asList(), tableCategoryId, page * 20, 20, (activity as RxAppCompatActivity).bindUntilEvent(ActivityEvent.DESTROY)) { hasMore ->
                        common_video_filter_refreshLayout.run {
                            finishLoadMore()
                            // The callback's flag says whether more items exist; false makes the
                            // footer show that no more data remains.
                            setNoMoreData(!hasMore)
                        }
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting here lets the next load-more continue from offset 20.
                    page = 0
                    val ids = viewModel.selectedIds.value?.let {
                        arrayOf(it.first, it.second)
                    } ?: arrayOf(-1L, -1L)
                    viewModel.loadVideos(ids.asList(), tableCategoryId, 0, 20, (activity as RxAppCompatActivity).bindUntilEvent(ActivityEvent.DESTROY)) { ->
                        common_video_filter_refreshLayout.finishRefresh()
                    }
                }
            })
        }
    }

    private fun observeViewModel() {
        viewModel.selectedIds.observe(this, Observer {
            if (it == null) return@Observer
            // A new filter restarts at offset 0; without this reset, a later load-more would skip
            // pages of the new result.
            page = 0
            viewModel.loadVideos(listOf(it.first, it.second), tableCategoryId, 0, 20, (activity as RxAppCompatActivity).bindUntilEvent(ActivityEvent.DESTROY))
        })

        viewModel.loadState.observe(this, Observer {
            if (it == null) return@Observer
            when (it) {
                // Loading and failed states leave the empty view as it was.
                BaseViewModel.LoadState.LOADING, BaseViewModel.LoadState.FAILED -> {
                }
                BaseViewModel.LoadState.EMPTY -> {
                    layout_empty.visibility = View.VISIBLE
                }
                else -> {
                    layout_empty.visibility = View.GONE
                }
            }
        })

        // A second observer on the same LiveData, so both run on each change; a -1 side marks its
        // "all" label as selected, any other id shows it as normal.
        viewModel.selectedIds.observe(this, Observer {
            if (it == null) return@Observer
            if (it.first == -1L) {
                tv_parent_all.textColorResource = R.color.argb_4b90ff
                tv_parent_all.setBackgroundResource(R.drawable.bg_tag_select)
            } else {
                tv_parent_all.textColorResource = R.color.argb_222222
                tv_parent_all.setBackgroundResource(R.drawable.bg_tag_normal)
            }

            if (it.second == -1L) {
                tv_child_all.textColorResource = R.color.argb_4b90ff
                tv_child_all.setBackgroundResource(R.drawable.bg_tag_select)
            } else {
                tv_child_all.textColorResource = R.color.argb_222222
                tv_child_all.setBackgroundResource(R.drawable.bg_tag_normal)
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Guards against onDestroyView running when initView never assigned viewModel, for
        // instance because activity was null.
        if (::viewModel.isInitialized) {
            // The observers were registered with the fragment as owner rather than the view, so
            // they are removed here; otherwise recreating the view would register duplicates.
            viewModel.selectedIds.removeObservers(this)
            viewModel.loadState.removeObservers(this)
        }
        // Detaching the adapters stops the RecyclerViews from holding adapters that reference the
        // view model.
        parentRV.adapter = null
        childRV.adapter = null
        contentRV.adapter = null
    }
}
