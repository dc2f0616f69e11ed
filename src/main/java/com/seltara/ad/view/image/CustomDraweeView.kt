package com.seltara.ad.view.image

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.seltara.ad.bean.feedsbean.SnmiAdData
import com.seltara.ad.view.MotionRecordDraweeView

/**
 * The image view of feed and carousel items: a MotionRecordDraweeView (its touches give an SNMI
 * ad's click its coordinates, SnmiAdData.clickAd) that draws an SNMI ad's image with its
 * animation playing.
 */
class CustomDraweeView : MotionRecordDraweeView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setImageUrl(data: SnmiAdData) {
        controller = Fresco.newDraweeControllerBuilder()
            .setUri(data.image)
            .setAutoPlayAnimations(true)
            .setOldController(controller)
            .build()
    }
}
