/*
 * A ConstraintLayout that inflates layout_banner_view, keeps its bannerView child as a Banner, and
 * sets it up once during init. Its touch dispatch keeps horizontal drags inside the banner while
 * other drags stay open to the parent. Through Activeable, activation and deactivation forward
 * calls to the same Banner.
 */
package com.galmevel.module_page.ui.banner

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.galmevel.module_page.R
import com.galmevel.module_page.base.Activeable
import com.to.aboomy.banner.Banner
import kotlin.math.abs

class BannerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr),
    Activeable {
    override var isActive: Boolean = false

    /**
     * Null when the inflated layout has no bannerView id; every use goes through a safe call, so a
     * missing view turns each call into a no-op.
     */
    var viewPager: Banner? = null

    init {
        View.inflate(context, R.layout.layout_banner_view, this).apply {
            viewPager = findViewById(R.id.bannerView)
        }
        initBanner(context)
    }

    private fun initBanner(context: Context) {


        viewPager?.apply {
            b(1)
            a(4000)
            a(false)
        }
    }

    /**
     * Down position in whole pixels, relative to this view, set on each ACTION_DOWN and compared
     * against every following move.
     */
    private var mDownX: Int = 0
    private var mDownY: Int = 0
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // 用户按下时记录按下的位置，并允许父控件拦截事件
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x.toInt()
                mDownY = ev.y.toInt()
                requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_MOVE -> {
                // 获取手指移动的距离
                val endX = ev.x.toInt()
                val endY = ev.y.toInt()
                val disX = abs(endX - mDownX)
                val disY = abs(endY - mDownY)
                // 当左右滑动的距离>上下滑动的距离的时候，认为用户是想切换图片，则让其父控件不要拦截事件。
                // 否则，让其父控件拦截事件。
                if (disX > disY) {
                    requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        // The normal dispatch always runs, so children such as the banner still get every event.
        return super.dispatchTouchEvent(ev)
    }

    override fun onActive() {
        super.onActive()
        Log.e("Activeable.Tag-NewPage", "BannerView onActive")
        viewPager?.a(true)
    }

    override fun canActive(): Boolean {
        return super.canActive()
    }

    override fun onDeactivate() {
        super.onDeactivate()
        Log.e("Activeable.Tag-NewPage", "BannerView onDeactivate")
        viewPager?.c()
        viewPager?.a(false)
    }
}
