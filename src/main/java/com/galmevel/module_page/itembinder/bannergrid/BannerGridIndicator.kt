/*
 * Draws a row of dots for a paging RecyclerView and highlights the dot for the page the snap
 * helper has settled on. initWithView must run first: it builds the centered inner row and
 * attaches a scroll listener. setSize then fills that row with dots. When scrolling stops, the
 * listener wraps the snapped adapter position onto a dot with modulo.
 */
package com.galmevel.module_page.itembinder.bannergrid

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.galmevel.module_page.R

import org.jetbrains.anko.dip

class BannerGridIndicator : LinearLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var centerLin: LinearLayout? = null
    var dotList = ArrayList<View>()
    /**
     * The dot count that scroll positions are wrapped onto.
     */
    var currentSize = 0
    /**
     * The last snapped adapter position, not a dot index; it can exceed the dot count, e.g.
     * position 7 with 3 dots selects dot 1.
     */
    var currentPosition = 0

    /**
     * Repaints every dot: blue at index and gray elsewhere, so an index outside the list leaves
     * all dots gray.
     */
    fun selectDot(index: Int) {
        dotList.forEachIndexed { position, view ->
            if (position == index) {
                view.background = ContextCompat.getDrawable(context, R.drawable.grid_indicator_blue)
            } else {
                view.background = ContextCompat.getDrawable(context, R.drawable.grid_indicator_gray)
            }
        }
    }

    fun initWithView(pagerSnapHelper: PagerSnapHelper, view: RecyclerView) {
        gravity = Gravity.CENTER
        orientation = LinearLayout.HORIZONTAL
        centerLin = LinearLayout(context)
        centerLin?.orientation = LinearLayout.HORIZONTAL
        centerLin?.gravity = Gravity.CENTER
        // centerLin is added before its layout params are read, because addView is what gives it
        // the params that the next two lines change.
        addView(centerLin!!)
        centerLin?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        centerLin?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only once scrolling settles; the snap view is the one the helper would
                // center, and its adapter position chooses the dot.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastView = pagerSnapHelper.findSnapView(view.layoutManager)
                    lastView?.let {
                        val currentIndex = view.layoutManager?.getPosition(it) ?: -1
                        if(currentIndex != -1){
                            // Skips repainting when the snap lands on the same position again.
                            if(currentPosition != currentIndex){
                                selectDot( currentIndex % currentSize)
                                currentPosition = currentIndex
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Rebuilds all dots from scratch and expects initWithView to have created centerLin.
     */
    fun setSize(size: Int) {
        centerLin?.removeAllViews()
        dotList.clear()
        currentSize = size
        for (i in 0 until size) {
            val dotView = View(context)
            centerLin?.addView(dotView)
            dotList.add(dotView)

            // currentPosition carries over and wraps onto the dots, so that dot starts selected.
            if (i == currentPosition % size) {
                dotView.background = ContextCompat.getDrawable(context, R.drawable.grid_indicator_blue)
            } else {
                dotView.background = ContextCompat.getDrawable(context, R.drawable.grid_indicator_gray)
            }
            // The params come from centerLin.addView, so they are LinearLayout params; the dp
            // margin and size are set after the view is added.
            val param = dotView.layoutParams as LayoutParams
            param.marginStart =  context.dip(5)
            param.width = context.dip(10)
            param.height = context.dip(4)
        }
    }


}
