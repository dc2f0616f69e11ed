/*
 * Loads one feed ad from the bytedance openadsdk SDK into a hidden layout under the given
 * FrameLayout, and shows it when the request handler calls back. requestAd records the index and
 * the start time, registers this object as the listener of myHandler, and posts initTTFeedAd to
 * it. The load callback reports success or failure with the elapsed time and passes the index to
 * onSucceed or onFailed. onShow then calls showFeedAd, which makes the layout visible, loads the
 * first image with Glide and registers the view with the SDK so that impressions and clicks are
 * reported. mIndex, mContainer and mTTFeedAd are shared between the load and show steps, so onShow
 * relies on a successful load having set them.
 */
package com.seltara.ad.placement.feeds;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.R;
import com.seltara.ad.TTAdManagerHolder;
import com.seltara.ad.common.AdEventNew;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.utils.Utils;

import java.util.List;

/**
 * 穿山甲 信息流广告
 */
public class TTFeedAd extends AdEventNew implements AdRequestHandler.OnAdListener {
    private static final String TAG = "TTFeedAd";
    private FrameLayout mRootView;

    //广告请求开始与结束的时间
    private long requestStart = 0, requestEnd = 0;

    // 广告View
    private View mContainer = null;
    //穿山甲 feed 广告
    private com.bytedance.sdk.openadsdk.TTFeedAd mTTFeedAd = null;

    //广告请求回调
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    /**
     * Index of the latest request; onShow takes no argument, so it reuses this value.
     */
    private int mIndex;

    /**
     * Tags the params with provider 6 before any report in this class uses them.
     */
    public TTFeedAd(AdParams adParams, FrameLayout rootView) {
        setAdParams(adParams);
        mRootView = rootView;

        getAdParams().setProvider(6);
    }

    // 加载广告
    @Override
    public void requestAd(final int index) {
        mIndex = index;
        requestStart = System.currentTimeMillis();
        // Makes this object the handler's listener, so the handler drives this class's onShow and
        // onCancel.
        myHandler.setAdListener(this);
        // initTTFeedAd runs later on the looper that myHandler was built with, which is the
        // constructing thread's looper; it does not run inside this call.
        myHandler.post(() -> initTTFeedAd(index));
        AdLog.i(TAG, "requestAd index = " + index);
    }

    /**
     * Counts the request, attaches the hidden layout, then asks for one feed ad at 690x388.
     * Every outcome ends in onFailed or onSucceed with the same index.
     */
    private void initTTFeedAd(final int index) {
        // 更新广告请求的次数
        AdManager.get().reportAdEventRequest(getAdParams());

        LayoutInflater mInflater = LayoutInflater.from(AdEnvironment.getInstance().getContext());
        // With a non-null root, inflate attaches the layout to mRootView and returns mRootView
        // itself, so mContainer is the root, and hiding it hides the whole root until showFeedAd.
        mContainer = mInflater.inflate(R.layout.layout_tt_feed,
                        mRootView);
        mContainer.setVisibility(View.GONE);

        // 未配置广告位ID时使用默认ID
        AdSlot feedSlot = new AdSlot.Builder()
                .setCodeId(TextUtils.isEmpty(getAdParams().getPlacementId()) ? "900770490" : getAdParams().getPlacementId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(690, 388)
                .setAdCount(1)
                .build();

        // Each request creates a fresh native loader, and the listener below runs when the SDK
        // answers.
        TTAdManagerHolder.getInstance(AdEnvironment.getInstance().getContext())
                .createAdNative(AdEnvironment.getInstance().getContext())
                .loadFeedAd(feedSlot, new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        AdLog.e(TAG, getAdParams(), "onError", code, message);
                        // Latency example: a request started at 1000 ms that fails at 1350 ms
                        // reports 350 ms.
                        requestEnd = System.currentTimeMillis();
                        AdManager.get().reportAdEventRequestFail(getAdParams(),
                                requestEnd - requestStart);

                        onFailed(index);
                    }

                    @Override
                    public void onFeedAdLoad(List<com.bytedance.sdk.openadsdk.TTFeedAd> ads) {
                        Log.i(TAG, "success loadNativeExpressAd");
                        requestEnd = System.currentTimeMillis();
                        // A success callback with a null or empty list is treated as a failure;
                        // otherwise only the first ad is kept, since the slot asks for one.
                        if (Utils.isCollectionEmpty(ads)) {
                            AdLog.e(TAG, getAdParams(), "onFeedAdLoad", "feed request_error ad list empty");
                            onFailed(index);
                            AdManager.get().reportAdEventRequestFail(getAdParams(),
                                    requestEnd - requestStart);
                            return;
                        }

                        AdManager.get().reportAdEventRequestSuccess(getAdParams(),
                                requestEnd - requestStart);
                        mTTFeedAd = ads.get(0);
                        // Hands myHandler to the base class together with the index; the ad is
                        // drawn later, in onShow.
                        onSucceed(index, myHandler);
                    }
                });
    }

    /**
     * Returns early when the base isValid check rejects the index; otherwise the container's
     * layout params come from its parent and must be RelativeLayout params for the centering rule.
     */
    private void showFeedAd(int index, View container) {
        if (!isValid(index)) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) container.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView imageView = container.findViewById(R.id.insert_ad_content_view);

        // Uses the first image of the loaded ad, so the ad must carry at least one image.
        Glide.with(imageView.getContext())
                .load(mTTFeedAd.getImageList().get(0).getImageUrl())
                .into(imageView);

        ImageView mBaiduLogo = container.findViewById(R.id.insert_ad_logo);
        mBaiduLogo.setVisibility(View.VISIBLE);
        mBaiduLogo.setImageDrawable(getTTLogoDrawable());


        //feed 广告的 交互 listener
        TTNativeAd.AdInteractionListener interactionListener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                AdLog.d(TAG, "onAdClicked 被点击");
                // 更新广告的 被点击量
                AdManager.get().reportAdEventClick(getAdParams());
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                AdLog.d(TAG, "onAdShow 展示");
                // Impressions are counted when the SDK reports the ad shown, not when the view is
                // made visible.
                AdManager.get().reportAdEventImpression(getAdParams());
            }

            // Both click callbacks report one click each, so a tap that the SDK classes as a
            // creative click is still counted.
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                AdLog.d(TAG, "onAdCreativeClick 被点击");
                AdManager.get().reportAdEventClick(getAdParams());

            }
        };

        // Registers the container with imageView as its clickable view, and attaches the listener
        // above for the SDK's show and click events.
        mTTFeedAd.registerViewForInteraction((ViewGroup) container, imageView, interactionListener);

    }


    private Drawable getTTLogoDrawable() {
        Drawable drawable = ContextCompat.getDrawable(AdEnvironment.getInstance().getContext(), R.drawable.tt_logo);
        return drawable;
    }



    @Override
    public void onCancel() {


        AdLog.d(TAG, "Cancel");
        // Dropping the handler is the only cleanup here; the inflated layout stays attached to
        // mRootView.
        myHandler = null;
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        // Uses the index saved by requestAd and the container set by initTTFeedAd.
        showFeedAd(mIndex, mContainer);
    }

    @Override
    public void releaseAd() {

    }
}
