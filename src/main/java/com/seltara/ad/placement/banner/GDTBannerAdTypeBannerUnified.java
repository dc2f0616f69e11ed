/*
 * Wraps a unified banner view from the com.qq.e SDK. requestAd records the start time, registers
 * this object on the request handler and builds the banner view with a listener. The view goes to
 * the banner listener before loadAD, so the caller holds it before any ad arrives. When the SDK
 * delivers an ad, it gets download-confirm forwarding, success is reported and onSucceed receives
 * the handler. On no fill, failure is reported, onCancel tears the view down and onFailed is
 * called. The exposure and click callbacks only report events, and onShow just notifies the banner
 * listener, because the view is already with the caller.
 */
package com.seltara.ad.placement.banner;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.seltara.ad.ADdownloadEventDispatcher;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.common.AdRequestTimeManager;
import com.seltara.ad.debug.utils.AdLog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class GDTBannerAdTypeBannerUnified extends BaseBannerAd implements AdRequestHandler.OnAdListener {
    private static final String TAG = "GDT_Banner_UfdB";
    private Activity mActivity;

    private long mRquestTimeStart = 0;
    private UnifiedBannerView mUnifiedBannerView;
    private long requestStart = 0;
    private long requestEnd = 0;
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public GDTBannerAdTypeBannerUnified(AdParams adParams, Activity activity, RelativeLayout relativeLayout, OnBannerAdListener onBannerAdListener) {
        adParams.setProvider(2);
        // The provider is set before this lookup because the identity passed to getWaitTime is
        // built from getProvider().
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.getPage(), adParams.getType(), adParams.getProvider())));
        setAdParams(adParams);
        mActivity = activity;
        mOnBannerAdListener = onBannerAdListener;
    }

    @Override
    public void onCancel(){
        AdLog.d(TAG, "Cancel");
        // Dropping the handler and destroying the view happen together; onNoAD also reaches
        // destroy through this method.
        myHandler = null;
        destroy();
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        if(mOnBannerAdListener != null) mOnBannerAdListener.onShow();
    }

    @Override
    public void requestAd(int unitIndex) {
        mRquestTimeStart = System.currentTimeMillis();
        // This start time feeds both the success and the failure durations reported from the SDK
        // callbacks.
        requestStart = System.currentTimeMillis();
        // Registration has to come before initGDTUnifiedBannerAd, because that method's callback
        // passes myHandler to onSucceed.
        myHandler.setAdListener(this);
        initGDTUnifiedBannerAd(unitIndex);
        AdLog.i(TAG, "requestAd index=" + unitIndex);
    }

    public void initGDTUnifiedBannerAd(final int unitIndex) {

        AdManager.get().getProviderId(2);
        mUnifiedBannerView = new UnifiedBannerView(mActivity, getAdParams().getPlacementId(), new UnifiedBannerADListener() {
            /**
             * 广告错误回调
             * AdError错误对象： error.getErrorCode(); error.getErrorMsg()
             */
            @Override
            public void onNoAD(AdError adError) {
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(), (requestEnd - requestStart));

                // onCancel runs before onFailed, so the failed view is already destroyed and the
                // handler already dropped when onFailed is called.
                onCancel();
                onFailed(unitIndex);
                AdLog.e(TAG, getAdParams(), "onNoAD", adError);
            }

            /**
             * 广告加载成功回调
             */
            @Override
            public void onADReceive() {

                // SDK download confirmations are forwarded to the GDT download callback held by
                // ADdownloadEventDispatcher; if none is registered, the confirmation callback is
                // not passed on.
                mUnifiedBannerView.setDownloadConfirmListener(new DownloadConfirmListener() {
                    @Override
                    public void onDownloadConfirm(Activity currentActivity, int i, String downloadUrl, DownloadConfirmCallBack downloadConfirmCallBack) {
                        if(ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad()!=null){
                            ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad().invoke(currentActivity,downloadUrl,downloadConfirmCallBack);
                        }
                    }
                });
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestSuccess(getAdParams(), (requestEnd - requestStart));

                onSucceed(unitIndex, myHandler);
                AdLog.d(TAG, "onADReceive()!");
            }

            /**
             * 展示广告回调
             */
            @Override
            public void onADExposure() {
                AdManager.get().reportAdEventImpression(getAdParams());

                AdLog.d(TAG, "onADExposure()!");
            }

            @Override
            public void onADClosed() {
                AdLog.d(TAG, "onADClosed()!");

            }

            /**
             * 广告点击回调
             */
            @Override
            public void onADClicked() {
                //上报点击
                AdManager.get().reportAdEventClick(getAdParams());

                AdLog.d(TAG, "onADClicked()!");

            }

            @Override
            public void onADLeftApplication() {
                AdLog.d(TAG, "onADLeftApplication()!");

            }
        });

        // The listener gets the view right away, while it is still empty, and the SDK fills it in
        // place after loadAD.
        if(mOnBannerAdListener != null) mOnBannerAdListener.onGetView(mUnifiedBannerView);
        //轮播间隔设为0
        mUnifiedBannerView.setRefresh(0);
        // The request event is reported only after the view and its listener exist, just before
        // loading starts.
        AdManager.get().reportAdEventRequest(getAdParams());
        //发起广告请求
        mUnifiedBannerView.loadAD();
    }


    private void destroy() {
        // The null check and reset let destroy be reached from both onNoAD and a later onCancel
        // while releasing the view only once.
        if (mUnifiedBannerView != null) {
            mUnifiedBannerView.destroy();
            mUnifiedBannerView = null;
        }
    }
}
