/*
 * Supplies app identity, device and network details, and request signatures to ApiServer through
 * its ConfigProxy interface. The constructor runs init inside a catch of any Throwable, so errors
 * there don't escape construction; if the package lookup throws, appVersion stays null. The stored
 * context is read by getInstallationId and getChannel, while the other device getters take their
 * context from AdEnvironment instead.
 */
package com.galmevel.module_base_component.app

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import com.galmevel.common.AppConfig
import com.seltara.ad.utils.PhoNetInfo as PhoneNetInfo
import com.galmevel.module_reportor.data.source.net.lib.ApiServer
import com.seltara.ad.AdEnvironment
import com.seltara.ad.utils.EncryptUtil
import com.seltara.ad.utils.PhoNetInfo
import com.seltara.ad.utils.ShareUtils
import com.selnofen.Config

class DefaultApiConfigProxy(context: Context) : ApiServer.ConfigProxy {
    private var context: Context? = null
    private var appKey: String? = null
    private var appVersion: String? = null
    private fun init(context: Context) {
        this.context = context
        val packageManager = context.packageManager
        val packageName = context.packageName
        appKey = "YOUR_APP_KEY"
        appVersion = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName
    }

    override fun getAppKey(): String? {
        return appKey
    }

    override fun getAppVersion(): String? {
        return appVersion
    }

    /**
     * Reads installation_id as a Long with 0L as the default, then turns it into a string.
     */
    override fun getInstallationId(): String {
        return ShareUtils.getParam(context, "Long", "installation_id", 0L).toString()
    }

    override fun getChannel(): String {
        return PhoNetInfo.getMarketId(context!!)
    }

    override fun getDeviceId(): String {
        return PhoNetInfo.getAndroidId(AdEnvironment.getInstance().context)
    }

    override fun getLocation(): Location? {
        return PhoNetInfo.getLocation(AdEnvironment.getInstance().context)
    }

    override fun getGcid(): String {
        val sharedPreferences = AdEnvironment.getInstance().context.getSharedPreferences("qhpush", Context.MODE_PRIVATE)
        // Falls back to an empty string when the key is missing.
        return sharedPreferences?.getString("push_userid", "") ?: ""
    }

    override fun getBssid(): String {
        return PhoNetInfo.getWifiBSSID(AdEnvironment.getInstance().context)
    }

    override fun getMacAddress(): String? {
        return PhoNetInfo.getLocalMacAddress(AdEnvironment.getInstance().context)
    }

    override fun getImei(): String {
        return PhoNetInfo.getImei(AdEnvironment.getInstance().context)
    }

    override fun getOsVersion(): String {
        return PhoNetInfo.getOsVersion()
    }

    override fun getOsType(): Int {
        return Config.getOsType()
    }

    /**
     * The key is derived from timeStamp and passed as a string; any exception from signing is
     * printed and an empty string is returned.
     */
    override fun sign(content: String, timeStamp: Long): String {
        val secretByTimeStamp = EncryptUtil.getSecretByTimeStamp(timeStamp)
        var sign: String
        try {
            sign = EncryptUtil.hamcsha1(content, secretByTimeStamp.toString() + "")
        } catch (e: Exception) {
            sign = ""
            e.printStackTrace()
        }
        return sign
    }

    override fun getOsName(): String {
        return "Android"
    }

    /**
     * PhoneNetInfo is an import alias of the same PhoNetInfo class used above.
     */
    override fun getNetType(): String {
        return PhoneNetInfo.getAllNetworkType(AdEnvironment.getInstance().context)
    }

    override fun getWifiName(): String {
        return PhoneNetInfo.getWifiSSID(AdEnvironment.getInstance().context)
    }

    /**
     * This block comes after the property declarations, so their null initializers run first and
     * the values set by init are kept.
     */
    init {
        try {
            init(context)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
