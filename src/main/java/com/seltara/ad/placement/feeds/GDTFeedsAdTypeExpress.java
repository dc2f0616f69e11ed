/*
 * Loads one GDT native express ad for a feed slot and stores the ready-made ad views in the shared
 * FeedsAdDataBean. requestAd records the start time, then initGDTAd creates a NativeExpressAD
 * sized to full width with automatic height and asks for one ad. onADLoaded filters the result,
 * connects download confirmation to the app-wide dispatcher, reports success and calls onSucceed.
 * onNoAD reports failure. Impressions and clicks are reported later from the same listener.
 */
package com.seltara.ad.placement.feeds;

import android.app.Activity;

import com.seltara.ad.ADdownloadEventDispatcher;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.bean.FeedsAdDataBean;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.protocol.AdBeanX;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Express
 */
public class GDTFeedsAdTypeExpress extends BaseFeedsAd {

    private static final String TAG = "GDTFeedsAd_Express";
    /**
     * When false, a first ad whose bound data has the NATIVE_VIDEO pattern is rejected as a failed
     * request.
     */
    private boolean showVideos;
    private long requestStart = 0;
    private long requestEnd = 0;
    public GDTFeedsAdTypeExpress(AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean, int configsListIndex, FeedsAdDataBean feedsAdDataBean,boolean showVideos) {
        super(unitsBean, configsListIndex, 2,feedsAdDataBean);
        this.showVideos = showVideos;
    }


    @Override
    public void requestAd(int index) {
        // The start time is taken here, before the request event is reported and the SDK object is
        // built, so the reported duration includes that setup as well as the load.
        requestStart = System.currentTimeMillis();
        initGDTAd(index);
        AdLog.i(TAG, "initGDTAd index =" + index);
    }

    private void initGDTAd(int index) {
        AdManager.get().reportAdEventRequest(getAdParams());
        NativeExpressAD expressAD = new NativeExpressAD(
                AdEnvironment.getInstance().getContext(),
                new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                getAdParams().getPlacementId(),
                new NativeExpressAD.NativeExpressADListener() {

                    @Override
                    public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
                        AdLog.d(TAG, "onADLoaded!");
                        requestEnd = System.currentTimeMillis();
                        //                        广告回来了
                        if (nativeExpressADViews.isEmpty() || nativeExpressADViews.get(0).getBoundData() == null) {
                            AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd - requestStart);
                            onFailed(index);
                            AdLog.e(TAG, getAdParams(), "onADLoaded", "list is empty or type=video");
                            return;
                        }
                        // For example, with showVideos false and a NATIVE_VIDEO ad, the request is
                        // reported as failed and onFailed runs even though the SDK returned an ad.
                        if (!showVideos) {
                            if (nativeExpressADViews.get(0).getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                                AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd - requestStart);
                                onFailed(index);
                                AdLog.e(TAG, getAdParams(), "onADLoaded", "list is empty or type=video");
                                return;
                            }
                        }
                        NativeExpressADView mNativeExpressADView = nativeExpressADViews.get(0);
                        if (mNativeExpressADView != null){
                            // Download confirmation is passed to the dispatcher's GDT handler with
                            // the activity, the string argument and the callback. If no handler is
                            // set, this listener does nothing with the callback.
                            mNativeExpressADView.setDownloadConfirmListener(new DownloadConfirmListener() {
                                @Override
                                public void onDownloadConfirm(Activity activity, int i, String s, DownloadConfirmCallBack callback) {
//                                    这里进行下载
                                    if (ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad() != null){
                                        ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad().invoke(activity,s,callback);
                                    }
                                }
                            });
                        }
                        AdManager.get().reportAdEventRequestSuccess(getAdParams(),requestEnd - requestStart);
                        // The whole list is stored, although the filters above looked only at its
                        // first view.
                        mFeedsAdDataBean.setGDTNativeList(nativeExpressADViews);
                        onSucceed(index);

                    }


                    @Override
                    public void onNoAD(AdError adError) {
                        requestEnd = System.currentTimeMillis();
                        AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd - requestStart);
                        onFailed(index);
                        AdLog.e(TAG, getAdParams(), "onNoAD", adError);
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        //                        渲染失败
                        AdLog.i(TAG, "ionRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        AdLog.i(TAG, "onRenderSuccess");
                        //                        渲染成功
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        AdLog.d(TAG, "onADExposure");
                        // Each SDK exposure callback reports one impression event, and each click
                        // callback reports one click event.
                        AdManager.get().reportAdEventImpression(getAdParams());
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {

                        AdLog.d(TAG, "onADClicked");
                        AdManager.get().reportAdEventClick(getAdParams());
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        AdLog.i(TAG, "onADClosed");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        AdLog.i(TAG, "onADLeftApplication");
                        // 广告离开当前应用, 如打开系统浏览器, 应用商店等, 会调用此回调
                    }

                }); 
        // Requests a single ad. The listener above handles the result.
        expressAD.loadAD(1);
    }


}
