package com.galmevel.module_ad_snmi.utils.upload

import android.content.Intent
import android.content.Context
import android.view.View
import com.galmevel.module_ad_snmi.bean.AdReportData
import com.galmevel.module_ad_snmi.bean.SnmiAdItem
import com.galmevel.module_ad_snmi.bean.SnmiAdResponse

/**
 * Reports an snmi ad's show, click and download/install events. A download's ad is kept under its
 * link until its app is installed, so the later events are reported against the same ad.
 */
class AdMasterUploader private constructor() {

    companion object {
        const val TRACKING_DOWNLOAD_START = "downloadstart"
        const val TRACKING_DOWNLOAD_COMPLETE = "downloadcomplete"
        const val TRACKING_INSTALL_START = "installstart"
        const val TRACKING_INSTALL_END = "installend"
        val instance: AdMasterUploader by lazy { AdMasterUploader() }
    }

    private val downloads = LinkedHashMap<String, SnmiAdResponse.AdsBean>()

    fun reportAdEventList(trackingList: List<String>?, reportData: AdReportData?) {
        AdMasterUploadUtils.reportAdEventList(trackingList, reportData)
    }

    fun reportShowEventList(adData: SnmiAdResponse.AdsBean, reportData: AdReportData?) {
        reportAdEventList(adData.displayreport?.mapNotNull { it.reporturl }, reportData)
    }

    fun loadAdClickEventSwitchNeedInstall(view: View, item: SnmiAdItem, context: Context, installChild: Boolean) {
        val position = item.reportData.clickPos.map { it.toString() }.toTypedArray()
        if (installChild) {
            // the app was already installed and has been opened: only the click is reported
            AdMasterUploadUtils.reportAdLinkClickEventNew(item.adData, view.width, view.height, position, position, item.reportData)
        } else {
            AdMasterUploadUtils.loadAdClickEventNewInternal(view, item, context, position, position, false)
        }
    }

    fun saveDownLoadReportEvent(adData: SnmiAdResponse.AdsBean) {
        adData.link?.let { downloads[it] = adData }
    }

    fun snmiAdDownloadStart(adData: SnmiAdResponse.AdsBean, reportData: AdReportData?) {
        AdMasterUploadUtils.reportAdTrackingEvent(adData, TRACKING_DOWNLOAD_START, reportData)
    }

    fun snmiAdDownloadComplete(link: String) {
        downloads[link]?.let { AdMasterUploadUtils.reportAdTrackingEvent(it, TRACKING_DOWNLOAD_COMPLETE, null) }
    }

    fun snmiAdInstallStart(link: String) {
        downloads[link]?.let { AdMasterUploadUtils.reportAdTrackingEvent(it, TRACKING_INSTALL_START, null) }
    }

    /** PACKAGE_ADDED/REPLACED: the ad whose app (apn) this is gets its install-end report, once. */
    fun performSnmiAdInstallEnd(intent: Intent) {
        val packageName = intent.data?.schemeSpecificPart ?: return
        val entry = downloads.entries.firstOrNull { it.value.apn == packageName } ?: return
        downloads.remove(entry.key)
        AdMasterUploadUtils.reportAdTrackingEvent(entry.value, TRACKING_INSTALL_END, null)
    }
}
