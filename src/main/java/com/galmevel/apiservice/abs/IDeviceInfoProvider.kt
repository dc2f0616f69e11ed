/*
 * Declares the device, app and network values a host supplies to the API layer, and turns them
 * into a ParamsBuilder whose params map carries them as request fields. The AES key password and
 * CookieJar getters are not read by makeParamsBuilder.
 */
package com.galmevel.apiservice.abs

import com.galmevel.apiservice.Constant
import com.galmevel.apiservice.Interceptor.ParamsBuilder
import kotlin.Pair
import okhttp3.CookieJar

interface IDeviceInfoProvider {

    fun getAndroidId(): String

    fun getImei(): String

    fun getOsType(): Int

    fun getOsVersion(): String

    fun getInstallID(): Long

    fun getPushToken(): String

    fun getChannel(): String

    fun getAppVersion(): String

    fun getAppKey(): String

    fun getCarrier(): Int

    fun getMac(): String

    fun getSsid(): String

    fun getWifiName(): String

    fun getNetType(): String

    fun getLocation(): Pair<Double, Double>

    fun getAesKeyPassword(): String

    fun getCookieJar(): CookieJar
}

/**
 * Calls every getter afresh on each invocation, so the returned builder holds a snapshot of the
 * provider's values at that moment.
 */
fun IDeviceInfoProvider.makeParamsBuilder(): ParamsBuilder {
    val paramsBuilder = ParamsBuilder()
    paramsBuilder.params["os_version"] = getOsVersion()
    paramsBuilder.params["device_id"] = getAndroidId()
    paramsBuilder.params["mac_address"] = getMac()
    paramsBuilder.params["imei"] = getImei()
    paramsBuilder.params["carrier"] = getCarrier()
    paramsBuilder.params["channel"] = getChannel()
    val loc = getLocation()
    // The location Pair is read as (longitude, latitude): second goes to latitude and first goes
    // to longitude.
    paramsBuilder.params["latitude"] = loc.second
    paramsBuilder.params["longitude"] = loc.first
    paramsBuilder.params["push_token"] = getPushToken()
    // The push token is written twice, under push_token and under the Constant.Key.GCID key.
    paramsBuilder.params[Constant.Key.GCID] = getPushToken()
    paramsBuilder.params["os_type"] = getOsType()
    paramsBuilder.params["app_key"] = getAppKey()
    paramsBuilder.params["app_version"] = getAppVersion()
    paramsBuilder.params["installation_id"] = getInstallID()
    paramsBuilder.params[Constant.Key.BSSID] = getSsid()
    paramsBuilder.params["net_type"] = getNetType()
    paramsBuilder.params["wifi_name"] = getWifiName()
    return paramsBuilder
}
