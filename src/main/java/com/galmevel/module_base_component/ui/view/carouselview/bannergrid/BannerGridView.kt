package com.galmevel.module_base_component.ui.view.carouselview.bannergrid

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Interpolator
import android.widget.FrameLayout
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.ui.view.carouselview.scroller.CustomDurationScroller

/**
 * Pages of grid rows that turn by themselves every few seconds, with a dot for each page.
 */
class BannerGridView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private val viewPager = ViewPager(context)
    private val indicator = BannerGridIndicator(context)
    private var adapter: BannerGridViewAdapter? = null
    private var scroller: CustomDurationScroller? = null
    private val handler = Handler(Looper.getMainLooper())
    private val turnPage = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 1) viewPager.currentItem = (viewPager.currentItem + 1) % count
            handler.postDelayed(this, INTERVAL)
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(indicator, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        indicator.attachViewPager(viewPager)
        // ViewPager keeps its scroller private: it is swapped for one whose duration can be scaled.
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            val interpolator = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolator.isAccessible = true
            scroller = CustomDurationScroller(context, interpolator.get(null) as Interpolator)
            field.set(viewPager, scroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setAdapter(adapter: BannerGridViewAdapter) {
        this.adapter = adapter
        viewPager.adapter = adapter
    }

    fun setData(data: List<List<ChannelRow>>) {
        adapter?.replaceDatas(ArrayList(data))
        indicator.setSize(data.size)
        indicator.highlightDot(0)
        handler.removeCallbacks(turnPage)
        handler.postDelayed(turnPage, INTERVAL)
    }

    fun setAutoScrollDurationFactor(durationFactor: Double) {
        scroller?.setScrollDurationFactor(durationFactor)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        handler.removeCallbacks(turnPage)
        if ((adapter?.count ?: 0) > 0) handler.postDelayed(turnPage, INTERVAL)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(turnPage)
    }

    companion object {
        private const val INTERVAL = 5000L
    }
}
