/*
 * Wires a RecyclerView to a MultiTypeAdapter backed by one Items list. A bind method attaches the
 * adapter and a grid or linear layout manager, then runs the caller's registration block on the
 * adapter. setSource then replaces the list and addSource appends to it, and each refreshes the
 * whole adapter.
 */
package com.galmevel.module_page.ui

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.galmevel.module_page.bean.PageDetailBean

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class MultiTypeRecyclerBindHelper(private val recyclerView: RecyclerView, context: Context) {
    val dataSource = Items()
    val mAdapter = MultiTypeAdapter()
    private val mContext = context

    init {
        mAdapter.setItems(dataSource)
    }

    /**
     * spanCount is passed to GridLayoutManager as the number of rows or columns across the chosen
     * orientation.
     */
    fun gridBind(orientation: ORIENTATION, spanCount: Int, registerScript: MultiTypeAdapter.() -> Unit) {
        recyclerView.adapter = mAdapter
        val layoutOrientation = if (orientation == ORIENTATION.HORIZONTAL) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = GridLayoutManager(mContext, spanCount, layoutOrientation, false)
        mAdapter.registerScript()
    }


    fun linearBind(orientation: ORIENTATION, registerScript: MultiTypeAdapter.() -> Unit) {
        // Only linear binds turn off nested scrolling, so the list does not pass its scrolls to a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.adapter = mAdapter
        val layoutOrientation = if (orientation == ORIENTATION.HORIZONTAL) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = LinearLayoutManager(mContext, layoutOrientation, false)
        mAdapter.registerScript()
    }


    fun setSource(list: List<PageDetailBean.SectionBean.FeedBean>?) {
        // A null list leaves the current items in place; an empty list clears them.
        list?.let {
            dataSource.clear()
            dataSource.addAll(it)
            mAdapter.notifyDataSetChanged()
        }
    }

    fun addSource(list: ArrayList<Any>?) {
        list?.let {
            // Items are appended as given, with no check for duplicates.
            dataSource.addAll(it)
            mAdapter.notifyDataSetChanged()
        }
    }


}
