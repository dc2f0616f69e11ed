/*
 * Kotlin extensions that write constraints for the receiver view into a ConstraintSet, keyed by
 * the view's id. Nothing changes on screen until the set is applied to a layout. Edge functions
 * tie one side of the view to the same side of the parent, with an optional margin. Size functions
 * set a fixed or wrap-content width or height.
 */
package selnofen.adloader.utils

import android.support.constraint.ConstraintSet
import android.view.View

/**
 * Ties all four edges to the parent with zero margin. A wrap-content view is then centred, and a
 * match-constraint (0) size fills the parent.
 */
internal fun View.constraintsEdgeInContainer(set: ConstraintSet) {
    constraintsBottomInContainer(set)
    constraintsTopInContainer(set)
    constraintsLeftInContainer(set)
    constraintsRightInContainer(set)
}


internal fun View.constraintsTopInContainer(set: ConstraintSet, margin: Int = 0) {
    set.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin)
}



internal fun View.constraintsBottomInContainer(set: ConstraintSet, margin: Int = 0) {
    set.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin)
}

internal fun View.constraintsLeftInContainer(set: ConstraintSet, margin: Int = 0) {
    set.connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, margin)
}

internal fun View.constraintsRightInContainer(set: ConstraintSet, margin: Int = 0) {
    set.connect(id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, margin)
}


/**
 * The width is passed on unchanged, so ConstraintSet constants such as WRAP_CONTENT work as well
 * as a pixel size.
 */
internal fun View.constraintsWidth(set: ConstraintSet, width: Int) {
    set.constrainWidth(id, width)
}

internal fun View.constraintsHeight(set: ConstraintSet, height: Int) {
    set.constrainHeight(id, height)
}

internal fun View.constraintsHeightWrapContent(set: ConstraintSet) {
    set.constrainHeight(id, ConstraintSet.WRAP_CONTENT)
}

internal fun View.constraintsWidthWrapContent(set: ConstraintSet) {
    set.constrainWidth(id, ConstraintSet.WRAP_CONTENT)
}
