/*
 * Shows a filterable, paged video library for one category: a vertical list of tag groups sits
 * above a three-column grid of videos, and each panel has its own multi-state view. initView reads
 * the category id from the arguments and wires the lists. initData then asks the presenter for the
 * tags and the first page of videos. Tag clicks, pull-to-refresh, load-more and taps on the grid's
 * error view all call presenter.loadVideos with the shared filterParams map and an offset computed
 * from pageNum, and the presenter answers through the show* callbacks of VideoLibContract.View.
 * State type 0 means the tag panel and type 1 means the video grid.
 */
package com.galmevel.module_base_component.ui.fragment.videolib

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.net.bean.RspFilterTag
import com.galmevel.module_base_component.data.net.bean.RspFilterVideo
import com.galmevel.module_base_component.ui.activity.videolib.adapter.ItemVideoViewBinder
import com.galmevel.module_base_component.ui.activity.videolib.adapter.TagClick
import com.galmevel.module_base_component.ui.activity.videolib.adapter.TagViewBinder
import com.galmevel.module_base_component.ui.activity.videolib.presenter.VideoLibContract
import com.galmevel.module_base_component.ui.activity.videolib.presenter.VideoLibPresenter
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.fragment_vido_lib.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 影片库主界面
 */
class VideoLibFragment : BaseLazyLoadV4MvpFragment<VideoLibPresenter>(), View.OnClickListener, VideoLibContract.View {
    companion object {
        /**
         * Stores the category id under "table_category_id", the key that initView reads back.
         */
        fun newInstance(tableCategoryId: Int): VideoLibFragment {
            val fragment = VideoLibFragment()
            val bundle = Bundle()
            bundle.putInt("table_category_id", tableCategoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var categoryId = -1//影视库分类ID
    private var pageNum = 0//页码
    private val pageSize = 20//每页数量
    /**
     * Indexes of the tag groups clicked so far; the contains check in onTagClick keeps each index
     * only once.
     */
    private var selectedTags = mutableListOf<Int>()//选择过的筛选条件有效id
    /**
     * Maps a tag group's index, as a string, to the id of the tag chosen in that group; every
     * loadVideos call passes this map unchanged.
     */
    private var filterParams = mutableMapOf<String, String>()//要上传的筛选参数

    private var tagEmptyView: View? = null
    private var contentEmptyView: View? = null
    private val tagAdapter = MultiTypeAdapter()
    private val tagItems = Items()
    private val contentAdapter = MultiTypeAdapter()
    private val contentItems = Items()

    override fun initView() {
        super.initView()
        // Bundle.getInt returns 0 when the key is missing, so -1 results only when the fragment
        // has no arguments at all.
        categoryId = arguments?.getInt("table_category_id") ?: -1
        Log.i(logTag, "initWidget()## tabletCategoryId:$categoryId")
        // The error views of both panels act as retry buttons, and onClick tells them apart by
        // object identity.
        tagEmptyView = common_video_filter_msv1.getView(MultiStateView.VIEW_STATE_ERROR)
        tagEmptyView?.setOnClickListener(this)
        contentEmptyView = common_video_filter_msv2.getView(MultiStateView.VIEW_STATE_ERROR)
        contentEmptyView?.setOnClickListener(this)
        val tagLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        common_video_filter_tag.layoutManager = tagLayoutManager
        common_video_filter_tag.adapter = tagAdapter
        // A tag click shows the grid's loading state, records the choice and reloads from the
        // first page with replace semantics (isLoadMore false).
        tagAdapter.register(RspFilterTag.PropertyBean::class.java, TagViewBinder(object : TagClick {
            override fun onTagClick(data: RspFilterTag.TagBean, index: Int) {
                showLoading(1)
                // Both branches write the same entry, so filterParams holds at most one tag id per
                // group index, and clicking another tag in the same group replaces the earlier
                // one.
                if (selectedTags.contains(index)) {
                    filterParams[index.toString()] = data.id.toString()
                } else {
                    selectedTags.add(index)
                    filterParams[index.toString()] = data.id.toString()
                }

                // Resets paging so the filtered result starts at offset 0.
                pageNum = 0
                presenter?.loadVideos(filterParams, categoryId, pageNum * pageSize, pageSize, false)
            }
        }))
        tagAdapter.items = tagItems
        val contentLayoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        common_video_filter_content.layoutManager = contentLayoutManager
        common_video_filter_content.adapter = contentAdapter
        contentAdapter.register(RspFilterVideo.VideoBean::class.java, ItemVideoViewBinder())
        contentAdapter.items = contentItems
        val smartRefreshLayout = common_video_filter_refreshLayout
        smartRefreshLayout.setEnableRefresh(true)
        // The content stays interactive while a refresh is running.
        smartRefreshLayout.setDisableContentWhenRefresh(false)
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNum is bumped before the request, so the second page asks for offset 1 * 20
                // = 20, and isLoadMore true makes showVideos append the results.
                pageNum++
                presenter?.loadVideos(filterParams, categoryId, pageNum * pageSize, pageSize, true)
            }

            // A refresh keeps the current filters and replaces the grid with page 0.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 0
                presenter?.loadVideos(filterParams, categoryId, pageNum * pageSize, pageSize, false)
            }
        })

    }

    override fun initData() {
        super.initData()
        // Tags and the first video page are requested separately, and each panel switches to its
        // own state.
        presenter?.loadTags(categoryId)
        pageNum = 0
        presenter?.loadVideos(filterParams, categoryId, pageNum * pageSize, pageSize, false)
    }

    override fun onClick(v: View?) {
        when (v) {
            // Retrying the tag panel reloads both panels through initData, while the grid's error
            // view reloads only the videos.
            tagEmptyView -> initData()
            contentEmptyView -> {
                pageNum = 0
                presenter?.loadVideos(filterParams, categoryId, pageNum * pageSize, pageSize, false)
            }
        }
    }

    /**
     * Replaces all tag groups and switches the tag panel to its content state.
     */
    override fun showFilterTags(data: List<RspFilterTag.PropertyBean>) {
        common_video_filter_msv1.viewState = MultiStateView.VIEW_STATE_CONTENT
        tagItems.clear()
        tagItems.addAll(data)
        tagAdapter.notifyDataSetChanged()
    }

    override fun showVideos(data: List<RspFilterVideo.VideoBean>, isLoadMore: Boolean) {
        common_video_filter_msv2.viewState = MultiStateView.VIEW_STATE_CONTENT
        // A fresh load replaces the grid; a load-more adds its items after those already shown.
        if (!isLoadMore) {
            contentItems.clear()
        }

        contentItems.addAll(data)
        contentAdapter.notifyDataSetChanged()
    }

    /**
     * A type other than 0 or 1 leaves both panels unchanged, and the same holds for showEmpty and
     * showLoading.
     */
    override fun showLoadError(type: Int) {
        when (type) {
            0 -> {
                common_video_filter_msv1.viewState = MultiStateView.VIEW_STATE_ERROR
            }
            1 -> {
                common_video_filter_msv2.viewState = MultiStateView.VIEW_STATE_ERROR
            }
        }
    }

    override fun showEmpty(type: Int) {
        when (type) {
            0 -> {
                common_video_filter_msv1.viewState = MultiStateView.VIEW_STATE_EMPTY
            }
            1 -> {
                common_video_filter_msv2.viewState = MultiStateView.VIEW_STATE_EMPTY
            }
        }
    }

    override fun showLoading(type: Int) {
        when (type) {
            0 -> {
                common_video_filter_msv1.viewState = MultiStateView.VIEW_STATE_LOADING
            }
            1 -> {
                common_video_filter_msv2.viewState = MultiStateView.VIEW_STATE_LOADING
            }
        }
    }

    /**
     * Ends the pull-to-refresh animation of the refresh layout.
     */
    override fun isParentInvisible() {
        common_video_filter_refreshLayout.finishRefresh()
    }

    override fun finishLoadMore() {
        common_video_filter_refreshLayout.finishLoadMore()
    }

    /**
     * Only shows a toast; pageNum is not changed here.
     */
    override fun showNoMore() {
        ToastUtil.customToast(R.string.common_no_more_data)
    }

    /**
     * The cast requires the host activity to be an RxAppCompatActivity.
     */
    override fun getActivity2(): RxAppCompatActivity {
        return activity as RxAppCompatActivity
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vido_lib
    }

    override fun createPresenter(): VideoLibPresenter {
        return VideoLibPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
