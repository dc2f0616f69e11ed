/*
 * Turns sensor orientation readings into requested screen orientations for a player activity,
 * running as a lifecycle observer. onCreate must run first: it captures the owning
 * FragmentActivity, observes the view model's buffering state, and builds the
 * OrientationEventListener and RotationObserver. onStart and onStop then register or unregister
 * the settings observer and switch the listener on or off. The listener is enabled only while the
 * system auto-rotate setting is on, and the buffering observer and onStart also require buffering
 * not to be true. lockedOrientation pins an orientation until a matching sensor reading clears it.
 */
package com.galmevel.module_play.play.utils

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.ContentResolver
import android.content.pm.ActivityInfo
import android.database.ContentObserver
import android.hardware.SensorManager
import android.os.Handler
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.OrientationEventListener

import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.selnofen.sdk.base.lifecycle.SimpleLifecycle

class OrientationUtil(private val stateViewModel: MediaStateViewModel) : SimpleLifecycle() {

    /**
     * Both lateinit fields are assigned in onCreate. Calling onStart or onStop before onCreate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mRotationObserver: RotationObserver
    private lateinit var mOrientationListener: OrientationEventListener
    private var activity: FragmentActivity? = null

    // 固定屏幕旋转状态的值
    private var lockedOrientation: Int? = null

    fun setLockedOrientation(lockedOrientation: Int) {
        this.lockedOrientation = lockedOrientation
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The owner must be a FragmentActivity. Otherwise activity stays null and the !! below
        // throws.
        activity = owner as? FragmentActivity
        Log.i("Player##OrientationUtil", "activity is null : ${activity == null}")
        // LiveData delivers to this observer only once the owner is started. By then
        // mOrientationListener, assigned further down, already exists.
        stateViewModel.isBuffering.observe(activity!!, object : Observer<Boolean> {
            override fun onChanged(isBuffering: Boolean?) {
                if (isBuffering == true || !isAutoRotateEnabled()) {
                    mOrientationListener.disable()
                } else {
                    mOrientationListener.enable()
                }
            }
        })

        mRotationObserver = RotationObserver(Handler())
        mOrientationListener = object : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                // While media is playing, every reading is ignored and the current orientation is
                // kept.
                if (stateViewModel.isPlaying)
                    return
                // A reading of 270 with no lock requests LANDSCAPE. With lockedOrientation set to
                // PORTRAIT, the same reading changes nothing.
                if (orientation >= 260 && orientation <= 280) {
                    if (lockedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        lockedOrientation = null
                    }
                    if (lockedOrientation == null) {
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                } else if (orientation >= 80 && orientation <= 100) {
                    // A LANDSCAPE lock is cleared by this range as well as by 260–280.
                    if (lockedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        lockedOrientation = null
                    }
                    if (lockedOrientation == null) {
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    }
                } else if ((orientation >= 0 && orientation <= 10) || (orientation >= 350 && orientation <= 359)) {
                    // Readings within 10 degrees of 0 on either side count as upright. A PORTRAIT
                    // lock is cleared here, after which the next upright reading requests
                    // PORTRAIT.
                    if (lockedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        lockedOrientation = null
                    }
                    if (lockedOrientation == null) {
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        mRotationObserver.registerObserver()
        // Uses the same rule as the buffering observer, so the listener does not start during
        // buffering.
        if (isAutoRotateEnabled() && stateViewModel.isBuffering.value != true) mOrientationListener.enable()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        mRotationObserver.unregisterObserver()
        if (isAutoRotateEnabled()) mOrientationListener.disable()
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    private fun isAutoRotateEnabled(): Boolean {
        // A value of 1 means auto-rotate is on. A missing setting defaults to 0, which is treated
        // as off.
        return Settings.System.getInt(activity!!.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
    }

    /**
     * Reacts to changes of the system auto-rotate setting. It enables the listener whenever
     * auto-rotate turns on, without looking at the buffering state.
     */
    private inner class RotationObserver(handler: Handler) : ContentObserver(handler) {

        /**
         * Resolved when the observer is constructed, so activity must already be set. onCreate
         * assigns activity before creating this object.
         */
        var resolver: ContentResolver = activity!!.contentResolver

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)

            if (isAutoRotateEnabled()) {
                mOrientationListener.enable()
            } else {
                mOrientationListener.disable()
            }
        }

        fun registerObserver() {
            // Passing false for notifyForDescendants watches only the exact auto-rotate setting
            // URI.
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this)
        }

        fun unregisterObserver() {
            resolver.unregisterContentObserver(this)
        }
    }
}
