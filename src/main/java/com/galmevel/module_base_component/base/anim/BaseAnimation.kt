package com.galmevel.module_base_component.base.anim

import android.animation.Animator
import android.view.View

/**
 * Base animation, creates the animators to run on a view.
 */
interface BaseAnimation {

    /**
     * Builds the animators to run on the view; the array type allows null entries.
     */
    fun createAnimators(view: View): Array<Animator?>
    
}
