/*
 * Tracks which ClingDevice is the cast target and sends subscription start, stop and release to
 * one SubscriptionControl that it creates and owns. The start and stop subscription calls do
 * nothing while no device is selected.
 */
package com.selnofen.sdk.dlna.service.manager

import android.content.Context
import com.selnofen.sdk.dlna.config.Config
import com.selnofen.sdk.dlna.control.SubscriptionControl
import com.selnofen.sdk.dlna.entry.ClingDevice
import com.selnofen.sdk.dlna.entry.ClingDeviceList

class DeviceManager {
    var selectedDevice: ClingDevice? = null
        set(selectedDevice) {
            field = selectedDevice     //指定投屏设备
            // Every device in the shared ClingDeviceList is unflagged before the new one is
            // marked, so at most one listed device carries the selected flag, and assigning null
            // just clears them all. Each assignment also turns Config.isDebugMode off.
            for (device in ClingDeviceList.getInstance().getClingDeviceList()) {
                device.setSelected(false)
            }
            field?.setSelected(true)
            Config.isDebugMode = false
        }
    private val subscriptionControl: SubscriptionControl

    init {
        subscriptionControl = SubscriptionControl()
    }

    fun deselectDevice() {
        selectedDevice?.setSelected(false)
    }

    fun startSubscription(context: Context) {
        selectedDevice?.let { subscriptionControl.startSubscription(it, context) }
    }

    fun stopSubscription(context: Context) {
        selectedDevice?.let { subscriptionControl.stopSubscription(it, context) }
    }

    fun releaseSubscriptions() {
        subscriptionControl.releaseSubscriptions()
    }
}
