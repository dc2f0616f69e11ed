/*
 * Ties the DLNA service connection to a lifecycle owner. On create it binds ClingUpnpService, and
 * once the service is connected it hands it to ClingManager and starts a device search. On destroy
 * it unbinds, releases ClingManager and the device list, and drops the owner.
 */
package com.galmevel.module_play.play.dlna

import android.arch.lifecycle.LifecycleOwner
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.support.v4.app.FragmentActivity
import com.selnofen.sdk.base.lifecycle.SimpleLifecycle
import com.selnofen.sdk.dlna.entry.ClingDeviceList
import com.selnofen.sdk.dlna.service.ClingUpnpService
import com.selnofen.sdk.dlna.service.manager.ClingManager

class DLNAssistant : SimpleLifecycle() {
    private var owner: LifecycleOwner? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        this.owner = owner
        (owner as? FragmentActivity)?.let {
            val intent = Intent(it, ClingUpnpService::class.java)
            it.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        (owner as? FragmentActivity)?.unbindService(serviceConnection)
        ClingManager.release()
        ClingDeviceList.getInstance().release()
        this.owner = null
    }

    private val serviceConnection = object :ServiceConnection{
        override fun onServiceDisconnected(name: ComponentName?) {
            // Cleared so that ClingManager holds no service after an unexpected disconnect.
            ClingManager.upnpService = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val localBinder = service as? ClingUpnpService.LocalBinder
            localBinder?.service?.let {
                ClingManager.upnpService = it
                ClingManager.search()
            }
        }

    }
}
