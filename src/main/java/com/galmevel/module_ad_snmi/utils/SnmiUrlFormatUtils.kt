/*
 * Fills placeholder macros in ad click and tracking URLs with click coordinates, ad size and
 * device values. formatUrl is the only public entry: sourceType 1 takes the GDT path and any other
 * value takes the normal path. Both paths first rebuild the URL with Uri.Builder, replacing each
 * query value that exactly equals a placeholder. Any URLFormatException from the add* helpers
 * makes formatNormalUrl fall back to plain string replacement. The GDT path also reruns string
 * replacement when __TSTARTX__ survives the rebuild.
 */
package com.galmevel.module_ad_snmi.utils

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.galmevel.module_ad_snmi.SnmiConfiger
import com.galmevel.module_ad_snmi.helper.DeviceInfoHelper
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object SnmiUrlFormatUtils {
    private var TAG = ""
    /**
     * Used for GDT coordinates when upPositions is null: both start and end placeholders get this
     * value.
     */
    private var GDT_DEFALUT_CLICK_POSITION = "-999"

    init {
        this.TAG = "SnmiUrlFormatUtils"
    }

    /**
     * 根据传入的渠道类型，处理传入的链接
     * @param url 传入的链接
     * @param downPositions 点击位置，array[0]是横坐标，array[1]是纵坐标
     * @param sourceType 渠道类型，1 为广点通
     * @param width 作用在广点通的url，其他渠道没用
     * @param height 高度
     */
    fun formatUrl(
        url: String,
        downPositions: Array<String>,
        sourceType: Int = 0,
        width: Int = 0,
        height: Int = 0,
        upPositions: Array<String> = arrayOf("0", "0")
    ): String? {
        // Only sourceType 1 uses width, height and upPositions; the normal branch ignores them.
        // downPositions needs at least two entries, because index 0 and 1 are read unchecked on
        // both paths.
        return when (sourceType) {
            1 -> formatGdtUrl(
                url,
                width,
                height,
                downPositions,
                upPositions
            )
            else -> formaNormaltUrl(url, downPositions)
        }
    }

    // 处理广点通链接，新方式处理后仍有占位符时再按原来的方式替换
    private fun formatGdtUrl(
        url: String,
        width: Int,
        height: Int,
        downPositions: Array<String>,
        upPositions: Array<String>?
    ): String? {
        Log.d(this.TAG, "from url=$url")

        // An empty URL or a zero width or height returns the input as is, with no placeholder
        // filled, not even the coordinates.
        if (TextUtils.isEmpty(url) || width == 0 || height == 0) {
            Log.e(
                this.TAG,
                "url or size is Empty! url = $url \n width=$width and height=$height"
            )
            return url
        } else {
            val newUrlFormatByNewWay =
                formatNormalUrl(url, true, downPositions, upPositions, width, height)
            // The rebuild swaps only query values equal to a placeholder, so a value like
            // "a__TSTARTX__b" passes through it unchanged. Finding __TSTARTX__ still present sends
            // the rebuilt URL through string replacement as well.
            return if (newUrlFormatByNewWay != null && newUrlFormatByNewWay.contains("__TSTARTX__")) {
                formatGDTUrlByOldWay(
                    newUrlFormatByNewWay,
                    downPositions,
                    upPositions,
                    width,
                    height
                )
            } else
                newUrlFormatByNewWay
        }
    }

    private fun formaNormaltUrl(url: String, downPositions: Array<String>): String? {
        Log.d(this.TAG, "from url=$url")

        if (TextUtils.isEmpty(url)) {
            return url
        }

        // Checks run in this order: a ",uhttp" pair first, then __IMEI__, then __TSTARTX__. A URL
        // with none of these markers is returned unchanged, even if it holds other placeholders.
        var result: String? = url
        if (url.contains(",uhttp")) {
            val links = url.split(",uhttp")
            val link0 = formatSpecialLink(links[0])
            val link1 = "http" + links[1]
            // 此时第二个链接也要按照普通方式处理
            val resultNew0 = formatNormalUrl(link1, false, downPositions)
            result = "$link0,u$resultNew0"
        } else if (url.contains("__IMEI__")) {
            result = this.formatSpecialLink(url)
        } else if (url.contains("__TSTARTX__")) {
            result = formatNormalUrl(url, false, downPositions)
        }

        Log.d(this.TAG, "result url=$result")
        return result
    }

    private fun formatNormalUrl(
        url: String,
        isGdt: Boolean,
        downPositions: Array<String>,
        upPositions: Array<String>? = null,
        width: Int = 0,
        height: Int = 0
    ): String? {
        var newUrl: String? = null
        try {
            // Rebuilds from the parsed parts in order. rawUrl yields decoded parts, and the
            // builder encodes them again in build().
            val uriBuilder = Uri.Builder()
            val rawUrl = Uri.parse(url)

            // 1. set scheme
            uriBuilder.scheme(rawUrl.scheme)

            // 2. set authority
            addAuthority(uriBuilder, rawUrl.authority, rawUrl.port)

            // 3. set path
            addPath(uriBuilder, rawUrl.path)

            // 4. set queryParameters
            addQuery(uriBuilder, rawUrl, isGdt, downPositions, upPositions, width, height)

            // 5. set fragment
            addFragment(uriBuilder, rawUrl.fragment ?: "")

            newUrl = uriBuilder.build().toString()
        } catch (e: URLFormatException) {
            Log.e(this.TAG, "formatNormalUrl Failed!!! url=$url")
            newUrl = null
        }

        // A failed rebuild, or one that yields an empty string, falls back to string replacement.
        // The GDT variant also fills end coordinates and the size.
        if (TextUtils.isEmpty(newUrl)) {
            newUrl = if (isGdt) {
                formatGDTUrlByOldWay(url, downPositions, upPositions, width, height)
            } else {
                formatNormalUrlByOldWay(url, downPositions[0], downPositions[1])
            }
        }

        return newUrl
    }

    private fun formatQueryItemParams(
        item: String,
        isGdt: Boolean,
        downPositions: Array<String>,
        upPositions: Array<String>?,
        width: Int,
        height: Int
    ): String? {
        // An empty value returns null, which addQuery treats as failure. So a URL like
        // "?a=&x=__TSTARTX__" falls back to string replacement.
        if (TextUtils.isEmpty(item)) {
            return null
        }

        // Values are matched whole; anything else is returned unchanged. For GDT with down
        // ("10","20") and up ("12","22"), __TSTARTX__ gives 10 and __TENDX__ gives 12. The normal
        // path gives 10 for both. Quoted forms always take the down coordinates.
        when (item) {
            "__TSTARTX__" -> return if (isGdt && upPositions == null) GDT_DEFALUT_CLICK_POSITION else downPositions[0]
            "__TSTARTY__" -> return if (isGdt && upPositions == null) GDT_DEFALUT_CLICK_POSITION else downPositions[1]
            "__TENDX__" -> return if (isGdt) (upPositions?.get(0) ?: GDT_DEFALUT_CLICK_POSITION) else downPositions[0]
            "__TENDY__" -> return if (isGdt) (upPositions?.get(1) ?: GDT_DEFALUT_CLICK_POSITION) else downPositions[1]
            "__WIDTH__" -> return width.toString()
            "__HEIGHT__" -> return height.toString()
            "__OFFSET_X__" -> return downPositions[0].toString()
            "__OFFSET_Y__" -> return downPositions[1].toString()
            "\"__TSTARTX__\"" -> return downPositions[0].toString()
            "\"__TSTARTY__\"" -> return downPositions[1].toString()
            "\"__TENDX__\"" -> return downPositions[0].toString()
            "\"__TENDY__\"" -> return downPositions[1].toString()
            "__IDFA__" -> return ""
            "__IMEI__" -> return DeviceInfoHelper.stringToMD5(DeviceInfoHelper.getImei(SnmiConfiger.moduleContext))
                ?: ""
            "__IMEIIMEI__" -> return DeviceInfoHelper.getImei(SnmiConfiger.moduleContext)
            "\"__IDFAIDFA__\"" -> return ""
            "__IDFAIDFA__" -> return ""
            else -> return item
        }
    }

    // 新方式解析失败时，直接按字符串替换占位符
    private fun formatNormalUrlByOldWay(
        url: String,
        x: String,
        y: String
    ): String? {
        // The IMEI is read at most once even when both IMEI macros appear. __IMEIIMEI__ gets it
        // raw and __IMEI__ gets its MD5, or "" if hashing returns null.
        var result = url
        var imei = ""
        if (result.contains("__IMEIIMEI__")) {
            imei = DeviceInfoHelper.getImei(SnmiConfiger.moduleContext)
        }

        var imeiMd5 = ""
        if (result.contains("__IMEI__")) {
            if (TextUtils.isEmpty(imei)) {
                imei = DeviceInfoHelper.getImei(SnmiConfiger.moduleContext)
            }

            imeiMd5 = DeviceInfoHelper.stringToMD5(imei) ?: run {
                Log.e(this.TAG, "formatNormalUrlByOldWay : imei to MD5 failed!")
                ""
            }
        }
        // Quoted forms are replaced before bare ones so the quotes are removed with them;
        // otherwise "\"__TSTARTX__\"" would become "\"10\"". End coordinates reuse x and y.
        result = result.replace("__IMEIIMEI__", imei)
            .replace("__IMEI__", imeiMd5)
            .replace("__IDFA__", "")
            .replace("__IDFAIDFA__", "")
            .replace("\"__TSTARTX__\"", x)
            .replace("\"__TSTARTY__\"", y)
            .replace("\"__TENDX__\"", x)
            .replace("\"__TENDY__\"", y)
            .replace("__OFFSET_X__", x)
            .replace("__OFFSET_Y__", y)
            .replace("__TSTARTX__", x)
            .replace("__TSTARTY__", y)
            .replace("__TENDX__", x)
            .replace("__TENDY__", y)

        return result
    }

    /**
     * Fills device and environment macros but no click coordinates. It is used for links that
     * carry __IMEI__ or for the first half of a ",uhttp" pair.
     */
    private fun formatSpecialLink(url: String): String {
        var result = url
        var imei = ""
        if (result.contains("__IMEIIMEI__")) {
            imei = DeviceInfoHelper.getImei(SnmiConfiger.moduleContext)
        }

        var imeiMd5 = ""
        if (result.contains("__IMEI__")) {
            if (TextUtils.isEmpty(imei)) {
                imei = DeviceInfoHelper.getImei(SnmiConfiger.moduleContext)
            }

            imeiMd5 = DeviceInfoHelper.stringToMD5(imei) ?: run {
                Log.e(this.TAG, "formatSpecialLink : imei to MD5 failed!")
                ""
            }
        }

        var macMd5 = ""
        if (result.contains("__MAC__")) {
            // Only the MD5 of the MAC goes into the URL; a null hash leaves the macro empty.
            macMd5 = DeviceInfoHelper.stringToMD5(SnmiConfiger.fetchMac()!!) ?: run {
                Log.e(this.TAG, "mac to MD5 failed!")
                ""
            }
        }

        var androidIDMd5 = ""
        if (result.contains("__AndroidID__")) {
            val strAndroid = DeviceInfoHelper.getAndroidId(SnmiConfiger.moduleContext)
            androidIDMd5 = DeviceInfoHelper.stringToMD5(strAndroid) ?: ""
        }

        var  ipAddress = ""
        // A null or empty IP leaves __IP__ replaced by "".
        if (result.contains("__IP__")) {
            val strIPAddress = DeviceInfoHelper.getIPAddress(SnmiConfiger.moduleContext, true)
            if (strIPAddress == null || TextUtils.isEmpty(strIPAddress)) {
                ipAddress = ""
            } else {
                ipAddress = strIPAddress
            }
        }

        // __TERM__ gets Build.MODEL form-encoded as UTF-8, so a model "Pixel 7" becomes "Pixel+7".
        var encodeDeviceName = ""
        if (result.contains("")) {
            encodeDeviceName = Build.MODEL

            encodeDeviceName = encodeDeviceName(encodeDeviceName)
        }

        // __OS__ is fixed to "0" for Android.
        result = result.replace("__IMEI__", imeiMd5)
            .replace("__OS__", "0") // Android值为0
            .replace("__MAC__", macMd5)
            .replace("__AndroidID__", androidIDMd5)
            .replace("__DUID__", "")
            .replace("__IDFA__", "")
            .replace("__IDFAmd5__", "")
        result = result.replace("__IP__", ipAddress)
            .replace("__TS__", System.currentTimeMillis().toString())
            .replace("__TERM__", encodeDeviceName)
            .replace("__LBS__", "")
            .replace("__OUID__", "")
            .replace("__IMEIIMEI__", imei)
            .replace("__IMEI__", imeiMd5)
            .replace("__IDFA__", "")
            .replace("__IDFAIDFA__", "")

        return result
    }

    /**
     * Returns "" if UTF-8 encoding is rejected, so __TERM__ is then blanked.
     */
    private fun encodeDeviceName(deviceName: String): String {
        var encodeDeviceName = ""
        try {
            encodeDeviceName = URLEncoder.encode(deviceName, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            Log.e(TAG, "encodeDeviceName_error:" + e.message)
            encodeDeviceName = ""
        }
        return encodeDeviceName
    }

    @Throws(URLFormatException::class)
    private fun addAuthority(builder: Uri.Builder, authority: String?, port: Int?) {
        // An empty authority throws, forcing the fallback. For "host:8080" the port is 8080, so
        // the text is passed as already encoded. For "host" the port is -1, so the builder encodes
        // it.
        if (!TextUtils.isEmpty(authority)) {
            if (port != null && port != -1) {
                builder.encodedAuthority(authority)
            } else {
                builder.authority(authority)
            }
        } else {
            throw URLFormatException("authority is empty !! ")
        }
    }

    @Throws(URLFormatException::class)
    private fun addPath(builder: Uri.Builder, path: String?) {
        if (path != null && path.contains("/")) {
            val paths = path.split("/")
            paths.forEach {
                if (!TextUtils.isEmpty(it)) {
                    builder.appendPath(it)
                }
            }
        } else {
            throw URLFormatException("path not cotains: / ")
        }
    }

    @Throws(URLFormatException::class)
    private fun addQuery(
        builder: Uri.Builder,
        uri: Uri,
        isGdt: Boolean,
        downPositions: Array<String>,
        upPositions: Array<String>?,
        width: Int,
        height: Int
    ) {
        // Parameter names form a set, so a name repeated in the query is appended once, with its
        // first value. A URL without a query throws and takes the fallback.
        if (!uri.queryParameterNames.isEmpty()) {
            uri.queryParameterNames.forEach {
                val params = uri.getQueryParameter(it) ?: ""
                val value = formatQueryItemParams(
                    params,
                    isGdt,
                    downPositions,
                    upPositions,
                    width,
                    height
                )
                if (value != null) {
                    // appendQueryParameter encodes the replaced value, so a raw IMEI or coordinate
                    // is escaped where needed.
                    builder.appendQueryParameter(it, value)
                } else
                    throw URLFormatException("queryItem params is not correct !! ")
            }
        } else {
            throw URLFormatException("query is Empty ")
        }
    }

    private fun addFragment(builder: Uri.Builder, fragment: String) {
        // An empty fragment is skipped, so the rebuilt URL gets no trailing "#".
        if (!TextUtils.isEmpty(fragment)) {
            builder.fragment(fragment)
        }
    }

    // 按照原来的方式新拼接广点通链接
    private fun formatGDTUrlByOldWay(
        url: String,
        downPositions: Array<String>,
        upPositions: Array<String>?,
        width: Int = 0,
        height: Int = 0
    ): String? {
        // End coordinates come from upPositions when present, otherwise from downPositions. Width
        // and height are filled as given, including 0.
        var result = url
        var imei = ""
        if (result.contains("__IMEIIMEI__")) {
            imei = DeviceInfoHelper.getImei(SnmiConfiger.moduleContext)
        }

        var imeiMd5 = ""
        if (result.contains("__IMEI__")) {
            if (TextUtils.isEmpty(imei)) {
                imei = DeviceInfoHelper.getImei(SnmiConfiger.moduleContext)
            }

            imeiMd5 = DeviceInfoHelper.stringToMD5(imei) ?: run {
                Log.e(this.TAG, "formatNormalUrlByOldWay : imei to MD5 failed!")
                ""
            }
        }

        // As in formatNormalUrlByOldWay, quoted forms go first so their quotes disappear with the
        // placeholder.
        result = result.replace("__IMEIIMEI__", imei)
            .replace("__IMEI__", imeiMd5)
            .replace("__IDFA__", "")
            .replace("__IDFAIDFA__","")
            .replace("\"__TSTARTX__\"", downPositions[0])
            .replace("\"__TSTARTY__\"", downPositions[1])
            .replace("\"__TENDX__\"", upPositions?.get(0) ?: downPositions[0])
            .replace("\"__TENDY__\"", upPositions?.get(1) ?: downPositions[1])
            .replace("__TSTARTX__", downPositions[0])
            .replace("__TSTARTY__", downPositions[1])
            .replace("__TENDX__", upPositions?.get(0) ?: downPositions[0])
            .replace("__TENDY__", upPositions?.get(1) ?: downPositions[1])
            .replace("__WIDTH__", width.toString())
            .replace("__HEIGHT__", height.toString())

        return result
    }
}
