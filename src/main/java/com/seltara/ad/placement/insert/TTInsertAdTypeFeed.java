/*
 * Loads one feed ad and shows it as a centred overlay on a RelativeLayout root. requestAd posts
 * the load onto a handler bound to the constructing thread's looper. The load inflates a hidden
 * container, adds it to the root and asks the ad SDK for a single feed ad. The load callbacks
 * report request latency and either keep the ad and container and pass the handler to onSucceed,
 * or remove the container and call onFailed. A later onShow, registered on the handler, reveals
 * the container, loads the first image and binds click and impression reporting.
 */
package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.utils.Utils;
import com.selnofen.sdk.base.adkit.DraweeContentView;

import java.util.List;

public class TTInsertAdTypeFeed extends BaseInsertAd implements AdRequestHandler.OnAdListener {

    private static final String TAG = "TT_Insert_Feed";
    /**
     * Index saved by requestAd; onShow passes it back to isValid when the ad is finally displayed.
     */
    private int mIndex;
    /**
     * requestStart and requestEnd bracket a request: with a start of 1000 ms and an end of 1450
     * ms, 450 ms is reported to AdManager.
     */
    private long requestStart = 0;
    private long requestEnd = 0;
    /**
     * Set only after a load passes validation; until then onShow hands null to showFeedAd.
     */
    private View mContainer = null;
    private TTFeedAd mTTFeedAd = null;

    /**
     * Built on Looper.myLooper(), so posted work runs on the thread that created this object,
     * which must have a looper.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public TTInsertAdTypeFeed(Activity activity, AdParams adParams, RelativeLayout rootView, OnInsertAdListener listener) {
        super(activity, adParams, rootView, listener);

        // Set in the constructor so every report made from this object carries this provider
        // value.
        getAdParams().setProvider(2);
    }

    @Override
    public void requestAd(int index) {
        mIndex = index;
        // Taken before posting, so the reported latency also includes the time the load waits in
        // the handler queue.
        requestStart = System.currentTimeMillis();
        // Registers this object as the handler's listener before the handler is later passed to
        // onSucceed.
        myHandler.setAdListener(this);
        myHandler.post(() -> {
            // 打开插播广告
            initTTFeedAd(index);
        });
        AdLog.i(TAG, "requestAd index = " + index);
    }

    private void initTTFeedAd(final int index) {
        // The request is reported before the SDK call, so every fail or success report follows a
        // matching request report.
        AdManager.get().reportAdEventRequest(getAdParams());
        Log.i(TAG, "thread id："+Thread.currentThread().getId() + " ,thread name:"+ Thread.currentThread().getName());
        // Inflated without a parent; the layout params are supplied when it is added to the root
        // at the end of this method.
        final View mPreInsertAdTT = LayoutInflater.from(mContext).inflate(R.layout.insert_ad_preinsert, null);
        mPreInsertAdTT.setVisibility(View.GONE);

        // An empty placement ID falls back to a fixed code ID.
        final String codeId = TextUtils.isEmpty(getAdParams().getPlacementId())  ? "900770490": getAdParams().getPlacementId();
        //step2:创建TTAdNative对象,用于调用广告请求接口
        TTAdNative ttAdNative = TTAdManagerHolder.getInstance(AdEnvironment.getInstance().getContext()).createAdNative(AdEnvironment.getInstance().getContext());
        //step3:创建信息流广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                // 支持深度链接
                .setSupportDeepLink(true)
                .setImageAcceptedSize(690, 388)
                .setAdCount(1)
                .build();
        //step4:请求广告，调用feed广告异步请求接口，加载到广告数据后，会回调信息流广告相关的监听
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                AdLog.e(TAG, getAdParams(), "onError", errorCode, message);
                // Latency is measured when the error arrives and reported before the placeholder
                // is removed.
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                // The hidden container was added to the root at the end of initTTFeedAd and has to
                // be taken out again on failure.
                mRootView.removeView(mPreInsertAdTT);
                onFailed(index);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                requestEnd = System.currentTimeMillis();
                if (Utils.isCollectionEmpty(ads)) {
                    AdLog.e(TAG, getAdParams(), "onFeedAdLoad", "feed request_error ad list empty");
                    mRootView.removeView(mPreInsertAdTT);
                    onFailed(index);
                    AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                } else {
                    try {
                        // Reading the first image URL only checks that the list and its first
                        // entry can be reached, since a missing list or empty list throws. The URL
                        // itself is not checked.
                        ads.get(0).getImageList().get(0).getImageUrl();
                    } catch (Exception e) {
                        mRootView.removeView(mPreInsertAdTT);
                        onFailed(index);
                        AdLog.e(TAG, getAdParams(), "onFeedAdLoad", "image_url is empty");
                        AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                        return;
                    }
                    // Stored before onSucceed, because the later onShow reads these fields instead
                    // of any local state.
                    mContainer = mPreInsertAdTT;
                    mTTFeedAd = ads.get(0);
                    AdManager.get().reportAdEventRequestSuccess(getAdParams(), requestEnd - requestStart);
                    onSucceed(index, myHandler);
                }
            }
        });
        //step5:添加广告容器（先隐藏，展示时再显示）
        final int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        Log.i("AdDebug", "screenWidth: " + screenWidth + ", screenHeight:" + screenHeight+", rootViewWidth:" + mRootView.getWidth() + "rootViewHeight:" + mRootView.getHeight());

        // The ad is 80% of the shorter screen side, at 16:9. For example, 1080x1920 gives
        // 1080*8/10 = 864 wide and 864*9/16 = 486 high, with integer division.
        int width = Integer.min(screenWidth, screenHeight) * 8 / 10;
        int height = width * 9 / 16; //16:9
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added while still GONE, so nothing is visible until showFeedAd makes it VISIBLE.
        mRootView.addView(mPreInsertAdTT, params);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void showFeedAd(final int index, View container) {
        // When isValid rejects the index, nothing is shown and the insert listener is not
        // notified.
        if (isValid(index)) {
            container.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            DraweeContentView contentView = container.findViewById(R.id.insert_ad_content_view);
            // The load callback already confirmed that the first image entry is reachable.
            contentView.loadImage(mTTFeedAd.getImageList().get(0).getImageUrl());

            ImageView logoIconView = container.findViewById(R.id.insert_ad_logo);
            logoIconView.setVisibility(View.VISIBLE);
            // Uses a bundled drawable rather than a logo taken from the ad.
            logoIconView.setImageDrawable(getTTLogoDrawable());

            ImageButton closeBtn = container.findViewById(R.id.insert_ad_close_btn);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(v -> closeInsertAd());

            //step6:绑定ViewGroup容器和AD对象
            mTTFeedAd.registerViewForInteraction((ViewGroup) container, contentView, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    AdLog.d(TAG, "onAdClicked 被点击");
                    AdManager.get().reportAdEventClick(getAdParams());
                    // A click is reported first and then closes the overlay.
                    closeInsertAd();
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    AdLog.d(TAG, "onAdCreativeClick 被点击");
                    AdManager.get().reportAdEventClick(getAdParams());
                    closeInsertAd();
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    AdLog.d(TAG, "onAdShow 展示");
                    AdManager.get().reportAdEventImpression(getAdParams());
                }
            });

            // The listener is told about the ad only after its views are bound.
            if (mOnInsertAdListener != null) {
                mOnInsertAdListener.onGetInsertAd(this);
                mOnInsertAdListener.onShow();
            }
        }
    }

    private Drawable getTTLogoDrawable() {
        return ContextCompat.getDrawable(AdEnvironment.getInstance().getContext(), R.drawable.tt_logo);
    }

    @Override
    public void closeInsertAd() {
        // Clears every child of the root, not only this ad's container.
        mRootView.removeAllViews();
        super.closeInsertAd();
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        // Only the handler reference is dropped; the container added by the load stays in the
        // root.
        myHandler = null;
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showFeedAd(mIndex, mContainer);
    }
}
