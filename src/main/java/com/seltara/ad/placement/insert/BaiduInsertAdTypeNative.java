/*
 * Loads a Baidu native ad and shows its image as a centered interstitial inside the root
 * RelativeLayout. requestAd saves the index and the start time, registers this object on myHandler
 * and calls initBaiduFeedAd. initBaiduFeedAd counts the request, adds a hidden wrap-content layout
 * to the root and starts the load. onNativeLoad stores the response list and calls onSucceed,
 * while onNativeFail and onNoAd share one failure path that cleans up and calls onFailed. onShow
 * then fills the layout from the first response, wires clicks, the close button and the logo, and
 * notifies the insert listener. onCancel clears mList and mBaiduNative, and closeInsertAd clears
 * mBaiduNative and empties the root.
 */
package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.selnofen.sdk.base.adkit.DraweeContentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduInsertAdTypeNative extends BaseInsertAd implements AdRequestHandler.OnAdListener {
    private static final String TAG = "Baidu_Insert_Native";

    // 原生 百度广告
    private BaiduNativeManager mBaiduNative;

    //广告请求开始与结束的时间
    private long requestStart = 0, requestEnd = 0;

    //广告内容
    private List<NativeResponse> mList = null;

    // 广告View
    private View mContainer = null;

    //广告请求回调
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    private int mIndex;

    public BaiduInsertAdTypeNative(Activity activity, AdParams adParams, RelativeLayout rootView, OnInsertAdListener listener) {
        super(activity, adParams, rootView, listener);

        getAdParams().setProvider(1);
    }

    // 加载广告
    @Override
    public void requestAd(final int index) {
        mIndex = index;
        AdLog.i(TAG, "requestAd index = " + index);
        requestStart = System.currentTimeMillis();
        myHandler.setAdListener(this);
        initBaiduFeedAd(index);
    }

    private void initBaiduFeedAd(final int index) {
        // Inflated with a null root, then attached to mRootView right away, before the SDK
        // answers; the failure path removes it again.
        final View mPreInsertAdBaiduFeed = LayoutInflater.from(mContext).inflate(R.layout.insert_ad_preinsert, null);
        mPreInsertAdBaiduFeed.setVisibility(View.GONE);

        // 更新广告的 请求量
        AdManager.get().reportAdEventRequest(getAdParams());

        //初始 原生 baidu 广告的 容器 广告 接口
        mBaiduNative = new BaiduNativeManager(AdEnvironment.getInstance().getContext(), getAdParams().getPlacementId());

        // 设置下载类广告的确认策略
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(2).build();
        //加载广告调用原生 baidu广告API
        // BaiduNativeManager.FeedAdListener -- 实现 载入 回调 的 API
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Uses a wrap-content size, so unlike the interstitial type the size follows the layout's
        // own content.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 在父容器中居中加入广告View
        mRootView.addView(mPreInsertAdBaiduFeed, layoutParams);
        mBaiduNative.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            // Shared by onNativeFail and onNoAd, so a load error and an empty fill are handled the
            // same way: latency report, onCancel, removal of the layout, then onFailed.
            private void onLoadFailed(int code, String message) {
                AdLog.e(TAG, "onNativeFail p_id=" + getAdParams().getPlacementId());

                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(),
                        requestEnd - requestStart);
                onCancel();
                mRootView.removeView(mPreInsertAdBaiduFeed);

                onFailed(index);
                AdLog.e(TAG, getAdParams(), "onNativeFail", "errCode:" + code + " message" + message);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                //设置广告请走的时间
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestSuccess(getAdParams(),
                        requestEnd - requestStart);
                // The list is stored as given, and showFeedAd later reads its first element.
                mList = list; // 广告list
                // 设置 申请Ad容器
                mContainer = mPreInsertAdBaiduFeed;
                // mContainer is set only here, so onShow depends on this callback having run.
                onSucceed(index, myHandler);
                AdLog.d(TAG, "onNativeLoad");
            }

            @Override
            public void onNativeFail(int errCode, String message) {
                onLoadFailed(errCode, message);
            }

            @Override
            public void onNoAd(int errCode, String message) {
                onLoadFailed(errCode, message);
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        });
    }

    // 广告 容器	原生 百度广告
    private void showFeedAd() {
        AdLog.d(TAG, "显示当前广告, 请求顺序:" + mIndex);
        // Returns early when isValid rejects the index saved by requestAd.
        if (!isValid(mIndex)) {
            return;
        }
        mContainer.setVisibility(View.VISIBLE);
        DraweeContentView mImagePreInsert = mContainer.findViewById(R.id.insert_ad_content_view);
        // fill data
        NativeResponse nrAd = mList.get(0);
        // Uses only the first response, and recordImpression is given the image view that displays
        // it.
        mImagePreInsert.loadImage(nrAd.getImageUrl());
        nrAd.recordImpression(mImagePreInsert);// 记录ad 曝光

        // A direct tap on the image closes the ad and then reports a click.
        mImagePreInsert.setOnClickListener(v -> {
            closeInsertAd();
            AdManager.get().reportAdEventClick(getAdParams());
            AdLog.d(TAG, "onClicked");
        });

        // The image is registered here so the SDK handles taps on it.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mImagePreInsert);

        //注册对用户点击的监听
        nrAd.registerViewForInteraction(mContainer, clickViews, Collections.<View>emptyList(), new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdUnionClick() {
            }

            @Override
            public void onAdClick() {
                closeInsertAd();
                AdManager.get().reportAdEventClick(getAdParams());
                AdLog.d(TAG, "onClicked");
            }

            @Override
            public void onADExposed() {
                // Impressions are counted from the SDK's exposure callback, not when the layout is
                // made visible.
                AdManager.get().reportAdEventImpression(getAdParams());
            }

            @Override
            public void onADExposureFailed(int i) {

            }

            @Override
            public void onADStatusChanged() {

            }
        });

        // 关闭按钮 -- 关闭 广告界面
        ImageButton close_btn = mContainer.findViewById(R.id.insert_ad_close_btn);
        // The close button is revealed only at show time and routes through closeInsertAd.
        close_btn.setVisibility(View.VISIBLE);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInsertAd();
                AdLog.d(TAG, "close btn clicked");
            }
        });
        // 百度 logo
        ImageView mBaiduLogo = mContainer.findViewById(R.id.insert_ad_logo);
        mBaiduLogo.setVisibility(View.VISIBLE);
        mBaiduLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baidu_logo));

        // 通知 广告播出
        if (mOnInsertAdListener != null) {
            // The insert listener is notified only after the view is filled and wired, and only if
            // one was supplied.
            mOnInsertAdListener.onGetInsertAd(this);
            mOnInsertAdListener.onShow();
        }
    }

    @Override
    public void closeInsertAd() {
        // 置空
        destroy();

        // 移除view
        mRootView.removeAllViews();

        // The removeAllViews call above clears every child of mRootView, including any other view
        // added to it, before the base close runs.
        super.closeInsertAd();
    }

    private void destroy() {
        if (mBaiduNative != null) {
            mBaiduNative = null;
        }
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        // Clearing the list, the handler and the manager here also serves the load failure path in
        // onLoadFailed.
        mList = null;
        myHandler = null;

        // 置空
        destroy();
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showFeedAd();
    }
}
