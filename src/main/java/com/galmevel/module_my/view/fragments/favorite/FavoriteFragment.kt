/*
 * Shows favorite videos with pull-to-refresh and a select mode for bulk delete. The fragment never
 * loads data itself. It asks the host context, captured in onAttach, to reload on the first data
 * load, on pull-to-refresh, and on restart after a pause or stop. The host then pushes results
 * back through showFavorites. The adapter's listener updates the bottom buttons and, when the
 * count hits zero, asks a FavoriteActivity host to update its empty state for this fragment's live
 * flag.
 */
package com.galmevel.module_my.view.fragments.favorite

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_my.R
import com.galmevel.module_my.adapter.OnSelectChangeListener
import com.galmevel.module_my.adapter.VideoFavoriteAdapter
import com.galmevel.module_my.view.activities.FavoriteActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class FavoriteFragment : BaseLazyloadV4Fragment() {
    private var isLive = false
    /**
     * Stays null when the host does not implement FavoriteCallback, and then every reload request
     * does nothing.
     */
    private var callback: FavoriteCallback? = null
    /**
     * Has three states: null until the first onResume, false while resumed, and true after onPause
     * or onStop.
     */
    private var isPaused: Boolean? = null

    companion object {
        const val IS_LIVE_KEY: String = "isLive"

        fun newInstance(isLive: Boolean): FavoriteFragment {
            val args = Bundle()
            args.putBoolean(IS_LIVE_KEY, isLive)
            val fragment = FavoriteFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_favorite
    }


    /**
     * Built when the fragment is constructed. The listener bodies reach views through view!!, so
     * they depend on the view existing when the adapter reports.
     */
    val adapter: VideoFavoriteAdapter = VideoFavoriteAdapter(object : OnSelectChangeListener {
        override fun onSelected(num: Int) {
            if (num == 0) {
                val activity = getActivity()
                // The empty-state update happens only when the host is a FavoriteActivity; other
                // hosts get nothing.
                if (activity is FavoriteActivity) {
                    activity.updateEmptyState(isLive)
                }
            }
        }

        override fun onRangeSelected(num: Int, range: Int) {
            val deleteButton = view!!.findViewById<Button>(R.id.btn_delete)
            deleteButton.isEnabled = num != 0
            // With 3 of 3 selected, the button offers un-select-all; with 0 selected, delete is
            // disabled.
            if (num == range) {
                view!!.findViewById<Button>(R.id.btn_select_all).text =
                    getString(R.string.un_select_all)
            } else {
                view!!.findViewById<Button>(R.id.btn_select_all).text =
                    getString(R.string.select_all)
            }
        }
    })

    fun showFavorites(favorites: MutableList<VideoItem>) {
        // Unlike the history screen, an empty list is passed straight to the adapter.
        adapter.videos = favorites
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).h()
    }

    // 切换选择模式
    fun toggleSelectMode() {
        // The branch uses the value from before the flip: normal mode shows the bottom bar and
        // then leaves normal mode, and the other branch hides the bar and returns to normal mode.
        if (adapter.isNormalMode) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).c(
                false
            )
            view!!.findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).c(true)
            view!!.findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.GONE
        }
        adapter.isNormalMode = !adapter.isNormalMode
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The callback is taken only if the attached context implements the interface.
        if (context is FavoriteCallback) {
            callback = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key give false.
        isLive = arguments?.getBoolean(IS_LIVE_KEY) ?: false
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onStop() {
        super.onStop()
        isPaused = true
    }


    override fun onStart() {
        super.onStart()
        // The first start is skipped because the flag is still null, and initData covers that
        // first load. After the user leaves and comes back, onStop has set true, so a reload is
        // requested.
        if (isPaused == true) {
            callback?.onReloadRequested()
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).l()
        }
    }

    override fun initView() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).c(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).b(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // 通知Activity刷新数据
                    callback?.onReloadRequested()
                }
            })
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(getActivity())
        // 设置适配器
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view!!.findViewById<Button>(R.id.btn_select_all)
            .setOnClickListener { v: View? -> adapter.toggleSelectAll() }
        view!!.findViewById<Button>(R.id.btn_delete)
            .setOnClickListener { v: View? -> adapter.deleteSelected() }
    }

    override fun initData() {
        // The first load request; without a callback, nothing is loaded.
        callback?.onReloadRequested()
    }
}
