/*
 * Fills macro placeholders in ad click-report URLs with click coordinates, hashed device
 * identifiers, timestamps and fixed values. snmiFormatUrl and formatUrl choose one of three paths
 * by what the URL contains. A combined "prefix,uhttp…" link is split and each half is handled on
 * its own, a link with __IMEI__ goes through formatSpecialLink, and a link with __TSTARTX__ goes
 * through formatNormalUrl. formatNormalUrl rebuilds the URL with Uri.Builder, swapping whole query
 * values, and falls back to plain string replacement when any add-step throws URLFormatException.
 * snmiFormatUrl then runs replaceForCombinationParams over the result, and device identifiers are
 * read through the context held by AdEnvironment.getInstance().
 */
package com.seltara.ad.utils

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.seltara.ad.AdEnvironment
import com.seltara.ad.bean.SnmiAd
import com.seltara.ad.debug.utils.AdLog
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class UrlFormatUtil {

    private val TAG = "UrlFormatUtil"

    fun snmiFormatUrl(url: String, snmiReportData: SnmiAd.SnmiReportData): String {

        var targetUrl = url

        var startX = 0
        var startY = 0

        val clickPos = snmiReportData.clickPos

        // Both coordinates stay 0 unless clickPos holds at least two entries, which also keeps the
        // index reads in range.
        if (clickPos != null && clickPos.size >= 2) {
            startX = clickPos[0]
            startY = clickPos[1]
        }

        AdLog.d(TAG, "from url=$targetUrl")

        if (!TextUtils.isEmpty(targetUrl)) {

            // The combined-link test must come first so that both halves of such a link are
            // processed; a URL with __IMEI__ and no ",uhttp" takes only the special-link path, and
            // its coordinate macros are left for replaceForCombinationParams.
            if (targetUrl.contains(",uhttp")) {
                val split = targetUrl.split(",uhttp")
                targetUrl = formatSpecialLink(split[0]) + ",u" + formatNormalUrl("http" + split[1], startX, startY)
            } else if (targetUrl.contains("__IMEI__")) {
                targetUrl = formatSpecialLink(targetUrl)
            } else if (targetUrl.contains("__TSTARTX__")) {
                targetUrl = formatNormalUrl(targetUrl, startX, startY)
            }

        } else {
            return targetUrl
        }

        // Runs for every non-empty URL, whichever branch was taken above, including when no branch
        // matched.
        targetUrl = replaceForCombinationParams(targetUrl, startX, startY, snmiReportData)

        AdLog.d(TAG, "result url=$targetUrl")
        return targetUrl
    }

    /**
     * 点击上报地址处理
     * 1、特殊链接  移动链接 __IMEI__...
     * 2、普通链接  http: https: ...
     * 3、混合链接xxxxx,uhttp... 服务器
     * 4、其它处理
     */
    fun formatUrl(url: String, startX: Int = 0, startY: Int = 0): String {
        var resultUrl = url
        AdLog.d(TAG, "from url=$resultUrl")
        if (!TextUtils.isEmpty(resultUrl)) {

            if (resultUrl.contains(",uhttp")) {
                val split = resultUrl.split(",uhttp")
                resultUrl = formatSpecialLink(split[0]) + ",u" + formatNormalUrl("http" + split[1], startX, startY)
            } else if (resultUrl.contains("__IMEI__")) {
                resultUrl = formatSpecialLink(resultUrl)
            } else if (resultUrl.contains("__TSTARTX__")) {
                resultUrl = formatNormalUrl(resultUrl, startX, startY)
            }

        } else {
            return resultUrl
        }
        AdLog.d(TAG, "result url=$resultUrl")

        return resultUrl
    }

    /**
     * 处理snmi新增的参数
     * {@link SnmiAd.SnmiReportData}
     */
    fun replaceForCombinationParams(url: String, startX: Int, startY: Int, data: SnmiAd.SnmiReportData?): String {
        val areaX1: Int
        val areaY1: Int
        val areaX2: Int
        val areaY2: Int

        val btnX1: Int
        val btnY1: Int
        val btnX2: Int
        val btnY2: Int

        if (data != null) {
            areaX1 = data.adArea[0]
            areaY1 = data.adArea[1]
            areaX2 = data.adArea[2]
            areaY2 = data.adArea[3]

            btnX1 = data.adArea[0]
            btnY1 = data.adArea[1]
            btnX2 = data.adArea[2]
            btnY2 = data.adArea[3]
        } else {
            areaX1 = 0
            areaY1 = 0
            areaX2 = 0
            areaY2 = 0

            btnX1 = 0
            btnY1 = 0
            btnX2 = 0
            btnY2 = 0
        }

        //如果包含,则进行md5处理
        val androidID = if (url.contains("__ANDROIDID__")) {
            Utils.stringToMD5(PhoNetInfo.getAndroidId(AdEnvironment.getInstance().context)) ?: ""
        } else {
            ""
        }

        //如果包含,则进行md5处理
        val mac1 = if (url.contains("__MAC1__")) {
            // Colons are stripped before hashing, so "aa:bb:cc" is hashed as "aabbcc", while
            // __MAC__ below hashes the address with colons; a null address hashes the empty
            // string.
            Utils.stringToMD5((PhoNetInfo.getMacAddress(AdEnvironment.getInstance().context) ?: "").replace(":", "")) ?: ""
        } else {
            ""
        }

        //如果包含,则进行md5处理
        val mac = if (url.contains("__MAC__")) {
            Utils.stringToMD5(PhoNetInfo.getMacAddress(AdEnvironment.getInstance().context) ?: "") ?: ""
        } else {
            ""
        }

        //如果包含,则进行md5处理
        var imeiMD5 = if (url.contains("__IMEI__")) {
            Utils.stringToMD5(PhoNetInfo.getImei(AdEnvironment.getInstance().context))?: ""
        } else {
            ""
        }


        // Start and end coordinates both take the click point, __OS__ is always "0" and __TS__ is
        // the current time in milliseconds.
        return url
                .replace("__TSTARTX__", startX.toString())
                .replace("__TENDX__", startX.toString())
                .replace("__OFFSET_X__", startX.toString())

                .replace("__TSTARTX__", startX.toString())
                .replace("__TENDX__", startX.toString())

                .replace("__TSTARTY__", startY.toString())
                .replace("__TENDY__", startY.toString())
                .replace("__OFFSET_Y__", startY.toString())

                .replace("__TSTARTY__", startY.toString())
                .replace("__TENDY__", startY.toString())

                .replace("__AREA_X1__", areaX1.toString())
                .replace("__AREA_Y1__", areaY1.toString())
                .replace("__AREA_X2__", areaX2.toString())
                .replace("__AREA_Y2__", areaY2.toString())

                .replace("__BTN_X1__", btnX1.toString())
                .replace("__BTN_Y1__", btnY1.toString())
                .replace("__BTN_X2__", btnX2.toString())
                .replace("__BTN_Y2__", btnY2.toString())

                .replace("__MAC1__", mac1)
                .replace("__MAC__", mac)
                .replace("__ANDROIDID__", androidID)
                .replace("__TS__", System.currentTimeMillis().toString())
                .replace("__OS__", "0")
                .replace("__IMEI__", imeiMD5)
    }


    private fun formatNormalUrl(url: String, startX: Int, startY: Int): String {
        var resultUrl = ""
        try {
            val builder = Uri.Builder()
            val uri = Uri.parse(url)
            builder.scheme(uri.scheme)

            addAuthority(builder, uri.authority, uri.port)
            addPath(builder, uri.path)
            addQuery(builder, uri, startX, startY)
            addFragment(builder, uri.fragment)

            resultUrl = builder.build().toString()
        } catch (e: URLFormatException) {
            AdLog.e(TAG, "formatNormalUrl Failed!!! url=$url")
        }

        resultUrl = if (TextUtils.isEmpty(resultUrl)) {
            formatNormalUrlByOldWay(url, startX, startY)
        } else {
            resultUrl
        }

        return resultUrl
    }

    @Throws(URLFormatException::class)
    private fun addAuthority(builder: Uri.Builder, authority: String?, port: Int?) {
        if (!TextUtils.isEmpty(authority)) {
            if (port == null || port == -1) {
                builder.authority(authority)
            } else {
                builder.encodedAuthority(authority)
            }
        } else {
            throw URLFormatException("authority is empty !! ")
        }
    }

    @Throws(URLFormatException::class)
    private fun addPath(builder: Uri.Builder, path: String?) {
        if (path != null && path.contains("/")) {
            val paths = path.split("/")
            for (item in paths) {
                if (!TextUtils.isEmpty(item)) {
                    builder.appendPath(item)
                }
            }
        } else {
            throw URLFormatException("path not cotains: / ")
        }
    }

    @Throws(URLFormatException::class)
    private fun addQuery(builder: Uri.Builder, uri: Uri, startX: Int, startY: Int) {
        if (!uri.queryParameterNames.isEmpty()) {
            for (key in uri.queryParameterNames) {
                val value = uri.getQueryParameter(key)
                val newValue = formatQueryItemParams(value, startX, startY) ?: throw URLFormatException("queryItem params is not correct !! ")
                builder.appendQueryParameter(key, newValue)
            }
        } else {
            throw URLFormatException("query is Empty ")
        }
    }

    private fun addFragment(builder: Uri.Builder, fragment: String?) {
        if (!TextUtils.isEmpty(fragment)) {
            builder.fragment(fragment)
        }
    }

    /**
     * Only an exact match of the whole value is replaced: "__TSTARTX__" and its quoted form become
     * startX, while "p__TSTARTX__" is returned unchanged. __IMEI__ gets the MD5 of the IMEI,
     * __IMEIIMEI__ the raw IMEI, and the IDFA macros are blanked. A null or empty value returns
     * null, which tells addQuery to abort.
     */
    private fun formatQueryItemParams(value: String?, startX: Int, startY: Int): String? {
        if (TextUtils.isEmpty(value)) {
            return null
        }
        var mValue = value
        when (mValue) {
            "__TSTARTX__", "__OFFSET_X__", "\"__TSTARTX__\"" -> mValue = startX.toString()
            "__TENDX__", "\"__TENDX__\"" -> mValue = startX.toString()

            "__TSTARTY__", "__OFFSET_Y__", "\"__TSTARTY__\"" -> mValue = startY.toString()
            "__TENDY__", "\"__TENDY__\"" -> mValue = startY.toString()

            "__IMEI__" -> mValue = Utils.stringToMD5(PhoNetInfo.getImei(AdEnvironment.getInstance().context)) ?: ""

            "__IMEIIMEI__" -> mValue = PhoNetInfo.getImei(AdEnvironment.getInstance().context)

            "__IDFA__", "__IDFAIDFA__", "\"__IDFAIDFA__\"" -> mValue = ""
        }
        return mValue
    }


    /**
     * Replaces macros anywhere in the string, not only in whole query values. Quoted forms are
     * replaced before bare ones so the quotes go too: "\"__TSTARTX__\"" becomes "120", not
     * "\"120\"".
     */
    private fun formatNormalUrlByOldWay(url: String?, startX: Int, startY: Int): String {
        var newUrl = url

        val imeiTmp = if (url?.contains("__IMEIIMEI__") == true) {
            PhoNetInfo.getImei(AdEnvironment.getInstance().context)
        } else {
            ""
        }

        //如果包含,则进行md5处理
        var imeiMD5 = ""
        // The raw IMEI read for __IMEIIMEI__ is reused for hashing when present, otherwise it is
        // read again; a failed hash is logged and gives "".
        if (url?.contains("__IMEI__") == true) {
            imeiMD5 = if (TextUtils.isEmpty(imeiTmp)) {
                PhoNetInfo.getImei(AdEnvironment.getInstance().context)
            } else {
                imeiTmp
            }

            imeiMD5 = Utils.stringToMD5(imeiMD5) ?: run {
                AdLog.e(TAG, "formatNormalUrlByOldWay : imei to MD5 failed!")
                ""
            }
        }

        newUrl = newUrl?.replace("__IMEIIMEI__", imeiTmp)
                ?.replace("__IMEI__", imeiMD5)
                ?.replace("__IDFA__", "")
                ?.replace("__IDFAIDFA__", "")          //IDFAIDFA
                ?.replace("\"__TSTARTX__\"", startX.toString())
                ?.replace("\"__TSTARTY__\"", startY.toString())
                ?.replace("\"__TENDX__\"", startX.toString())
                ?.replace("\"__TENDY__\"", startY.toString())
                ?.replace("__OFFSET_X__", startX.toString())
                ?.replace("__OFFSET_Y__", startY.toString())
                ?.replace("__TSTARTX__", startX.toString())      //打点起始位置横坐标（相对于屏幕左上角）
                ?.replace("__TSTARTY__", startY.toString())      //打点起始位置纵坐标（相对于屏幕左上角）
                ?.replace("__TENDX__", startX.toString())      //打点结束位置横坐标（相对于屏幕左上角）
                ?.replace("__TENDY__", startY.toString())      //打点结束位置纵坐标（相对于屏幕左上角）


        return newUrl ?: ""
    }

    /**
     * Handles device-level macros by plain substring replacement; coordinate macros are left
     * untouched here. The Android ID macro is matched as "__AndroidID__", not as the upper-case
     * "__ANDROIDID__" used in replaceForCombinationParams.
     */
    private fun formatSpecialLink(url: String): String {
        var newUrl = url

        val IMEI = if (newUrl.contains("__IMEIIMEI__")) {
            PhoNetInfo.getImei(AdEnvironment.getInstance().context)
        } else {
            ""
        }

        // When both IMEI macros appear, the raw value read for __IMEIIMEI__ is hashed rather than
        // reading the IMEI twice.
        var imeiMd5 = ""
        if (newUrl.contains("__IMEI__")) {
            imeiMd5 = if (TextUtils.isEmpty(IMEI)) {
                PhoNetInfo.getImei(AdEnvironment.getInstance().context)
            } else {
                IMEI
            }

            imeiMd5 = Utils.stringToMD5(imeiMd5) ?: run {
                AdLog.e(TAG, "formatSpecialLink : imei to MD5 failed!")
                ""
            }
        }

        var macMd5 = ""
        if (newUrl.contains("__MAC__")) {
            val mac = PhoNetInfo.getMacAddress(AdEnvironment.getInstance().context)
            macMd5 = Utils.stringToMD5(mac!!) ?: run {
                AdLog.e(TAG, "mac to MD5 failed!")
                ""
            }
        }

        var androidIDMD5 = ""
        if (newUrl.contains("__AndroidID__")) {
            val androididTmp = PhoNetInfo.getAndroidId(AdEnvironment.getInstance().context)
            androidIDMD5 = Utils.stringToMD5(androididTmp!!) ?: ""
        }

        // getIPAddress is called with true, and an empty result is normalised to "".
        var ip: String? = ""
        if (newUrl.contains("__IP__")) {
            ip = PhoNetInfo.getIPAddress(AdEnvironment.getInstance().context, true)
            if (TextUtils.isEmpty(ip))
                ip = ""
        }

        var ter = ""
        if (newUrl.contains("")) {
            // The model name is URL-encoded before substitution, so a model "Model X1" is written
            // as "Model+X1".
            ter = encodeDeviceName(Build.MODEL)
        }

        // Macros the device cannot supply, such as __DUID__, __LBS__ and __OUID__, are blanked
        // rather than left in the URL, and __TS__ is the current time in milliseconds.
        newUrl = newUrl.replace("__IMEI__", imeiMd5)
                .replace("__OS__", "0")
                .replace("__MAC__", macMd5)
                .replace("__AndroidID__", androidIDMD5)
                .replace("__DUID__", "")         //兼容移动 非移动sdk水印
                .replace("__IDFA__", "")         //兼容移动 IDFA
                .replace("__IDFAmd5__", "")      //兼容移动 IDFAMD5
                .replace("__IP__", ip!!)    //兼容移动 IPV4
                .replace("__TS__", System.currentTimeMillis().toString())          //兼容移动 时间戳，毫秒值
                .replace("__TERM__", ter)   //兼容移动 设备型号utf-8 encode
                .replace("__LBS__", "")          //兼容移动 地理位置信息
                .replace("__OUID__", "")         //兼容移动 OPEN UDID
                .replace("__IMEIIMEI__", IMEI)
                .replace("__IMEI__", imeiMd5)
                .replace("__IDFA__", "")         //IDFA
                .replace("__IDFAIDFA__", "")        //IDFAIDFA

        return newUrl
    }

    /**
     * Form-encodes the text as UTF-8, turning spaces into "+". If the charset is unsupported, the
     * error is logged and "" is returned.
     */
    private fun encodeDeviceName(strings: String): String {
        var shebeiname = ""
        try {
            shebeiname = URLEncoder.encode(strings, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            AdLog.e(TAG, "encodeDeviceName_error:" + e.message)
        }

        return shebeiname
    }

}
