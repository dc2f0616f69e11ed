/*
 * Requests one banner through a BaseAdController, using the banner view of an inflated layout as
 * the controller's content view. The controller's listener decides the outcome: onClose stores the
 * controller, logo view and layout in fields and calls onSucceed, while onFinish calls onFailed.
 * onShow then runs showAd, which relies on those fields and gives the layout to the banner
 * listener only for an ad with impression URLs. Clicks and impressions are reported both to
 * AdManager and through AdUtils.
 */
package com.seltara.ad.placement.portraitbanner;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.seltara.ad.PlatformAdParams;
import com.seltara.ad.R;
import com.seltara.ad.bean.Ad;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.selnofen.sdk.base.adkit.BaseAdController;
import com.selnofen.sdk.base.adkit.BaseAdControllerListener;
import com.seltara.ad.utils.AdUtils;
import com.seltara.ad.utils.Utils;
import com.seltara.ad.view.AdFinishEvent;
import com.selnofen.sdk.base.adkit.DraweeContentView;

public class PlatformPortraitBannerAd extends BasePortraitBannerAd implements AdRequestHandler.OnAdListener{
    AdRequestHandler myHandler;
    private static final String TAG = "SSPPortraitBannerAd";
    /**
     * These three fields stay null until onClose runs; showAd returns early while any of them is
     * null.
     */
    private View mAdNoMessageView;        // 广告控件
    private BaseAdController mBaseAdController;          // 广告控制器
    private ImageView mAdLogo;                                    // 广告标示
    public PlatformPortraitBannerAd(Context context, AdParams params, OnBannerAdListener onBannerAdListener) {
        super(context, params, onBannerAdListener);
        // Bound to the constructing thread's looper; requestAd sets this object as its listener,
        // and onClose passes it to onSucceed.
        myHandler = new AdRequestHandler(Looper.myLooper());
        getAdParams().setProvider(4);
    }

    @Override
    public void requestAd(int index) {
        myHandler.setAdListener(this);
        initAdNoMessageData(index);
    }

    public void initAdNoMessageData(final int index) {
        final View adNoMessageView = View.inflate(mContext, R.layout.fg_ry_head_ad, null);
        final BaseAdController mAdController = new BaseAdController(mContext);
        final DraweeContentView bannerView = (DraweeContentView) adNoMessageView.findViewById(R.id.tad_banner_view);
        final ImageView adLogo = (ImageView) adNoMessageView.findViewById(R.id.ad_logo);

        // The ad is read from the controller when the click happens, not when the listener is set;
        // position-based URL filling applies only to ads that AdUtils.isGdt accepts.
        bannerView.setOnClickListener(view -> {
            Ad adData = mAdController.getAd();
            if (AdUtils.isGdt(adData)) {
                AdUtils.inflateUrlWithPosition(adData, view);
            }
            //聚合平台点击上报
            AdUtils.reportAdClickEvent(adData);
            AdUtils.loadAdClickEvent(adData,mContext);
            //广告系统点击事件上报.
            AdManager.get().reportAdEventClick(getAdParams());
        });
        mAdController.setContentView(bannerView);
        final PlatformAdParams params = new PlatformAdParams();
        // The app key is looked up by this placement's provider id.
        params.appKey = AdManager.get().getAdKey(getAdParams().getProviderId());
        params.adPlacementId = getAdParams().getPlacementId();
        params.adType = "banner";
        params.html5 = true;
        params.gdt = true;
        params.isSupportDeeplink = true;
        mAdController.setAdParams(params);
        mAdController.setControllerListener(new BaseAdControllerListener<Ad>() {
            @Override
            public void onClose() {
                Log.d(TAG, "[banner onReceiveMaterial]");
                // The fields are assigned only on this success path, so a request that ends in
                // onFinish leaves earlier values in place.
                mBaseAdController = mAdController;
                mAdLogo = adLogo;
                mAdNoMessageView = adNoMessageView;
                onSucceed(index,myHandler);
            }

            @Override
            public void onFinish(AdFinishEvent event) {
                Log.d(TAG, "[banner onFinish]");
                onFailed(index);
            }
        });
        AdManager.get().reportAdEventRequest(getAdParams());
        mAdController.requestData();
    }

    private void showAd() {
        if (mAdLogo == null || mBaseAdController == null || mAdNoMessageView == null) {
            return;
        }

        Ad adData = mBaseAdController.getAd();

        // The logo is shown only for ads that isGdt accepts; otherwise it keeps the visibility set
        // in the layout.
        if (adData != null && AdUtils.isGdt(adData)) {
            mAdLogo.setVisibility(View.VISIBLE);
            mAdLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gdt_logo));
        }

        // An ad with no impression URLs is never handed to the listener or counted as shown.
        if (adData != null && !Utils.isCollectionEmpty(adData.getImprUrls())) {

            if (mOnBannerAdListener != null) {
                mOnBannerAdListener.onGetView(mAdNoMessageView);
                mOnBannerAdListener.onShow();
            }
            //直播平台曝光监测
            AdManager.get().reportAdEventImpression(getAdParams());
            //聚合平台曝光监测
            AdUtils.reportAdShowEvent(adData);
        }
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "Cancel");
    }

    @Override
    public void onShow() {
        Log.d(TAG, "onShow");
        showAd();
    }
}
