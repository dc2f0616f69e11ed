package com.galmevel.apiservice

import android.content.Context
import com.galmevel.apiservice.abs.IDeviceInfoProvider
import com.galmevel.common.init.network.config.CookieJar
import com.galmevel.common.util.AppUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.device_environment.DeviceEnvironment
import com.galmevel.device_environment.getNetworkTypeName
import okhttp3.CookieJar as OkCookieJar

/**
 * The app's device information for SCApiService's common parameters, read through AppUtil,
 * DeviceEnvironment and the saved settings. The program's start sets it as
 * SCApiService.deviceInfoProvider.
 */
class DefaultDeviceInfoProvider(context: Context) : IDeviceInfoProvider {
    private val context = context.applicationContext
    private val cookieJar = CookieJar()

    override fun getAndroidId() = AppUtil.getAndroidId(context)
    override fun getImei() = AppUtil.getImei(context)
    /** Android. */
    override fun getOsType() = 1
    override fun getOsVersion() = AppUtil.getOsVersion()
    override fun getInstallID() = SharedPreferencesUtil.getInstallationId()
    override fun getPushToken() = SharedPreferencesUtil.getPushUserId().orEmpty()
    override fun getChannel() = AppUtil.getMarketId()
    override fun getAppVersion() = AppUtil.getAppVersion(context)
    override fun getAppKey() = AesData.app_key
    override fun getCarrier() = AppUtil.getCarrier(context)
    override fun getMac() = AppUtil.getLocalMacAddress(context)
    override fun getSsid() = AppUtil.getWifiBSSID(context)
    override fun getWifiName() = DeviceEnvironment.getWifiSsid(context)
    override fun getNetType() = getNetworkTypeName(context)
    override fun getLocation() = AppUtil.getLocation(context)
    /** The secret key that the config answer hands out (setting.app_scret_key). */
    override fun getAesKeyPassword() = SharedPreferencesUtil.getAppkey()
    override fun getCookieJar(): OkCookieJar = cookieJar
}
