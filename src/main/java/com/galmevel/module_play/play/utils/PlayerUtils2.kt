package com.galmevel.module_play.play.utils

import android.app.Activity
import android.os.Build
import android.view.WindowManager

/**
 * Holds the system UI visibility flags that are restored when immersive mode is turned off. The
 * play screens store them before they go immersive.
 */
object PlayerUtils2 {
    var uiVisibility: Int = 0

    fun setImmersiveMode(activity: Activity?, enabled: Boolean, hideNavigation: Boolean = false) {
        // A null activity is a no-op, so callers may pass a possibly detached activity.
        if (activity == null) return
        activity.window?.decorView?.systemUiVisibility = when {
            !enabled -> uiVisibility
            // Above API 21 one extra flag is added to the four used in the other branch.
            Build.VERSION.SDK_INT > 21 -> {
                //手机API是否为28
                if (Build.VERSION.SDK_INT >= 28) {
                    activity.window.attributes = activity.window.attributes.apply {
                        layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                }
                0x00000002 or
                        0x00000004 or
                        0x00000200 or
                        0x00000400 or
                        0x00000800
            }
            else -> {
                0x00000002 or
                        0x00000004 or
                        0x00000200 or
                        0x00000400
            }
        }
    }
}
