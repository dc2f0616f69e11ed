package com.seltara.ad.view.image

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.seltara.ad.bean.feedsbean.SnmiAdData
import com.seltara.ad.view.IViewMotionRecord

/**
 * The image view of feed and carousel items. It records where it is touched, so that an SNMI
 * ad drawn in it reports its click with coordinates (SnmiAdData.clickAd), and draws an SNMI
 * ad's image with its animation playing.
 */
class CustomDraweeView : SimpleDraweeView, IViewMotionRecord {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override var downX: Float = 0f
    override var downY: Float = 0f
    override var downRawX: Float = 0f
    override var downRawY: Float = 0f
    override var upX: Float = 0f
    override var upY: Float = 0f
    override var upRawX: Float = 0f
    override var upRawY: Float = 0f

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        whenTouch(event)
        return super.onTouchEvent(event)
    }

    fun setImageUrl(data: SnmiAdData) {
        controller = Fresco.newDraweeControllerBuilder()
            .setUri(data.image)
            .setAutoPlayAnimations(true)
            .setOldController(controller)
            .build()
    }
}
