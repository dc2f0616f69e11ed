/*
 * Gathers stateless helpers for the app in one singleton: null and empty checks, screen and status
 * bar metrics, active network checks, package and debug flags, MD5 hashing, Wi-Fi IP formatting,
 * ROM detection and byte size formatting. The only shared state is the cached screen width and
 * height, which are fixed by the first call to their getters. The EMUI and MIUI checks build a
 * fresh BuildProperties on each access, so every call reads build.prop from the system directory
 * again.
 */
package com.galmevel.common.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import android.util.SparseArray

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat

import org.json.JSONArray

object AppUtils {

    val EPGS = "EPG"
    private val EQUALITY = "="
    private val AND = "&"

    //换一换
    val EVENT_CON_MORE = "con_more"
    //收藏
    val EVENT_FUN_FAVORITE = "fun_favorite"
    //取消收藏
    val EVENT_FUN_CANCELFAVORITE = "fun_cancelfavorite"

    private val TAG = "AppUtils"
    //定义整型变量存储屏幕宽度
    private var mWidth: Int = 0
    //定义整型变量存储屏幕高度
    private var mHeight: Int = 0

    /**
     * True for a null or empty map; the null test is done by isNull before isEmpty is reached.
     */
    fun <K, V> isHNull(map: Map<K, V>): Boolean {
        return isNull(map) || map.isEmpty()
    }

    fun isJNull(array: JSONArray?): Boolean {
        return array == null || array.length() == 0
    }

    /**
     * Accepts only a non-null list and tests its size alone.
     */
    fun <T> isZero(lists: List<T>): Boolean {
        return lists.size == 0
    }

    fun <E> isSNull(array: SparseArray<E>?): Boolean {
        return array == null || array.size() == 0
    }

    /**
     * Looks up the platform dimen status_bar_height by name; if it is not found, the id is 0 and
     * the result stays 0.
     */
    fun getHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        // On Flyme 4.x the reported height is doubled, e.g. 24 px becomes 48 px.
        if (AppUtils.isFlymeOs4x()) result *= 2
        return result
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    fun getWinWidth(context: Context): Int {
        // Cached on first use, so later calls ignore their context and any rotation or resize; a
        // width of 0 is treated as not yet read and queried again.
        if (mWidth == 0) mWidth = context.resources.displayMetrics.widthPixels
        return mWidth
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    fun getWinHeight(context: Context): Int {
        if (mHeight == 0) mHeight = context.resources.displayMetrics.heightPixels
        return mHeight
    }

    /**
     * 获取屏幕密度
     *
     * @return
     */
    fun getWinDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    /**
     * 判断是否是flyme4.x的系统

     * @return
     */
    fun isFlymeOs4x(): Boolean {
        // Only release 4.4.4 is checked; INCREMENTAL is tested first, and DISPLAY is used when
        // INCREMENTAL is empty.
        if ("4.4.4".equals(Build.VERSION.RELEASE)) {

            val incremental = Build.VERSION.INCREMENTAL
            val display = Build.DISPLAY
            if (!TextUtils.isEmpty(incremental)) {
                return incremental.contains("Flyme_OS_4")
            } else {
                return display.contains("Flyme OS 4")
            }
        }
        return false
    }

    /**
     * 判断是联网
     */
    fun isNetworkAvailable(context: Context): Boolean {
        // Any exception from the lookup, such as a missing permission, gives false; true needs an
        // active network that reports connected.
        return try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netinfo = manager.activeNetworkInfo
            netinfo != null && netinfo.isConnected()
        } catch (ex: Exception) {
            false
        }

    }

    fun isNetWorkMobile(context: Context): Boolean {
        return try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netinfo = manager.activeNetworkInfo
            // Looks only at the active network's type, not whether it is connected yet.
            netinfo != null && netinfo.type == ConnectivityManager.TYPE_MOBILE
        } catch (ex: Exception) {
            false
        }

    }

    fun isNetWorkWifi(context: Context): Boolean {
        return try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netinfo = manager.activeNetworkInfo
            netinfo != null && netinfo.type == ConnectivityManager.TYPE_WIFI
        } catch (ex: Exception) {
            false
        }

    }

    /**
     * 获取packageInfo类
     *
     * @param context
     * @return
     */
    fun getPackageInfo(context: Context): PackageInfo? {
        // Returns null after printing the stack trace if the app's own package is not found.
        var pi: PackageInfo? = null
        try {
            val pm = context.packageManager
            pi = pm.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return pi
    }

    /**
     * 判断某个字符串是否存在数组中
     * @param substring
     * @param ss
     * @return
     */
    fun isInArray(substring: String, ss: Array<String>?): Boolean {
        // A null or empty array gives false; entries are compared by string content.
        if (ss == null || ss.isEmpty())
            return false
        for (s in ss)
            if (s == substring)
                return true
        return false
    }

    /**
     * True only for 0 <= index < size, e.g. compare(3, 3) is false and compare(0, 0) is false.
     */
    fun compare(index: Int, size: Int): Boolean {
        return index > -1 && index < size
    }

    /**
     * 判断是否为空
     * @param t
     * @return
     */
    fun <T> isNull(t: T): Boolean {
        return t == null
    }

    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex characters, or null if the digest or
     * charset is unavailable.
     */
    fun stringToMD5(string: String): String? {
        val digest: ByteArray
        try {
            digest = MessageDigest.getInstance("MD5").digest(
                    string.toByteArray(Charset.forName("UTF-8")))
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return null
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            return null
        }

        val hexString = StringBuilder(digest!!.size * 2)
        for (aBuffer in digest) {
            // Masking turns a signed byte into 0..255, e.g. -1 becomes 255 and prints "ff"; values
            // under 16 get a leading zero so 0x0A prints "0a".
            val byteOfInt = aBuffer.toInt() and 0xFF
            if (byteOfInt < 16) {
                hexString.append("0")
            }
            hexString.append(Integer.toHexString(byteOfInt))
        }
        return hexString.toString()
    }

    fun isCollectionEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    /**
     * 判断是否为debug版apk
     */
    fun isApkDebug(context: Context): Boolean {
        var debug = false
        try {
            val info = context.applicationInfo
            // Infix and binds tighter than !=, so this tests the FLAG_DEBUGGABLE bit; any
            // exception leaves the result false.
            debug = info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
        }

        return debug
    }

    /**
     * 获取WIFI的ip地址
     *
     * @param mContext
     * @return
     */
    fun getWIFILocalIpAddress(mContext: Context): String? {
        //获取wifi服务
        val wifiManager = mContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        //判断wifi是否开启
        if (!wifiManager.isWifiEnabled) {
            return null
        }
        val wifiInfo = wifiManager.connectionInfo
        val ipAddress = wifiInfo.ipAddress
        val ip = formatIpAddress(ipAddress)
        return ip
    }

    private fun formatIpAddress(ipAdress: Int): String {

        return (ipAdress and 0xFF).toString() + "." +
                (ipAdress shr 8 and 0xFF) + "." +
                (ipAdress shr 16 and 0xFF) + "." +
                (ipAdress shr 24 and 0xFF)
    }

    /**
     * Keys looked up in build.prop; the presence of either one counts as EMUI.
     */
    private val KEY_EMUI_VERSION = "ro.build.version.emui"
    private val KEY_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion"

    /**
     * 判断是否是华为的emui系统
     *
     * @return
     */
    val isEMUI: Boolean
        get() {
            try {
                // Any exception, including failure to read build.prop, yields false.
                val prop = BuildProperties.newInstance()
                return (prop.getProperty(KEY_EMUI_VERSION, null) != null
                        || prop.getProperty(KEY_CONFIG_HW_SYS_VERSION, null) != null)
            } catch (e: Exception) {
                return false
            }

        }

    fun isDebug(context: Context): Boolean {
        return try {
            val info = context.applicationInfo
            info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            false
        }

    }

    private val KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code"
    private val KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name"
    private val KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage"

    /**
     * 判断是否是小米MIUI系统
     * @return
     */
    val isMIUI: Boolean
        get() {
            try {
                val prop = BuildProperties.newInstance()
                // Presence of any one of the three keys counts as MIUI; only IOException is turned
                // into false, and other exceptions reach the caller.
                return (prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                        || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                        || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null)
            } catch (e: IOException) {
                return false
            }

        }

    /**
     * 格式化单位
     * @param size
     * @return
     */
    fun formatSize(size: Long): String {
        // Uses decimal steps of 1000 and one fractional digit, e.g. 1536 gives "1.5K" and 500
        // gives "500.0B"; the pattern has no required integer digit, so 0 gives ".0B".
        val df = DecimalFormat("#.0")
        if (size < 1000) {
            return df.format(size.toDouble()) + "B"
        } else if (size < 1000000) {
            return df.format(size.toDouble() / 1000) + "K"
        } else if (size < 1000000000) {
            return df.format(size.toDouble() / 1000000) + "M"
        } else {
            return df.format(size.toDouble() / 1000000000) + "G"
        }
    }

    /**
     * 判断当前屏幕是否是竖屏
     */
    fun isScreenOriatationPortrait(context: Context): Boolean {
        // Landscape and undefined orientations both return false.
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
