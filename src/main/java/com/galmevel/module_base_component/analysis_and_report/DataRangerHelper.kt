/*
 * Builds analytics events for pages, clicks, reservations, ads, playback errors and app start, and
 * sends each one through trackEvent. trackEvent flattens the JSON payload into a string map for
 * MobclickAgent. Most report methods fill a JSONObject and put "be_null" in place of missing
 * values, and trackEvent also turns empty strings into "be_null". Start-up timing is kept in the
 * object's mutable fields. Record the splash times as they happen, and call reportGuidePage before
 * the launch reports if the guide was shown. reportEnterMainScreen then sends once and sets
 * mainScreenEntered, which also stops later background reports.
 */
package com.galmevel.module_base_component.analysis_and_report

import android.content.Context
import android.util.Log
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.umeng.analytics.MobclickAgent
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DataRangerHelper {
    // 播放失败事件
    const val playErrorEvent = "play_error"
    // 控件点击事件
    const val clickEvent = "click"
    // 成为VIP
    const val beVipEvent = "be_vip"
    // 预约
    const val itemReserveEvent = "item_reserve"

    // 开始加载闪屏的时间戳
    var loadSplashTime = 0L
    /**
     * Zero means the splash ad has not been exposed yet. This field and loadSplashTime must both
     * be non-zero before reportEnterMainScreen adds loadingSplashLL.
     */
    var splashAdExposeTime = 0L
    // 应用启动时间
    var launchTime = System.currentTimeMillis()
    /**
     * Sent as StartType with the launch events. reportGuidePage switches it from "normal" to
     * "guide", and nothing here sets it back.
     */
    var startType = "normal" // normal guide
    // 标记已进入主页面，防止多次发送事件
    var mainScreenEntered = false

    fun reportPageView(context: Context, page: RspConfig.DataBean.PagesBean,
                       previousPageData: RspConfig.DataBean.PagesBean?) {
        val obj = JSONObject()
        try {
            // A missing previous page is sent as an empty menu, which trackEvent then turns into
            // "be_null".
            obj.put("menu", previousPageData?.name ?: "")
            obj.put("pagename", page.name)
        } catch (e: JSONException) {
            Log.i("DataRangerEvent", "exception:" + e.stackTrace.toString())
            // Unlike the reservation and click reports, a JSON error here drops the event instead
            // of sending a partial payload.
            return
        }
        trackEvent("pageview", obj)
    }

    fun reportBeVip() {
        // The be_vip event carries no parameters.
        trackEvent(beVipEvent, JSONObject())
    }

    fun reportItemReserve(reserveType: String, showName: String, videaName: String, times: String) {
        val obj = JSONObject()
        try {
            obj.put("reserveType", reserveType ?: BE_NULL)
            obj.put("showName", showName ?: BE_NULL)
            obj.put("videaName", videaName ?: BE_NULL)
            obj.put("times", times ?: BE_NULL)
        } catch (e: JSONException) {
            Log.i("DataRangerEvent", "exception:" + e.stackTrace.toString())
        }
        // A JSON error is only logged, and the event still goes out with whatever keys were added
        // before it.
        trackEvent(itemReserveEvent, obj)
    }

    fun reportItemReserveDetail(reserveType: String, reserveName: String, episode: String,
                                videaName: String, times: String, showName: String, pagename: String) {
        val obj = JSONObject()
        try {
            obj.put("reserveName", reserveName ?: BE_NULL)
            obj.put("episode", episode ?: BE_NULL)
            obj.put("videaName", videaName ?: BE_NULL)
            obj.put("reserveType", reserveType ?: BE_NULL)
            obj.put("times", times ?: BE_NULL)
            obj.put("showName", showName ?: BE_NULL)
            obj.put("pagename", pagename ?: BE_NULL)
        } catch (e: JSONException) {
            Log.i("DataRangerEvent", "exception:" + e.stackTrace.toString())
        }
        // Uses the same item_reserve id as reportItemReserve; the two differ only by the extra
        // reserveName, episode and pagename keys.
        trackEvent(itemReserveEvent, obj)
    }

    fun reportClick(pagename: String? = null, position: String? = null, rank: Int? = null, jumpPagename: String? = null,
                    name: String? = null, jumpType: String? = null, jumpPageId: Int? = null) {

        val obj = JSONObject()
        try{
            obj.put("pagename", pagename ?: BE_NULL)
            obj.put("position", position ?: BE_NULL)
            // Nullable numbers go through valueOrPlaceholder, so a rank of 3 is sent as "3" and a
            // missing rank as "be_null".
            obj.put("rank", rank.valueOrPlaceholder())
            obj.put("name", name ?: BE_NULL)
            obj.put("jump_type", jumpType ?: BE_NULL)
            obj.put("jump_pagename", jumpPagename ?: BE_NULL)
            obj.put("jump_pageid", jumpPageId.valueOrPlaceholder())
            // Formatted in the device's default time zone, and a new formatter is created on every
            // call.
            obj.put("click_datatime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(System
                    .currentTimeMillis())))
        } catch (e: JSONException) {
            Log.i("DataRangerEvent", "exception:" + e.stackTrace.toString())
        }
        trackEvent(clickEvent, obj)
    }

    private val BE_NULL = "be_null"
    /**
     * Uses the value's toString(), so 7 becomes "7" and null becomes "be_null".
     */
    fun Any?.valueOrPlaceholder(): String {
        return this?.toString() ?: BE_NULL
    }

    fun reportLiveClick(clickName: String, channelName: String?, time: String?, videoName: String?) {
        // Packs the live details into pagename. Nulls are written as the text "null", not
        // "be_null": channel "A", no video and time "20:00" give
        // 直播-{channelName:A,videoName:null,time:20:00}.
        reportClick(pagename = "直播-{" +
                "channelName:$channelName," +
                "videoName:$videoName," +
                "time:$time}", name = clickName)
    }

    fun reportVideoClick(clickName: String, playType: Int?, videoName: String?, videoId: Int?) {
        // The prefix comes from getPlayTypeLabel, so playType 40 with videoId 7 gives
        // 点播-{videoName:…,videoId:7}. An unknown playType leaves the prefix empty, giving -{…}.
        reportClick(pagename = "${DataRangerReportParser.getPlayTypeLabel(playType)}-{" +
                "videoName:$videoName," +
                "videoId:$videoId}", name = clickName)
    }

    fun reportVideoTap(clickName: String, playType: Int?, videoName: String?, videoId: Int?) {
        // Builds exactly the same click payload as reportVideoClick.
        reportClick(pagename = "${DataRangerReportParser.getPlayTypeLabel(playType)}-{" +
                "videoName:$videoName," +
                "videoId:$videoId}", name = clickName)
    }

    fun reportPlayErrorWithChannel(pageName: String, channelName: String, showName: String, reason: PlayerErrorReason) {
        // The channel name is sent under the videoName key.
        sendPlayError(pagename = pageName, videoName = channelName,
                showName = showName, reason = reason)
    }

    fun reportPlayErrorWithSeries(pageName: String, series: String, reason: PlayerErrorReason) {
        sendPlayError(pagename = pageName, series = series, reason = reason)
    }

    private fun sendPlayError(pagename: String? = null, videoName: String? = null, showName: String? = null,
                              series: String? = null, reason: PlayerErrorReason) {
        val obj = JSONObject()
        try{
            // org.json's put removes the mapping when the value is null, so null fields are left
            // out. A series report therefore carries only pagename, series and reason.
            obj.put("pagename", pagename)
            obj.put("videoName", videoName)
            obj.put("showName", showName)
            obj.put("series", series)
            obj.put("reason", reason.toString())
        } catch (e: JSONException) {
            Log.i("DataRangerEvent", "exception:" + e.stackTrace.toString())
            return
        }
        trackEvent(playErrorEvent, obj)
    }

    /**
     * 功能坑预约事件
     */
    fun reportFunReserve(videoName: String, showName: String, times: String, reserveType: String) {
        val obj = JSONObject()
        try {
            // Values go in unchanged, with no "be_null" substitution here; empty strings still
            // become "be_null" in trackEvent.
            obj.put("videoName", videoName)
            obj.put("showName", showName)
            obj.put("times", times)
            obj.put("reserveType", reserveType)
        } catch (e: JSONException) {
            Log.i("DataRangerEvent", "exception:" + e.stackTrace.toString())
            return
        }
        trackEvent("fun_reserve", obj)
    }

    fun reportPlayAd(isVideo: Boolean, position: String, pageName: String, reLength: Float,
                     length: Float, isOver: Boolean, isClick: Boolean) {
        val obj = JSONObject()
        try {
            // The ad kind is sent as a video or image label, and the two flags become 1 or 0. The
            // float lengths reach MobclickAgent in string form, for example 5.0.
            obj.put("ad_type", if (isVideo) "视频" else "图片")
            obj.put("ad_name", position)
            obj.put("pagename", pageName)
            obj.put("re_length", reLength)
            obj.put("length", length)
            obj.put("is_over", if (isOver) 1 else 0)
            obj.put("is_click", if (isClick) 1 else 0)
        } catch (e: JSONException) {
            Log.i("DataRangerEvent", "exception:" + e.stackTrace.toString())
        }
        trackEvent("play_ad", obj)
    }

    /**
     * 上报事件到友盟统计
     * @param eventId 事件id
     * @param jsonObject 事件参数
     */
    @JvmStatic
    fun trackEvent(eventId: String, jsonObject: JSONObject) {
        Log.i("DataRangerEvent", "$eventId: $jsonObject")
        // LinkedHashMap keeps the JSONObject's key iteration order in the logged map.
        val map: MutableMap<String, String> = LinkedHashMap()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // Every value is converted to a string, so numbers and booleans are sent as text.
            var value = jsonObject[key].toString()
            if (value.isEmpty() || value.isEmpty()) {  // 空字符串替换为be_null
                value = "be_null"
            }
            map[key] = value
        }
        Log.i("MobclickAgent", "event: $eventId {$map}")
        // Uses the application context from BaseApp, so callers need not pass a Context.
        MobclickAgent.onEvent(BaseApp.getAppContext(), eventId, map)
    }

    fun setCustomId(id: Int) {
        Log.i("DataRangerEvent", "setCustomId to " + id)
    }

    fun recordLoadSplashTime() {
        loadSplashTime = System.currentTimeMillis()
        Log.i("DataRangerEvent", "loadSplashTime=$loadSplashTime")
    }

    fun recordSplashAdExposeTime() {
        splashAdExposeTime = System.currentTimeMillis()
        Log.i("DataRangerEvent", "splashAdExposeTime=$splashAdExposeTime")
    }

    fun reportEnterBackground() {
        // The flag is set only by reportEnterMainScreen, so this event can fire on every trip to
        // the background until the main screen appears.
        if(mainScreenEntered)
            return
        val obj = JSONObject()
        // Whole seconds since launchTime, which is set when this object is first initialized;
        // 2,500 ms gives 2.
        obj.put("runningLL", (System.currentTimeMillis() - launchTime) / 1000)
        obj.put("StartType", startType)
        trackEvent("enterBackgroundWhenLaunch", obj)
    }

    fun reportEnterMainScreen() {
        if(mainScreenEntered)
            return
        val obj = JSONObject()
        obj.put("runningLL", (System.currentTimeMillis() - launchTime) / 1000)
        obj.put("StartType", startType)
        // Needs both timestamps: a load at 1,000 ms and an exposure at 4,200 ms give a
        // loadingSplashLL of 3.
        if(loadSplashTime != 0L && splashAdExposeTime != 0L) { // 显示过闪屏
            obj.put("loadingSplashLL", (splashAdExposeTime - loadSplashTime) / 1000)
        }

        trackEvent("EnterMainScreen", obj)
        // Set after sending, so repeated calls and any later reportEnterBackground calls do
        // nothing.
        mainScreenEntered = true
    }

    /**
     * 进入引导页的事件
     */
    fun reportGuidePage()  {
        // Must run before reportEnterMainScreen or reportEnterBackground for those events to carry
        // "guide".
        startType = "guide"
        trackEvent("GuidePage", JSONObject())
    }
    /**
     * 上报网络请求配置失败事件
     */
    fun reportConfigFailed(message: String)  {
        val obj = JSONObject()
        // An empty message reaches MobclickAgent as "be_null" through trackEvent.
        obj.put("reason", message)
        trackEvent("fetchConfigFailed", obj)
    }

}
