/*
 * Requests one ad from SnmiAdController for a feeds unit. On success it stores the ad in the
 * shared FeedsAdDataBean and calls onSucceed; on error it calls onFailed. Request, success and
 * failure are all reported to AdManager, the last two with the milliseconds elapsed since the
 * request started.
 */
package com.seltara.ad.placement.feeds;

import android.util.Log;

import com.galmevel.common.util.AppUtil;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.bean.FeedsAdDataBean;
import com.seltara.ad.bean.SnmiAd;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.snmi.SnmiAdController;

public class SnmiFeedsAd extends BaseFeedsAd {
    private static final String TAG = "SnmiFeedsAd";

    public SnmiFeedsAd(AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean, int adId,FeedsAdDataBean feedsAdDataBean) {
        // Provider value 12, as in the NativeAdRequest case that creates this class.
        super(unitsBean, adId, 12,feedsAdDataBean);
    }


    @Override
    public void requestAd(final int index) {
        initSnmiAd(index);
    }

    private void initSnmiAd(final int index) {
        Log.i("tianle SnmiFeedsAd","report request start-- ,adId:"+getAdId()+",unitId:"+getUnitId() );
        AdManager.get().reportAdEventRequest(getAdParams());
        // Captured once per request and read by both callbacks; for example, a reply 420 ms later
        // reports 420.
        final long startTime = System.currentTimeMillis();
         // Passes the placement id, the params' tag, true and the provider id.
         SnmiAdController.getInstance().requestAdData(getAdParams().getPlacementId(),
                getAdParams().getTag(), true, getAdParams().getProviderId(), new SnmiAdController.SnmiAdResponseListener() {
                    @Override
                    public void onReceiveAd(SnmiAd ad) {
                        AdManager.get().reportAdEventRequestSuccess(getAdParams(), System.currentTimeMillis()-startTime);
                        mFeedsAdDataBean.setSnmiAd(ad);
                        onSucceed(index);

                    }

                    @Override
                    public void onError(String s) {
                        // onFailed is called first; the logging and the fail report follow it.
                        onFailed(index);
                        Log.i(TAG, "onLoadFailed, " + s);
                        AdLog.e(TAG, getAdParams(), "onError", s);
                        Log.i("tianle SnmiFeedsAd","report request failed ,adId:"+getAdId()+",unitId:"+getUnitId() );
                         AdManager.get().reportAdEventRequestFail(getAdParams(), System.currentTimeMillis()-startTime);
                        // The raw message is logged again only when AppUtil.isApkDebug is true for
                        // the context.
                        if(AppUtil.isApkDebug(AdEnvironment.getInstance().getContext())){
                            Log.i("tianle","Error ,message:" + s);
                        }
                    }
                });
    }


}
