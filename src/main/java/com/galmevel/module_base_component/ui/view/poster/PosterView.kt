/*
 * Poster card that inflates view_poster and inherits all behaviour from BasePosterView; it is
 * open, so other views can extend it.
 */
package com.galmevel.module_base_component.ui.view.poster

import android.content.Context
import android.util.AttributeSet
import com.galmevel.module_base_component.R

open class PosterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePosterView(context, attrs, defStyleAttr) {

    override fun getContentId(): Int = R.layout.view_poster

}
