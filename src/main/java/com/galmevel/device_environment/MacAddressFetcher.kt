/*
 * Finds the Wi-Fi MAC address by trying three sources in turn, and also names the active network
 * type. getMacAddress asks WifiManager's connection info first, then the wlan0 interface, then the
 * sysfs address file. It moves on whenever a source gives null, an empty string or
 * DEFAULT_MAC_ADDRESS. Each MAC source catches its own exceptions and reports null or an empty
 * string instead.
 */
package com.galmevel.device_environment

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.net.NetworkInterface
import java.util.Collections

private const val DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00"

/**
 * Rejects only empty strings and DEFAULT_MAC_ADDRESS; any other text passes, even if it is not
 * shaped like a MAC.
 */
fun String.isValidMac():Boolean{
    return this.length>0 && this != DEFAULT_MAC_ADDRESS && this != EMPTY_STRING
}

private fun getWifiConnectionMacAddress(context: Context): String?{
    try {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        return info.macAddress
    } catch (e: Exception) {
        Log.i(TAG,"getWifiConnectionMacAddress, exception:$e")
    }
    return null
}

/**
 * Gives the active network's type name, or none when there is no connectivity service, no active
 * network, an empty name or any exception.
 */
fun getNetworkTypeName(context: Context): String {
    try {
        val connectManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectManager != null) {
            val info = connectManager.activeNetworkInfo
            if (info != null) {
                val typName = info.typeName
                return if (!TextUtils.isEmpty(typName)) {
                    typName
                } else "none"
            }
        }
    } catch (e: Exception) {
    }
    return "none"
}


/*
mac地址获取顺序
先从getWifiConnectionMacAddress方法获取，那边可能获取不到或者获取到的是默认的
        获取不到时再通过getWlan0MacAddress()方法获取
再进一步通过getMacFromSysFile获取
 */
fun getMacAddress(context: Context): String? {
    var value = getWifiConnectionMacAddress(context)
    // Example: connection info reports DEFAULT_MAC_ADDRESS and wlan0 has no hardware address,
    // giving the empty string, so the sysfs file is read; if that is empty too, the result is
    // null.
    if (value == null || value.length <= 0 || value == DEFAULT_MAC_ADDRESS) {
        value = getWlan0MacAddress()
        if (value == null || value.length <= 0 || value == DEFAULT_MAC_ADDRESS) {
            value = getMacFromSysFile(context)
            if (value == null || value.length <= 0 || value == DEFAULT_MAC_ADDRESS) return null
        }
    }
    return value
}

private fun getMacFromSysFile(context: Context):String{
        var value  = EMPTY_STRING
        try {
            val wifiManager =
                context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiState = wifiManager.wifiState
            // Remembers whether the state equals 3 so that the finally block can put the enabled
            // flag back as it was.
            val wifiStatus = if (3 == wifiState) true else false

            // Wi-Fi is switched on before the file is read, and the finally block below restores
            // the earlier setting even if reading throws.
            wifiManager.isWifiEnabled = true
            try {
                val file = File("/sys/class/net/wlan0/address")
                val inputStream: InputStream = FileInputStream(file)
                value = readStream(inputStream).trim()
                inputStream.close()
            } finally {
                wifiManager.isWifiEnabled = wifiStatus
            }
        } catch (e: Exception) {
        }
        return value
    }

    /**
     * Reads the whole stream as UTF-8 in 2048-char chunks and closes it; a null stream yields the
     * text No Contents.
     */
    private  fun readStream(inputStream: InputStream?): String {
        if (inputStream == null) {
            return "No Contents"
        }
        val buffer = StringWriter()
        val bufferSize = 2 * 1024
        val buffer_char = CharArray(bufferSize)
        try {
            val bufferedReader =
                BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            var n = bufferedReader.read(buffer_char)
            while (n != -1) {
                buffer.write(buffer_char, 0, n)
                n = bufferedReader.read(buffer_char)
            }
        } finally {
            inputStream.close()
        }
        return buffer.toString()
    }

private fun getWlan0MacAddress(): String? {
    try {
        val en = Collections.list(NetworkInterface.getNetworkInterfaces())
        for (intf in en) {
            if (intf.name.equals("wlan0", ignoreCase = true)) {
                var mac = intf.hardwareAddress
                if (mac == null) return EMPTY_STRING
                val buf = StringBuilder()
                for (aMac in mac) {
                    // Each byte becomes two uppercase hex digits and a colon, with a negative byte
                    // printed as its unsigned value, so bytes 0x0A and -1 give 0A:FF: before the
                    // trailing colon is cut.
                    buf.append(String.format("%02X:", aMac))
                }
                if (buf.isNotEmpty()) {
                    buf.deleteCharAt(buf.length - 1)
                }
                return buf.toString()
            }
        }
    } catch (e: Exception) {
        Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ")
    }
    // Null means wlan0 was not found or the lookup threw; an empty string means wlan0 has no
    // hardware address. getMacAddress treats both as missing.
    return null
}
