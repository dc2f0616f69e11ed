/*
 * Keeps a list of registered ViewGroup targets inside a RecyclerView and picks one to play. When
 * autoPlay runs, it waits 500 ms, then chooses the first target whose vertical centre lies within
 * the RecyclerView's on-screen span and which onTargetInBounds accepts. That target is stored as
 * currentPlayTarget. Callers add and remove targets themselves, and the order in which they were
 * added decides priority.
 */
package com.galmevel.module_page.itembinder

import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.ViewGroup

import java.util.ArrayList

/**
 * this detector only detect a target location and try to play something
 */
class PlayDetector(val mRecyclerView: RecyclerView) {
    /**
     * Targets are scanned in the order they were added, so an earlier registration wins when two
     * are both in bounds.
     */
    private val mTargets = ArrayList<ViewGroup>()
    private val onScrollChangeListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }
    }
    var currentPlayTarget: ViewGroup? = null
    /**
     * Holds the on-screen Y of the RecyclerView's top and bottom. It is measured on the first
     * bounds check and reused on every later one.
     */
    var rvLocation: Pair<Int, Int>? = null
    /**
     * The callback returns true to claim the target and stop the scan. If it returns false, or no
     * callback is set, the scan moves on to the next target.
     */
    var onTargetInBounds: ((ViewGroup) -> Boolean)? = null

    init {
        mRecyclerView.addOnScrollListener(onScrollChangeListener)
    }

    fun addTarget(viewGroup: ViewGroup) {
        mTargets.add(viewGroup)
    }

    fun removeTarget(viewGroup: ViewGroup) {
        mTargets.remove(viewGroup)
    }

    fun autoPlay() {
        // The scan runs 500 ms later on the view's handler, so positions are read at that point,
        // not when autoPlay is called. If no target is accepted, currentPlayTarget keeps its
        // previous value.
        mRecyclerView.postDelayed({
            // play the first visible target the callback accepts
            for (target in mTargets) {
                if (isTargetInBounds(mRecyclerView, target)) {
                    if (onTargetInBounds?.invoke(target) == true) {
                        currentPlayTarget = target
                        break
                    }
                }
            }
        }, 500)
    }

    private fun isTargetInBounds(recyclerView: RecyclerView, target: ViewGroup): Boolean {
        ensureRecyclerViewLocation(recyclerView)
        // Hidden or detached targets are never candidates.
        return if (!target.isShown || target.parent == null) false
        else {
            val loc = IntArray(2)
            // Suppose the RecyclerView spans y 200..1400 (inclusive). A 300px-tall target with its
            // top at 1200 has its centre at 1350, so it is in bounds. With its top at 1300, the
            // centre is 1450, which is out of bounds.
            target.getLocationOnScreen(loc)
            (loc[1] + target.height / 2) in (rvLocation!!.first..rvLocation!!.second)
        }
    }

    private fun ensureRecyclerViewLocation(recyclerView: RecyclerView): Pair<Int, Int>? {
        if (rvLocation == null) {
            val loc = IntArray(2)
            recyclerView.getLocationOnScreen(loc)
            rvLocation = Pair(loc[1], loc[1] + recyclerView.height)
        }
        return rvLocation
    }
}
