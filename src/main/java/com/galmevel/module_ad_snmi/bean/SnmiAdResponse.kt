/*
 * Holds an ad response decoded from JSON by Gson, with nested beans for ads, play tracking and a
 * VAST payload. parse decodes the outer object first. When the first ad carries a vast string, it
 * decodes that string a second time into Vast and stores it on vastParsed. The imp getter reads
 * that stored result, so it only yields VAST impression urls once vastParsed has been filled in,
 * normally through parse.
 */
package com.galmevel.module_ad_snmi.bean

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson

class SnmiAdResponse {

    var code: Int = 0
    var msg: String? = null
    var count: Int = 0
    var adcode: String? = null
    var pvid: String? = null
    var ads: List<AdsBean>? = null
    var pid: String? = null
    var title: Any? = null
    var desc: Any? = null
    var duration: Int = 0
    var width: Any? = null
    var height: Any? = null
    var delivery: Any? = null
    var type: Any? = null
    var src: String? = null
    var sub_src: String? = null
    var ldp: String? = null
    var pm: PmBean? = null

    var cm: List<String>? = null

    // Falls back to the impression urls of the first ad's parsed VAST when none are set directly
    var imp: List<String>? = null
        get() {
            // A non-null, non-empty list set directly wins over the VAST fallback.
            if (!field.isNullOrEmpty()) {
                return field
            }
            // Only the first ad is consulted. If its vastParsed is still null, the safe call
            // returns null, so an empty directly set list is then reported as null.
            if (!this.ads.isNullOrEmpty() && this.ads!![0].vast != null) {
                return this.ads!![0].vastParsed?.imp
            }
            // Reached when there are no ads or the first ad has no vast string; the stored value
            // is returned as is, whether an empty list or null.
            return field
        }

    class PmBean {

        var start: List<String>? = null
        var complete: List<String>? = null
        var middle: List<String>? = null

    }

    open class AdsBean {

        var adtype: String? = null
        var restype: Any? = null
        var title: String? = null
        var desc: String? = null
        var src: String? = null
        var icon: String? = null
        var link: String? = null
        var dplink: String? = null
        var page: String? = null
        var ish: Int = 0
        var tc: Any? = null
        var width: String? = null
        var height: String? = null
        var extra: Any? = null
        var action: Int = 0
        var em: Int = 0
        var apn: String? = null
        var aps: Int = 0
        var showtime: Int = 0
        var admode: Int = 0
        var vast: String? = null
        var vastParsed: Vast? = null
        var logourl: Any? = null
        var gp: Int = 0
        var is_gdt: Int = 0
        var duration: Int = 0
        var clickreport: List<String>? = null
        var displayreport: List<DisplayreportBean>? = null
        var trackingevents: List<TrackingeventBean>? = null
        var imglist: List<*>? = null

        class DisplayreportBean {

            var reporttime: Int = 0
            var reporturl: String? = null

        }

        class TrackingeventBean {

            var eventtype: String? = null
            var tracking: MutableList<String>? = null

        }

        class Vast {

            var pid: String? = null
            var title: String? = null
            var desc: String? = null
            var ldp: String? = null
            var width: String? = null
            var height: String? = null
            var delivery: String? = null
            var type: String? = null
            var sub_src: String? = null
            var duration: Int = 0
            var src: String? = null
            var imp: List<String>? = null
            var cm: List<String>? = null
            var pm: PlayEvent? = null
        }

        class PlayEvent {

            var start: List<String>? = null
            var middle: List<String>? = null
            var complete: List<String>? = null

        }
    }

    companion object {

        /**
         * Returns null when Gson yields null or throws. Any Exception, including one from the
         * nested VAST decode, is logged with the raw json and swallowed, so a bad vast string
         * discards the whole response.
         */
        fun parse(json: String): SnmiAdResponse? {
            val gson = Gson()
            try {
                val response = gson.fromJson(json, SnmiAdResponse::class.java) ?: return null
                if (response.ads != null && response.ads!!.isNotEmpty()) {
                    val vastStr = if (response.ads!![0] != null) response.ads!![0].vast else null
                    // TextUtils.isEmpty treats null and the empty string alike, so only a
                    // non-empty vast string triggers the nested decode.
                    if (!TextUtils.isEmpty(vastStr)) {
                        val vastStr2 = if (response.ads!![0] == null || response.ads!![0].vast == null) "" else response.ads!![0].vast!!
                        // Every backslash is stripped before the second decode, so an escaped
                        // payload such as {\"pid\":\"1\"} becomes {"pid":"1"}, which Gson can read
                        // as an object.
                        val vast: AdsBean.Vast = gson.fromJson(vastStr2.replace("\\", ""), AdsBean.Vast::class.java)
                        response.ads!![0]?.vastParsed = vast
                    }
                }
                return response
            } catch (e: Exception) {
                Log.e("SnmiAdResponse", "parse json error : $e json = $json")
            }

            return null
        }
    }
}
