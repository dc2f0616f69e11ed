/*
 * Fills the placeholder macros in ad tracking URLs with click coordinates, ad-area bounds, a
 * timestamp and device identifiers, most of them MD5-hashed through DeviceInfoHelper. formatUrl is
 * the only entry point: it picks a formatter by the macros the URL contains, then always finishes
 * with replaceForCombinationParams. formatNormalUrl first rebuilds the URL with Uri.Builder, using
 * the add* helpers, and swaps whole query values through formatQueryItemParams. If any helper
 * throws URLFormatException, it falls back to plain string replacement in formatNormalUrlByOldWay.
 */
package com.galmevel.module_ad_snmi.utils

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.galmevel.module_ad_snmi.SnmiConfiger
import com.galmevel.module_ad_snmi.bean.AdReportData
import com.galmevel.module_ad_snmi.helper.DeviceInfoHelper
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class SnmiUrlFormatUtil {

    companion object {
        private var TAG = "SnmiUrlFormatUtil"

        /**
         * Click coordinates default to 0 when adReportData or its clickPos is null. Only the first
         * two clickPos entries are read, as x and y.
         */
        fun formatUrl(url: String, adReportData: AdReportData? = null): String {
            Log.d(TAG, "from url=$url")
            val clickPos = adReportData?.clickPos
            val clickX = clickPos?.get(0) ?: 0
            val clickY = clickPos?.get(1) ?: 0

            if (url.isEmpty()) return url
            var resultUrl = url

            if (url.contains(",uhttp")) {
                val splits = url.split(",uhttp")
                resultUrl = formatSpecialLink(splits[0]) + ",u" + formatNormalUrl("http" + splits[1], clickX, clickY, adReportData)
            } else if (url.contains("__IMEI__")) {
                resultUrl = formatSpecialLink(url)
            } else if (url.contains("__TSTARTX__")) {
                resultUrl = formatNormalUrl(url, clickX, clickY, adReportData)
            }

            // Runs for every branch, including URLs that matched none of the checks above, so
            // combination macros are always filled.
            resultUrl = SnmiUrlFormatUtil.replaceForCombinationParams(resultUrl, clickX, clickY, adReportData)

            Log.d(TAG, "result url=$resultUrl")
            return resultUrl
        }

        private fun formatNormalUrl(url: String, clickX: Int, clickY: Int, data: AdReportData? = null): String {
            val finalUrl = try {
                val builder = Uri.Builder()
                val uri = Uri.parse(url)
                builder.scheme(uri.scheme)
                addAuthority(builder, uri.authority, uri.port)
                addPath(builder, uri.path)
                addQuery(builder, uri, clickX, clickY)
                addFragment(builder, uri.fragment)

                builder.build().toString()
            } catch (e: URLFormatException) {
                Log.e(TAG, "formatNormalUrl Failed!!! url=$url")
                ""
            }

            // An empty result from the builder path, including the caught exception case, switches
            // to string replacement on the original url.
            return if (TextUtils.isEmpty(finalUrl)) formatNormalUrlByOldWay(url, clickX, clickY) else finalUrl
        }

        /**
         * adArea is read at indexes 0 to 3, as x1, y1, x2, y2. A null area gives 0 for every
         * bound. Each device value is looked up only when its macro appears in the URL, and is ""
         * otherwise.
         */
        fun replaceForCombinationParams(url: String, clickX: Int, clickY: Int, data: AdReportData?): String {
            val area = data?.adArea
            val areaX1 = area?.get(0) ?: 0
            val areaY1 = area?.get(1) ?: 0
            val areaX2 = area?.get(2) ?: 0
            val areaY2 = area?.get(3) ?: 0
            val btnX1 = area?.get(0) ?: 0
            val btnY1 = area?.get(1) ?: 0
            val btnX2 = area?.get(2) ?: 0
            val btnY2 = area?.get(3) ?: 0

            val androidID = if (url.contains("__ANDROIDID__")) {
                DeviceInfoHelper.stringToMD5(DeviceInfoHelper.getAndroidId(SnmiConfiger.moduleContext)) ?: ""
            } else {
                ""
            }
            val mac1 = if (url.contains("__MAC1__")) {
                // Colons are stripped before hashing, so "AA:BB:CC" is hashed as "AABBCC". The
                // __MAC__ value below is hashed with its colons kept.
                val value = (SnmiConfiger.fetchMac() ?: "").replace(":", "")
                Log.e("__MAC1__", value)
                DeviceInfoHelper.stringToMD5(value) ?: ""
            } else ""

            val mac = if (url.contains("__MAC__")) {
                DeviceInfoHelper.stringToMD5(SnmiConfiger.fetchMac() ?: "") ?: ""
            } else ""
            val imei = if (url.contains("__IMEI__")) {
                DeviceInfoHelper.stringToMD5(DeviceInfoHelper.getImei(SnmiConfiger.moduleContext)) ?: ""
            } else ""
            val urlSb = url.replace("__TSTARTX__", clickX.toString())
                    .replace("__TENDX__", clickX.toString())
                    .replace("__OFFSET_X__", clickX.toString())
                    .replace("__TSTARTX__", clickX.toString())
                    .replace("__TENDX__", clickX.toString())
                    .replace("__TSTARTY__", clickY.toString())
                    .replace("__TENDY__", clickY.toString())
                    .replace("__OFFSET_Y__", clickY.toString())
                    .replace("__TSTARTY__", clickY.toString())
                    .replace("__TENDY__", clickY.toString())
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
                    .replace("__IMEI__", imei)

            return urlSb
        }

        /**
         * Matches the whole decoded query value, not a substring. A value like "x__TSTARTX__"
         * falls to the else branch and comes back unchanged. Returns null only for an empty value,
         * which makes addQuery abort the builder path.
         */
        private fun formatQueryItemParams(key: String, clickX: Int, clickY: Int): String? {
            var value = ""
            if (TextUtils.isEmpty(key)) return null
            when (key) {
                "__IDFA__", "__IDFAIDFA__", "\"__IDFAIDFA__\"" -> {
                    value = ""
                }
                "__IMEI__" -> {
                    value = DeviceInfoHelper.stringToMD5(DeviceInfoHelper.getImei(SnmiConfiger.moduleContext)) ?: ""
                }
                "__IMEIIMEI__" -> {
                    // __IMEIIMEI__ gets the raw IMEI, while __IMEI__ above gets its MD5 hash.
                    value = DeviceInfoHelper.getImei(SnmiConfiger.moduleContext)
                }
                "__TSTARTX__", "__OFFSET_X__", "\"__TSTARTX__\"", "\"__TENDX__\"", "__TENDX__" -> {
                    value = clickX.toString()
                }
                "__TSTARTY__", "__OFFSET_Y__", "\"__TSTARTY__\"", "\"__TENDY__\"", "__TENDY__" -> {
                    value = clickY.toString()
                }
                else -> value = key
            }
            return value
        }

        /**
         * Used when the URL cannot be rebuilt as a URI. It replaces macros anywhere in the string
         * rather than only in whole query values.
         */
        private fun formatNormalUrlByOldWay(url: String, clickX: Int, clickY: Int): String {
            val imeiIMEI = if (url.contains("__IMEIIMEI__")) DeviceInfoHelper.getImei(SnmiConfiger.moduleContext) else ""
            val imei = if (url.contains("__IMEI__")) {
                // When the raw IMEI was already fetched for __IMEIIMEI__, that value is hashed
                // instead of reading the IMEI again.
                DeviceInfoHelper.stringToMD5(if (TextUtils.isEmpty(imeiIMEI)) DeviceInfoHelper.getImei(SnmiConfiger.moduleContext) else imeiIMEI)
                        ?: run {
                            Log.e(TAG, "formatNormalUrlByOldWay : imei to MD5 failed!")
                            ""
                        }
            } else ""
            val resultUrl = url.replace("__IMEIIMEI__", imeiIMEI).replace("__IMEI__", imei)
                    .replace("__IDFA__", "").replace("__IDFAIDFA__", "")
                    .replace("\"__TSTARTX__\"", clickX.toString())
                    .replace("\"__TSTARTY__\"", clickY.toString())
                    .replace("\"__TENDX__\"", clickX.toString())
                    .replace("\"__TENDY__\"", clickY.toString())
                    .replace("__OFFSET_X__", clickX.toString())
                    .replace("__OFFSET_Y__", clickY.toString())
                    .replace("__TSTARTX__", clickX.toString())
                    .replace("__TSTARTY__", clickY.toString())
                    .replace("__TENDX__", clickX.toString())
                    .replace("__TENDY__", clickY.toString())

            return resultUrl
        }

        /**
         * Fills the device-level macros used by the first half of a ",uhttp" link and by URLs
         * containing __IMEI__. Values with no source here, such as __DUID__, __IDFA__, __LBS__ and
         * __OUID__, become "".
         */
        private fun formatSpecialLink(url: String): String {
            val imeiIMEI = if (url.contains("__IMEIIMEI__")) DeviceInfoHelper.getImei(SnmiConfiger.moduleContext) else ""
            val imei = if (url.contains("__IMEI__")) {
                DeviceInfoHelper.stringToMD5(if (TextUtils.isEmpty(imeiIMEI)) DeviceInfoHelper.getImei(SnmiConfiger.moduleContext) else imeiIMEI)
                        ?: run {
                            Log.e(TAG, "formatSpecialLink : imei to MD5 failed!")
                            ""
                        }
            } else ""

            val mac = if (url.contains("__MAC__")) DeviceInfoHelper.stringToMD5(SnmiConfiger.fetchMac()!!)
                    ?: run {
                        Log.e(TAG, "mac to MD5 failed!")
                        ""
                    } else ""
            // This formatter matches the mixed-case token __AndroidID__, while
            // replaceForCombinationParams matches __ANDROIDID__.
            val android_id = if (url.contains("__AndroidID__")) DeviceInfoHelper.stringToMD5(DeviceInfoHelper.getAndroidId(SnmiConfiger.moduleContext))
                    ?: "" else ""
            val ip = if (url.contains("__IP__")) {
                val ipValue = DeviceInfoHelper.getIPAddress(SnmiConfiger.moduleContext, true) ?: ""
                if (TextUtils.isEmpty(ipValue)) "" else ipValue
            } else ""
            val word = if (url.contains("")) encodeDeviceName(Build.MODEL) else ""

            val resultUrl = url.replace("__IMEI__", imei).replace("__OS__", "0")
                    .replace("__MAC__", mac)
                    .replace("__AndroidID__", android_id)
                    .replace("__DUID__", "")
                    .replace("__IDFA__", "")
                    .replace("__IDFAmd5__", "")
                    .replace("__IP__", ip)
                    .replace("__TS__", System.currentTimeMillis().toString())
                    .replace("__TERM__", word)
                    .replace("__LBS__", "")
                    .replace("__OUID__", "")
                    .replace("__IMEIIMEI__", imeiIMEI).replace("__IMEI__", imei)
                    .replace("__IDFA__", "")
                    .replace("__IDFAIDFA__", "")

            return resultUrl
        }

        /**
         * URLEncoder form-encodes the name, so spaces become "+": "Pixel 7" becomes "Pixel+7". It
         * returns "" if the charset is rejected.
         */
        private fun encodeDeviceName(name: String): String {
            var encode = ""
            try {
                encode = URLEncoder.encode(name, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                Log.e(TAG, "encodeDeviceName_error:" + e.message)
            }

            return encode
        }

        /**
         * Uri.Builder.authority encodes its argument, which would turn the colon in "host:8080"
         * into %3A. So when the parsed URI has a port, the authority is passed pre-encoded
         * instead.
         */
        private fun addAuthority(builder: Uri.Builder, authority: String?, port: Int?) {
            if (TextUtils.isEmpty(authority)) {
                throw URLFormatException("authority is empty !! ")
            }

            if (null == port || -1 == port) {
                builder.authority(authority)
            } else {
                builder.encodedAuthority(authority)
            }
        }

        /**
         * Empty segments are skipped, so "/a//b/" is rebuilt as "/a/b" and a trailing slash is
         * lost. A null path or one without "/" throws, sending the URL to the string-replacement
         * fallback.
         */
        private fun addPath(builder: Uri.Builder, path: String?) {
            if (path != null && path.contains("/")) {
                for (paths in path.split("/")) {
                    if (!TextUtils.isEmpty(paths)) builder.appendPath(paths)
                }
            } else {
                throw URLFormatException("path not cotains: / ")
            }
        }

        /**
         * A URL without query parameters throws. getQueryParameter returns the first decoded value
         * for a key, and queryParameterNames lists each name once, so a repeated key keeps only
         * its first value. appendQueryParameter re-encodes each result.
         */
        private fun addQuery(builder: Uri.Builder, uri: Uri, clickX: Int, clickY: Int) {
            if (uri.queryParameterNames.isEmpty()) throw URLFormatException("query is Empty ")
            for (key in uri.queryParameterNames) {
                val queryValue = uri.getQueryParameter(key) ?: ""
                val result = SnmiUrlFormatUtil.formatQueryItemParams(queryValue, clickX, clickY)
                        ?: throw URLFormatException("queryItem params is not correct !! ")
                builder.appendQueryParameter(key, result)
            }
        }

        private fun addFragment(builder: Uri.Builder, fragment: String?) {
            // An empty or null fragment is omitted, so a URL ending in a bare "#" loses the "#".
            if (!TextUtils.isEmpty(fragment)) builder.fragment(fragment)
        }
    }
}
