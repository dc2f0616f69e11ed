/*
 * Reports ad tracking events by firing GET requests at tracking URLs, and routes an ad click to a
 * deep link, an app download or a web page. On a click, the click-report URLs first have their
 * position placeholders rewritten and are uploaded; only then is one branch chosen: deep link when
 * dplink is non-empty, otherwise download when action is 2, otherwise the web page. Every tracking
 * URL goes through SnmiUrlFormatUtil.formatUrl before it is requested, and an empty result is not
 * sent. Links that are opened in an activity first pass through encodeSnmiLink. The download
 * branch stores the formatted link into the ad data, and later reads it back from there to report
 * download completion.
 */
package com.galmevel.module_ad_snmi.utils.upload

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.galmevel.module_ad_snmi.bean.AdReportData
import com.galmevel.module_ad_snmi.bean.SnmiAdItem
import com.galmevel.module_ad_snmi.bean.SnmiAdResponse
import com.galmevel.module_ad_snmi.helper.DeviceInfoHelper
import com.galmevel.module_ad_snmi.http.SnmiRetrofitManager
import com.galmevel.module_ad_snmi.utils.Base64Coder
import com.galmevel.module_ad_snmi.utils.Logger
import com.galmevel.module_ad_snmi.utils.SnmiUrlFormatUtil
import com.galmevel.module_ad_snmi.utils.SnmiUrlFormatUtils
import com.galmevel.module_ad_snmi.utils.download.DownLoadStatus
import com.galmevel.module_ad_snmi.utils.download.DownloadAdUtils
import com.galmevel.module_ad_snmi.view.showAppSnmiDownloadDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 广告上报的工具类
 */
object AdMasterUploadUtils {
    val TAG = AdMasterUploadUtils::class.java.simpleName
    /**
     * Event type that is matched against each tracking bean's eventtype once a deep link has been
     * found to be openable.
     */
    const val TRACKING_DEEPLINK = "deeplink"

    /**
     * Returns early when DeviceInfoHelper treats the list as empty. Otherwise each URL is uploaded
     * separately in list order, so a duplicate URL is requested twice.
     */
    fun reportAdEventList(trackingList: List<String>?, listener: AdReportData? = null) {
        if (DeviceInfoHelper.isCollectionEmpty(trackingList)) {
            return
        }
        trackingList?.forEach { url ->
            upload(url,listener)
        }
    }

    /**
     * 通用的根据type 类型上报
     */
    fun reportAdTrackingEvent(
        trackingEventList: List<SnmiAdResponse.AdsBean.TrackingeventBean>?,
        eventType: String,
        listener: AdReportData? = null
    ) {
        if (trackingEventList == null) return
        // The return inside forEach leaves the whole method, so only the first bean whose
        // eventtype matches is reported. For example, with beans [click, deeplink, deeplink] and
        // eventType "deeplink", only the second bean's tracking list is uploaded.
        trackingEventList.forEach { eventBean: SnmiAdResponse.AdsBean.TrackingeventBean ->
            Logger.d("Snmi_rep", eventType + " = " + eventBean.eventtype + " = " + eventBean.tracking)
            if (eventBean.eventtype == eventType) {
                reportAdEventList(eventBean.tracking, listener)
                return
            }
        }
    }

    /**
     * 根据type 类型上报
     */
    fun reportAdTrackingEvent(snmiAd: SnmiAdResponse.AdsBean, eventType: String, listener:AdReportData?) {
        // Catches exceptions thrown while iterating or uploading, so a bad tracking list is logged
        // instead of reaching the caller.
        try {
            reportAdTrackingEvent(snmiAd.trackingevents, eventType,listener)
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "reportSnmiAdDownloadEvent exception, msg = " + e.message)
        }
    }

    /**
     * 公共上报的方法
     */
    fun upload(url: String, listener: AdReportData? = null) {
        Log.e("aiqiyUrl_newapi_old", url)
        // The listener's report data is handed to the formatter. An empty result skips the request
        // entirely.
        val uploadModuleSnmiurl = SnmiUrlFormatUtil.formatUrl(url,listener)
        //当前字符串不是空的,才会上报,判断正确性
        if (!TextUtils.isEmpty(uploadModuleSnmiurl)) {
            Log.e("aiqiyUrl_newapi_new", uploadModuleSnmiurl)
            // Declared as a var before the subscribe call so that the error lambda can capture it
            // and dispose the subscription on failure.
            var disposable: Disposable? = null
            // The request runs on the io scheduler and the callbacks run on the main thread. The
            // response body is only logged, never parsed.
            disposable = SnmiRetrofitManager.getRequestApi().get(uploadModuleSnmiurl)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    { string ->
                        Logger.d("Snmi_rep", "request success url=$uploadModuleSnmiurl")
                    },
                    { throwable ->
                        Logger.d("Snmi_rep", "request failed url=$uploadModuleSnmiurl, msg = " + throwable.message)
                        disposable?.dispose()
                    }
                )
        } else {
            Logger.d("Snmi_rep", "failed request list is Empty!!")
        }
    }

    /**
     * Mutates the given ad data in place and returns that same object.
     */
    fun setAdLink(link: String?, snmiAd: SnmiAdResponse.AdsBean): SnmiAdResponse.AdsBean {
        try {
            snmiAd.link = link
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "setAdLink exception, msg = " + e.message)
        }
        return snmiAd
    }

    /**
     * 获取随机点击区域, view 为空时返回 (0, 0)
     *
     * 可能creator有不规则异型, 这里最好做随机
     */
    fun getSnmiClickPosition(view: View?): IntArray {
        // Picks a random point inside the view's on-screen bounds. For example, a view at (100,
        // 200) sized 300x50 with random draws of 0.5 yields (250, 225). Since Math.random() is
        // below 1, x stays under left + width.
        var x = 0
        var y = 0
        if (view != null) {
            val loc = IntArray(2)
            view.getLocationOnScreen(loc)
            x = (loc[0] + view.width * Math.random()).toInt()
            y = (loc[1] + view.height * Math.random()).toInt()
        }
        return intArrayOf(x, y)
    }

    /**
     * The click report is sent before any navigation, whichever branch follows. Any exception from
     * the branches, including a failed startActivity, is caught and logged here.
     */
    fun loadAdClickEventNewInternal(
        view: View,
        snmiAd: SnmiAdItem,
        context: Context,
        downPosition: Array<String>,
        upPosition: Array<String>,
        clickWithoutConfirm: Boolean
    ) {
        try {
            val adsBean = snmiAd.adData
            val adLink = adsBean.dplink
            // 上报某截点击事件
            reportAdLinkClickEventNew(adsBean, view.width, view.height,downPosition,upPosition,snmiAd.reportData)
            // A non-empty deep link wins over the download and web page branches, whatever the
            // action value.
            if (!TextUtils.isEmpty(adLink)) {
                reportOpenDeepLinkEvent(context, adLink!!, snmiAd,downPosition,upPosition, adsBean,view)
            } else {
                // With action 2, the download starts only after the user confirms in the dialog,
                // unless clickWithoutConfirm skips the dialog.
                if (adsBean.action == 2) {  //下载模式是2
                    if (!clickWithoutConfirm) {
                        val message: String = "是否下载三方应用:" + snmiAd.adData
                            .apn + "?"
                        showAppSnmiDownloadDialog(context, message) { confirmed: Boolean ->
                            if (confirmed) {
                                dealDownloadAd(
                                    adsBean,
                                    snmiAd,
                                    downPosition,
                                    view,
                                    upPosition
                                )
                            }
                        }
                    } else {
                        dealDownloadAd(
                            adsBean,
                            snmiAd,
                            downPosition,
                            view,
                            upPosition
                        )
                    }

                } else {
                    // 跳转网页
                    dealWebViewAd(
                        snmiAd,
                        adsBean,
                        downPosition,
                        view,
                        upPosition,
                        context
                    )

                }
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "loadAdClickEvent exception, msg = " + e.message)
        }
    }

    /**
     * 跳转到了网页
     */
    private fun dealWebViewAd(
        snmiAd: SnmiAdItem,
        adsBean: SnmiAdResponse.AdsBean,
        downPosition: Array<String>,
        view: View,
        upPosition: Array<String>,
        context: Context
    ) {
        // Does nothing when the item has no link. When is_gdt is 1 the real view size is
        // substituted; otherwise zeros are.
        if (!TextUtils.isEmpty(snmiAd.getAdLink())) {

            var link: String? = null
            link = if (adsBean.is_gdt == 1) {
                SnmiUrlFormatUtils.formatUrl(snmiAd.getAdLink(),downPosition, 1, view.width, view.height, upPosition)
            } else {
                SnmiUrlFormatUtils.formatUrl(snmiAd.getAdLink(),downPosition, 0, 0, 0, upPosition)
            }
            loadAdLink(context, snmiAd, encodeSnmiLink(link!!))
        }
    }

    /**
     * 处理下载得广告
     */
    internal fun dealDownloadAd(
        adsBean: SnmiAdResponse.AdsBean,
        snmiAd: SnmiAdItem,
        downPosition: Array<String>,
        view: View,
        upPosition: Array<String>
    ) {

        // The position-substituted link is written into adData.link, so the completion report
        // further down reads this formatted value rather than the raw one.
        var link: String? = null
        link = if (adsBean.is_gdt == 1) {
            SnmiUrlFormatUtils.formatUrl(snmiAd.getAdLink(),downPosition,  1, view.width, view.height, upPosition)
        } else {
            SnmiUrlFormatUtils.formatUrl(snmiAd.getAdLink(),downPosition,  0, 0, 0, upPosition)
        }
        setAdLink(link, snmiAd.adData)
        /**
         * 下载应用的模式
         */
        if (2 == snmiAd.getAdMode()) {
            snmiAd.creatSnmiDownloader().download()
            snmiAd.snmiAdDownloadStartUpload()
        } else {
            if (adsBean.is_gdt == 1) {
                snmiAd.creatSnmiDownloader().download()
            } else {
                snmiAd.snmiAdDownloadStartUpload()
                AdMasterUploader.instance.saveDownLoadReportEvent(snmiAd.adData)
                // A null link is passed as an empty string. Completion is reported right away only
                // when the status returned is already Downloaded.
                if (DownloadAdUtils.getInstance().downloadApp(link ?: "",null) == DownLoadStatus.Downloaded){
                    if (!snmiAd.adData.link.isNullOrEmpty()) {
                        AdMasterUploader.instance.snmiAdDownloadComplete(snmiAd.adData.link!!)
                    }
                }
            }
        }
    }

    /**
     * 对dp 上报事件
     */
    private fun reportOpenDeepLinkEvent(
        context: Context,
        adLink: String,
        snmiAd: SnmiAdItem,
        downPosition: Array<String>,
        upPosition: Array<String>,
        adsBean: SnmiAdResponse.AdsBean?,
        view: View
    ) {
        //如果设备上能匹配到应用,才会跳转到app
        if (canOpenDeeplink(context, adLink)) {
            // The deeplink tracking event is reported before the app is opened, so it is sent even
            // if starting the activity then fails.
            reportAdTrackingEvent(snmiAd.adData, TRACKING_DEEPLINK,snmiAd.reportData)
            loadAdDpLinkNew(context, snmiAd, adLink,snmiAd.getAdLink(),downPosition,upPosition)
        } else {
            //否则要跳转到H5
            var link: String? = null
            // Fallback when no activity matches: the web link is formatted with the ad's is_gdt (0
            // when adsBean is null) and the real view size, then encoded and opened.
            link = SnmiUrlFormatUtils.formatUrl(
                snmiAd.getAdLink(),
                downPosition,
                if (adsBean == null) 0 else adsBean.is_gdt,
                view.width,
                view.height,
                upPosition
            )
            loadAdLink(context, snmiAd, encodeSnmiLink(link!!))
        }
    }

    /**
     * 点击点位的时候,广告截点,会上报多次对应不同的点位
     */
    fun reportAdLinkClickEventNew(
        snmiAd: SnmiAdResponse.AdsBean,
        width: Int,
        height: Int,
        downPositions: Array<String>,
        upPositions: Array<String>,
        snmiAdUploadData: AdReportData?
    ) {
        try {
            // A null clickreport list throws on the !! and is caught below, so no click URL is
            // reported.
            val urls = snmiAd.clickreport
            val isGdt = snmiAd.is_gdt
            Logger.d("Snmi_rep ", "ClickEvent urlsize = " + (urls?.size ?: "empty"))
            val list =
                replaceSnmiPositionListNew(urls!!, isGdt, width, height, downPositions, upPositions)
            reportAdEventList(list,snmiAdUploadData)
        } catch (e: Exception) {
            Log.e(TAG, "reportSnmiAdClickEvent exception, msg = " + e.message)
        }
    }


    /**
     * 判断是否能打开Deeplink
     */
    fun canOpenDeeplink(context: Context, deeplink: String): Boolean {
        // Returns true only when at least one activity resolves the VIEW intent for the parsed
        // URI.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK
        return context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
    }

    /**
     * 替换截点的上报地址
     */
    fun replaceSnmiPositionListNew(
        urls: List<String>,
        isGdt: Int,
        width: Int,
        height: Int,
        downPositions: Array<String>,
        upPositions: Array<String>
    ): List<String> {
        // Keeps one entry per input URL in the same order, turning a null formatting result into
        // an empty string.
        val list = ArrayList<String>()
        var url: String?
        for (element in urls) {
            url = SnmiUrlFormatUtils.formatUrl(element, downPositions, isGdt, width, height, upPositions)
            list.add(url ?: "")
        }
        return list
    }


    /**
     * Uses the item's own intent for the link. An exception from startActivity is not caught here
     * and reaches the caller.
     */
    fun loadAdLink(context: Context, lupload: SnmiAdItem, link: String) {
        val intent = lupload.getLinkIntent(link)
        context.startActivity(intent)
    }

    /**
     * 加密策略
     * @param replaceSnmiPosition
     * @return
     */
    fun encodeSnmiLink(replaceSnmiPosition: String): String {
        var res = replaceSnmiPosition
        if (replaceSnmiPosition.contains(".05")) {
            val newStart = replaceSnmiPosition.indexOf(".05") + 3
            val toEncode = replaceSnmiPosition.substring(newStart)
            var encode: String? = null
            try {
                encode = Base64Coder.encodeString(toEncode)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            val encodePrefix = replaceSnmiPosition.substring(0, newStart)
            res = encodePrefix + encode!!
        }
        return res
    }

    fun isHttpUrl(url: String?): Boolean {
        if (url == null) {
            return false
        }
        return url.startsWith("http:") || url.startsWith("https:")
    }

    private fun loadAdDpLinkNew(
        context: Context,
        snmiAd: SnmiAdItem,
        adLink: String,
        adLink1: String?,
        downPosition: Array<String>,
        upPosition: Array<String>
    ) {
        // HTTP(S) deep links use the item's own intent. Any other scheme gets a plain VIEW intent
        // with FLAG_ACTIVITY_NEW_TASK.
        var intent:Intent?=null
        if (isHttpUrl(adLink)) {
            intent = snmiAd.getDpLinkIntent(adLink)!!
        } else {
            intent = Intent(Intent.ACTION_VIEW,Uri.parse(adLink))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If the activity cannot be started, the fallback link (adLink1) is formatted with is_gdt
        // 0 and zero size, encoded and opened instead. Exceptions thrown inside the catch
        // propagate to loadAdClickEventNewInternal.
        try {
            context.startActivity(intent);
        }catch (e:java.lang.Exception){
            //这里捕获异常,并跳转到对应的下载链接或跳转活动页
            val link = SnmiUrlFormatUtils.formatUrl(
                adLink1 ?: "",
                downPosition,
                0,
                0,
                0,
                upPosition
            )
            loadAdLink(context, snmiAd, encodeSnmiLink(link!!))
        }

    }


}
