/*
 * Loads one feed ad through the openadsdk feed API and renders it as a portrait banner. requestAd
 * registers this object on a handler bound to the constructing thread's looper, then starts the
 * load. The SDK callback reports request success or failure with the measured latency. On success
 * it stores the ad list and passes the index and handler to onSucceed. When onShow runs, the
 * banner layout is inflated, filled from the first stored ad and handed to the banner listener,
 * and click and impression reporting are bound to it.
 */
package com.seltara.ad.placement.portraitbanner;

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
import com.seltara.ad.placement.banner.TTbannerStatus;
import com.seltara.ad.utils.TTDownLoadUtil;
import com.selnofen.sdk.base.adkit.DraweeContentView;

import java.util.List;

public class TTPortraitBannerAdTypeFeed extends BasePortraitBannerAd implements AdRequestHandler.OnAdListener {

    private static final String TAG = "TT_PB_Feed";
    private Context mContext;

    /**
     * Request timestamps in milliseconds, shared between initTTFeedAd and its callback. The
     * reported latency is requestEnd minus requestStart; for example, 1000 and 1350 give 350.
     */
    private long requestStart = 0;
    private long requestEnd = 0;

    /**
     * Assigned only after a successful load, and only to a non-empty list, so showAd can read
     * element 0.
     */
    private List<TTFeedAd> mAds;
    /**
     * Bound to the looper of the thread that constructs this object. requestAd registers this
     * object as its OnAdListener before each load, and the handler is passed to onSucceed.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public TTPortraitBannerAdTypeFeed(Context context, AdParams adParams, OnBannerAdListener onBannerAdListener) {
        super(context, adParams, onBannerAdListener);
        // The provider must be set before the wait-time lookup, because the ad identity passed to
        // getWaitTime is built from page, type and provider.
        adParams.setProvider(6);
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.getPage(), adParams.getType(), adParams.getProvider())));
        setAdParams(adParams);
        mContext = context;
        mOnBannerAdListener = onBannerAdListener;
    }

    @Override
    public void requestAd(int index) {
        myHandler.setAdListener(this);
        initTTFeedAd(index);
    }

    /**
     * 穿山甲广告请求
     *
     */
    private void initTTFeedAd(final int i) {
        // Set before the request report and the SDK call, so both the success and the failure
        // latencies include the SDK round trip. The slot asks for one ad with a 640 by 100 image
        // and falls back to a fixed code id when no placement id is configured.
        requestStart = System.currentTimeMillis();

        //上报请求
        AdManager.get().reportAdEventRequest(getAdParams());
        //AdSlot配置，未配置代码位时使用默认代码位
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(TextUtils.isEmpty(getAdParams().getPlacementId())? "YOUR_TT_CODE_ID" : getAdParams().getPlacementId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 100)
                .setAdCount(1)
                .build();
        //创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance(AdEnvironment.getInstance().getContext()).createAdNative(AdEnvironment.getInstance().getContext());

        // The callback's onError has its own int parameter named i, which hides this method's
        // argument. The index is therefore copied here so that onError passes the request index to
        // onFailed.
        final int requestIndex = i;
        // 请求信息流广告
        mTTAdNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                requestEnd = System.currentTimeMillis();

                //上报失败
                AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);

                onFailed(requestIndex);
                AdLog.e(TAG, getAdParams(), "onError", i, s);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                AdLog.i(TAG, "onFeedAdLoad");
                requestEnd = System.currentTimeMillis();
                // A null or empty list is treated like an SDK error: failure is reported with the
                // same latency and no ad is stored.
                if (ads == null || ads.isEmpty()) {
                    //上报失败
                    AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);

                    onFailed(i);
                    AdLog.e(TAG, getAdParams(), "onFeedAdLoad", "ads is empty");
                    return;
                }

                // Only a thrown exception fails this check, for example when the first ad's image
                // list is null or empty. The returned URL is discarded; setAdData later loads that
                // same first image.
                try {
                    // 检查第一条广告是否带有图片
                    ads.get(0).getImageList().get(0).getImageUrl();
                } catch (Exception e) {
                    //上报失败
                    AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);

                    onFailed(i);
                    AdLog.e(TAG, getAdParams(), "onFeedAdLoad", "image url is empty");
                    return;
                }

                //成功上报
                AdManager.get().reportAdEventRequestSuccess(getAdParams(), requestEnd - requestStart);

                mAds = ads;
                // The list is stored first, so showAd finds the ad when onShow runs.
                onSucceed(i, myHandler);
            }
        });
    }

    /**
     * Each of the four views is cast and used without a null check, so the inflated layout must
     * contain all four ids. The listener receives onGetView and onShow before the SDK interaction
     * binding is registered.
     */
    private void setAdData(View parentView, TTFeedAd real_channel_ad) {
        DraweeContentView adIcon = (DraweeContentView) parentView.findViewById(R.id.tad_banner_view);
        ImageView adLogo = (ImageView) parentView.findViewById(R.id.ad_logo);
        TextView adTitle = (TextView) parentView.findViewById(R.id.tt_title);
        TextView adDes = (TextView) parentView.findViewById(R.id.tt_des);

        adIcon.loadImage(real_channel_ad.getImageList().get(0).getImageUrl());

        adLogo.setVisibility(View.VISIBLE);

        adTitle.setText(real_channel_ad.getTitle());
        adDes.setText(real_channel_ad.getDescription());
        adLogo.setImageResource(R.drawable.tt_logo);

        if (mOnBannerAdListener != null) {
            mOnBannerAdListener.onGetView(parentView);
            mOnBannerAdListener.onShow();
        }
        //绑定交互区域的view
        real_channel_ad.registerViewForInteraction(adIcon, parentView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Interaction type 4 starts an APK download through TTDownLoadUtil, attaching the
                // stored activity when TTbannerStatus holds one. Every click, of any type, is
                // reported afterwards.
                if (ad.getInteractionType() == 4) {
                    if (TTbannerStatus.getMactivity() != null) {
                        ad.setActivityForDownloadApp(TTbannerStatus.getMactivity());
                    }
                    TTDownLoadUtil.downLoadAPK(ad, mContext);
                }
                AdLog.d(TAG, "onAdClicked");
                AdManager.get().reportAdEventClick(getAdParams());
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                AdLog.d(TAG, "onAdClicked");
                AdManager.get().reportAdEventClick(getAdParams());
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                AdLog.d(TAG, "onAdShow");
                AdManager.get().reportAdEventImpression(getAdParams());

            }
        });

    }

    /**
     * Returns silently when no ad is stored or the first entry is null. The layout is inflated
     * without a parent, so it is attached by whoever receives onGetView.
     */
    private void showAd() {
        if (mAds == null) {
            return;
        }
        if (mAds.get(0) == null) {
            return;
        }
        View banner = View.inflate(mContext, R.layout.tt_ry_head_ad, null);
        if (banner == null) {
            return;
        }
        setAdData(banner, mAds.get(0));
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
    }

    /**
     * The banner view is built here at display time, not when the load succeeds.
     */
    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showAd();
    }
}
