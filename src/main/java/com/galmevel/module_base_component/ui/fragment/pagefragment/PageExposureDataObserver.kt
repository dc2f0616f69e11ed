/*
 * Watches the page adapter for whole-data changes. When items exist, it clears the fragment's
 * exposed range and reports exposure again after a delay.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment

import android.support.v7.widget.RecyclerView
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * adapter 数据发生改变时被回调：数据非空时重置曝光区间，并在延时后刷新曝光。
 */
class PageExposureDataObserver(private val fragment: PageFragment) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        super.onChanged()
        Log.i(
            this.fragment.buildLogTag(),
            "onchanged ,page: ${this.fragment.pages?.name} items个数:${this.fragment.adapter.items.size}"
        )
        // An empty list keeps the previous exposed range and schedules no report.
        if (this.fragment.adapter.items.size == 0) return
        // 重置曝光区间
        this.fragment.exposedRange = -1 to -1
        // Each call starts its own job, and the job is not cancelled with the fragment.
        GlobalScope.launch(Dispatchers.Main) {
            // 延时一秒后再刷新曝光
            delay(1_000)
            this@PageExposureDataObserver.fragment.reportExposure()
        }

    }

}
