/*
 * Receives each ClingDevice as it enters or leaves the tracked device list.
 */
package com.selnofen.sdk.dlna.listener

import com.selnofen.sdk.dlna.entry.ClingDevice

/**
 * 设备列表变更监听
 */
interface DeviceListChangedListener {
    fun deviceAdded(device: ClingDevice)
    fun deviceRemoved(device: ClingDevice)
}
