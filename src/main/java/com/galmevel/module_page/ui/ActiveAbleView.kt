/*
 * A ConstraintLayout that implements Activeable and lets its owner hook activation through a
 * callback, which runs after the inherited onActive behavior.
 */
package com.galmevel.module_page.ui

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet

import com.galmevel.module_page.base.Activeable

class ActiveAbleView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), Activeable {
    override var isActive: Boolean = false
    /**
     * When null, activation runs only the inherited behavior.
     */
    var whenViewActive:(()->Unit)?=null

    override fun onActive() {
        super.onActive()
        whenViewActive?.invoke()
    }

}
