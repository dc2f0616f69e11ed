/*
 * Loads one feed ad through the SDK's TTAdNative and turns its first item into a banner view when
 * onShow fires. requestAd registers this object on myHandler and calls initTTFeedAD, which reports
 * the request and builds an AdSlot. A load counts as successful only when the first ad has a first
 * image with a URL; then mAds is stored and onSucceed receives the handler. onShow inflates a new
 * layout, fills it from the first ad, hands it to the listener and registers it with the SDK,
 * whose callbacks report clicks and impressions. requestStart and requestEnd time each request for
 * the success and failure reports.
 */
package com.seltara.ad.placement.banner;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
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

/**
 * 横幅广告管理
 */
public class TTNativeBannerAdTypeFeed extends BaseBannerAd implements AdRequestHandler.OnAdListener {

    private static final String TAG = "TTNativeBannerAdTypeFeed";

    /**
     * Bound to the Looper of the constructing thread; this same handler is passed to onSucceed.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    private List<TTFeedAd> mAds;

    private Context mContext;

    private long requestStart = 0;
    private long requestEnd = 0;

    public TTNativeBannerAdTypeFeed(AdParams adParams, Context context, OnBannerAdListener adListener) {
        // Set before the wait-time lookup, because the ad identity used there includes the
        // provider.
        adParams.setProvider(6);
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.getPage(), adParams.getType(), adParams.getProvider())));
        setAdParams(adParams);
        mContext = context;
        mOnBannerAdListener = adListener;
    }

    @Override
    public void requestAd(int index) {
        myHandler.setAdListener(this);
        initTTFeedAD(index);
    }

    @Override
    public void onShow() {
        AdLog.i(TAG, "IMPRESS");
        showAd();
    }

    /**
     * Nothing is released on cancel; mAds and the handler stay set.
     */
    @Override
    public void onCancel() {

    }

    private void initTTFeedAD(final int index) {
        requestStart = System.currentTimeMillis();
        AdManager.get().reportAdEventRequest(getAdParams());
        // An empty placement id falls back to a fixed code id; the slot asks for one ad at image
        // size 640x100, with deep-link support.
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(TextUtils.isEmpty(getAdParams().getPlacementId()) ? "900770490" : getAdParams().getPlacementId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 100)
                .setAdCount(1)
                .build();
        // The ad native is created from the environment's context, not from mContext.
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance(AdEnvironment.getInstance().getContext())
                .createAdNative(AdEnvironment.getInstance().getContext());
        mTTAdNative.loadFeedAd(mAdSlot, new TTAdNative.FeedAdListener() {
            // SDK errors report the failed duration and fail this index; only the message is
            // logged and the code is not used.
            @Override
            public void onError(int code, String message) {
                AdLog.e(TAG, message);
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(), (requestEnd - requestStart));
                onFailed(index);
            }


            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                AdLog.e(TAG, "success:" + getAdParams().getPlacementId());
                // An empty ad or image list, or a null first image URL, fails the request before
                // mAds is stored or onSucceed is called.
                TTImage image = list == null || list.isEmpty() || list.get(0).getImageList() == null
                        || list.get(0).getImageList().isEmpty() ? null : list.get(0).getImageList().get(0);
                if (image == null || image.getImageUrl() == null) {
                    requestEnd = System.currentTimeMillis();
                    AdManager.get().reportAdEventRequestFail(getAdParams(), (requestEnd - requestStart));
                    onFailed(index);
                    return;
                }
                mAds = list;
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestSuccess(getAdParams(), (requestEnd - requestStart));
                onSucceed(index, myHandler);
            }

        });
    }

    /**
     * 展示广告数据
     */
    private void showAd() {
        // Before a successful load mAds is null, so onShow renders nothing.
        if (mAds == null) {
            return;
        }
        if (mAds.get(0) == null) {
            return;
        }
        // Each show inflates a new view, so repeated onShow calls build separate banners.
        View view = View.inflate(mContext, R.layout.tt_ry_head_ad, null);
        if (view == null) return;
        setAdData(view, mAds.get(0));
    }

    private void setAdData(View view, TTFeedAd ad) {
        //必出字段
        DraweeContentView adImageView = view.findViewById(R.id.tad_banner_view);// 广告图片
        ImageView adLog = view.findViewById(R.id.ad_logo); //广告log
        TextView adTitle = view.findViewById(R.id.tt_title);
        TextView adDes = view.findViewById(R.id.tt_des);

        // The image, logo, title and description are set only when the first image is valid;
        // otherwise the view is still handed to the listener without them.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {

            TTImage image = ad.getImageList().get(0);

            if (image != null && image.isValid()) {

                adImageView.loadImage(image.getImageUrl());

                adLog.setVisibility(View.VISIBLE);
                adTitle.setText(ad.getTitle());
                adDes.setText(ad.getDescription());
                adLog.setImageResource(R.drawable.tt_logo);
            }
        }
        // The listener receives the view before it is registered for interaction.
        if (mOnBannerAdListener != null) {
            mOnBannerAdListener.onGetView(view);
            mOnBannerAdListener.onShow();
        }

        // Registration connects the image and the whole view to the SDK, which then delivers the
        // click and show callbacks below.
        ad.registerViewForInteraction(adImageView, view, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // 4: download interaction
                if (ad.getInteractionType() == 4) {
                    // When TTbannerStatus holds an activity, it is given to the ad for download
                    // handling before TTDownLoadUtil starts the download.
                    if(TTbannerStatus.getMactivity()!=null){
                        ad.setActivityForDownloadApp(TTbannerStatus.getMactivity());
                    }
                    TTDownLoadUtil.downLoadAPK(ad, mContext);
                }
                AdManager.get().reportAdEventClick(getAdParams());
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                // Creative clicks follow the same download and reporting path as ordinary clicks.
                if (ad.getInteractionType() == 4) {
                    if(TTbannerStatus.getMactivity()!=null){
                        ad.setActivityForDownloadApp(TTbannerStatus.getMactivity());
                    }
                    TTDownLoadUtil.downLoadAPK(ad, mContext);
                }
                AdManager.get().reportAdEventClick(getAdParams());
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                AdLog.i(TAG, "showAd");
                // The impression is reported when the SDK signals the show, not when showAd builds
                // the view.
                AdManager.get().reportAdEventImpression(getAdParams());
            }

        });
    }
}
