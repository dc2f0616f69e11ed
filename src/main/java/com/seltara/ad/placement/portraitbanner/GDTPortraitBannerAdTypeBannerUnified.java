/*
 * Loads one unified banner from the ad SDK into a view that needs an Activity, and hands the view
 * to the banner listener before the load finishes. requestAd records the start time, registers
 * with myHandler and builds the view. The view's listener reports failure, success, exposure and
 * click through AdManager. When an ad is received, the code routes download confirmation to a
 * dispatcher and calls onSucceed; when there is no fill, it destroys the view and calls onFailed.
 * onShow adjusts the container height and passes the view again before showing, and onCancel
 * empties the container and destroys the view.
 */
package com.seltara.ad.placement.portraitbanner;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.seltara.ad.ADdownloadEventDispatcher;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

//广点通竖图广告
public class GDTPortraitBannerAdTypeBannerUnified extends BasePortraitBannerAd implements AdRequestHandler.OnAdListener {

    private static final String TAG = "GDT_PB_Banner";

    private long requestStart = 0;
    private long requestEnd = 0;

    public GDTPortraitBannerAdTypeBannerUnified(Context context,AdParams adParams,OnBannerAdListener onBannerAdListener) {
        super(context,adParams,onBannerAdListener);
        // Provider 2 is set on the params in the constructor, before any event is reported.
        getAdParams().setProvider(2);
    }

    @Override
    public void requestAd(final int index){

        requestStart = System.currentTimeMillis();
        AdLog.i(TAG,"requestAd index = "+index);
        myHandler.setAdListener(this);
        initGDTBannerAd(index);
    }

    private UnifiedBannerView mGDTBannerAdView = null;
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    private void initGDTBannerAd(final int index){

        AdManager.get().getProviderId(2);

        // The cast means this class must be given an Activity as its context; any other Context
        // throws ClassCastException here.
        mGDTBannerAdView = new UnifiedBannerView((Activity)mContext,getAdParams().
                getPlacementId(), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd-requestStart);
                // Destroying first also sets mGDTBannerAdView to null, so a later showGdtAd finds
                // nothing to show.
                onCancel();
                onFailed(index);
                AdLog.e(TAG,getAdParams(),"onNoAD",adError);
            }

            @Override
            public void onADReceive() {
                // The confirm listener is set only after a successful load. It passes the
                // activity, the string argument and the callback to the dispatcher's handler when
                // one is registered, and leaves out the int argument.
                mGDTBannerAdView.setDownloadConfirmListener((activity, i, s, downloadConfirmCallBack) -> {
                    if (ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad()!=null){
                        ADdownloadEventDispatcher.INSTANCE
                            .getOnGDTDownLoad().invoke(activity,s,downloadConfirmCallBack);
                    }
                });
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestSuccess(getAdParams(),requestEnd-requestStart);
                onSucceed(index,myHandler);
                AdLog.d(TAG,"onADReceive()!");
            }

            @Override
            public void onADExposure() {
                AdManager.get().reportAdEventImpression(getAdParams());
                AdLog.d(TAG,"onADExposure()!");
            }

            @Override
            public void onADClosed() {
                AdLog.d(TAG,"onADClosed()!");
            }

            @Override
            public void onADClicked() {
                AdManager.get().reportAdEventClick(getAdParams());
                AdLog.d(TAG,"onADClicked()!");
            }

            @Override
            public void onADLeftApplication() {
                AdLog.d(TAG,"onADLeftApplication()!");
            }
        });

        // Handed over before loadAD, so the listener already holds the view while it loads;
        // showGdtAd passes the same view again.
        if(mOnBannerAdListener != null)mOnBannerAdListener.onGetView(mGDTBannerAdView);

        mGDTBannerAdView.setRefresh(0);
        // The request event is reported only here, after the view is built, while requestStart was
        // taken in requestAd, so the reported latency also includes building the view.
        AdManager.get().reportAdEventRequest(getAdParams());
        mGDTBannerAdView.loadAD();

    }

    private void showGdtAd(){
        AdLog.i(TAG,"showGdtAd()!");
        // Does nothing when no listener is set or when onCancel or onNoAD has already cleared the
        // view.
        if(mOnBannerAdListener != null && mGDTBannerAdView != null){
            mOnBannerAdListener.setLayoutParamsHeight();
            mOnBannerAdListener.onGetView(mGDTBannerAdView);
            mOnBannerAdListener.onShow();
        }
    }

    private void destory(){

        if(mOnBannerAdListener != null){
            mOnBannerAdListener.removeAllChildViews();
        }

        // The null check and the reset let onCancel be called again, for example after onNoAD has
        // already destroyed the view.
        if(mGDTBannerAdView!=null){
            mGDTBannerAdView.destroy();
            mGDTBannerAdView = null;
        }
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG,"Cancel");
        destory();
    }

    @Override
    public void onShow() {
        AdLog.d(TAG,"onShow");
        showGdtAd();
    }

}
