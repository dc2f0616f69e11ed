/*
 * Extension functions for the player's screen modes: requesting portrait or landscape, hiding
 * system bars, re-constraining a MediaPlayerView inside its ConstraintLayout parent after a
 * configuration change, and moving a view into and out of the activity's root content frame.
 * exitFullScreen reverses the action bar, window flag and orientation changes made by
 * enterFullScreen. However, it only detaches the view and does not put it back into any other
 * parent.
 */
package com.galmevel.module_page.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.galmevel.module_page.player.MediaPlayerView
import org.jetbrains.anko.dip

fun Activity.toHorizontal() {
    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}

fun Activity.hideStatusBar() {
    // The first branch, which includes SYSTEM_UI_FLAG_IMMERSIVE, applies above Lollipop; the else
    // branch covers Lollipop and below, without immersive mode.
    var uiVisibility =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    window.attributes.layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    //适配刘海屏全屏显示
                    window.attributes = window.attributes
                }
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }

    // On Marshmallow and later the status bar icons are also drawn dark, for a light background.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        uiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
    // Assigning replaces every previous visibility flag on the decor view.
    window.decorView.systemUiVisibility =
            uiVisibility
}

fun Activity.toPortrait() {
    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

fun Activity.rotateScreen() {
    // Any orientation other than landscape, including an undefined one, leads to a landscape
    // request.
    var orientation = this.resources.configuration.orientation
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        this.toPortrait()
    } else {
        this.toHorizontal()
    }
}

fun MediaPlayerView.resizeOnConfigurationChanged(newConfig: Configuration) {
    // Does nothing unless the view sits directly in a ConstraintLayout.
    val parentConstraintLayout = this.parent as? ConstraintLayout ?: return
    val constraintLayout = ConstraintSet()
    var dip = 0;
    // Landscape pins the view to all four parent edges with no margin. Portrait leaves the bottom
    // free and derives the height from a 16:9 ratio, with 10dp top, left and right margins; a
    // 360dp wide parent gives a view 340dp wide and about 191dp high.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        constraintLayout.connect(this.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        dip = context.dip(0)
    } else {
        constraintLayout.setDimensionRatio(this.id, "16:9")
        dip = context.dip(10)
    }
    constraintLayout.connect(this.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dip)
    constraintLayout.connect(this.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, dip)
    constraintLayout.connect(this.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, dip)
    // ConstraintSet entries are keyed by view id, so this view needs an id for its constraints to
    // be applied.
    constraintLayout.applyTo(parentConstraintLayout)
}

/**
 * Hides the action bar, forces landscape, sets the fullscreen window flag and re-parents this view
 * into android.R.id.content, filling it.
 */
fun View.enterFullScreen(act: Activity) {
    val actionBar = act.actionBar
    actionBar?.hide()
    act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    act.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    val contentView = act.findViewById<FrameLayout>(android.R.id.content)
    val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    (this.parent as? ViewGroup)?.removeView(this)
    contentView.addView(this, lp)
}

fun View.exitFullScreen(act: Activity) {
    val actionBar = act.actionBar
    actionBar?.show()
    act.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    val contentView = act.findViewById<FrameLayout>(android.R.id.content)
    // Removing the view leaves it with no parent; nothing here attaches it elsewhere.
    contentView.removeView(this)
}
