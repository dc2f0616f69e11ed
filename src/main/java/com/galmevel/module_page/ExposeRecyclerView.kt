/*
 * A RecyclerView that, while active, switches Activeable children on and autoplays one
 * AutoPlayAble child at a time. Scroll callbacks record the latest scroll state and direction.
 * When scrolling settles, executeDetector first switches off views removed from the list, then
 * activates the visible Activeable children and picks the item to play. Removed Activeable views
 * wait in invisiblePendingViewCache until that flush or onDeactivate, and are dropped from it if
 * they are re-added first. The child lists come from currentVisibleView, which yields nothing
 * unless the layout manager is a GridLayoutManager.
 */
package com.galmevel.module_page

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log
import android.view.View

import com.galmevel.module_page.base.Activeable
import com.galmevel.module_page.base.setIsActive
import com.galmevel.module_page.base.AutoPlayAble

class ExposeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle), Activeable {
    companion object {
        const val TAG = "ExRecyclerView-NewPage"
    }

    private var currentScrollDirection: ScrollDirection = ScrollDirection.DOWN
    override var isActive: Boolean = false
    /**
     * Activeable children detached since the last flush; cancelInvisibilityPlayingView sets each
     * one inactive and then clears the list.
     */
    private val invisiblePendingViewCache = arrayListOf<View>()
    private var currentScrollState: Int = 0

    init {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Stored so that onViewAdded acts only while the list is idle.
                currentScrollState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    executeDetector()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A non-negative dy is stored as UP; UP makes findCanPlayItem search forward from
                // the playing item.
                currentScrollDirection = if (dy >= 0) ScrollDirection.UP else ScrollDirection.DOWN
            }
        })
        currentScrollDirection = ScrollDirection.DOWN
    }

    override fun canActive(): Boolean {
        return super<Activeable>.canActive()
    }

    private fun getActiveAbleList(): List<Activeable> {
        val result = arrayListOf<Activeable>()
        currentVisibleView().forEach {
            if (it is Activeable) {
                result.add(it)
            }
        }
        return result.toList()
    }

    private fun getAutoPlayAbleList(): List<AutoPlayAble> {
        val result = arrayListOf<AutoPlayAble>()
        currentVisibleView().forEach {
            if (it is AutoPlayAble) {
                result.add(it)
            }
        }
        return result.toList()

    }

    /**
     * Returns the first visible AutoPlayAble, in layout position order, whose isPlaying is true,
     * or null. Each call rebuilds the visible list, so the repeated calls in triggerAutoPlay each
     * scan again.
     */
    private fun getCurrentAutoPlayItem(): AutoPlayAble? {
        var currentItem: AutoPlayAble? = null
        for (index in getAutoPlayAbleList()) {
            if (index.isPlaying) {
                currentItem = index
                break
            }
        }
        return currentItem
    }

    /**
     * The post defers the first-item search to a later main-thread message, while the visible
     * Activeable children are activated at once.
     */
    override fun onActive() {
        post {
            executeFirstVisibleAutoPlayItem()
        }
        triggerActive()
    }

    /**
     * Removed views are deactivated first, then the visible ones, and finally every visible
     * AutoPlayAble gets cancelPlay.
     */
    override fun onDeactivate() {
        cancelInvisibilityPlayingView()
        triggerInactive()
        getAutoPlayAbleList().forEach {
            it.cancelPlay()
        }
    }

    /**
     * Only Activeable views are cached, each at most once; they are set inactive only when the
     * next executeDetector or onDeactivate flushes the cache.
     */
    override fun onViewRemoved(view: View?) {
        super.onViewRemoved(view)
        if (view != null && view is Activeable && !invisiblePendingViewCache.contains(view)) {
            invisiblePendingViewCache.add(view)
            Log.i(TAG, "add in catchPendingItem $view")
        }
    }

    override fun onViewAdded(view: View?) {
        super.onViewAdded(view)
        if (view == null) return
        if (view is Activeable) {
            // A re-added view is back on screen, so the next flush must not switch it off.
            invisiblePendingViewCache.remove(view)
        }
        if (!isActive) return
        if (currentScrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // This cast requires a GridLayoutManager; any other manager throws ClassCastException
            // here.
            val layoutManager = layoutManager as GridLayoutManager
            //自动播放的判断
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            // Position 0 means the top of the list is showing, and -1 means no item is visible
            // yet; only in those cases are the first autoplay and the activation retried after the
            // add.
            if (firstPosition == 0 || firstPosition == -1) {
                post {
                    executeFirstVisibleAutoPlayItem()
                    triggerActive()
                }
            }
        }
    }

    /**
     * Called when scrolling becomes idle. The cache is flushed before the isActive check, so
     * removed views are switched off even while this list is inactive.
     */
    fun executeDetector() {
        cancelInvisibilityPlayingView()
        if (!isActive) return
        triggerActive()
        triggerAutoPlay()
    }

    /**
     * Only children whose canActive() returns true are switched on; the others are left as they
     * are.
     */
    private fun triggerActive() {
        getActiveAbleList().forEach {
            if (it.canActive()) {
                it.setIsActive(true)
            }
        }
    }

    private fun triggerInactive() {
        getActiveAbleList().forEach {
            it.setIsActive(false)
        }
    }


    /**
     * Keeps a playing item that can still autoplay. Otherwise it searches from the playing item in
     * the scroll direction, and if that finds nothing it starts the first visible item that can
     * autoplay. Example: visible A, B, C, with B playing but no longer able to autoplay, and a
     * last dy of 10. The forward search checks B and then C, so B is cancelled and C starts.
     */
    private fun triggerAutoPlay() {
        Log.e(TAG, "triggerAutoPlay")
        if (!isActive) return
        if (getCurrentAutoPlayItem() != null && getCurrentAutoPlayItem()?.isCanAutoPlay == true) {
            return
        }
        if (getCurrentAutoPlayItem() != null) {
            val fromIndex = getAutoPlayAbleList().indexOf(getCurrentAutoPlayItem()!!)
            // With -1 nothing happens here, and control reaches the first-item fallback below.
            if (fromIndex == -1) {
                //当前的AutoPlayItem已经不可见....
            } else {
                //找到上或者下一个可以autoplay的条目
                val nextItem = findCanPlayItem(
                    getAutoPlayAbleList(),
                    fromIndex,
                    currentScrollDirection == ScrollDirection.UP
                )
                // The playing item failed isCanAutoPlay above, so a forward search starting at
                // fromIndex in effect begins with the following item.
                if (nextItem != null) {
                    getCurrentAutoPlayItem()?.cancelPlay()
                    if (!nextItem.isPlaying) {
                        nextItem.autoPlay()
                    }
                    return
                }
            }
        }
        // Fallback: the first visible item that can autoplay, in layout order, replaces whatever
        // is playing.
        val childItem = getAutoPlayAbleList().firstOrNull { element ->
            element.isCanAutoPlay
        }
        if (childItem != null) {
            getCurrentAutoPlayItem()?.cancelPlay()
            childItem.autoPlay()
            Log.e(TAG, "autoPaly index = ${indexOfChild(childItem as View)}")
        }

    }

    /**
     * Sets every cached removed view inactive and empties the cache, so each detached view is
     * switched off once per flush.
     */
    private fun cancelInvisibilityPlayingView() {
        Log.e(TAG, "cancelInvisibilityPlayingView")
        invisiblePendingViewCache.forEach {
            if (it is Activeable) {
                it.setIsActive(false)
            }
        }
        invisiblePendingViewCache.clear()
    }

    /**
     * Starts the first visible item that can autoplay, but only if the list is active and no
     * visible item is already playing.
     */
    private fun executeFirstVisibleAutoPlayItem() {
        Log.e("Activeable.setIsActive", "executeFirstVisibleAutoPlayItem isActive = $isActive")
        if (!isActive) return
        if (getCurrentAutoPlayItem() != null) {
            Log.i(TAG, "已经存在正在播放的条目")
            return
        } else {
            Log.i(TAG, "当前无正在播放的条目....查找条目 ${getAutoPlayAbleList().size}")
        }
        val firstVisibleItem: AutoPlayAble? =
            getAutoPlayAbleList().firstOrNull { element -> element.isCanAutoPlay }
        firstVisibleItem?.apply {
            autoPlay()
            Log.i(TAG, "找到播放条目......执行autoPlay")
        }

    }

    /**
     * With down true it scans from fromIndex, inclusive, to the end; with false it scans
     * fromIndex-1 back to 0. Example: with four items and fromIndex 1, true checks 1, 2, 3 and
     * false checks only 0. fromIndex must lie in 0..size, or subList throws.
     */
    private fun findCanPlayItem(
        itemList: List<AutoPlayAble>,
        fromIndex: Int,
        down: Boolean
    ): AutoPlayAble? {
        if (down) {
            val subList = itemList.subList(fromIndex, itemList.size)
            for (index in subList) {
                if (index.isCanAutoPlay) {
                    return index
                }
            }

        } else {
            val subList = itemList.subList(0, fromIndex).reversed()
            for (index in subList) {
                if (index.isCanAutoPlay) {
                    return index
                }
            }
        }
        return null
    }
}

/**
 * Walks the recyclerView's visible positions in order and returns the first child that is a
 * playing AutoPlayAble other than recyclerView itself. Returns null when there is none or when the
 * layout manager is not a GridLayoutManager.
 */
fun View.getCurrentPlayingInRecyclerView(recyclerView: RecyclerView): AutoPlayAble? {
    val layoutManager = recyclerView.layoutManager
    var currentPlayingItem: AutoPlayAble? = null
    (layoutManager as? GridLayoutManager)?.apply {
        val start = findFirstVisibleItemPosition()
        val end = findLastVisibleItemPosition()

        for (index in start..end) {
            val currentPlayingAbleChild = findViewByPosition(index)
            //排除最顶级rootRecycleView
            if (currentPlayingAbleChild != null && currentPlayingAbleChild is AutoPlayAble && currentPlayingAbleChild.isPlaying && currentPlayingAbleChild != recyclerView) {
                return currentPlayingAbleChild
            }
        }
    }
    return currentPlayingItem
}

/**
 * Gives visible adapter positions for a LinearLayoutManager, including GridLayoutManager, and
 * IntRange.EMPTY for any other manager. When nothing is visible, both ends are NO_POSITION (-1),
 * which gives -1..-1 rather than an empty range.
 */
fun RecyclerView.currentVisiblePosition(): IntRange {
    val gridLayoutManager = (layoutManager as? LinearLayoutManager)
    gridLayoutManager?.run {
        (findFirstVisibleItemPosition()..findLastVisibleItemPosition()).run {
            return this
        }
    }
    return IntRange.EMPTY
}

/**
 * Collects the child view for each visible position in position order, skipping positions that
 * have no view. The list is empty unless the layout manager is a GridLayoutManager.
 */
fun RecyclerView.currentVisibleView(): ArrayList<View> {
    val result = arrayListOf<View>()
    (layoutManager as? GridLayoutManager)?.apply {
        currentVisiblePosition().forEach {
            findViewByPosition(it)?.run {
                result.add(this)
            }
        }
    }
    return result
}
