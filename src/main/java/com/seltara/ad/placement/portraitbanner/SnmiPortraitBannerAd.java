package com.seltara.ad.placement.portraitbanner;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.selnofen.sdk.base.adkit.DraweeContentView;
import com.seltara.ad.R;
import com.seltara.ad.bean.SnmiAd;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.common.AdRequestTimeManager;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.snmi.SnmiAdController;
import com.seltara.ad.utils.AdUtils;

/**
 * Portrait banner from SNMI (provider 12): the ad's image in the banner layout of the custom
 * banner; its show and click are reported with the banner's coordinates.
 */
public class SnmiPortraitBannerAd extends BasePortraitBannerAd implements AdRequestHandler.OnAdListener {
    private static final String TAG = "SnmiPortraitBannerAd";
    private SnmiAd mSnmiAd;
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public SnmiPortraitBannerAd(Context context, AdParams adParams, OnBannerAdListener listener) {
        super(context, adParams, listener);
        adParams.setProvider(12);
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.getPage(), adParams.getType(), adParams.getProvider())));
    }

    @Override
    public void requestAd(final int index) {
        myHandler.setAdListener(this);
        AdManager.get().reportAdEventRequest(getAdParams());
        final long start = System.currentTimeMillis();
        SnmiAdController.getInstance().requestAdData(getAdParams().getPlacementId(), getAdParams().getTag(), false,
                getAdParams().getProviderId(), new SnmiAdController.SnmiAdResponseListener() {
                    @Override
                    public void onReceiveAd(SnmiAd ad) {
                        AdManager.get().reportAdEventRequestSuccess(getAdParams(), System.currentTimeMillis() - start);
                        mSnmiAd = ad;
                        onSucceed(index, myHandler);
                    }

                    @Override
                    public void onError(String message) {
                        AdLog.e(TAG, getAdParams(), "onError", message);
                        AdManager.get().reportAdEventRequestFail(getAdParams(), System.currentTimeMillis() - start);
                        onFailed(index);
                    }
                });
    }

    @Override
    public void onShow() {
        final SnmiAd ad = mSnmiAd;
        if (ad == null || mOnBannerAdListener == null) {
            return;
        }
        final View bannerView = View.inflate(mContext, R.layout.fg_ry_head_ad, null);
        DraweeContentView imageView = bannerView.findViewById(R.id.tad_banner_view);
        String src = AdUtils.getAdSrc(ad);
        imageView.showAdInfo(src == null || src.isEmpty() ? AdUtils.getAdIcon(ad) : src);
        imageView.setOnClickListener(v -> {
            AdUtils.loadAdClickEvent(ad, mContext, bannerView);
            AdManager.get().reportAdEventClick(getAdParams());
        });
        mOnBannerAdListener.onGetView(bannerView);
        mOnBannerAdListener.onShow();
        AdManager.get().reportAdEventImpression(getAdParams());
        ad.reportData.buildReportCoordinate(bannerView);
        AdUtils.reportAdShowEvent(ad);
    }

    @Override
    public void onCancel() {
        mSnmiAd = null;
    }
}
