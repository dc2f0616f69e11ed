/*
 * Wraps coarse location access: requestLocationPermission asks for the permission through
 * AppPermissionRequest, getLocation reads the network provider's cached fix, and
 * registeredLocationListener subscribes listeners to network updates on a shared background
 * HandlerThread. Registered listeners are kept in a set so stopRequestLocation can remove them all
 * before quitting that thread. A later registration starts a new thread. Every location call first
 * checks the coarse permission and, without it, does nothing or returns null.
 */
package com.galmevel.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.HandlerThread
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.util.Log
import java.util.HashSet

object LocationUtils {
    val TAG: String = this::class.java.simpleName

    /**
     * While true, requestLocationPermission skips the request and calls onHasNeverAsk at once.
     */
    var isNeverAsk = false

    /**
     * Its looper receives location callbacks. registered creates it when it is null or dead, and
     * stopRequestLocationThread quits and clears it.
     */
    private var locationThread: HandlerThread? = null

    /**
     * Holds each listener passed to requestLocationUpdates so clearRequestListeners can remove it.
     * Because this is a set, the same listener registered twice is stored once.
     */
    private val listeners = HashSet<LocationListener>()

    enum class RequestPlace {
        FIRST_PAGE, SUBSTATION_PAGE,
    }

    fun requestLocationPermission(activity: FragmentActivity, listener: PermissionRequestCallBack) {
        if (isNeverAsk) {
            listener.onHasNeverAsk()
            return
        }
        // Wraps the caller's callback so dismiss and grant are logged before they are forwarded.
        Array(1) { _ -> Manifest.permission.ACCESS_COARSE_LOCATION }.apply {
            AppPermissionRequest()
                .requestPermission(this, activity, object : PermissionRequestCallBack {
                    override fun onDismiss() {
                        log("onDismiss")
                        listener.onDismiss()
                    }

                    override fun onGranted() {
                        log("onGranted")
                        listener.onGranted()
                    }

                    override fun onHasNeverAsk() {
                        listener.onHasNeverAsk()
                    }
                })
        }
    }

    fun isAcceptLocationRecommend(): Boolean {
        return SharedPreferencesUtil.getNeedRecommend()
    }

    fun isRequestLocationDialogHasShow(): Boolean {
        return SharedPreferencesUtil.isRecommendDialogShow()
    }

    /**
     * Returns null when the permission is missing, the network provider is off, no cached fix
     * exists, or the lookup throws. It never waits for a new fix.
     */
    fun getLocation(context: Context): Location? {
        var location: Location? = null
        if (isHasLocationPermission(context)) {
            try {
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                val isProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                if (isProviderEnabled) {
                    Log.i(TAG, "定位方式Network")
                    @SuppressLint("MissingPermission")
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                }
            } catch (e: Exception) {
                Log.i(TAG, "get Gps Error")
                e.printStackTrace()
            }
        }
        return location
    }

    /**
     *
     * @property interval Long 间隔时间（毫秒）
     */
    @SuppressLint("MissingPermission")
    fun registeredLocationListener(context: Application, interval: Long, listener: LocationListener) {

        // Without the permission the call returns silently and the listener is not stored.
        if (isHasLocationPermission(context)) {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            try {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    registered(
                        locationManager,
                        LocationManager.NETWORK_PROVIDER,
                        interval,
                        listener
                    )
                } else {
                    Log.i(TAG, "requestLocation Not ProviderEnabled")
                }
            } catch (ex: Exception) {
                Log.i(TAG, "requestLocation Error", ex)

            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun registered(
        locationManager: LocationManager,
        provider: String,
        interval: Long,
        listener: LocationListener
    ) {
        // A thread that was quit or has died is replaced. It has to be started before its looper
        // exists.
        if (locationThread == null || locationThread?.isAlive != true) {
            locationThread = HandlerThread("locationThread")
            locationThread?.start()
        }

        locationThread?.let {
            // The looper is null only when the thread is no longer alive. In that case the
            // listener is neither registered nor stored.
            if (it.looper != null) {
                // A minimum distance of 0 leaves only the interval, in milliseconds, as the limit.
                // For example, 60000 asks for about one update a minute, delivered on
                // locationThread.
                locationManager.requestLocationUpdates(provider, interval, 0f, listener, it.looper)
                listeners.add(listener)
                Log.i(TAG, "registered $provider listener current listeners size  = ${listeners.size}")
            }
        }
    }

    /**
     * Listeners are removed first and then the thread is quit, so the next registration starts a
     * fresh thread.
     */
    fun stopRequestLocation(context: Context) {
        clearRequestListeners(context)
        stopRequestLocationThread()
    }

    private fun stopRequestLocationThread() {
        locationThread?.quitSafely()
        locationThread = null
    }

    private fun clearRequestListeners(context: Context) {
        Log.i(TAG, "clearRequestListeners listeners size  = ${listeners.size}")
        // Without the permission no LocationManager is fetched, so the listeners are neither
        // removed nor cleared and stay in the set.
        val locationManager = if (isHasLocationPermission(context)) {
            context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        } else {
            null
        }

        locationManager?.let {
            listeners.forEach { listener ->
                it.removeUpdates(listener)
            }
            listeners.clear()
        }
    }


    fun isHasLocationPermission(context: Context): Boolean {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

}
