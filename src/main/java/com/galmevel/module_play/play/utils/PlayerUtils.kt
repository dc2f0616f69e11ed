/*
 * Switches a player window's system bars between portrait, landscape, fullscreen and immersive
 * layouts by writing system UI visibility flags, window flags and bar colors. Every method that
 * sets decorView.systemUiVisibility replaces the whole value, so the last call decides which flags
 * are active. setImmersiveMode restores from the shared uiVisibility field when turned off, so
 * callers must store the earlier flags there first. validChildrenFitWindowSystemProperty lets each
 * child of one parent receive the window insets.
 */
package com.galmevel.module_play.play.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.support.v4.view.OnApplyWindowInsetsListener
import android.support.v4.view.ViewCompat
import android.support.v4.view.WindowInsetsCompat
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.galmevel.common.util.Logger
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

object PlayerUtils {
    fun portSystemUIStatus(window: Window, navigationColor: Int?) {
        Logger.d("PlayerUtils", "portSystemUIStatus")
        val decorView = window.decorView
        // Only LAYOUT_STABLE is set, so both bars stay visible and every hide or fullscreen flag
        // from an earlier call is dropped.
        decorView.systemUiVisibility = (0
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        // The check is strictly greater, so API 21 itself skips the color changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.BLACK
            // A null navigationColor leaves the navigation bar color as it was.
            navigationColor?.let {
                window.navigationBarColor = navigationColor
            }
        }
    }

    fun landSystemUIStatusHideNavigation(window : Window){
        Logger.d("PlayerUtils", "landSystemUIStatusHideNavigation")
        val decorView = window.decorView

        // Hides both bars and lays content out behind them. With no IMMERSIVE flag, the platform
        // clears the hide-navigation flag on the next user touch and the bars reappear.
        decorView.systemUiVisibility = (0
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    fun landSystemUIStatusFloatNavigation(window : Window) {
        Logger.d("PlayerUtils", "landSystemUIStatusFloatNavigation")
        val decorView = window.decorView
        // Content extends under the status and navigation bars, which stay visible and float over
        // it.
        decorView.systemUiVisibility = (0
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * A ViewGroup normally stops dispatching insets once one child consumes them. Here the same
     * insets go to each child in turn. For example, with children A and B where A consumes, B
     * still receives the full insets.
     */
    fun validChildrenFitWindowSystemProperty(parents: View, vararg children: View) {
        ViewCompat.setOnApplyWindowInsetsListener(parents, object : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View, inset: WindowInsetsCompat): WindowInsetsCompat {
                var insets = inset
                // The parent handles the insets first. If it consumes them, no child is visited.
                insets = ViewCompat.onApplyWindowInsets(v, insets)
                if (insets.isConsumed) {
                    return insets
                }

                var consumed = false
                for (index in children.indices) {
                    if (ViewCompat.dispatchApplyWindowInsets(children[index], insets).isConsumed) consumed = true
                }
                // Reports the insets as consumed if any child consumed them, which stops further
                // dispatch above this parent.
                return if (consumed) insets.consumeSystemWindowInsets() else insets
            }
        })
    }

    fun setFullScreen(activity: Activity?, fullScreen: Boolean, visible: Boolean = false) {
        applyFullScreenFlags(activity, fullScreen)
    }

    private fun applyFullScreenFlags(activity: Activity?, fullScreen: Boolean) {
        if (fullScreen) {
            activity?.window?.attributes?.let {
                // Changes to a copy of the attributes take effect only once they are assigned back
                // to the window, as on the next line.
                it.flags = it.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                activity.window?.attributes = it
                activity.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                activity.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
                (activity as? RxAppCompatActivity)?.supportActionBar?.hide()
            }
        } else {
            activity?.window?.attributes?.let {
                // Clears only the FLAG_FULLSCREEN bit and keeps every other window flag as it was.
                it.flags = it.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                activity.window?.attributes = it
                activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                activity.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                (activity as? RxAppCompatActivity)?.supportActionBar?.show()
            }
        }
    }

    /**
     * 沉浸式状态栏
     */
    private fun setImmersive(activity: Activity?, isFullscreen: Boolean, isLandSpace: Boolean = false) {
        // Below KitKat this method does nothing.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return
        if (isFullscreen) {
            activity?.window?.attributes?.let {
                it.flags = it.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                activity.window?.attributes = it
                // In landscape, content is laid out under the bars, which stay visible. Otherwise
                // both bars are hidden.
                activity.window?.decorView?.systemUiVisibility = if (isLandSpace)
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                else View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                activity.window.navigationBarColor = Color.TRANSPARENT
                activity.window?.statusBarColor = Color.TRANSPARENT
                (activity as? RxAppCompatActivity)?.supportActionBar?.show()
            }
        } else {
            activity?.window?.attributes?.let {
                it.flags = it.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                activity.window?.attributes = it
                activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                activity.window.navigationBarColor = Color.BLACK
                activity.window.statusBarColor = Color.BLACK
                activity.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                (activity as? RxAppCompatActivity)?.supportActionBar?.show()
            }
        }
    }

    /**
     * Holds the system UI visibility flags that are restored when immersive mode is turned off. The
     * play screens store them before they go immersive.
     */
    var uiVisibility: Int = 0

    fun setImmersiveMode(activity: Activity?, enabled: Boolean, hideNavigation: Boolean = false) {
        // A null activity is ignored. When enabled is false, the stored uiVisibility is written
        // back as is.
        if (activity == null) return
        activity.window?.decorView?.systemUiVisibility = when {
            !enabled -> uiVisibility
            // Strictly greater than LOLLIPOP, so API 22 and up get the IMMERSIVE variant, while
            // API 21 and below take the else branch.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP -> {
                //手机API是否为28
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // On API 28 and up, content may extend into the display cutout along the short
                    // edges. The attributes must be reassigned for the window to apply this.
                    activity.window.attributes = activity.window.attributes.apply {
                        layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                }
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        // With IMMERSIVE set, the bars stay hidden until the user swipes in from
                        // an edge, instead of returning on any touch.
                        View.SYSTEM_UI_FLAG_IMMERSIVE
            }
            else -> {
                // Without IMMERSIVE, the first user touch brings the hidden bars back.
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
    }
}
