/*
 * Loads one native banner ad from the TT ad SDK, builds a banner view from it and hands that view
 * to the banner listener. requestAd registers this object on an AdRequestHandler and starts the
 * load. The load callback records timing, stores the returned list and calls onSucceed or onFailed
 * with the slot index. Display happens later through onShow, which inflates the layout and fills
 * it from the first ad. The request timestamps and the ad list are state shared between the load
 * callback and the show path.
 */
package com.seltara.ad.placement.banner;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.R;
import com.seltara.ad.TTAdManagerHolder;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.common.AdRequestTimeManager;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.utils.TTDownLoadUtil;
import com.selnofen.sdk.base.adkit.DraweeContentView;

import java.util.List;

public class TTNativeBannerAdTypeNative extends BaseBannerAd implements AdRequestHandler.OnAdListener {

    private static final String TAG = "TT_Banner_Native";
    private Context mContext;
    private List<TTNativeAd> mAds;
    private long requestStart = 0;
    private long requestEnd = 0;
    /**
     * Bound to the constructing thread's Looper when this object is created, and passed to
     * onSucceed when a load succeeds.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());


    public TTNativeBannerAdTypeNative(AdParams adParams, Context context, OnBannerAdListener onBannerAdListener) {
        // The provider is set first because the wait-time lookup builds its ad identity from page,
        // type and provider.
        adParams.setProvider(6);
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.getPage(),adParams.getType(), adParams.getProvider())));
        setAdParams(adParams);
        mContext = context;
        mOnBannerAdListener = onBannerAdListener;
    }

    @Override
    public void requestAd(int index) {
        // Done before loading, so the handler later given to onSucceed already has this object as
        // its listener.
        myHandler.setAdListener(this);
        initNativiBannerAd(index);
        AdLog.e(TAG, "request" + index);
    }

    private void initNativiBannerAd(final int index) {
        // Start of the request-duration metric. Success and failure both report requestEnd minus
        // this value in milliseconds; a callback arriving 350 ms later reports 350.
        requestStart = System.currentTimeMillis();
        AdManager.get().reportAdEventRequest(getAdParams());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(TextUtils.isEmpty(getAdParams().getPlacementId()) ? "YOUR_TT_CODE_ID" : getAdParams().getPlacementId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 100)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();
        TTAdManager ttAdManager = TTAdManagerHolder.getInstance(AdEnvironment.getInstance().getContext());
        TTAdNative ttAdNative = ttAdManager.createAdNative(AdEnvironment.getInstance().getContext());
        ttAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {

            @Override
            public void onError(int i, String s) {
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd - requestStart);
                onFailed(index);
                AdLog.e(TAG,getAdParams(),"onError",i,s);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestSuccess(getAdParams(),requestEnd - requestStart);
                // Kept for showAd, which runs only later through onShow. Until a load succeeds,
                // mAds stays null and showAd does nothing.
                mAds = list;
                onSucceed(index, myHandler);
                AdLog.e(TAG, "onNativeAdLoad");
            }
        });
    }

    private void setAdData(View root, TTNativeAd ad) {
        DraweeContentView draweeContentView = root.findViewById(R.id.tad_banner_view);
        ImageView logo = root.findViewById(R.id.ad_logo);
        TextView title = root.findViewById(R.id.tt_title);
        TextView description = root.findViewById(R.id.tt_des);
        // The image, logo, title and description are filled only when the first image exists and
        // is valid. Otherwise the inflated layout is still handed out unfilled.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                draweeContentView.loadImage(image.getImageUrl());
                logo.setVisibility(View.VISIBLE);
                title.setText(ad.getTitle());
                description.setText(ad.getDescription());
                logo.setImageResource(R.drawable.tt_logo);
            }

        }
        // The listener gets the view and the show notice whether or not the image branch filled
        // it.
        if (null != mOnBannerAdListener) {
            mOnBannerAdListener.onGetView(root);
            mOnBannerAdListener.onShow();
        }
        // Impressions are reported only when the SDK calls onAdShow, not when onShow runs. Clicks
        // are reported from both click callbacks.
        ad.registerViewForInteraction(draweeContentView, root, new TTNativeAd.AdInteractionListener() {

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // 4: download-type ad
                if (ad.getInteractionType() == 4) {
                    // The download activity is set only when TTbannerStatus currently holds one.
                    // The download helper is called either way, with the constructor's context.
                    if (TTbannerStatus.getMactivity() != null) {
                        ad.setActivityForDownloadApp(TTbannerStatus.getMactivity());
                    }
                    TTDownLoadUtil.downLoadAPK(ad, mContext);
                }
                AdManager.get().reportAdEventClick(getAdParams());
                AdLog.e(TAG, "onAdClicked");
            }


            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad.getInteractionType() == 4) {
                    if (TTbannerStatus.getMactivity() != null) {
                        ad.setActivityForDownloadApp(TTbannerStatus.getMactivity());
                    }
                    TTDownLoadUtil.downLoadAPK(ad, mContext);
                }
                AdManager.get().reportAdEventClick(getAdParams());
                AdLog.e(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                AdLog.d(TAG, "showAd");
                AdManager.get().reportAdEventImpression(getAdParams());
            }
        });
    }


    private void showAd() {
        // Returns early if no load has stored a list yet.
        if (null == mAds) {
            return;
        }
        if (mAds.get(0) == null) {
            return;
        }
//        判断是否配置广告的View
        View root = View.inflate(mContext, R.layout.tt_ry_head_ad, null);
        if (root == null) {
            return;
        }
        setAdData(root, mAds.get(0));
    }


    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        // Releases the handler reference. Nothing in this class recreates it, because only the
        // field initializer assigns it.
        myHandler = null;
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showAd();
    }

}
