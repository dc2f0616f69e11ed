/*
 * Loads a native feed ad through the mobads BaiduNativeManager and renders it into an inflated
 * banner layout. requestAd inflates the layout, reports the request and starts the load.
 * onNativeLoad keeps the list, index and layout only when the first response is usable and then
 * calls onSucceed; every failure path reports the elapsed time, calls onFailed and then onCancel.
 * onShow later binds title, description and image from the stored first response, wires clicks and
 * reports the impression. onCancel clears the stored list, the handler and the manager.
 */
package com.seltara.ad.placement.banner;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.common.AdRequestTimeManager;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.utils.AdUtils;
import com.selnofen.sdk.base.adkit.DraweeContentView;

import java.util.List;

/**
 * @Description:百度原生广告
 */
public class BaiduBannerAdTypeNative extends BaseBannerAd implements AdRequestHandler.OnAdListener{

    private static final String TAG = "Baidu_Banner_Native";

    private Context mContext;
    private long mRquestTimeStart = 0;
    private long requestStart = 0;
    private long requestEnd = 0;
    /**
     * mList, mIndex and mContainer are set only on a successful load and are read by onShow.
     */
    private List<NativeResponse> mList;
    private int mIndex;
    private View mContainer;

    private BaiduNativeManager mBaiduNative = null;

    /**
     * Bound to the constructing thread's looper; onCancel nulls it, so requestAd after a cancel
     * would throw at setAdListener.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());


    public BaiduBannerAdTypeNative(AdParams adParams, Context context, RelativeLayout relativeLayout, OnBannerAdListener onBannerAdListener) {
        adParams.setProvider(1);
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.getPage(), adParams.getType(),
                adParams.getProvider())));
        setAdParams(adParams);
        this.mContext = context;
        this.mOnBannerAdListener = onBannerAdListener;
    }

    @Override
    public void requestAd(int index) {
        mRquestTimeStart = System.currentTimeMillis();
        requestStart = System.currentTimeMillis();
        myHandler.setAdListener(this);
        // The placement id drives the SDK load, while the unit and ad ids are used only for the
        // explicit request report.
        initBaiduAdFromFeeds(index, getAdParams().getPlacementId(),getAdParams().getUnitId(),getAdParams().getAdId());
        AdLog.i(TAG, "requestAd index=" + index);
    }

    private void initBaiduAdFromFeeds(final int index, String placementId, int unitId, int adId) {
        // Inflated without a parent; the callback captures it and keeps it only if the load
        // succeeds.
        final View container = View.inflate(mContext, R.layout.baidu_landscape_banner, null);
        mBaiduNative = new BaiduNativeManager(AdEnvironment.getInstance().getContext(), placementId);
        RequestParameters requestParameters =
                new RequestParameters.Builder().downloadAppConfirmPolicy(2)
                        .build();

        // 上报百度请求

        AdManager.get().reportAdEventExplicit(1, adId, unitId);
        mBaiduNative.loadFeedAd(requestParameters,
                new BaiduNativeManager.FeedAdListener() {

                    @Override
                    public void onNativeLoad(List<NativeResponse> list) {
                        AdLog.d(TAG, "onNativeLoad ");
                        // The same end time feeds both the success and the failure duration below.
                        requestEnd = System.currentTimeMillis();

                        // Only the first response is checked; when the helper returns null, the
                        // result is handled exactly like a failed load.
                        NativeResponse nativeResponse = AdUtils.getBaiduNativeResponse(list, 0);
                        if (nativeResponse != null) {
                            mIndex = index;
                            mList = list;
                            mContainer = container;
                            AdManager.get().reportAdEventRequestSuccess(getAdParams(), requestEnd - requestStart);
                            onSucceed(index, myHandler);
                        } else {
                            AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                            onFailed(index);
                            onCancel();

                            AdLog.e(TAG, getAdParams(), "onNativeLoad", "getBaiduNativeResponse failed");

                        }
                    }

                    @Override
                    public void onNativeFail(int reason, String message) {
                        // onNativeFail and onNoAd share one failure path, so both report and tear
                        // down the same way.
                        onLoadAdFailed(reason, message);
                    }

                    @Override
                    public void onNoAd(int reason, String message) {
                        onLoadAdFailed(reason, message);
                    }

                    @Override
                    public void onVideoDownloadSuccess() {
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                    }

                    @Override
                    public void onLpClosed() {
                    }

                    private void onLoadAdFailed(int reason, String message) {
                        requestEnd = System.currentTimeMillis();
                        AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                        onFailed(index);
                        onCancel();

                        AdLog.e(TAG, getAdParams(), "onNativeFail", "errorCode:" + reason + " message:" + message);
                    }
                });
    }

    private void showFeedsAd(List<NativeResponse> list, View view) {
        if (this.mOnBannerAdListener != null) {
            // The layout goes to the listener before any data is bound; if the stored response is
            // null, it is passed on with ad_layout left untouched.
            this.mOnBannerAdListener.onGetView(view);
        }

        final NativeResponse nativeResponse = AdUtils.getBaiduNativeResponse(list, 0);
        if (nativeResponse != null) {
            ((TextView) view.findViewById(R.id.tab_banner_title)).setText(nativeResponse.getTitle());
            ((TextView) view.findViewById(R.id.tab_banner_content)).setText(nativeResponse.getDesc());
            ((DraweeContentView) view.findViewById(R.id.tad_banner_view)).loadImage(nativeResponse.getImageUrl());

            // ad_layout is made visible, and the listener is told of the show, only when there is
            // a response to bind.
            view.findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
            if (this.mOnBannerAdListener != null) {
                this.mOnBannerAdListener.onShow();
            }
            view.findViewById(R.id.ad_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SDK handles the click on the tapped view before the click is reported to
                    // AdManager.
                    nativeResponse.handleClick(v);
                    AdManager.get().reportAdEventClick(getAdParams());
                    AdLog.d(TAG, "onClick");
                }
            });
            // The SDK impression is recorded on the same ad_layout view that takes clicks,
            // followed by this SDK's own impression report.
            nativeResponse.recordImpression(view.findViewById(R.id.ad_layout));

            AdManager.get().reportAdEventImpression(getAdParams());
        }
    }

    private void destroy() {
        if (this.mBaiduNative != null) {
            // This only drops the reference; no SDK release call is made here.
            this.mBaiduNative = null;
        }
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        mList = null;
        myHandler = null;
        destroy();
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        // Uses the list and container saved in onNativeLoad; both are null if no load has
        // succeeded or after onCancel has run.
        showFeedsAd(mList, mContainer);
    }
}
