/*
 * Shows a debug screen listing recorded ad report records. When the activity is created, it reads
 * the records map from ReportorInjection and fills in ad and unit names by matching ids against
 * AdManager's current ad config. It then renders each record's unit name, ad name and per-event
 * values into the logTv text view. If the map is null or empty, it shows a no-data message
 * instead.
 */
package com.seltara.ad.debug.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_reportor.ReportorInjection
import com.galmevel.module_reportor.domain.model.DebugRecord
import com.seltara.ad.R
import com.seltara.ad.common.AdManager
import com.seltara.ad.protocol.AdBeanX

/**
 * DEBUG 广告上报详情
 */

class AdReportLogFragment : Fragment() {

    companion object {
        fun newInstance(): AdReportLogFragment {
            return AdReportLogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ad_log, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getReportDetail()
    }

    private fun getReportDetail() {
        val map = ReportorInjection.getInstance().records
        if (map != null && map.size >= 1) {
            // formatMap changes the records in place, so it must run before getReportInfos for the
            // looked-up names to appear in the text.
            formatMap(map)
            // view!! is non-null here because onActivityCreated runs after onCreateView has
            // returned the inflated layout.
            val logTv: TextView = view!!.findViewById(R.id.logTv)
            logTv.text = getReportInfos(map)
        } else {
            val logTv: TextView = view!!.findViewById(R.id.logTv)
            logTv.text = "没有数据"
        }
    }


    /**
     * 格式化数据，转换成String,展示
     *
     * @param map
     */
    private fun getReportInfos(map: HashMap<String, DebugRecord>): String {
        val sb = StringBuilder()
        // HashMap iteration order is unspecified, so records may appear in any order in the text.
        for ((_, value) in map) {
            setInfo(value, sb)
        }
        return sb.toString()
    }

    /**
     * 格式化map
     *
     * @param map
     */
    private fun formatMap(map: HashMap<String, DebugRecord>) {
        val adInfo = AdManager.get().adInfo
        // With no loaded config or an empty config list, records keep whatever adName and unitName
        // they already carried.
        if (adInfo != null && adInfo.configs.isNotEmpty()) {
            for ((_, value) in map) {
                val adId = value.adId
                val unitId = value.unitId
                for (config in adInfo.configs) {
                    // A record gets names only when both its ad id and its unit id match; the
                    // loops never break, so a later matching config or unit overwrites an earlier
                    // one.
                    if (adId == config.ad.id) {
                        for (unit in config.ad.units) {
                            if (unit.id == unitId) {
                                value.adName = config.ad.name
                                value.unitName = unit.name
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据DebugRecord 拼接展示信息
     *
     * @param record
     * @param sb
     */
    private fun setInfo(record: DebugRecord, sb: StringBuilder) {
        sb.let {
            it.append("unit名称：")
            it.append(record.unitName)
            it.append("\n")
            it.append("广告名称：")
            it.append(record.adName)
            it.append("\n")
            it.append("广告上报信息：")
            it.append("\n")
            val events = record.events
            if (events.isEmpty()) {
                it.append("暂无上报信息！！！").append("\n")
            } else {
                // Each event key is an event code turned into a label by getEventName, and its
                // value is appended as is.
                for ((key, value) in events) {
                    it.append(getEventName(key))
                    it.append(":")
                    it.append(value)
                    it.append("\n")
                }
            }
        }
    }

    /**
     * Maps codes 0 through 12 to labels; any other code, for example 13 or -1, falls to the
     * generic unknown label.
     */
    private fun getEventName(i: Int): String {
        return when (i) {
            0 -> "未知状态"
            1 -> "请求"
            2 -> "曝光"
            3 -> "点击"
            4 -> "请求成功"
            5 -> "请求失败"
            6 -> "请求超时"
            7 -> "超时后，请求成功"
            8 -> "超时后，请求失败"
            9 -> "触发下一个广告请求"
            10 -> " 广告请求序列超时"
            11 -> "超时认定前，请求成功"
            12 -> "超时认定前，请求失败"
            else -> "未知"
        }
    }
}
