/*
 * Poster card that inflates the horizontal poster layout and inherits all attributes and behaviour
 * from BasePosterView.
 */
package com.galmevel.module_base_component.ui.view.poster

import android.content.Context
import android.util.AttributeSet
import com.galmevel.module_base_component.R

class HorizontalPosterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePosterView(context, attrs, defStyleAttr) {

    override fun getContentId(): Int = R.layout.view_horizontal_poster

}
