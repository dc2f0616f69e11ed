/*
 * A DrawerLayout that turns both incoming measure specs into EXACTLY specs of the same size. This
 * lets it sit where a parent passes wrap_content or unspecified specs, which DrawerLayout's own
 * onMeasure rejects.
 */
package com.galmevel.module_page.player.controllview

import android.content.Context
import android.support.v4.widget.DrawerLayout
import android.util.AttributeSet
import android.view.View

open class ExactlyDrawerLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleRes: Int = 0
)
    : DrawerLayout(context, attrs, defStyleRes) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the size is kept from each spec, so an unspecified spec carrying size 0 becomes an
        // exact 0.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY)
        )
    }
}
