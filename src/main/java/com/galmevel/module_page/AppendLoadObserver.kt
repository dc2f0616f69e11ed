/*
 * Reacts to the view model's append-load flag. True installs a load-more listener and enables
 * pull-up loading on the refresh layout, while false or null disables it. The fragment's view must
 * exist whenever the value changes.
 */
package com.galmevel.module_page

import android.arch.lifecycle.Observer

import com.scwang.smartrefresh.layout.SmartRefreshLayout

internal class AppendLoadObserver(internal val fragment: FullFillPageFragment) : Observer<Boolean?> {
    override fun onChanged(it: Boolean?) {
        if (it == true) {
            fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
                it.setOnLoadMoreListener(AppendLoadMoreListener(this))
            }
            fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
                it.setEnableLoadMore(true)
            }
        } else {
            fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
                it.setEnableLoadMore(false)
            }
        }
    }
}
