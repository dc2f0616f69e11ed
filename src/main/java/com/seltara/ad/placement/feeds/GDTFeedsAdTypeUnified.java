/*
 * Loads one GDT unified native ad for a feed slot and stores its data object in the shared
 * FeedsAdDataBean. requestAd records the start time, then initGDTUnifiedAd reports the request and
 * asks NativeUnifiedAD for one ad. The load callback rejects an empty result and the three-image
 * pattern, attaches download confirmation to the app-wide dispatcher, and reports success before
 * calling onSucceed. onNoAD reports failure.
 */
package com.seltara.ad.placement.feeds;

import android.app.Activity;

import com.seltara.ad.ADdownloadEventDispatcher;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.bean.FeedsAdDataBean;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.protocol.AdBeanX;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Unified
 */
public class GDTFeedsAdTypeUnified extends BaseFeedsAd {

    private static final String TAG = "ADLoader-GDTFeedsAd_Unified";
    private long requestStart = 0;
    private long requestEnd = 0;

    public GDTFeedsAdTypeUnified(AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean, int configsListIndex, FeedsAdDataBean feedsAdDataBean) {
        super(unitsBean, configsListIndex, 2, feedsAdDataBean);
    }


    @Override
    public void requestAd(int index) {
        // Timing starts before the request event and the SDK setup, so the reported duration
        // includes both.
        requestStart = System.currentTimeMillis();
        initGDTUnifiedAd(index);
        AdLog.i(TAG, "initGDTUnifiedAd index= " + index);
    }

    private void initGDTUnifiedAd(int index) {
        AdManager.get().reportAdEventRequest(getAdParams());

        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(AdEnvironment.getInstance().getContext(), getAdParams().getPlacementId(), new NativeADUnifiedListener() {

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                AdLog.i(TAG, getAdParams().getPlacementId() + " onADLoaded!");
                requestEnd = System.currentTimeMillis();
                // A null or empty list is treated as a failed request, and the elapsed time is
                // reported.
                if (list == null || list.isEmpty()) {
                    AdLog.e(TAG, getAdParams(), "onADLoaded", "list is empty");
                    AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd - requestStart);
                    onFailed(index);
                    return;
                }
                // Only the first entry is examined and kept.
                NativeUnifiedADData nativeUnifiedADData = list.get(0);
                if (nativeUnifiedADData.getAdPatternType() == AdPatternType.NATIVE_3IMAGE) {
                    //     三图类型不使用，销毁该广告
                    AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd - requestStart);
                    onFailed(index);
                    // The rejected ad is never stored in the data bean, so it is released here.
                    nativeUnifiedADData.destroy();
                    AdLog.e(TAG, getAdParams(), "onADLoaded", "ad type is NATIVE_3IMAGE!!!!");
                    return;
                }
                nativeUnifiedADData.setDownloadConfirmListener(new DownloadConfirmListener() {
                    @Override
                    public void onDownloadConfirm(Activity activity, int i, String s, DownloadConfirmCallBack downloadConfirmCallBack) {
                        // Forwards confirmation to the dispatcher's GDT handler when one is set.
                        // Otherwise the callback is not used here.
                        if (ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad() != null){
                            ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad().invoke(activity,s,downloadConfirmCallBack);
                        }
                    }
                });
                AdManager.get().reportAdEventRequestSuccess(getAdParams(),requestEnd - requestStart);
                // The data is in the bean before onSucceed runs.
                mFeedsAdDataBean.setGdtUnifiedAd(nativeUnifiedADData);
                onSucceed(index);
            }

            @Override
            public void onNoAD(AdError adError) {
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd - requestStart);
                onFailed(index);
                AdLog.e(TAG, getAdParams(), "onNoAD", adError);
            }


        });
        // Requests a single ad.
        nativeUnifiedAD.loadData(1);
    }

}
