/*
 * Holds the process-wide DLNA state in one object: the Cling UPnP service, the Android service
 * hosting it, and a DeviceManager that tracks the chosen renderer. Discovery runs through search()
 * on the service's control point. The devices property reads the results back from the registry,
 * keeping only MediaRenderer devices. Selection and subscription calls are passed straight to
 * DeviceManager. Until upnpService is set, search does nothing, devices is empty, and registry and
 * controlPoint are null.
 */
package com.selnofen.sdk.dlna.service.manager

import android.content.Context
import com.selnofen.sdk.dlna.entry.ClingControlPoint
import com.selnofen.sdk.dlna.entry.ClingDevice
import com.selnofen.sdk.dlna.entry.IControlPoint
import com.selnofen.sdk.dlna.service.ClingUpnpService
import com.selnofen.sdk.dlna.service.DLNAService
import java.util.ArrayList
import org.fourthline.cling.controlpoint.ControlPoint
import org.fourthline.cling.model.types.DeviceType
import org.fourthline.cling.model.types.ServiceType
import org.fourthline.cling.model.types.UDADeviceType
import org.fourthline.cling.model.types.UDAServiceType
import org.fourthline.cling.registry.Registry

object ClingManager {
    /**
     * Cling's UDA types default to version 1, so these match the standard UPnP AV service and
     * device types used for registry and service lookups.
     */
    val avTransportType: ServiceType = UDAServiceType("AVTransport")
    val renderingControlType: ServiceType = UDAServiceType("RenderingControl")
    val mediaRendererType: DeviceType = UDADeviceType("MediaRenderer")

    var device: ClingDevice? = null
    var deviceManager: DeviceManager = DeviceManager()

    var dlnaService: DLNAService? = null

    var upnpService: ClingUpnpService? = null
        get() {
            return field
        }
    val registry: Registry?
        get() {
            return upnpService?.upnpRegistry
        }

    /**
     * 搜索设备
     */
    fun search() {
        // Any exception from the control point is printed and swallowed, so callers are never told
        // that a search failed.
        try {
            upnpService?.upnpControlPoint?.search()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 获取所有支持的设备列表
     */
    val devices: Collection<ClingDevice>
        get() {
            // Builds a new list on every read and wraps each registered MediaRenderer in a fresh
            // ClingDevice; with no service the list is empty.
            val devices = upnpService?.upnpRegistry?.getDevices(mediaRendererType)
            val results = ArrayList<ClingDevice>()
            devices?.let {
                for (device in it) {
                    val dcDevice = ClingDevice(device)
                    results.add(dcDevice)
                }
            }
            return results
        }

    /**
     * 获取controlpoint
     */
    val controlPoint: IControlPoint<ControlPoint>?
        get() {
            // The shared ClingControlPoint is rebound to the current service's control point on
            // each read; the result is null while no service is set.
            val controlPoint = ClingControlPoint.getInstance()
            upnpService?.upnpControlPoint?.let {
                controlPoint.setControlPoint(it)
                return ClingControlPoint.getInstance()
            }
            return null
        }

    /**
     * 返回当前选择设备
     */
    fun getCurrentDevice(): ClingDevice? {
        return deviceManager.selectedDevice
    }

    /**
     * 取消选择设备
     */
    fun unselectDevice() {
        deviceManager.deselectDevice()
    }

    /**
     * 选择设备
     */
    fun selectDevice(device: ClingDevice) {
        deviceManager.selectedDevice = device
    }

    /**
     * 订阅各种状态
     */
    fun startSubscription(context: Context) {
        deviceManager.startSubscription(context)
    }

    /**
     * 取消订阅
     */
    fun stopSubscription(context: Context) {
        deviceManager.stopSubscription(context)
    }

    /**
     * 释放设备和相关资源
     */
    fun release() {
        // The UPnP stack is torn down first, then the subscriptions are dropped, and last the
        // hosting Android service is stopped and forgotten.
        upnpService?.run { onDestroy() }
        device = null
        deviceManager.releaseSubscriptions()
        dlnaService?.stopSelf()
        dlnaService = null
    }

}
