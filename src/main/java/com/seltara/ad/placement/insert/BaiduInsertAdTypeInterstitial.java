/*
 * Loads a Baidu video-pause interstitial into a hidden, centered 230 dp square layout inside the
 * root RelativeLayout, and shows it when the request handler calls back. requestAd saves the index
 * and the start time, sets this object as myHandler's listener and runs initBaiduInsertAd at once.
 * The SDK listener reports success or failure with the elapsed time, then calls onSucceed or
 * onFailed with that index. onShow makes the layout visible and renders the ad into its content
 * view, while SDK callbacks notify the insert listener on presentation and dismissal. Clicks and
 * the close button both go through closeInsertAd, which clears the SDK object and every child of
 * the root.
 */
package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.AdSize;
import com.baidu.mobads.sdk.api.InterstitialAd;
import com.baidu.mobads.sdk.api.InterstitialAdListener;
import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.utils.Utils;

public class BaiduInsertAdTypeInterstitial extends BaseInsertAd implements AdRequestHandler.OnAdListener {
    private static final String TAG = "Baidu_Insert_Inserst";

    private InterstitialAd mBaiduInterAd;

    //广告请求开始与结束的时间
    private long requestStart = 0, requestEnd = 0;

    // 广告View
    private View mContainer = null;

    //广告请求回调
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    private int mIndex;

    public BaiduInsertAdTypeInterstitial(Activity activity, AdParams adParams, RelativeLayout rootView, OnInsertAdListener listener) {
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
        initBaiduInsertAd(index);
    }

    private void initBaiduInsertAd(final int index) {
        // Inflated with a null root and held in a final local, so the callbacks below can store it
        // in mContainer or remove it from mRootView.
        final RelativeLayout mPreInsertAdBaidu = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.preinsert_ad_baidu, null);
        mPreInsertAdBaidu.setVisibility(View.GONE);
        // 关闭广告 的 listener
        mPreInsertAdBaidu.findViewById(R.id.ad_close_btn).setOnClickListener(v -> closeInsertAd());

        // 创建 视频暂停插屏 广告
        this.mBaiduInterAd = new InterstitialAd(mActivity, AdSize.InterstitialForVideoPausePlay, getAdParams().getPlacementId());
        mBaiduInterAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                //设置广告请走的时间
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestSuccess(getAdParams(),
                        requestEnd - requestStart);
                // 设置 申请Ad容器
                mContainer = mPreInsertAdBaidu;
                // mContainer is set only on this path, so showOtherAd relies on onAdReady having
                // run.
                onSucceed(index, myHandler);
                AdLog.d(TAG, "onAdReady");
            }

            @Override
            public void onAdPresent() {
                // The insert listener is told about the ad only when the SDK presents it, not when
                // it loads.
                if (mOnInsertAdListener != null) {
                    mOnInsertAdListener.onGetInsertAd(BaiduInsertAdTypeInterstitial.this);
                    mOnInsertAdListener.onShow();
                }
                AdLog.d(TAG, "onAdPresent");
            }

            @Override
            public void onAdClick(InterstitialAd ad) {
                closeInsertAd();
                AdManager.get().reportAdEventClick(getAdParams());
                AdLog.d(TAG, "baidu PreInsert onAdClick!");
            }

            @Override
            public void onAdDismissed() {
                if (mOnInsertAdListener != null) {
                    mOnInsertAdListener.onClose();
                }
                AdLog.d(TAG, "baidu insert onAdDismissed!");
            }

            @Override
            public void onAdFailed(String message) {
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(),
                        requestEnd - requestStart);
                // onCancel drops myHandler and the SDK object, and the hidden layout is removed
                // from the root before onFailed reports the index.
                onCancel();
                mRootView.removeView(mPreInsertAdBaidu);

                onFailed(index);
                AdLog.e(TAG, getAdParams(), "onAdFailed", message);
            }
        });

        // 宽高均为 230dp
        int side = Utils.dip2px(mContext, 230.0f);
        // 更新广告的 请求量
        AdManager.get().reportAdEventRequest(getAdParams());
        // Width and height are the same pixel value converted from 230 dp; the load starts before
        // the layout is added below.
        mBaiduInterAd.loadAdForVideoApp(side, side);

        //create layout params
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(side, side);
        // Centered with an explicit side-by-side size that matches the size requested from the
        // SDK.
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // set layout params
        mRootView.addView(mPreInsertAdBaidu, rp);
    }

    private void showOtherAd() {
        // Returns early when isValid rejects the stored index; otherwise mContainer and
        // mBaiduInterAd must have been set by onAdReady and not cleared by onCancel or
        // closeInsertAd.
        if (!isValid(mIndex)) {
            return;
        }
        mContainer.setVisibility(View.VISIBLE);
        // The SDK draws into the ad_content_view child of the inflated layout; the impression is
        // reported as soon as this call returns.
        mBaiduInterAd.showAdInParentForVideoApp(mActivity, (RelativeLayout) mContainer.findViewById(R.id.ad_content_view));
        AdManager.get().reportAdEventImpression(getAdParams());
    }

    @Override
    public void closeInsertAd() {
        // 置空
        destroy();

        // 移除view
        mRootView.removeAllViews();

        // The removeAllViews call above clears every child of mRootView, not only this ad's
        // layout, before the base close runs.
        super.closeInsertAd();
    }

    private void destroy() {
        if (mBaiduInterAd != null) {
            mBaiduInterAd = null;
        }
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        // Clearing the handler and the SDK object here also serves as the cleanup on the
        // onAdFailed path.
        myHandler = null;

        destroy();
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showOtherAd();
    }
}
