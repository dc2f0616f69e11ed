/*
 * Watches the device's orientation sensor and reports one of four rotation values (0, 90, 180,
 * 270) to one registered listener. A value is reported only when the sensor angle falls inside a
 * window around a right angle and the default display's rotation already matches it. start
 * replaces any earlier sensor listener, stores the callback and enables sensing. enable and
 * disable switch that sensor listener on and off. lastRotation stops the same value from being
 * reported twice in a row.
 */
package selnofen.adloader.utils

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface
import android.view.WindowManager

object ScreenOrientationHelper {

    val rotation0 = 0
    var rotation90 = 90
        private set
    var rotation180 = 180
        private set
    var rotation270 = 270
        private set

    private var orientationListener: OrientationEventListener? = null
    private var changeListener: ScreenOrientationChangeListener? = null
    /**
     * Starts at rotation0, so a first reading near 0 degrees reports nothing until another
     * rotation has been reported.
     */
    private var lastRotation = rotation0


    fun start(context: Context, listener: ScreenOrientationChangeListener) {
        // Turns off the previous sensor listener before it is replaced, so two listeners never
        // feed the same callback.
        orientationListener?.disable()
        changeListener = listener
        orientationListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                if (changeListener == null)  return
                // Report a new rotation only once the display itself has turned to match the sensor angle
                if (orientation > 340 || orientation < 20) {
                    if (lastRotation == rotation0) return
                    if (getDisplayRotation(context) == Surface.ROTATION_0) {
                        changeListener!!.onRotationChanged(rotation0)
                        lastRotation = rotation0
                    }
                    return
                }
                // The sensor angle and the display rotation run in opposite directions here: for
                // example, an angle of 90 needs Surface.ROTATION_270 and is reported as 90. Angles
                // in the gaps between windows, such as 30 or 120, report nothing.
                if (71 <= orientation && 109 >= orientation) {
                    if (lastRotation == rotation90) return
                    if (getDisplayRotation(context) == Surface.ROTATION_270) {
                        changeListener!!.onRotationChanged(rotation90)
                        lastRotation = rotation90
                    }
                    return
                }
                if (161 <= orientation && 199 >= orientation) {
                    if (lastRotation == rotation180) return
                    if (getDisplayRotation(context) == Surface.ROTATION_180) {
                        changeListener!!.onRotationChanged(rotation180)
                        lastRotation = rotation180
                    }
                    return
                }
                if (251 <= orientation && 289 >= orientation) {
                    if (lastRotation == rotation270) return
                    if (getDisplayRotation(context) == Surface.ROTATION_90) {
                        changeListener!!.onRotationChanged(rotation270)
                        lastRotation = rotation270
                    }
                    return
                }
            }
        }
        // Turns on the sensor listener just created, so calling start is enough to begin receiving
        // callbacks.
        enable()
    }

    /**
     * Reads the default display's current rotation; if there is no display, it returns 0, which is
     * Surface.ROTATION_0.
     */
    private fun getDisplayRotation(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        return display?.rotation ?: 0
    }

    fun enable() {
        orientationListener?.enable()
    }

    fun disable() {
        orientationListener?.disable()
    }


    interface ScreenOrientationChangeListener {
        fun onRotationChanged(rotation: Int)
    }
}
