/*
 * Forwards a pull-up load-more gesture from the refresh layout to the fragment's view model. It
 * reaches the fragment through the observer that installed this listener.
 */
package com.galmevel.module_page

import android.util.Log

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

internal class AppendLoadMoreListener(private val observer: AppendLoadObserver) : OnLoadMoreListener {
    override fun onLoadMore(it: RefreshLayout) {
        Log.i(FullFillPageFragment.TAG, "handle fetch next page")
        observer.fragment.viewModel.loadMore()
    }
}
