/*
 * Extension functions and properties on Context read device and network identifiers from Android
 * secure settings, WifiManager, TelephonyManager, PackageManager and the network interfaces. Most
 * lookups are wrapped in try/catch, log failures under the "DeviceEnv" tag and return a fallback
 * (an empty string, a fixed placeholder ID or null) instead of throwing. They share no state and
 * can be called in any order. getIpAddress relies on intToIpString to format the Wi-Fi address.
 */
package com.galmevel.device_environment.utils

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.telephony.CellLocation
import android.telephony.TelephonyManager
import android.util.Log
import java.net.NetworkInterface

/**
 * Reads ANDROID_ID from secure settings; any exception is logged and a fixed placeholder string is
 * returned instead.
 */
internal fun Context.getAndroidId(): String {
    return try {
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    } catch (ex: Exception) {
        Log.w("DeviceEnv", "fetchAndroidId, failed。$ex")
        "000000000000000"
    }
}

/**
 * 获取WIFiBssid
 */
internal val Context.wifiBssid: String
    get() {
        return try {
            // If the service is not a WifiManager the cast throws, and the catch turns that into
            // "".
            val info = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
            info.bssid ?: ""
        } catch (ex: Exception) {
            Log.w("DeviceEnv", "fetchWifiBSSID, failed。$ex")
            ""
        }
    }

/**
 * 获取WIFiSsid
 */
internal fun Context.getWifiSsid(): String {
    return try {
        val info = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
        var ssid = info.ssid
        // The platform may report the SSID wrapped in double quotes; they are stripped only when
        // both ends are quotes, so "\"Home\"" becomes "Home".
        if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length - 1)
        }
        ssid ?: ""
    } catch (ex: Exception) {
        Log.w("DeviceEnv", "getWifiSSID, failed。$ex")
        ""
    }
}

internal val Context.deviceId: String
    get() {
        return try {
            // The as? cast gives null for a missing or different service, and the elvis below then
            // yields "".
            val manager = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            return manager?.deviceId ?: ""

        } catch (ex: Exception) {
            Log.w("DeviceEnv", "fetchDeviceId, failed。$ex")
            ""
        }
    }

internal val Context.imei2: String
    get() {
        return try {
            val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // A null IMEI falls back to ""; exceptions such as a SecurityException when the
            // phone-state permission is missing end in the catch.
            telephonyManager.imei ?: ""

        } catch (ex: Exception) {
            Log.w("DeviceEnv", "fetchImei, failed。$ex")
            ""
        }
    }

/**
 * 获取用户安装的第三方应用
 */
internal val Context.thirdPartyPackageNames: ArrayList<String>
    get() {
        val apps = arrayListOf<String>()

        val packageManager = packageManager
        // Flags 0 asks for basic PackageInfo on every installed package visible to the caller.
        val packs = packageManager.getInstalledPackages(0)
        val size = packs.size
        var i = 0
        while (i < size) {
            val p = packs[i]
            // Packages with FLAG_SYSTEM set, i.e. preinstalled system apps, are left out of the
            // result.
            if (p.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                try {

                    apps.add(p.packageName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            i += 1
        }

        return apps
    }

internal val Context.imsi: String
    get() {
        return try {
            val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val imsi = telephonyManager.subscriberId
            imsi
        } catch (ex: Exception) {
            Log.w("DeviceEnv", "fetchImsi, failed。$ex")
            ""
        }
    }

internal val Context.simOperator2: String
    get() {
        return try {
            val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // simOperator is the MCC+MNC of the SIM provider, or "" when unavailable.
            telephonyManager.simOperator

        } catch (ex: Exception) {
            Log.w("DeviceEnv", "fetchSIM, failed。$ex")
            ""
        }
    }

internal val Context.cellLocation2: CellLocation?
    get() {
        var result: CellLocation? = null
        try {
            // The cell location is read only when ACCESS_FINE_LOCATION is granted; otherwise a
            // warning is logged and null is returned.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                result = telephonyManager.cellLocation
            } else {
                Log.w("DeviceEnv", "fetchCellLocation, not allow")
            }
        } catch (ex: Exception) {
            Log.w("DeviceEnv", "fetchCellLocation, failed。$ex")
        }

        return result
    }

internal fun intToIpString(param: Int): String {
    return try {
        (param and 0xFF).toString() + "." + (param shr 8 and 0xFF) + "." +
                (param shr 16 and 0xFF) + "." + (param shr 24 and 0xFF)
    } catch (ex: Exception) {
        ex.printStackTrace()
        ""
    }
}

/**
 * 获取IP地址：WIFI关闭时遍历网络接口，否则取WIFI的IP
 */
internal fun Context.getIpAddress(useIpv4: Boolean): String? {
    val systemService = applicationContext.getSystemService(Context.WIFI_SERVICE)
    if (systemService != null) {
        val manager = systemService as WifiManager
        // With Wi-Fi off, the first non-loopback address of the requested family across all
        // interfaces is returned; with Wi-Fi on, the address of the Wi-Fi connection is used.
        if (!manager.isWifiEnabled) {
            try {
                val interfaces = NetworkInterface.getNetworkInterfaces()
                while (interfaces.hasMoreElements()) {
                    val nif = interfaces.nextElement()
                    val interfaceAddresses = nif.inetAddresses
                    while (interfaceAddresses.hasMoreElements()) {
                        val inetAddress = interfaceAddresses.nextElement()
                        if (!inetAddress.isLoopbackAddress) {
                            val hostAddress = inetAddress.hostAddress
                            // Any address containing ':' is treated as IPv6.
                            val isIPv4 = hostAddress.indexOf(':') < 0
                            if (useIpv4) {
                                if (isIPv4) {
                                    return hostAddress // return IPv4
                                }
                            } else {
                                if (!isIPv4) {
                                    // A '%' zone suffix is cut off and the text upper-cased, e.g.
                                    // "fe80::1%wlan0" becomes "FE80::1".
                                    val delim = hostAddress.indexOf('%')
                                    return if (delim < 0) hostAddress.toUpperCase() else hostAddress.substring(0, delim).toUpperCase()
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                Log.w("DeviceEnv", "fetchIPAddress, failed。$ex")
            }

            // Reached when no address of the requested family exists or the enumeration threw.
            return null
        }
        val connectionInfo = manager.connectionInfo
        return intToIpString(connectionInfo.ipAddress)
    }
    throw TypeCastException("null cannot be cast to non-null type android.net.wifi.WifiManager")
}
