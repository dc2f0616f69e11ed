/*
 * Looks up UPnP services and the control point through ClingManager. findSelectedService returns
 * null when no device is selected, findServiceOnDevice always looks for AVTransport, and
 * controlPoint stays null until ClingManager has a UPnP service.
 */
package com.selnofen.sdk.dlna.utils

import com.selnofen.sdk.dlna.service.manager.ClingManager
import org.fourthline.cling.controlpoint.ControlPoint
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.model.meta.Service
import org.fourthline.cling.model.types.ServiceType

object ClingUtil {
    /**
     * 根据Service type 查找Service
     */
    fun findSelectedService(serviceType: ServiceType): Service<*, *>? {
        val device = ClingManager.getCurrentDevice()
        val upnpDevice = device?.getDevice()
        return upnpDevice?.findService(serviceType)
    }

    /**
     * 根据设备查找service
     */
    fun findServiceOnDevice(device: Device<*, *, *>): Service<*, *>? {
        return device.findService(ClingManager.avTransportType)
    }

    /**
     * 获取controlpoint
     */
    val controlPoint: ControlPoint?
        get() {
            return ClingManager.controlPoint?.getControlPoint()
        }
}
