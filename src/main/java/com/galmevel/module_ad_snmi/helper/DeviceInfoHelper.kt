package com.galmevel.module_ad_snmi.helper

import android.content.Context
import com.galmevel.common.util.AppUtils
import com.galmevel.device_environment.DeviceEnvironment

/**
 * Device values for the snmi macros, read through the app's privacy-checked DeviceEnvironment.
 */
object DeviceInfoHelper {

    fun isCollectionEmpty(collection: Collection<*>?) = AppUtils.isCollectionEmpty(collection)

    fun stringToMD5(string: String) = AppUtils.stringToMD5(string)

    fun getImei(context: Context) = DeviceEnvironment.getImei(context)

    fun getAndroidId(context: Context) = DeviceEnvironment.getAndroidId(context)

    fun getIPAddress(context: Context, useIPv4: Boolean) = DeviceEnvironment.getIPAddress(context, useIPv4)
}
