package com.galmevel.module_page

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.galmevel.module_page.base.AutoPlayAble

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

fun RecyclerView.currentVisiblePosition(): IntRange {
    // Accepts any LinearLayoutManager, GridLayoutManager included; otherwise returns an empty
    // range. Both ends are NO_POSITION (-1) when nothing is laid out.
    val gridLayoutManager = (layoutManager as? LinearLayoutManager)
    gridLayoutManager?.run {
        (findFirstVisibleItemPosition()..findLastVisibleItemPosition()).run {
            return this
        }
    }
    return IntRange.EMPTY
}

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
