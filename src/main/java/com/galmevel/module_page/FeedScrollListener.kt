/*
 * Tracks scroll direction and, each time scrolling stops, schedules a one-second delayed
 * recommendation fetch for the snapped item, and also for the next item when moving forward. The
 * pending timer lives in a shared reference, so each new idle state disposes the previous timer
 * first. Forward scrolling that settles on the second-to-last item also requests the next page.
 */
package com.galmevel.module_page

import android.support.v7.widget.RecyclerView
import android.util.Log

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

class FeedScrollListener(private val delayFill: Ref.ObjectRef<Disposable?>, private val fragment: FullFillPageFragment) : RecyclerView.OnScrollListener() {
    var isUp: Boolean = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            delayFill.element?.dispose()
            fragment.getCurrentPosition()?.let { position ->
                delayFill.element = Observable.timer(1, TimeUnit.SECONDS).subscribe(Consumer<Long> {
                    fragment.loadItemRecommend(position)
                    if (isUp) {
                        fragment.loadItemRecommend(position + 1)
                    }
                })
                // Example: with 10 items, snapping to position 8 gives 10 - 8 == 2 and loads more.
                // Position 9 gives 1 and does not, so the check only fires on landing exactly
                // there.
                if (isUp && fragment.multiTypeAdapter.itemCount - position == 2) {
                    Log.i(FullFillPageFragment.TAG, "auto fetch next page")
                    fragment.viewModel.loadMore()
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The last onScrolled call before the list goes idle decides the direction used above.
        isUp = dy > 0
    }
}
