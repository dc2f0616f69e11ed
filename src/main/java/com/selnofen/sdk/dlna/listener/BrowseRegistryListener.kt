/*
 * Renderer arrivals are mirrored into the shared ClingDeviceList singleton first, so a listener
 * can read the list and see the new entry. Removals are passed to the list and reach the listener
 * only when the list yields a tracked device.
 */
package com.selnofen.sdk.dlna.listener

import com.selnofen.sdk.dlna.entry.ClingDeviceList
import com.selnofen.sdk.dlna.service.manager.ClingManager
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.registry.DefaultRegistryListener
import org.fourthline.cling.registry.Registry

const val TAG = "BrowseRegistryListener"

/**
 * Keeps ClingDeviceList in step with the registry's media renderers and tells the listener set
 * here of each one added or removed.
 */
class BrowseRegistryListener : DefaultRegistryListener() {
    private var onDeviceListChangedListener: DeviceListChangedListener? = null

    /**
     * Only one listener is held; a new call replaces it and null detaches it.
     */
    fun setOnDeviceListChangedListener(listener: DeviceListChangedListener?) {
        onDeviceListChangedListener = listener
    }

    override fun deviceAdded(registry: Registry, device: Device<*, *, *>) {
        // Devices of any other type are never stored, so they never reach the listener.
        if (device.type != ClingManager.mediaRendererType) return
        val clingDevice = ClingDeviceList.getInstance().addDevice(device)
        onDeviceListChangedListener?.deviceAdded(clingDevice)
    }

    override fun deviceRemoved(registry: Registry, device: Device<*, *, *>) {
        // No type check is made here; a null result means the device was never tracked, so the
        // listener is not called.
        val clingDevice = ClingDeviceList.getInstance().removeDevice(device) ?: return
        onDeviceListChangedListener?.deviceRemoved(clingDevice)
    }
}
