/*
 * Tracks which cached page fragment of a pager is current and forwards show, hide, visibility,
 * destroy and scroll-listener events to the hooks in PageFragmentInvokeHelper. Fragments enter the
 * cache through putFragment, keyed by sort number, and only when fragmentFilter is set and accepts
 * them. The first one stored at number 0 is reported visible and made current. On a page change
 * the old current fragment is hidden before the new one is shown, if it is cached and non-null.
 * RecyclerView scroll events reach the constructor callbacks through the shared scrollListener.
 */
package com.galmevel.module_base_component.ui.fragment

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import java.util.HashMap

class NewPageFragmentHelper(
    internal var scrolledCallback: ((Int, Int) -> Unit)? = null,
    internal var scrollStateCallback: ((Int) -> Unit)? = null
) {

    /**
     * A key mapped to null marks a removed page: selecting it still clears currentFragment, and
     * releaseFragments skips it.
     */
    private val cacheFragments: HashMap<Int, Fragment?> = HashMap()
    private var currentFragment: Fragment? = null
    /**
     * Stays true until a fragment at number 0 is stored; clear resets it, so the next number-0
     * fragment is again reported visible.
     */
    private var needsFirstShow = true
    val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollStateCallback?.invoke(newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrolledCallback?.invoke(dx, dy)
            }
        }

    fun clear() {
        cacheFragments.clear()
        needsFirstShow = true
        currentFragment = null
    }

    fun removeFragment(position: Int) {
        if (cacheFragments.containsKey(position)) {
            // Only existing keys are nulled; an unknown position is not added.
            cacheFragments[position] = null
        }
    }

    /**
     * Hands each non-null cached fragment to destroyCallback but keeps the cache and
     * currentFragment; call clear to drop them.
     */
    fun releaseFragments() {
        for (v in cacheFragments.values) {
            if (v != null) {
                PageFragmentInvokeHelper.destroyCallback?.invoke(v)
            }
        }
    }


    fun selectPage(location: Int) {

        currentFragment?.let {
            dispatchHide(it)
        }
        if (cacheFragments.containsKey(location)) {
            val fragment = cacheFragments[location]
            this.currentFragment = fragment
            fragment?.let { dispatchShow(it) }
        } else {
            currentFragment = null
        }

    }

    fun resumeCurrent() {
        currentFragment?.let {
            dispatchShow(it)
        }

    }

    fun pauseCurrent() {
        currentFragment?.let {
            dispatchHide(it)
        }
    }

    fun bindScrollListener(fragment: Fragment) {
        PageFragmentInvokeHelper.scrollBindCallback?.invoke(fragment, scrollListener)
    }

    fun putFragment(sortNo: Int, fragment: Fragment) {
        // 过滤
        val filter = PageFragmentInvokeHelper.fragmentFilter
        // With no filter set, nothing is cached, so no page can later be shown or hidden through
        // this helper.
        if (filter != null && filter(fragment)) {
            cacheFragments[sortNo] = fragment
            if (needsFirstShow && sortNo == 0) {
                dispatchUserVisible(fragment, true)
                needsFirstShow = false
                currentFragment = fragment
            }
        }

    }

    fun bindViewPager(viewpager: ViewPager) {
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override
            fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override
            fun onPageSelected(position: Int) {
                this@NewPageFragmentHelper.selectPage(position)
            }

            override
            fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun dispatchShow(fragment: Fragment) {
        PageFragmentInvokeHelper.showCallback?.invoke(fragment)
    }

    private fun dispatchHide(fragment: Fragment) {
        PageFragmentInvokeHelper.hideCallback?.invoke(fragment)
    }

    private fun dispatchUserVisible(fragment: Fragment?, visible: Boolean) {
        PageFragmentInvokeHelper.visibilityCallback?.invoke(fragment, visible)
    }

    companion object {
        const val TAG = "NewPageFragmentHelper"
    }
}
