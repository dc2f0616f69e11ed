/*
 * Requests one native ad through the platform RequestAdController for a feeds unit. On success it
 * stores the returned Ad in the shared FeedsAdDataBean before calling onSucceed. A null ad and
 * every finish event both end in onFailed for the same index.
 */
package com.seltara.ad.placement.feeds;

import android.util.Log;

import com.seltara.ad.AdEnvironment;
import com.seltara.ad.PlatformAdParams;
import com.seltara.ad.bean.Ad;
import com.seltara.ad.bean.FeedsAdDataBean;
import com.seltara.ad.common.AdManager;
import com.selnofen.sdk.base.adkit.BaseAdControllerListener;
import com.selnofen.sdk.base.adkit.RequestAdController;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.view.AdFinishEvent;

public class PlatformFeedsAd extends BaseFeedsAd {
    private static final String TAG = "PlatformFeedsAd";
    public PlatformFeedsAd(AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean, int adId,FeedsAdDataBean feedsAdDataBean) {
        // Provider value 4, matching the case in NativeAdRequest that creates this class.
        super(unitsBean, adId, 4,feedsAdDataBean);
    }

    @Override
    public void requestAd(final int index) {
        initRequestAdController(index);
    }

    private void initRequestAdController(final int index) {
        Log.i(TAG, "initRequestAdController  index " + index + " placement_id " + getAdParams().getPlacementId() + " provider_id " + getAdParams().getProviderId());
        RequestAdController mAdController = new RequestAdController(AdEnvironment.getInstance().getContext());
        PlatformAdParams platformAdParams = new PlatformAdParams();
        // The app key comes from AdManager by this unit's provider id, and the placement id is the
        // unit's own.
        platformAdParams.appKey = AdManager.get().getAdKey(getAdParams().getProviderId());
        platformAdParams.adPlacementId = getAdParams().getPlacementId();
        platformAdParams.adType = "native";
        platformAdParams.html5 = true;
        platformAdParams.gdt = true;
        platformAdParams.isSupportDeeplink = true;
        mAdController.setAdParams(platformAdParams);
        mAdController.setControllerListener(new BaseAdControllerListener<Ad>() {
            @Override
            public void onReceiveData(Ad ad) {
                Log.i(TAG, "mAdController onReceiveData!" );
                // A null ad is routed through onFinish with ERROR_NULL_AD, so it reaches onFailed
                // by the same path as other finish events.
                if (ad == null) {
                    onFinish(AdFinishEvent.ERROR_NULL_AD);
                } else {
                    // The ad is written into the bean shared with the other events before
                    // onSucceed is called.
                    mFeedsAdDataBean.setInformationStreamAdBean(ad);
                    onSucceed(index);
                }
            }

            @Override
            public void onFinish(AdFinishEvent error) {
                Log.i(TAG, "mAdController onFinish" + error);
                onFailed(index);
            }
        });
        // The request event is reported before requestData starts the load; this class makes no
        // success or failure report.
        AdManager.get().reportAdEventRequest(getAdParams());
        mAdController.requestData();
    }


}
