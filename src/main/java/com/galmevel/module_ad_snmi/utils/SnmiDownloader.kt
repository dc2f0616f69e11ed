/*
 * Turns an ad's click link into a real download link and starts the download. download() fetches
 * adItem.adData.link on an IO thread and parses the JSON reply on the main thread. It then records
 * the destination link and, for GDT ads, writes the returned click id into the tracking URLs. Next
 * it saves a download report event, notifies the callback and passes the link to DownloadAdUtils.
 * The subscription disposes itself after its first result or error.
 */
package com.galmevel.module_ad_snmi.utils

import android.util.Log
import com.galmevel.module_ad_snmi.bean.SnmiAdItem
import com.galmevel.module_ad_snmi.bean.SnmiAdResponse
import com.galmevel.module_ad_snmi.bean.SnmiDownloadLinkData
import com.galmevel.module_ad_snmi.http.SnmiRetrofitManager
import com.galmevel.module_ad_snmi.utils.download.DownLoadStatus
import com.galmevel.module_ad_snmi.utils.download.DownloadAdUtils
import com.galmevel.module_ad_snmi.utils.upload.AdMasterUploadUtils
import com.galmevel.module_ad_snmi.utils.upload.AdMasterUploader
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 广告的下载器
 */
class SnmiDownloader(val adItem: SnmiAdItem) {
    val TAG = "SnmiDownloader"

    val adLink = adItem.adData.link

    var mCallback: DownloadFinishCallBack? = null

    /**
     * 下载结果回调
     */
    interface DownloadFinishCallBack {
        fun onSuccess(data: SnmiDownloadLinkData, snmiAdItem: SnmiAdItem)

        fun onFail(snmiAdItem: SnmiAdItem, throwable: Throwable)
    }

    fun download(callback: DownloadFinishCallBack? = null) {

        mCallback = callback

        // Declared before the chain so both lambdas can dispose it; it stays null until
        // subscribe() returns.
        var subscribe: Disposable? = null
        subscribe = SnmiRetrofitManager
                .getRequestApi()
                .get(adLink ?: "")
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    // Ensures the callback receives at most one of onSuccess or onFail for this
                    // response.
                    var successReported = false
                    try {
                        val result = it
                        // Parse or reporting errors before onSuccess are passed to onFail in the catch
                        // below; errors after onSuccess are only logged.
                        val downloadLinkData = Gson().fromJson(result, SnmiDownloadLinkData::class.java)
                        // dstlink may be null; it is still stored, and the download below then
                        // receives an empty string.
                        val downLoadLink = downloadLinkData.data?.dstlink
                        AdMasterUploadUtils.setAdLink(downLoadLink, adItem.adData)

                        // 对于是广点通广告，需要发送埋点 链接不一样
                        if (adItem.adData.is_gdt == 1) {
                            //需要处理广点通广告的上报
                            formatGDTTrackingEvents(adItem.adData,downloadLinkData.data?.clickid?:"")
                            // Called only for GDT ads, and only after their tracking URLs have
                            // been rewritten.
                            adItem.snmiAdDownloadStartUpload()
                        }

                        AdMasterUploader.instance.saveDownLoadReportEvent(adItem.adData)


                        callback?.onSuccess(downloadLinkData, adItem)
                        successReported = true


                        // Completion is reported against the original click link, not dstlink, and
                        // only when that link is non-empty and the status is Downloaded.
                        val status = DownloadAdUtils.getInstance().downloadApp(downLoadLink ?: "", null)
                        if (status == DownLoadStatus.Downloaded) {
                            if (adItem.adData.link?.isNotEmpty() == true) {
                                AdMasterUploader.instance.snmiAdDownloadComplete(adItem.adData.link!!)
                            }
                        }
                    } catch (e: Exception) {
                        Log.i(TAG, "Snmi download ad json  analysis error! msg = ${e.message}")
                        if (!successReported) {
                            callback?.onFail(adItem, e)
                        }
                    } finally {
                        // Disposing after the single response stops any further delivery to these
                        // lambdas.
                        subscribe?.dispose()
                    }
                }, {
                    callback?.onFail(adItem, it)

                    subscribe?.dispose()
                    Log.i(TAG, "Snmi download ad error. throwable = ${it.message}")
                })
    }

    private fun formatGDTTrackingEvents(adData: SnmiAdResponse.AdsBean, clickId: String) {
        // Null event lists and null tracking lists are treated as empty, and URLs are replaced in
        // place inside adData.
        for (item in adData.trackingevents ?: mutableListOf()) {
            for (index in 0 until (item.tracking ?: mutableListOf()).size) {
                // Example: "…?c=__CLICK_ID__" with clickId "abc" becomes "…?c=abc"; an empty
                // clickId simply removes the placeholder.
                item.tracking?.set(index, item.tracking?.get(index)?.replace("__CLICK_ID__".toRegex(), clickId)!!)
            }
        }
    }
}
