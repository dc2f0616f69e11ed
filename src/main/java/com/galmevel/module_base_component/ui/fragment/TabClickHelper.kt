/*
 * Tells a single click from a quick repeat. Each click schedules selectFragment 300 ms later on
 * the main thread and cancels any pending one. A click within 300 ms of the previous click, on any
 * tab, cancels its own timer and runs deselectFragment at once. fragments must be set to supply
 * the position-to-fragment map.
 */
package com.galmevel.module_base_component.ui.fragment

import android.support.v4.app.Fragment
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.HashMap
import java.util.concurrent.TimeUnit

class TabClickHelper {

    var pendingDisposable: Disposable? = null
    var lastClickTime: Long = 0
    internal var fragments : (() -> HashMap<Int, Fragment?>?)? = null

    private fun selectFragment(fragment: Fragment) {

        if (fragment is PageFragment) {
            fragment.scrollToTop()
        } else {
            PageFragmentInvokeHelper.resumeCallback?.invoke(fragment)
        }

    }

    private fun deselectFragment(fragment: Fragment) {
        if (fragment is PageFragment) {
            fragment.refresh()
        } else {
            PageFragmentInvokeHelper.pauseCallback?.invoke(fragment)
        }
    }

    fun onTabClick(itemPosition: Int) {
        // An unset supplier, a null map, or a missing or null entry ends the click without
        // touching the timer or lastClickTime.
        val fragment = fragments?.invoke()?.get(itemPosition) ?: return

        pendingDisposable?.dispose()
        pendingDisposable =
            Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { selectFragment(fragment) })
        // Clicks at 0 and 200 ms: 200 < 300, so the second timer is disposed right away and the
        // page refreshes or is paused; scrollToTop never runs.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            pendingDisposable?.dispose()
            deselectFragment(fragment)
        }
        lastClickTime = System.currentTimeMillis()
    }

    companion object {

        private const val CLICK_INTERVAL_MS: Long = 300
    }


}
