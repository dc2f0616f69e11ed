/*
 * Abstract ConstraintLayout base for list items that take part in auto-play inside a RecyclerView.
 * Subclasses supply the views. isCanAutoPlay hands the check to autoPlayView, measured against the
 * parent list. stopCurrentPlaying asks the list-level helper which item is playing and cancels it.
 */
package com.galmevel.module_page.ui.playitemview

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import com.galmevel.module_page.base.AutoPlayAble
import com.galmevel.module_page.getCurrentPlayingInRecyclerView
import com.galmevel.module_page.itembinder.isCanAutoPlayInRecyclerView

open abstract class AutoPlayFrameLayout : ConstraintLayout, AutoPlayAble {

    abstract var exposeView: View?

    abstract var autoPlayView: View?
    override val isCanAutoPlay: Boolean
        get() {
            // Requires the view to be a direct child of a RecyclerView; any other parent, or none,
            // makes this cast throw.
            val recyclerView = parent as RecyclerView
            // With no autoPlayView the item never qualifies for auto-play.
            return autoPlayView?.isCanAutoPlayInRecyclerView(recyclerView) ?: false
        }


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun stopCurrentPlaying() {
        // Unlike isCanAutoPlay, this checks the parent first, so outside a RecyclerView the call
        // does nothing.
        if (parent is RecyclerView) {
            val recyclerView = parent as RecyclerView
            // When the helper finds nothing playing it returns null and nothing is cancelled.
            getCurrentPlayingInRecyclerView(recyclerView)?.cancelPlay()
        }
    }

}
