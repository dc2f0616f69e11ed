/*
 * Wraps one parsed ad together with its report coordinates, and turns user actions into intents,
 * downloader setup and tracking calls. Click, show, download-start and video-progress events each
 * forward adData and the shared reportData to AdMasterUploader.instance, so reportData should hold
 * coordinates before reporting. Link intents open AdWebView with the URL under the extra key
 * "AdWebView".
 */
package com.galmevel.module_ad_snmi.bean

import android.content.Context
import android.content.Intent
import android.view.View

import com.galmevel.module_ad_snmi.SnmiConfiger
import com.seltara.ad.utils.InstallApkUtil
import com.galmevel.module_ad_snmi.utils.Logger
import com.galmevel.module_ad_snmi.utils.SnmiDownloader
import com.galmevel.module_ad_snmi.utils.upload.AdMasterUploader
import com.galmevel.module_ad_snmi.view.AdWebView

class SnmiAdItem(_adData: SnmiAdResponse.AdsBean) {

    /**
     * This is read only when creatSnmiDownloader runs, so set it before that call; later changes
     * do not reach a downloader that already exists.
     */
    var downLoadCallBack: SnmiDownloader.DownloadFinishCallBack? = null
    val reportData = AdReportData()
    val adData: SnmiAdResponse.AdsBean = _adData

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because moduleContext need not be an Activity, and Android
     * needs this flag to start an activity from such a context.
     */
    fun getLinkIntent(urlLink: String): Intent {
        val intent = Intent(SnmiConfiger.moduleContext, AdWebView::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("AdWebView", urlLink)
        return intent
    }

    /**
     * Unlike getLinkIntent, this adds no FLAG_ACTIVITY_NEW_TASK, so the intent suits being started
     * from an Activity context.
     */
    fun getDpLinkIntent(urlLink: String): Intent {
        val intent = Intent(SnmiConfiger.moduleContext, AdWebView::class.java)
        intent.putExtra("AdWebView", urlLink)
        return intent
    }

    fun creatSnmiDownloader(): SnmiDownloader {
        val downloader =
            SnmiDownloader(
                this
            )
        if (downLoadCallBack != null)
            downloader.mCallback = downLoadCallBack

        return downloader
    }


    fun snmiAdDownloadStartUpload() {
        AdMasterUploader.instance.snmiAdDownloadStart(adData, reportData)
    }

    fun loadAdClickEvent(view: View, context: Context) {
        // This becomes true only when action is 2, apn is set, that app is installed and a launch
        // intent exists; the uploader then receives the flag to choose its path.
        var installChild = false
        adData?.let {
            if (it.action == 2) {
                val apn = it.apn
                if (apn != null && InstallApkUtil.checkHasInstalledApp(SnmiConfiger.moduleContext, apn)) {
                    val intentStart = SnmiConfiger.moduleContext.packageManager.getLaunchIntentForPackage(apn)
                    intentStart?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intentStart?.let {
                        SnmiConfiger.moduleContext.startActivity(it)
                        installChild = true
                    }
                }
            }
        }
        AdMasterUploader.instance.loadAdClickEventSwitchNeedInstall(view, this, context, installChild)
    }

    fun reportAdShowEvent() {
        AdMasterUploader.instance.reportShowEventList(adData, reportData)
    }

    fun reportAdVideoStartEvent() {
        Logger.d("Snmi_rep", "play start")
        // Passes null when vastParsed or pm is null.
        AdMasterUploader.instance.reportAdEventList(adData.vastParsed?.pm?.start, reportData)
    }

    fun reportAdVideoMiddleEvent() {
        Logger.d("Snmi_rep", "play middle")
        AdMasterUploader.instance.reportAdEventList(adData.vastParsed?.pm?.middle, reportData)
    }

    fun reportAdVideoPreLoadCompleteEvent() {
        Logger.d("Snmi_rep", "play complete")
        AdMasterUploader.instance.reportAdEventList(adData.vastParsed?.pm?.complete, reportData)
    }

    fun reportAdVideoLoadedEvent() {
        Logger.d("Snmi_rep", "play loaded")
        AdMasterUploader.instance.reportAdEventList(adData.vastParsed?.imp, reportData)

    }

    /**
     * A null src or link falls back to an empty string.
     */
    fun getAdSrc() = adData.src ?: ""
    fun getAdMode() = adData.admode
    fun getAdLink() = adData.link ?: ""

}
