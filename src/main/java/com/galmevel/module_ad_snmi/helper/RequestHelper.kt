package com.galmevel.module_ad_snmi.helper

import android.content.Context
import android.os.Build
import com.galmevel.module_ad_snmi.SnmiConfiger
import com.galmevel.module_ad_snmi.bean.SnmiRequstParams
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The body of an snmi ad request: the slot from the caller's params and the device from SnmiConfiger.
 * Private device values go in only when the user allows it.
 */
object RequestHelper {

    fun buildRequest(context: Context, params: SnmiRequstParams): RequestBody {
        val json = JSONObject()
            .put("lid", params.lId)
            .put("tag", params.tag)
            .put("home_page", params.home_page)
            .put("appid", params.appId)
            .put("appkey", params.appKey)
            .put("manufacturer", params.manufacturer.ifEmpty { Build.MANUFACTURER })
            .put("model", Build.MODEL)
            .put("os_version", Build.VERSION.RELEASE)
            .put("market", SnmiConfiger.getMarketId())
            .put("ua", SnmiConfiger.fetchUserAgent())
            .put("ip", SnmiConfiger.fetchOutSideIp())
        if (SnmiConfiger.canAccessPrivateDeviceInfo()) {
            val location = SnmiConfiger.fetchLocation()
            json.put("imei", DeviceInfoHelper.getImei(context))
                .put("androidid", DeviceInfoHelper.getAndroidId(context))
                .put("mac", SnmiConfiger.fetchMac())
                .put("lat", location.latitude)
                .put("lon", location.longitude)
        }
        return json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
    }
}
