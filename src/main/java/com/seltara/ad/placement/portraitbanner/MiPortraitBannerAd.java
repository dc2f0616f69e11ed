/*
 * Loads one portrait banner through a news-feed ad SDK and passes its rendered view to the banner
 * listener. requestAd registers this object on its AdRequestHandler and starts the request. The
 * first returned ad is built into a view from a JSON layout description, and that view is stored
 * in mView before onSucceed receives the handler. onShow later hands the stored view to the
 * listener. Request, success, failure, click and impression are reported to AdManager, with
 * elapsed milliseconds for success and failure.
 */
package com.seltara.ad.placement.portraitbanner;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.adView.CustomNewsFeedAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.internal.CustomNewsFeedJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MiPortraitBannerAd extends BasePortraitBannerAd implements AdRequestHandler.OnAdListener {
    private static final String TAG = "MiPortraitBannerAd";
    /**
     * Set only in onViewCreated and read by onShow; it stays null until a view has been built.
     */
    private View mView;
    AdRequestHandler myHandler;

    public MiPortraitBannerAd(Context context, AdParams params, OnBannerAdListener onBannerAdListener) {
        super(context, params, onBannerAdListener);
        // Bound to the looper of the constructing thread; this same handler gets this object as
        // its listener in requestAd and is passed to onSucceed.
        myHandler = new AdRequestHandler(Looper.myLooper());
        getAdParams().setProvider(13);
    }

    @Override
    public void requestAd(int index) {

        myHandler.setAdListener(this);
        initMiBannerData(index);
    }

    private void initMiBannerData(final int index) {
        final CustomNewsFeedAd customNewsFeedAd = new CustomNewsFeedAd(mContext);
        // Start time for the elapsed-time reports: a start at 1000 ms and a view built at 1350 ms
        // reports 350.
        final long requestStart = System.currentTimeMillis();
        AdManager.get().reportAdEventRequest(getAdParams());
        customNewsFeedAd.requestAd(getAdParams().getPlacementId(), 1, new NativeAdListener() {

            @Override
            public void onNativeInfoSuccess(List<NativeAdInfoIndex> list) {
                // A null or empty list goes down the failure path with ERROR_NO_AD, so it is
                // reported and passed to onFailed like an SDK failure.
                if (list == null || list.isEmpty()) {
                    onNativeInfoFail(AdError.ERROR_NO_AD);
                    return;
                }
                NativeAdInfoIndex nativeAdInfoIndex = list.get(0);
                //指定的正代码位获取广告后，获得第一条广告
                customNewsFeedAd.buildViewAsync(nativeAdInfoIndex, requestBigPicAd(), new AdListener() {
                    @Override

                    public void onViewCreated(View adView) {
                        AdLog.d(TAG, "onViewCreated");
                        mView = adView;
                        long requestEnd = System.currentTimeMillis();
                        AdManager.get().reportAdEventRequestSuccess(getAdParams(), requestEnd - requestStart);
                        // mView is assigned before onSucceed so that a later onShow has a view to
                        // hand over.
                        onSucceed(index, myHandler);

                    }

                    @Override

                    public void onAdError(AdError error) {
                        long requestEnd = System.currentTimeMillis();
                        AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                        onFailed(index);
                        AdLog.e(TAG, getAdParams(), "onNativeInfoFail", error.name());

                    }

                    @Override
                    public void onAdLoaded() {
                        //广告加载成功

                    }

                    @Override

                    public void onAdEvent(AdEvent adEvent) {
                        // Type 2 is only logged; only types 1 and 0 reach AdManager.
                        if (adEvent.mType == 1) {//广告被点击

                            AdManager.get().reportAdEventClick(getAdParams());
                            AdLog.d(TAG, "ad has been clicked!");
                        } else if (adEvent.mType == 2) {//广告的x按钮被点击

                            AdLog.d(TAG, "x button has been clicked!");
                        } else if (adEvent.mType == 0) {//广告被展示
                            AdManager.get().reportAdEventImpression(getAdParams());
                            AdLog.d(TAG, "ad has been showed!");
                        }

                    }

                });

            }

            @Override

            public void onNativeInfoFail(AdError error) {
                long requestFail = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(), requestFail - requestStart);
                onFailed(index);
                AdLog.e(TAG, getAdParams(), "onNativeInfoFail", error.name());

            }

        });

    }

    /* 依靠json构造div
     */
    private JSONObject requestBigPicAd() {
        // Describes the layout the SDK fills: the layout resource plus the ids of the title,
        // summary, big image, popularize and install views inside it. On any exception the trace
        // is printed and null is returned, and that null goes straight to buildViewAsync.
        try {
            CustomNewsFeedJson customNewsFeedJson = new CustomNewsFeedJson.Builder(0)
                    .setTitleId(R.id.title)//注意：所有的id均为合法id，用户自己指定，用法与adsdk类似。
                    .setLayoutId(R.layout.custom_mi_banner_ad_view)//注意：该布局文件的id由用户指定，通过R类来访问
                    .setIsInstallApp(true)
                    .setSumaryId(R.id.summary)
                    .setBigImageIds(new ArrayList<Integer>() {{
                        add(R.id.big_image);
                    }})
                    .setPopularizeId(R.id.popularize)
                    .setInstallId(R.id.install)
                    .build();
            return customNewsFeedJson.toJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");

    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        // With a listener, the view is handed over before onShow so the container has content when
        // it becomes visible; without one, nothing happens.
        if (mOnBannerAdListener != null) {
            mOnBannerAdListener.onGetView(mView);
            mOnBannerAdListener.onShow();
        }
    }
}
