/*
 * Extends Cling's Android UPnP service and swaps its binder for LocalBinder. Bound clients can
 * then reach the service object itself, as well as the configuration, registry and control point
 * of the inherited upnpService. The getters read upnpService on each call.
 */
package com.selnofen.sdk.dlna.service

import android.content.Intent
import android.os.Binder
import android.os.IBinder

import org.fourthline.cling.UpnpService
import org.fourthline.cling.UpnpServiceConfiguration
import org.fourthline.cling.android.AndroidUpnpService
import org.fourthline.cling.android.AndroidUpnpServiceImpl
import org.fourthline.cling.controlpoint.ControlPoint
import org.fourthline.cling.registry.Registry

class ClingUpnpService : AndroidUpnpServiceImpl() {

    private lateinit var mBinder: Binder

    override fun onCreate() {
        super.onCreate()
        // Android runs onCreate before onBind, so the lateinit binder is set before any client can
        // ask for it.
        mBinder = LocalBinder()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mBinder
    }

    val upnpConfiguration: UpnpServiceConfiguration
        get() = upnpService.configuration

    val upnpRegistry: Registry
        get() = upnpService.registry

    val upnpControlPoint: ControlPoint
        get() = upnpService.controlPoint

    inner class LocalBinder : Binder(), AndroidUpnpService {

        /**
         * A plain Binder only works in the same process. A caller casts the IBinder from onBind to
         * LocalBinder and reads the service through this property.
         */
        val service: ClingUpnpService
            get() = this@ClingUpnpService

        override fun getConfiguration(): UpnpServiceConfiguration {
            return upnpService.configuration
        }

        override fun get(): UpnpService {
            return upnpService
        }

        override fun getRegistry(): Registry {
            return upnpService.registry
        }

        override fun getControlPoint(): ControlPoint {
            return upnpService.controlPoint
        }
    }
}
