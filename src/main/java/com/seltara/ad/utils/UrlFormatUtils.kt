/*
 * Fills macro placeholders in ad tracking URLs with click coordinates, ad size and device values.
 * formatUrl picks one of two paths: GDT links (isGDTUrl == 1) with a non-zero size, or ordinary
 * links, which are split at ',uhttp' or routed by the macros they contain. Click macros first go
 * through formatNormalUrl, which rebuilds the URL part by part with Uri.Builder and swaps query
 * values that equal a macro exactly. Any URLFormatException from the add* helpers drops back to
 * plain string replacement over the whole URL. IMEI, MAC and Android ID are put in as MD5 hashes
 * through Utils.stringToMD5, while __IMEIIMEI__ takes the raw IMEI.
 */
package com.seltara.ad.utils

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.seltara.ad.AdEnvironment
import com.seltara.ad.debug.utils.AdLog
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * 补位后的  宏替换工具类
 */
class UrlFormatUtils {

    private val TAG = "UrlFormatUtil"
    /**
     * Value put in for bare GDT start and end macros when no up point is passed.
     */
    private val GDT_DEFALUT_CLICK_POSITION = "-999"

    /**
     * 格式化Url
     */
    fun formatUrl(url: String, downPositions: Array<String>,
                  isGDTUrl :Int = 0 ,
                  adWidth: Int = 0, adHeight: Int = 0,
                  upPositions: Array<String> = arrayOf("0", "0")): String {
        // Only isGDTUrl == 1 selects the GDT path; any other value takes the ordinary one, which
        // ignores size and up point. downPositions and upPositions are read as [x, y].
        return if  (isGDTUrl == 1) formatGdtUrl(url,adWidth, adHeight,downPositions,upPositions)
                else formaNormaltUrl(url, downPositions)
    }
    /**
     * 格式化 广点通Url
     */
    private fun formatGdtUrl(url: String, adWidth: Int, adHeight: Int, downPoint: Array<String>, upPoint: Array<String>): String {
        AdLog.d(TAG, "from url=" + url)
        // A GDT link needs the ad size for __WIDTH__ and __HEIGHT__, so a zero width or height
        // returns the URL untouched.
        if (TextUtils.isEmpty(url) || adWidth == 0 || adHeight == 0) {
            AdLog.e(TAG, "url or size is Empty! url = " + url + " \n width=" + adWidth + " and height=" + adHeight)
            return url
        }
        var result = formatNormalUrl(url, true, downPoint, upPoint, adWidth, adHeight)
        // formatNormalUrl swaps only query values that equal a macro exactly, so a macro inside a
        // longer value, the path or the fragment survives; a leftover __TSTARTX__ triggers a
        // second pass by string replacement over the rebuilt URL.
        if (result != null && result.contains("__TSTARTX__")) {
            result = formatGDTUrlByOldWay(result, downPoint, upPoint, adWidth, adHeight)
        }
        return result
    }

    /**
     * 格式化 常规Url
     * */
    private fun formaNormaltUrl(url: String, downPoint: Array<String>): String {
        AdLog.d(TAG, "from url=" + url)
        if (TextUtils.isEmpty(url)) return url

        var result = url
        // Cases are tried in order, so a URL with both __IMEI__ and __TSTARTX__ only gets device
        // macros, and a URL with none of these markers comes back unchanged.
        when {
                url.contains(",uhttp") -> {
                    val urls = url.split(",uhttp")
                    result = formatSpecialLink(urls[0]) + ",u" + formatNormalUrl("http" + urls[1], false, downPoint, null)
                }
                url.contains("__IMEI__") -> result = formatSpecialLink(url)
                url.contains("__TSTARTX__") -> result = formatNormalUrl(url, false, downPoint, null)
            }
        AdLog.d(TAG, "result url=$result")
        return result
    }


    /******************************** 格式化具体处理环节   *********************************/

    /**格式化 正常的Url*/
    private fun formatNormalUrl(url : String,isGDT : Boolean, downPoint: Array<String>, upPoint: Array<String>?,adWidth: Int=0, adHeight: Int=0 ):String{
        // Rebuilds the URL from its parsed scheme, authority, path, query and fragment; each add*
        // helper throws URLFormatException when its part cannot be used.
        var urlUsed : String?
        try {
            val urlBuilder = Uri.Builder()
            val originUri = Uri.parse(url)
            urlBuilder.scheme(originUri.scheme)  //https
            addAuthority(urlBuilder,originUri.authority,originUri.port)
            addPath(urlBuilder,originUri.path)
            addQuery(urlBuilder,originUri,isGDT,downPoint,upPoint,adWidth,adHeight)
            addFragment(urlBuilder,originUri.fragment)
            urlUsed = urlBuilder.build().toString()
        } catch (ele: URLFormatException) {
            urlUsed = null
            AdLog.e(TAG, "formatNormalUrl Failed!!! url=" + url)
        }
        // Any URLFormatException (no authority, no '/' in the path, no query, an empty query
        // value) lands here and the whole URL is redone by string replacement, using the down
        // point for both start and end (a GDT link also gets its up point and size).
        if (TextUtils.isEmpty(urlUsed)) {
            return if (isGDT) formatGDTUrlByOldWay(url, downPoint, upPoint, adWidth, adHeight)
                    else formatNormalUrlByOldWay(url, downPoint[0], downPoint[1])
        }
        return urlUsed!!

    }

    /**格式化 Query Item参数*/
    private fun formatQueryItemParams(value: String, isGDT: Boolean,
                                      downPoint: Array<String>,
                                      upPoint: Array<String>?, adWidth: Int, adHeight: Int):String?{
        // An empty value returns null, which addQuery turns into a URLFormatException, so the
        // whole URL falls back to string replacement.
        if (TextUtils.isEmpty(value)) return null
        // Only a value equal to a macro is swapped; 'x__TSTARTX__' reaches the else branch and is
        // kept. Quoted forms match when the quotes are part of the value. With downPoint
        // ['120','340'] and upPoint ['130','350'], a GDT __TENDX__ becomes '130' and an ordinary
        // one '120'.
        return when (value) {
            "__TSTARTX__" -> {
                if (isGDT) {
                    return if (upPoint == null) GDT_DEFALUT_CLICK_POSITION else downPoint[0]
                }
                downPoint[0]
            }
            "__TSTARTY__" -> {
                if (isGDT) {
                    return if (upPoint == null) GDT_DEFALUT_CLICK_POSITION else downPoint[1]
                }
                downPoint[1]
            }
            "\"__TSTARTX__\"", "__OFFSET_X__" -> downPoint[0]
            "\"__TENDX__\"" -> if (isGDT && upPoint != null) upPoint[0] else downPoint[0]

            "\"__TSTARTY__\"", "__OFFSET_Y__" -> downPoint[1]
            "\"__TENDY__\"" -> if (isGDT && upPoint != null) upPoint[1] else downPoint[1]
            "__TENDX__" -> {
                if (isGDT) {
                    return if (upPoint == null) GDT_DEFALUT_CLICK_POSITION else upPoint[0]
                }

                downPoint[0]
            }
            "__TENDY__" -> {
                if (isGDT) {
                    return if (upPoint == null) GDT_DEFALUT_CLICK_POSITION else upPoint[1]
                }
                downPoint[1]
            }
            "__HEIGHT__" -> adHeight.toString()
            "__WIDTH__" -> adWidth.toString()

            "__IMEI__" -> Utils.stringToMD5(PhoNetInfo.getImei(AdEnvironment.getInstance().context)) ?: ""
            "__IDFA__", "__IDFAIDFA__", "\"__IDFAIDFA__\"" -> ""
            "__IMEIIMEI__" -> PhoNetInfo.getImei(AdEnvironment.getInstance().context)
            else -> value
        }
    }

    /**其他参数使用老方式 */
    private fun formatNormalUrlByOldWay(url: String, trackpointStartX: String, trackpointStartY: String): String {
        var url = url
        var imei_origin = ""
        var imei_md5 = ""
        // The IMEI is fetched only when a macro needs it, and __IMEI__ reuses the raw value
        // already read for __IMEIIMEI__. If hashing returns null, the macro becomes empty and an
        // error is logged.
        if (url.contains("__IMEIIMEI__")) { //不做MD5处理
            imei_origin = PhoNetInfo.getImei(AdEnvironment.getInstance().context)
        }
        if (url.contains("__IMEI__")) {
            if (TextUtils.isEmpty(imei_origin)) {
                imei_origin = PhoNetInfo.getImei(AdEnvironment.getInstance().context)
            }
            imei_md5 = Utils.stringToMD5(imei_origin) ?: run {
                AdLog.e(TAG, "formatNormalUrlByOldWay : imei to MD5 failed!")
                ""
            }
        }
        // End macros take the start values, since no up point reaches this path. Quoted macros are
        // replaced before bare ones; in the other order, '"__TSTARTX__"' would become '"120"' with
        // its quotes left.
        url = url.replace("__IMEIIMEI__", imei_origin)
                .replace("__IMEI__", imei_md5)
                .replace("__IDFA__", "")
                .replace("__IDFAIDFA__", "")
                .replace("\"__TSTARTX__\"", trackpointStartX)
                .replace("\"__TSTARTY__\"", trackpointStartY)
                .replace("\"__TENDX__\"", trackpointStartX) //end与start的值用一样的
                .replace("\"__TENDY__\"", trackpointStartY)
                .replace("__OFFSET_X__", trackpointStartX)
                .replace("__OFFSET_Y__", trackpointStartY)
                .replace("__TSTARTX__", trackpointStartX)
                .replace("__TSTARTY__", trackpointStartY)
                .replace("__TENDX__", trackpointStartX)
                .replace("__TENDY__", trackpointStartY)
        return url
    }


    /**格式化特有链结*/
    private fun formatSpecialLink(url: String): String {
        // Handles device-level macros only; coordinate macros in this part of the link are not
        // touched.
        var url = url
        //需要MD5的部分，都不应该处理原始数据。如果以后有需要原始数据的地方，需要增加新的宏
        var imei_origin = ""
        var imei_md5 = ""
        var macStr_md5 = ""
        var androidId_md5 = ""
        var ip: String? = ""
        var terminal = ""
        if (url.contains("__IMEIIMEI__")) {
            imei_origin = PhoNetInfo.getImei(AdEnvironment.getInstance().context)
        }
        if (url.contains("__IMEI__")) {
            if (TextUtils.isEmpty(imei_origin)) {
                imei_origin = PhoNetInfo.getImei(AdEnvironment.getInstance().context)
            }

            imei_md5 = Utils.stringToMD5(imei_origin) ?: run {
                AdLog.e(TAG, "formatSpecialLink : imei to MD5 failed!")
                ""
            }
        }

        // MAC and Android ID are read only when their macro is present. They are put in as MD5
        // hashes, or as empty text when hashing returns null.
        if (url.contains("__MAC__")) {
            val macStr = PhoNetInfo.getMacAddress(AdEnvironment.getInstance().context)
            macStr_md5 = Utils.stringToMD5(macStr!!) ?: run {
                AdLog.e(TAG, "mac to MD5 failed!")
                ""
            }
        }

        if (url.contains("__AndroidID__")) {

            val androidId = PhoNetInfo.getAndroidId(AdEnvironment.getInstance().context)
            androidId_md5 = Utils.stringToMD5(androidId!!) ?: ""
        }

        // The IP is put in raw; an empty result is set to "" so the replace below still gets a
        // value.
        if (url.contains("__IP__")) {
            ip = PhoNetInfo.getIPAddress(AdEnvironment.getInstance().context, true)
            if (TextUtils.isEmpty(ip)) {
                ip = ""
            }
        }

        if (url.contains("")) {
            terminal = Build.MODEL
            terminal = encodeDeviceName(terminal)
        }


        // __OS__ becomes '0' and __TS__ the current time in milliseconds. __DUID__, __IDFA__,
        // __IDFAmd5__, __LBS__ and __OUID__ are cleared.
        url = url.replace("__IMEI__", imei_md5)
                .replace("__OS__", "0")
                .replace("__MAC__", macStr_md5)
                .replace("__AndroidID__", androidId_md5)
                .replace("__DUID__", "") // DUID，唯一硬件标识
                .replace("__IDFA__", "")
                .replace("__IDFAmd5__", "")
                .replace("__IP__", ip!!)
                .replace("__TS__", System.currentTimeMillis().toString())
                .replace("__TERM__", terminal)
                .replace("__LBS__", "")
                .replace("__OUID__", "")
                .replace("__IMEIIMEI__", imei_origin)
                .replace("__IMEI__", imei_md5)
                .replace("__IDFA__", "")
                .replace("__IDFAIDFA__", "")


        return url
    }

    /**编码设备名称*/
    private fun encodeDeviceName(deviceName: String): String {
        var deviceName = deviceName
        try {
            // URLEncoder uses form encoding, so a model 'AB 12' becomes 'AB+12'. An encoding error
            // leaves __TERM__ empty.
            deviceName = URLEncoder.encode(deviceName, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            AdLog.e(TAG, "encodeDeviceName_error:" + e.message)
            deviceName = ""
        }

        return deviceName
    }

    /******************  添加各个组成部分 ******************/

    /**Authority  域名  */
    private fun addAuthority(urlBuilder: Uri.Builder, authority: String?, port: Int?) {
        // Without a port, the builder encodes the authority; with one, encodedAuthority keeps
        // 'host:8080' as given. An empty authority, as in a relative URL, throws and forces the
        // fallback.
        if (!TextUtils.isEmpty(authority)) {
            if (port == null || port == -1) {
                urlBuilder.authority(authority)
            } else {
                urlBuilder.encodedAuthority(authority)
            }
        } else {
            throw URLFormatException("authority is empty !! ")
        }
    }
    /**Authority-Path  域名之后  */
    private fun addPath(urlBuilder: Uri.Builder, path: String?) {
        if (path != null && path.contains("/")) {
            val pathItems = path.split("/")
            for (pathItem in pathItems) {
                if (TextUtils.isEmpty(pathItem)) {
                    continue
                }
                urlBuilder.appendPath(pathItem)
            }
        } else {
            throw URLFormatException("path not cotains: / ")
        }
    }

    //Query (查询参数)
    private fun addQuery(urlBuilder: Uri.Builder, originUri: Uri, isGDT: Boolean,
                         downPoint: Array<String>, upPoint: Array<String>?, adWidth: Int, adHeight: Int) {
        // queryParameterNames is a set and getQueryParameter returns the first value, so a
        // repeated name keeps only its first value. A URL with no query throws, and the fallback
        // does the work.
        if (!originUri.queryParameterNames.isEmpty()) {
            val paramNames = originUri.queryParameterNames
            for (paramName in paramNames) {
                val paramValue = originUri.getQueryParameter(paramName)
                val formattedValue = formatQueryItemParams(paramValue, isGDT, downPoint, upPoint, adWidth, adHeight)
                if (formattedValue != null) {
                    urlBuilder.appendQueryParameter(paramName, formattedValue)
                } else {
                    throw URLFormatException("queryItem params is not correct !! ")
                }
            }
        } else {
            throw URLFormatException("query is Empty ")
        }
    }

    //片段
    private fun addFragment(urlBuilder: Uri.Builder, fragment: String?) {
        // The fragment is optional; an empty one is left off.
        if (!TextUtils.isEmpty(fragment)) {
            urlBuilder.fragment(fragment)
        }
    }

    /**广点通的补充  老的方式处理*/
    private fun formatGDTUrlByOldWay(url: String,
                                     downPoints: Array<String>,
                                     upPoint: Array<String>?,
                                     adWidth: Int = 0,
                                     adHeight: Int = 0) :String{
        // Unlike formatNormalUrlByOldWay, end macros take the up point when one is given and fall
        // back to the down point, and __WIDTH__ and __HEIGHT__ get the ad size. Quoted forms are
        // again replaced before bare ones.
        var url = url

        var imei_origin = ""
        var imei_md5 = ""
        if (url.contains("__IMEIIMEI__")) { //  不做md5处理
            imei_origin = PhoNetInfo.getImei(AdEnvironment.getInstance().context)
        }
        if (url.contains("__IMEI__")) {
            if (TextUtils.isEmpty(imei_origin)) {// 已经保存了这个imei_origin没有必要再次获取
                imei_origin = PhoNetInfo.getImei(AdEnvironment.getInstance().context)
            }

            imei_md5 = Utils.stringToMD5(imei_origin) ?: run {
                AdLog.e(TAG, "formatNormalUrlByOldWay : imei to MD5 failed!")
                ""
            }
        }
        url = url.replace("__IMEIIMEI__", imei_origin)
                .replace("__IMEI__", imei_md5)
                .replace("__IDFA__", "")
                .replace("__IDFAIDFA__", "")
                .replace("\"__TSTARTX__\"", downPoints[0])
                .replace("\"__TSTARTY__\"", downPoints[1])
                .replace("\"__TENDX__\"", upPoint?.get(0) ?: downPoints[0])
                .replace("\"__TENDY__\"", upPoint?.get(1) ?: downPoints[1])
                .replace("__TSTARTX__", downPoints[0])
                .replace("__TSTARTY__", downPoints[1])
                .replace("__TENDX__", upPoint?.get(0) ?: downPoints[0])
                .replace("__TENDY__", upPoint?.get(1) ?: downPoints[1])
                .replace("__WIDTH__", adWidth.toString())
                .replace("__HEIGHT__", adHeight.toString())
        return url
    }




}
