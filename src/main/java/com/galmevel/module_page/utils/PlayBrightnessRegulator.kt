/*
 * Applies a brightness override to one activity's window and reads the system-wide brightness
 * setting.
 */
package com.galmevel.module_page.utils

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.WindowManager

object PlayBrightnessRegulator {

    //更改Activty的亮度
    fun changeAppBrightness(activity: Activity, brightness: Int) {
        val window = activity.window
        val lp = window.attributes
        // -1 hands control back to the system brightness. Other values are treated as 0–255 and
        // scaled to 0..1, so 128 gives about 0.502, while 0 or negatives are raised to 1, giving
        // 1/255.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            val brightnessTrue = if (brightness <= 0) 1 else brightness
            lp.screenBrightness = brightnessTrue / 255f
        }
        // The window only picks up changed attributes when they are assigned back.
        window.attributes = lp
    }

    fun getSystemBrightness(context: Context): Int {
        var systemBrightness = 0
        try {
            // If the setting is missing, the stack trace is printed and 0 is returned.
            systemBrightness = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        return systemBrightness
    }

}
