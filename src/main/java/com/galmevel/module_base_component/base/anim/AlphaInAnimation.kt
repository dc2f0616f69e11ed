/*
 * Fades a view in: builds one alpha animator running from the given start value, zero unless set
 * otherwise, up to fully opaque.
 */
package com.galmevel.module_base_component.base.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

class AlphaInAnimation(private val from: Float = DEFAULT_FROM) : BaseAnimation {

    override fun createAnimators(view: View): Array<Animator?> {
        return arrayOf(ObjectAnimator.ofFloat(view, "alpha", from, 1f))
    }
    
    companion object {
        
        private const val DEFAULT_FROM = 0f
        
    }
    
}
