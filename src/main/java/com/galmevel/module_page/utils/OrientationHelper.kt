/*
 * Switches the activity between portrait, landscape and reverse landscape by following the
 * device's tilt sensor, but only while the system auto-rotate setting is on. onCreate takes the
 * owner as a FragmentActivity and builds both a settings observer and an OrientationEventListener,
 * so it has to run before onStart. onStart registers the observer and enables the listener when
 * auto-rotate is on, and onStop undoes both. The observer enables or disables the listener
 * whenever the auto-rotate setting changes. A value passed to clickToOrientation holds off
 * sensor-driven changes until the device is turned into the matching angle range.
 */
package com.galmevel.module_page.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.ContentResolver
import android.content.pm.ActivityInfo
import android.database.ContentObserver
import android.hardware.SensorManager
import android.os.Handler
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.OrientationEventListener

class OrientationHelper : ILifecycle {

    private var activity: FragmentActivity? = null
    private var mOrientationListener: OrientationEventListener? = null
    private var mRotationObserver: RotationObserver? = null
    /**
     * Pending orientation requested by a click, as an ActivityInfo constant, or null when the
     * sensor is free to drive the screen.
     */
    private var clickToOrientation: Int? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }


    override fun onCreate(owner: LifecycleOwner) {
        // An owner that is not a FragmentActivity leaves activity null, and the RotationObserver
        // built next then throws on activity!!.
        this.activity = owner as? FragmentActivity
        Log.i(TAG,"activity is null : ${activity==null}")
        mRotationObserver = RotationObserver(Handler())
        mOrientationListener = object : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            // Follows the sensor angle unless an orientation chosen by click is still pending
            override fun onOrientationChanged(rotation: Int) {
                // Only narrow bands act: 260–280° requests landscape, 80–100° reverse landscape
                // and 350–10° portrait. Angles between them change nothing, and neither does the
                // -1 reported when the device lies flat. Example: after
                // clickToOrientation(LANDSCAPE), holding the device at 5° keeps the pending value
                // and makes no portrait request; once it reaches 270° the pending value is cleared
                // and landscape is requested.
                if (260 <= rotation && 280 >= rotation) {
                    clickToOrientation?.let {
                        if (it == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            clickToOrientation = null
                        }
                    }
                    if (clickToOrientation == null) {
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                } else if (80 <= rotation && 100 >= rotation) {
                    // A pending LANDSCAPE is also released here, so tilting to either side frees
                    // it, while any other pending value keeps blocking.
                    clickToOrientation?.let {
                        if (it == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            clickToOrientation = null
                        }
                    }
                    if (clickToOrientation == null) {
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    }
                } else if (rotation >= 0 && 10 >= rotation || rotation <= 359 && rotation >=350) {
                    clickToOrientation?.let {
                        if (it == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            clickToOrientation = null
                        }
                    }
                    if (clickToOrientation == null) {
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }
        }

    }

    /**
     * Manual switch; onStart or a change of the auto-rotate setting may enable the listener again.
     */
    fun disable() {
        mOrientationListener?.disable()
    }

    fun enable() {
        mOrientationListener?.enable()
    }

    /**
     * The listener only ever clears PORTRAIT and LANDSCAPE, so any other value keeps blocking
     * sensor changes until it is replaced.
     */
    fun clickToOrientation(currentOrientation: Int) {
        this.clickToOrientation = currentOrientation
    }


    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // The observer is registered even when auto-rotate is off, so turning the setting on later
        // enables the listener.
        mRotationObserver?.startObserver()
        if(isSystemRotatable()){
            mOrientationListener?.enable()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Unregistering here stops later setting changes from enabling the listener while the
        // activity is stopped.
        mRotationObserver?.stopObserver()
        if(isSystemRotatable()){
            mOrientationListener?.disable()
        }
    }


    /**
     * Inner class so it can read activity and the listener of the enclosing helper.
     */
    private inner class RotationObserver(handler: Handler) : ContentObserver(handler) {

        internal var mResolver: ContentResolver

        init {

            // Requires activity to be non-null, so construction must follow the assignment in
            // onCreate.
            mResolver = activity!!.contentResolver
        }

        /**
         * Runs on the looper of the Handler made in onCreate, that is, the thread that called
         * onCreate.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
           if(isSystemRotatable()){
               mOrientationListener?.enable()
           }else{
               mOrientationListener?.disable()
           }
        }

        fun startObserver() {
            // false means only changes to this exact setting URI are reported, not changes to URIs
            // beneath it.
            mResolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                false, this
            )
        }

        fun stopObserver() {
            mResolver.unregisterContentObserver(this)
        }
    }

    /**
     * A missing setting reads as 0, so the device is treated as rotation-locked.
     */
    private fun isSystemRotatable(): Boolean {
        return 1 == Settings.System.getInt(
            activity!!.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION,
            0
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {

    }

    companion object {
        val TAG = "OrientationHelper"
    }
}
