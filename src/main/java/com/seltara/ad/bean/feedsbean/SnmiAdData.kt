/*
 * Adapts an SnmiAd to a feeds ad item: the constructor copies its title, content and image, a
 * click may launch an installed app before AdUtils handles it, and the first shown call reports
 * the impression to AdManager and through AdUtils.
 */
package com.seltara.ad.bean.feedsbean

import android.content.Intent
import android.util.Log
import android.view.View

import com.galmevel.common.BaseApplication
import com.seltara.ad.AdEnvironment
import com.seltara.ad.bean.SnmiAd
import com.seltara.ad.common.AdManager
import com.seltara.ad.utils.AdUtils
import com.seltara.ad.utils.InstallApkUtil
import com.seltara.ad.view.IViewMotionRecord

class SnmiAdData(
        var mSnmiAd: SnmiAd) : FeedsAdData() {

    init {
        mTitle =  AdUtils.getAdTitle(mSnmiAd)
        mContent = AdUtils.getAdContent(mSnmiAd)
        // The ad source image is preferred; if it is null or empty, the ad icon is used instead.
        val mImage = AdUtils.getAdSrc(mSnmiAd)
        if (!mImage.isNullOrEmpty()){
            this.mImage = mImage
        }else{
            this.mImage = AdUtils.getAdIcon(mSnmiAd)
        }
    }

    override fun clickAd(view: View) {
        var clickhandled = false
        val ads = mSnmiAd.ads
        // action 2: the ad may open an installed app by its package name
        if (ads != null && ads.isNotEmpty() && ads[0].action == 2){
            val apn = ads[0].apn
            if(apn != null && InstallApkUtil.checkHasInstalledApp(BaseApplication.appContext, apn)){
                //打开手机应用
                val launchIntentForPackage = BaseApplication.appContext.packageManager
                        .getLaunchIntentForPackage(apn)
                // The application context is not an activity, so a new task is needed to start the
                // app.
                launchIntentForPackage?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (launchIntentForPackage != null){
                    BaseApplication.appContext.startActivity(launchIntentForPackage)
                    clickhandled = true
                }
            }
        }
        // Clicks on views that don't record motion are not passed to AdUtils or reported.
        if (view is IViewMotionRecord) {
            Log.i(mTag,"clickAd,downRawX:"+view.downRawX+",downRawY:"+view.downRawY+",upRawX:"+view.upRawX+",upRawY:"+view.upRawY)
            // Raw touch coordinates are truncated to whole pixels and sent as strings, e.g. 120.7
            // becomes "120".
            val mDownCoordinates = arrayOf((view.downRawX).toInt().toString(), (view.downRawY).toInt().toString())
            val mUpCoordinates = arrayOf((view.upRawX).toInt().toString(), (view.upRawY).toInt().toString())
            if (clickhandled){
                AdUtils.loadAdClickEventNewWithOutDownload(view, mSnmiAd,AdEnvironment.getInstance().context, mDownCoordinates, mUpCoordinates, hasClicked())
            }else{
                AdUtils.loadAdClickEventNew(view, mSnmiAd,AdEnvironment.getInstance().context, mDownCoordinates, mUpCoordinates, hasClicked())
            }
            // The click event goes to AdManager only on the first click.
            if (!hasClicked()) {
                // 3: click event
                AdManager.get().reportAdEventExplicit(3, mAdId, mUnitId)
                setReportClickEvent()
            }
        }
    }

    override fun reportAdShown(convertView: View) {
        if(!hasShown()){
            Log.i("jdoe $mTag","report impression,adId:$mAdId ,unitId:$mUnitId")
            // 2: impression event
            AdManager.get().reportAdEventExplicit(2, mAdId, mUnitId)
            setReportShowEvent()
            mSnmiAd.reportData.buildReportCoordinate(convertView)
            AdUtils.reportAdShowEvent(mSnmiAd)
        }
    }

    override fun reportSuccess(responseTime: Long) {
        // Nothing is logged once the ad has been shown.
        if (hasShown()){
            return
        }
        Log.i("jdoe $mTag","report success ,adId:$mAdId ,unitId:$mUnitId ,responseTime:$responseTime")
    }

    override fun reportFailed(responseTime: Long) {
        Log.i("jdoe $mTag","report failed ,adId:$mAdId ,unitId:$mUnitId ,responseTime:$responseTime")
        AdManager.get().reportAdEventRequestFail(mAdId, mUnitId, responseTime)
    }

}
