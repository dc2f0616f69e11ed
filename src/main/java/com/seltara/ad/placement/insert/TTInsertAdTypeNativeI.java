/*
 * Loads one native ad and shows it as a centred overlay on a RelativeLayout root. requestAd starts
 * the load directly on the calling thread, with no posting. The load inflates a hidden
 * wrap-content container, adds it to the root and asks the ad SDK for one native ad. The callbacks
 * accept the ad only if its first image exists and reports itself valid. They then store the ad
 * and container and pass the handler to onSucceed; otherwise they remove the container and call
 * onFailed. A later onShow reveals the container, loads the image, shows the ad's own logo and
 * binds click and impression reporting.
 */
package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.R;
import com.seltara.ad.TTAdManagerHolder;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.utils.Utils;
import com.selnofen.sdk.base.adkit.DraweeContentView;

import java.util.ArrayList;
import java.util.List;

public class TTInsertAdTypeNativeI extends BaseInsertAd implements AdRequestHandler.OnAdListener{
    private final static String TAG = "TT_Insert_NativeI";
    private long requestStart = 0;
    private long requestEnd = 0;
    /**
     * Index kept for onShow, which checks it again with isValid before displaying.
     */
    private int mIndex;
    /**
     * Non-null only after a load passes validation. Both showOverlayAd and onCancel depend on it.
     */
    private View mContainer = null;
    private TTNativeAd mTTInsertAd = null;

    /**
     * The handler is bound to the constructing thread's looper and is passed to onSucceed after a
     * successful load.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public TTInsertAdTypeNativeI(Activity activity, AdParams adParams, RelativeLayout rootView, OnInsertAdListener listener) {
        super(activity, adParams, rootView, listener);
        // Provider is set in the constructor, so every report from this instance carries it.
        getAdParams().setProvider(2);
    }

    @Override
    public void requestAd(int index) {
        this.mIndex = index;
        requestStart = System.currentTimeMillis();
        myHandler.setAdListener(this);
        // Unlike the feed variant, the load starts synchronously inside requestAd.
        initTTInsertAd(index);
        AdLog.i(TAG, "initTTInsertAd index = " + index);

    }

    private void initTTInsertAd(final int index) {
        AdManager.get().reportAdEventRequest(getAdParams());
        final View mPreInsertAdTT = LayoutInflater.from(mContext).inflate(R.layout.insert_ad_preinsert, null);
        mPreInsertAdTT.setVisibility(View.GONE);

        // An empty placement ID falls back to a fixed code ID.
        final String codeId = TextUtils.isEmpty(getAdParams().getPlacementId())  ? "900770490": getAdParams().getPlacementId();
        //step2:创建TTAdNative对象,用于调用广告请求接口
        TTAdNative ttAdNative = TTAdManagerHolder.getInstance(AdEnvironment.getInstance().getContext()).createAdNative(AdEnvironment.getInstance().getContext());
        //step3:创建原生广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                // 支持深度链接
                .setSupportDeepLink(true)
                .setImageAcceptedSize(300, 250)
                .setNativeAdType(2)
                .setAdCount(1)
                .build();
        //step4:请求广告，调用原生广告异步请求接口，加载到广告数据后，会回调相关的监听
        ttAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                AdLog.e(TAG, getAdParams(), "onError",errorCode, message);
                mRootView.removeView(mPreInsertAdTT);
                onFailed(index);
                // Because the end time is taken after onFailed runs, the reported latency includes
                // that call.
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                requestEnd = System.currentTimeMillis();
                if (Utils.isCollectionEmpty(ads)) {
                    AdLog.e(TAG, getAdParams(), "onNativeAdLoad", "ad list empty");
                    mRootView.removeView(mPreInsertAdTT);
                    onFailed(index);
                    AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                } else {
                    // A null or empty image list is rejected before any element is read.
                    if ((ads.get(0).getImageList() == null) || ads.get(0).getImageList().isEmpty()) {
                        AdLog.e(TAG, getAdParams(), "onNativeAdLoad", " list position 0 image url is empty");
                        mRootView.removeView(mPreInsertAdTT);
                        onFailed(index);
                        AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                        return;
                    }

                    TTImage image = ads.get(0).getImageList().get(0);
                    // The first image must be non-null and report isValid(). Otherwise the ad
                    // fails the same way as an empty list.
                    if (image != null && image.isValid()) {
                        AdLog.d(TAG, "initTTInsertAd success :");
                        // Fields are set before onSucceed, so a show triggered from it finds the
                        // ad and container.
                        mTTInsertAd = ads.get(0);
                        mContainer = mPreInsertAdTT;
                        onSucceed(index, myHandler);
                        // requestEnd is recomputed after onSucceed, so the reported latency
                        // includes onSucceed's own time.
                        requestEnd = System.currentTimeMillis();
                        AdManager.get().reportAdEventRequestSuccess(getAdParams(), requestEnd - requestStart);
                    } else {
                        AdLog.e(TAG, getAdParams(), "onNativeAdLoad", " image url is empty");
                        mRootView.removeView(mPreInsertAdTT);
                        onFailed(index);
                        AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                    }
                }
            }
        });
        //step5:添加广告容器（先隐藏，展示时再显示）
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootView.addView(mPreInsertAdTT, params);
    }

    private void showOverlayAd(final int index, View container) {
        // Also requires a loaded ad, so an onShow without a successful load does nothing.
        if (isValid(index) && mTTInsertAd != null) {
            container.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            DraweeContentView contentView = container.findViewById(R.id.insert_ad_content_view);
            contentView.setVisibility(View.VISIBLE);
            contentView.loadImage(mTTInsertAd.getImageList().get(0).getImageUrl());

            ImageView logoIconView = container.findViewById(R.id.insert_ad_logo);
            logoIconView.setVisibility(View.VISIBLE);
            // The logo is the bitmap supplied by the ad itself.
            logoIconView.setImageBitmap(mTTInsertAd.getAdLogo());

            ImageButton closeBtn = container.findViewById(R.id.insert_ad_close_btn);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(v -> closeInsertAd());

            // The image view is registered both as a normal click view and as a creative view. The
            // SDK reports either kind of click to the callbacks below.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(contentView);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(contentView);
            mTTInsertAd.registerViewForInteraction((ViewGroup) container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    AdLog.d(TAG, "onAdClicked");
                    AdManager.get().reportAdEventClick(getAdParams());
                    // Each kind of click is reported and then closes the overlay.
                    closeInsertAd();
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    AdLog.d(TAG, "onAdCreativeClick");
                    AdManager.get().reportAdEventClick(getAdParams());
                    closeInsertAd();
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    AdLog.d(TAG, "onAdShow");
                    // Impressions come from the SDK's show callback, not from onShow.
                    AdManager.get().reportAdEventImpression(getAdParams());
                }
            });

            // The listener is notified only after the views are bound.
            if (mOnInsertAdListener != null) {
                mOnInsertAdListener.onGetInsertAd(this);
                mOnInsertAdListener.onShow();
            }
        }

    }

    @Override
    public void closeInsertAd() {
        // Removes every child of the root before the base close runs.
        mRootView.removeAllViews();
        super.closeInsertAd();
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        myHandler = null;
        // On cancel, the hidden container is removed if a load had succeeded. A pending load still
        // removes its own placeholder on failure.
        if (mContainer != null) {
            mRootView.removeView(mContainer);
        }
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showOverlayAd(mIndex, mContainer);
    }
}
