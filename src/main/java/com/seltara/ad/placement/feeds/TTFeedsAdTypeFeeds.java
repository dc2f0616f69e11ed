/*
 * Requests one feed ad from the bytedance openadsdk SDK for a position in a feeds list, and stores
 * the result in the shared FeedsAdDataBean; no view is created here. requestAd calls initTTAd
 * directly on the caller's thread, and initTTAd builds the slot, counts the request and starts the
 * load. The callback reports the elapsed time, then either saves the first ad and calls onSucceed,
 * or calls onFailed with the same index.
 */
package com.seltara.ad.placement.feeds;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.TTAdManagerHolder;
import com.seltara.ad.bean.FeedsAdDataBean;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.Utils;

import java.util.List;

/**
 * 穿山甲 信息流广告
 */
public class TTFeedsAdTypeFeeds extends BaseFeedsAd {
    private static final String TAG = "ADLoader-TT_Feeds_Feed";

    //广告请求开始与结束的时间
    private long requestStart = 0, requestEnd = 0;

    public TTFeedsAdTypeFeeds(AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean, int position, FeedsAdDataBean feedsAdDataBean) {
        super(unitsBean, position, 6, feedsAdDataBean);
    }

    // 加载广告
    @Override
    public void requestAd(final int index) {
        initTTAd(index);
        AdLog.i(TAG, "request index=" + index);
    }

    // 6 CSJ 穿山甲广告
    private void initTTAd(final int index) {
        // The start time is taken before the slot is built and the request is counted, so those
        // steps fall inside the reported latency.
        requestStart = System.currentTimeMillis();
        //申请穿山甲广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(TextUtils.isEmpty(getAdParams().getPlacementId()) ? "900770490" : getAdParams().getPlacementId()) // 未配置时使用默认广告位ID
                .setSupportDeepLink(true) // 支持 deeplink
                .setImageAcceptedSize(690, 388)
                .setAdCount(1) // 请求广告数量
                .build();

        // 更新广告的 请求量
        AdManager.get().reportAdEventRequest(getAdParams());

        // 广告 数据结果 回调
        TTAdNative.FeedAdListener feedListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(),
                        requestEnd - requestStart);
                onFailed(index);
                AdLog.e(TAG, getAdParams(), "onError", code, message);
            }

            @Override
            public void onFeedAdLoad(List<com.bytedance.sdk.openadsdk.TTFeedAd> ads) {
                if (Utils.isCollectionEmpty(ads)) {
                    // A null or empty list goes through onError with code 0, so it stamps
                    // requestEnd, reports a failed request and calls onFailed exactly as an SDK
                    // error does.
                    onError(0, "error");
                    AdLog.e(TAG, getAdParams(), "onFeedAdLoad", "ads is empty");
                    return;
                }

                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestSuccess(getAdParams(),
                        requestEnd - requestStart);
                // Only the first ad is kept, because the slot asks for one.
                mFeedsAdDataBean.setTTFeedAd(ads.get(0));
                onSucceed(index);
            }

        };

        TTAdManagerHolder.getInstance(AdEnvironment.getInstance().getContext())
                .createAdNative(AdEnvironment.getInstance().getContext())
                .loadFeedAd(adSlot, feedListener);

    }
}
