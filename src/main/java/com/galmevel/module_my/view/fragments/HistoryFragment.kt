/*
 * Shows watch-history videos in a swipeable list with a select mode for bulk deletion. initView
 * builds the adapter with a listener that enables the delete button, relabels the select-all
 * button from the selection counts, and runs the empty check when the total reaches zero.
 * showHistories either hands a list to the adapter or shows the empty state. toggleSelectMode
 * switches the bottom bar and the adapter's select flag. initView must run before any other method
 * that touches the adapter.
 */
package com.galmevel.module_my.view.fragments

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.support.v7.widget.LinearLayoutManager
import com.galmevel.common.base.fragment.BaseLazyloadV4StateFragment
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_my.R
import com.galmevel.module_my.adapter.VideoHistoryAdapter2
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.jetbrains.anko.dip

class HistoryFragment : BaseLazyloadV4StateFragment() {

    /**
     * Assigned only in initView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: VideoHistoryAdapter2

    companion object {
        /**
         * The flag is stored in the arguments bundle, which the framework restores when it
         * recreates the fragment.
         */
        fun newInstance(isLive: Boolean): HistoryFragment {
            val fragment = HistoryFragment()
            val args = Bundle()
            args.putBoolean("isLive", isLive)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Only the empty flag is acted on, and nothing in this method hides the empty layout again.
     */
    override fun changeState(showNormal: Boolean, showError: Boolean, showEmpty: Boolean) {
        if (showEmpty) {
            view!!.findViewById<FrameLayout>(R.id.empty_layout).visibility = View.VISIBLE
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_history
    }

    override fun initView() {
        // A missing arguments bundle and a missing key both give false.
        val isLive = if (arguments != null) {
            arguments!!.getBoolean("isLive", false)
        } else {
            false
        }

        adapter = VideoHistoryAdapter2(isLive, object : VideoHistoryAdapter2.OnSelectChangeListener {
            override fun onSelectionChanged(selectedCount: Int, totalCount: Int) {
                val deleteButton = view!!.findViewById<Button>(R.id.btn_delete)
                // With 0 of 5 rows selected, delete is disabled; with 5 of 5, the button offers
                // un-select-all. With 0 of 0 the counts are equal, so the un-select-all label is
                // shown.
                deleteButton.isEnabled = selectedCount != 0
                if (selectedCount == totalCount) {
                    view!!.findViewById<Button>(R.id.btn_select_all).text = getString(R.string.un_select_all)
                } else {
                    view!!.findViewById<Button>(R.id.btn_select_all).text = getString(R.string.select_all)
                }
            }

            override fun onTotalChanged(total: Int) {
                // checkEmpty re-reads the adapter's list rather than relying on this count.
                if (total == 0) {
                    checkEmpty()
                }
            }
        })

        // The adapter must be assigned before this call, because setupRecyclerView attaches it to
        // the list.
        setupRecyclerView()

        // 底部按钮
        view!!.findViewById<Button>(R.id.btn_select_all).setOnClickListener { adapter.toggleSelectAll() }
        view!!.findViewById<Button>(R.id.btn_delete).setOnClickListener { adapter.deleteSelectedVideos() }
    }

    fun showHistories(histories: MutableList<HistoryVideo>) {
        // On an empty list the method returns before assigning, so the adapter keeps whatever list
        // it held before.
        if (histories.isEmpty()) {
            showEmpty()
            return
        }
        adapter.historyVideos = histories
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).h()
    }

    // 切换选择模式
    fun toggleSelectMode() {

        // The branch uses the flag's value from before the flip on the last line: a true flag
        // shows the bottom bar, and then the flag becomes false.
        if (adapter.selectMode) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).c(false)
            view!!.findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).c(true)
            view!!.findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.GONE
        }
        adapter.selectMode = !adapter.selectMode
    }

    private fun setupRecyclerView() {
        val recyclerView = view!!.findViewById<SwipeRecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setSwipeMenuCreator(swipeMenuCreator)
        recyclerView.setOnItemMenuClickListener(onItemMenuClickListener)
        recyclerView.adapter = adapter
    }

    /**
     * The lambda runs only when the list asks for a row's menus, which is after initView has set
     * the adapter. Rows whose view type equals stickyLayoutRes get no menu. Every other row gets a
     * single full-height delete item, 90 dp wide, on the right.
     */
    private val swipeMenuCreator =
        SwipeMenuCreator { leftMenu: SwipeMenu, rightMenu: SwipeMenu, position: Int ->
            if (adapter.getItemViewType(position) != adapter.stickyLayoutRes) {
                val deleteItem = SwipeMenuItem(activity)
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                deleteItem.setWidth(requireActivity().dip(90))
                deleteItem.setBackgroundColor(ResourceUtil.getColor(R.color.argb_f04134)).setText(ResourceUtil.getString(R.string.delete))
                rightMenu.addMenuItem(deleteItem)
            }
        }

    /**
     * The position comes from the swipe library. The menu is closed before the adapter removes
     * that row.
     */
    private val onItemMenuClickListener = OnItemMenuClickListener { bridge: SwipeMenuBridge, position: Int ->
        bridge.closeMenu()
        adapter.removeItemAt(position)
    }

    private fun checkEmpty() {
        val list = adapter.historyVideos

        // A null list counts as size 0, so it also shows the empty state.
        val list_size = list?.size ?: 0
        if (list_size == 0) {
            showEmpty()
        }
    }
}
