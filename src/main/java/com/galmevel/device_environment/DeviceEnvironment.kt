/*
 * Keeps device identifiers and network details behind a one-way privacy consent flag. Until
 * agreePrivacyAgreement is called, every getter returns a fallback without querying the device:
 * the empty string for most, DEFAULT_DEVICE_ID for the Android ID, and null for the cell location.
 * After consent, most getters query once through the utils extensions or MacAddressFetcher and
 * keep the answer in a private field. The IP address and cell location are read fresh on each
 * call.
 */
package com.galmevel.device_environment

import android.content.Context
import android.telephony.CellLocation
import android.util.Log
import com.galmevel.device_environment.utils.cellLocation2
import com.galmevel.device_environment.utils.getIpAddress
import com.galmevel.device_environment.utils.imei2
import com.galmevel.device_environment.utils.imsi
import com.galmevel.device_environment.utils.simOperator2
import com.galmevel.device_environment.utils.thirdPartyPackageNames
import com.galmevel.device_environment.utils.getAndroidId
import com.galmevel.device_environment.utils.deviceId as queryDeviceId
import com.galmevel.device_environment.utils.wifiBssid
import com.galmevel.device_environment.utils.getWifiSsid

object DeviceEnvironment {

    //用户是否同意了协议，为true时才进行相应的设备信息获取
    private var privacyAgreed:Boolean = false

    private var mac: String? = null
    private var ipAddress = EMPTY_STRING
    private var androidId = EMPTY_STRING
    private var wifiBssid = EMPTY_STRING
    private var wifiSsid: String? = null

    private var imei: String? = null
    private var imsi: String? = null
    private var sim = EMPTY_STRING
    private var deviceId: String? = null
    private var installPackages = ArrayList<String>()
    private var networkType = EMPTY_STRING
    /**
     * Gates getInstallPackage instead of privacyAgreed; both become true together in
     * agreePrivacyAgreement.
     */
    private var packageScanned = false
    fun init(){
    }

    //判断用户是否同意协议
    fun isPrivacyAgreed():Boolean{
        return privacyAgreed
    }

    fun agreePrivacyAgreement(){
        Log.i(TAG,"agreePrivacyAgreement ")
        privacyAgreed = true
        packageScanned = true
    }

    @JvmStatic
    fun getMac(context: Context): String {
        log("getMac mac:$mac")
        // Null means not yet looked up; after consent, a failed lookup stores the empty string, so
        // later calls return it without asking again.
        if (mac != null) return mac!!
        if (privacyAgreed==false){
            return EMPTY_STRING
        }
        mac = getMacAddress(context) ?: EMPTY_STRING
        return mac?: EMPTY_STRING
    }

    @JvmStatic
    fun getIPAddress(context: Context, useIPv4: Boolean): String {
        log("getIPAddress getIPAddress $ipAddress")
        // 始终重新获取

        if (privacyAgreed==false){
            return EMPTY_STRING
        }
        ipAddress = context.getIpAddress(useIPv4)?: EMPTY_STRING
        return ipAddress
    }

    @JvmStatic
    fun getAndroidId(context: Context): String {
        log("getAndroidId androidId:$androidId")
        // Caching here depends on the value being non-empty, so an empty Android ID is queried
        // again next time; before consent the default ID is returned but not stored.
        if (androidId.length>0) return androidId
        if (privacyAgreed==false){
            return DEFAULT_DEVICE_ID
        }
        androidId =
             context.getAndroidId()
        return androidId
    }

    @JvmStatic
    fun getWifiBssid(context: Context): String {
        log("getWifiBssid wifiBssid:$wifiBssid")
        if (wifiBssid.length>0) return wifiBssid
        if (privacyAgreed==false){
            return EMPTY_STRING
        }
        wifiBssid = context.wifiBssid
        return wifiBssid
    }

    @JvmStatic
    fun getWifiSsid(context: Context): String {
        log("getWifiSsid wifiSsid:$wifiSsid")
        if (wifiSsid != null) return wifiSsid!!
        if (privacyAgreed==false){
            return EMPTY_STRING
        }
        wifiSsid = context.getWifiSsid()
        return wifiSsid?: EMPTY_STRING
    }

    @JvmStatic
    fun getIMSI(context: Context): String {
        log("getIMSI  imsi:$imsi")
        if (imsi != null) return imsi!!
        if (privacyAgreed==false){
            return EMPTY_STRING
        }
        imsi = context.imsi
        return imsi?: EMPTY_STRING
    }

    @JvmStatic
    fun getSIM(context: Context): String {
        log("getSIM  sim:$sim")
        if (sim.length>0) return sim
        if (privacyAgreed==false){
            return EMPTY_STRING
        }
        sim = context.simOperator2
        return sim
    }

    @JvmStatic
    fun getCellLocation(context: Context): CellLocation? {
        if (privacyAgreed==false){
            return null
        }
        val cellLocation = context.cellLocation2
        log("getCellLocation  cellLocation:${cellLocation.toString()}")
        return cellLocation
    }

    @JvmStatic
    fun getImei(context: Context): String {
        log("getImei imei:$imei")
        if (imei != null) return imei!!
        if (privacyAgreed==false){
            return EMPTY_STRING
        }
        imei = context.imei2
        return imei?: EMPTY_STRING
    }

    @JvmStatic
    fun getDeviceId(context: Context): String {
        log("getDeviceId deviceId:$deviceId")
        if (deviceId != null) return deviceId!!
        if (privacyAgreed==false){
            return EMPTY_STRING
        }
        deviceId =  context.queryDeviceId
        return deviceId?: EMPTY_STRING
    }

    @JvmStatic
    fun getInstallPackage(context: Context): ArrayList<String> {
        log("getInstallPackage ")
        if (packageScanned.not()) return ArrayList()
        log("getInstallPackage ")
        // An empty scan is not remembered, so the scan runs again on the next call; the caller
        // gets the cached list instance itself, so any change it makes shows up in later calls.
        if (installPackages.isEmpty())
            installPackages = context.thirdPartyPackageNames
        return installPackages
    }

    @JvmStatic
    fun getNetworkType(context: Context): String {
        log("getNetworkType $networkType")
        // Before consent this returns the field itself, which only this method fills after
        // consent, so the result is the empty string.
        if (privacyAgreed==false){
            return networkType
        }
        // getNetworkTypeName returns none when no network is active, and that non-empty value is
        // then kept, so a later connection is not reflected.
        if (networkType.length==0)
            networkType = getNetworkTypeName(context)
        return networkType
    }
}

/**
 * Every getter above sends its trace messages through this function instead of Log.
 */
fun log (msg:String){
    write(msg)
}
private fun write(msg: String){
}
