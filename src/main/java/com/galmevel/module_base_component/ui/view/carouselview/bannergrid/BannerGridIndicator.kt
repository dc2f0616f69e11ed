/*
 * Draws a row of small dot views that tracks a ViewPager, with the current page's dot blue and all
 * other dots gray. attachViewPager has to run first, because it creates the centred inner row and
 * registers the scroll listener. setSize then fills that row with one dot per page. The listener
 * maps each scrolled position to a dot modulo the dot count, so pager positions past the page
 * count still land on a dot.
 */
package com.galmevel.module_base_component.ui.view.carouselview.bannergrid

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.wrapContent

class BannerGridIndicator : LinearLayout {
    /**
     * Inner row that holds the dots; it stays null until attachViewPager runs.
     */
    var centerLin: LinearLayout? = null
    var dotList: ArrayList<View> = arrayListOf()

    /**
     * Number of dots from the last setSize call; it is zero until then.
     */
    var currentSize: Int = 0

    /**
     * Every dot gets a drawable again, so an index outside the list leaves all dots gray.
     */
    fun highlightDot(index: Int) {
        dotList.forEachIndexed { i, view ->
            if (i == index)
                view.background = ResourceUtil.getDrawable(R.drawable.indicator_blue)
            else
                view.background = ResourceUtil.getDrawable(R.drawable.indicator_gray)
        }
    }

    fun attachViewPager(viewPager: ViewPager) {
        gravity = Gravity.CENTER
        orientation = LinearLayout.HORIZONTAL
        centerLin = LinearLayout(context)
        centerLin?.orientation = LinearLayout.HORIZONTAL
        centerLin?.gravity = Gravity.CENTER

        addView(centerLin)

        // These params exist only after addView, so they are set after the call.
        centerLin?.layoutParams?.width = wrapContent
        centerLin?.layoutParams?.height = wrapContent

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val newPos: Int
                // With no dots the modulo would divide by zero, so it is skipped. With 3 dots,
                // position 7 highlights dot 1.
                if (currentSize > 0) {
                    newPos = position % currentSize
                    highlightDot(newPos)
                }
            }

            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Rebuilding always highlights the first dot, whatever page the pager shows.
     */
    fun setSize(size: Int) {
        centerLin?.removeAllViews()
        dotList.clear()
        currentSize = size
        for (i in 0 until size) {
            // 设置滚动的圆点
            val view = View(context)
            centerLin?.addView(view)
            dotList.add(view)
            if (i == 0) {
                view.background = ResourceUtil.getDrawable(R.drawable.indicator_blue)
            } else {
                view.background = ResourceUtil.getDrawable(R.drawable.indicator_gray)
            }
            // The cast works only because the dot was first added to centerLin, which gives it
            // default LinearLayout params. So calling setSize with a positive size needs
            // attachViewPager to have run first.
            val layoutParams = view.layoutParams as LinearLayout.LayoutParams
            layoutParams.marginStart = dip(5)
            layoutParams.width = dip(10)
            layoutParams.height = dip(4)
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
