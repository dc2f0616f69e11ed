/*
 * Requests one native ad through CustomNewsFeedAd and then asks it to build a view asynchronously
 * from the JSON layout spec in requestBigPicAd. The built view goes into the container of a
 * preinsert layout that is inflated on each request. The root gets that layout only in onShow, and
 * only once onViewCreated has set mLayoutParams. Impressions and clicks arrive as onAdEvent type
 * codes, and the insert-ad listener is notified at impression time. Failures at the info stage or
 * the build stage both report elapsed time, cancel the handler and call onFailed.
 */
package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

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

public class MiInsertAd extends BaseInsertAd implements AdRequestHandler.OnAdListener {
    private static final String TAG = "Mi_Insert";

    public MiInsertAd(Activity act, AdParams params, RelativeLayout root, OnInsertAdListener listener) {
        super(act, params, root, listener);
        // Tags the shared params with provider code 13 for all reports.
        getAdParams().setProvider(13);
    }

    /**
     * Replaced on each request; mLayoutParams stays null until a view is built, so it acts as the
     * readiness check in showAd.
     */
    private RelativeLayout mPreInsertAdMi = null;
    RelativeLayout.LayoutParams mLayoutParams = null;

    @Override
    public void requestAd(final int index) {
        AdLog.i(TAG, "requestAd index = " + index);
        // The listener is registered before the request so callbacks reach this object.
        myHandler.setAdListener(this);
        initMiPreInsertNativeAd(index);
    }

    /**
     * Built on the looper of the thread that creates this object.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    /**
     * 自定义布局创建广告
     */
    private void initMiPreInsertNativeAd(final int index) {
        mPreInsertAdMi = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.insert_ad_preinsert, null);
        // The plain content view is hidden; only the container and the close button are shown for
        // this provider.
        mPreInsertAdMi.findViewById(R.id.insert_ad_content_view).setVisibility(View.GONE);
        final ViewGroup container = mPreInsertAdMi.findViewById(R.id.ad_container);
        container.setVisibility(View.VISIBLE);
        mPreInsertAdMi.findViewById(R.id.ad_close_btn).setVisibility(View.VISIBLE);
        mPreInsertAdMi.findViewById(R.id.ad_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInsertAd();
            }
        });
        // Captured once per request and shared by the callbacks below to compute latency.
        final long requestTime = System.currentTimeMillis();
        final CustomNewsFeedAd customNewsFeedAd = new CustomNewsFeedAd(mContext);
        AdManager.get().reportAdEventRequest(getAdParams());
        customNewsFeedAd.requestAd(getAdParams().getPlacementId() /* customerNewsFeedPId */, 1, new NativeAdListener() {
            @Override
            public void onNativeInfoSuccess(List<NativeAdInfoIndex> adInfoList) {
                // A null or empty list is routed through onNativeInfoFail with ERROR_NO_AD, so
                // both failures share one reporting path.
                if (adInfoList == null || adInfoList.isEmpty()) {
                    onNativeInfoFail(AdError.ERROR_NO_AD);
                    return;
                }
                final NativeAdInfoIndex currentAdInfo = adInfoList.get(0);

                // 传递后台拿到的 NativeAdInfoIndex, 和自定义广告 view Json 格式对象. 再构建一个可显示的广告view.
                final long responseTime = System.currentTimeMillis();
                // If building the JSON spec throws, null is passed as the spec.
                customNewsFeedAd.buildViewAsync(currentAdInfo, requestBigPicAd(), new AdListener() {

                    @Override
                    public void onViewCreated(View adView) {
                        AdLog.d(TAG, "onViewCreated");
                        AdManager.get().reportAdEventRequestSuccess(getAdParams(), responseTime - requestTime);
                        // Success is reported and onSucceed called before the index check, so a
                        // stale index still counts as a success while its view is discarded.
                        onSucceed(index, myHandler);
                        if (!isValid(index)) {
                            return;
                        }
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.gravity = Gravity.CENTER;
                        // Clearing first keeps only one ad view in the container.
                        container.removeAllViews();
                        container.addView(adView, lp);
                        // Set last, so showAd can attach the layout only after the ad view is in
                        // place.
                        mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }

                    @Override
                    public void onAdLoaded() {
                        AdLog.d(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        AdLog.e(TAG, getAdParams(), "onAdError", adError.name());
                        // Uses the info-arrival time, so a build failure reports the same latency
                        // the success path would have.
                        AdManager.get().reportAdEventRequestFail(getAdParams(), responseTime - requestTime);
                        onCancel();
                        onFailed(index);
                    }

                    @Override
                    public void onAdEvent(AdEvent adEvent) {
                        // A click notifies the listener with onClose and reports the click; it
                        // does not remove views from the root.
                        if (adEvent.mType == 1) {
                            if (mOnInsertAdListener != null) {
                                mOnInsertAdListener.onClose();
                            }
                            AdManager.get().reportAdEventClick(getAdParams());
                            AdLog.d(TAG, "ad has been clicked!");
                            // 广告被点击了.
                        } else if (adEvent.mType == 2) {
                            // 广告的 x 按钮被点击了
                            AdLog.d(TAG, "x button has been clicked!");
                        } else if (adEvent.mType == 0) {
                            // 广告被展示了
                            if (mOnInsertAdListener != null) {
                                // Unlike a direct show, the listener learns of the ad only once
                                // the SDK reports it as displayed.
                                mOnInsertAdListener.onGetInsertAd(MiInsertAd.this);
                                mOnInsertAdListener.onShow();
                            }
                            AdManager.get().reportAdEventImpression(getAdParams());
                            AdLog.d(TAG, "ad has been showed!");
                        }
                    }
                });

            }

            @Override
            public void onNativeInfoFail(AdError adError) {
                AdLog.e(TAG, "onNativeInfoFail msg=" + adError.toString() + "\n p_id=" + getAdParams().getPlacementId());
                final long responseTime = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(), responseTime - requestTime);
                onCancel();
                onFailed(index);
            }
        });
    }

    /**
     * Maps the custom ad layout and its title, summary, big image, popularize and install view ids
     * into the spec the SDK uses to build the ad view.
     */
    private JSONObject requestBigPicAd() {
        try {
            CustomNewsFeedJson.Builder build = new CustomNewsFeedJson.Builder(0);
            ArrayList<Integer> bigPicId = new ArrayList<Integer>();
            bigPicId.add(R.id.big_image);

            JSONObject jsonObject = build.setTitleId(R.id.title)
                    .setLayoutId(R.layout.custom_mi_ad_view)
                    .setIsInstallApp(true)
                    .setSumaryId(R.id.summary)
                    .setBigImageIds(bigPicId)
                    .setPopularizeId(R.id.popularize)
                    .setInstallId(R.id.install)
                    .build().toJsonObject();
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void closeInsertAd() {
        // Clears every view in the root before the base close runs.
        mRootView.removeAllViews();
        super.closeInsertAd();
    }

    private void showAd() {
        // Does nothing until a request has inflated the layout and a built view has set
        // mLayoutParams.
        if (mRootView != null && mLayoutParams != null && mPreInsertAdMi != null) {
            mRootView.addView(mPreInsertAdMi, mLayoutParams);
        }
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showAd();
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        // Only drops the handler; the inflated layout and built view are kept.
        myHandler = null;
    }
}
