/*
 * Requests native feed ads from the Baidu SDK for one slot and stores the returned list in the
 * shared FeedsAdDataBean. requestAd builds a new BaiduNativeManager with the placement id and runs
 * the load on the network thread pool. The listener times the request, reports success or failure,
 * and calls onSucceed or onFailed with the slot index. Both error callbacks go through one failure
 * path.
 */
package com.seltara.ad.placement.feeds;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.bean.FeedsAdDataBean;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.ThreadPool;

import java.util.List;

/**
 * 百度原生广告
 */
public class BaiduFeedsAdTypeNative extends BaseFeedsAd {


    private static final String TAG = "ADLoader-Baidu_Feeds_Native";
    private BaiduNativeManager mBaiduNativeManager;
    long requestStart = 0;
    long requestEnd = 0;

    public BaiduFeedsAdTypeNative(AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean, int configsListIndex, FeedsAdDataBean feedsAdDataBean) {
        // The third argument to the base class is 1 here. The custom loader passes 0 and the GDT
        // loaders pass 2.
        super(unitsBean, configsListIndex, 1, feedsAdDataBean);
    }

    @Override
    public void requestAd(int index) {
        initBaiduAd(index);
    }

    private void initBaiduAd(int index) {
        requestStart = System.currentTimeMillis();
        AdManager.get().reportAdEventRequest(getAdParams());
        // A new manager is built for each request and kept in the field, so the pooled task uses
        // this request's manager.
        mBaiduNativeManager = new BaiduNativeManager(AdEnvironment.getInstance().getContext(), getAdParams().getPlacementId());
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(2).build();
        ThreadPool.NetThreadPool.execute(() -> {
              mBaiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
                  // Shared by onNativeFail and onNoAd, so an error and a no-fill are reported the
                  // same way: end time, a fail event with the duration, onFailed, then a log line.
                  private void onAdLoadFailed(int index, int code, String message) {
                      requestEnd = System.currentTimeMillis();
                      AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd - requestStart);
                      onFailed(index);
                      AdLog.e(TAG, getAdParams(), "onNativeFail", "message:" + message +"errorCode"+code);
                  }

                  @Override
                  public void onNativeLoad(List<NativeResponse> list) {
                      requestEnd = System.currentTimeMillis();
                      AdManager.get().reportAdEventRequestSuccess(getAdParams(),requestEnd - requestStart);
                      // The whole list is stored, not only its first entry.
                      mFeedsAdDataBean.setBaiduAdNativeList(list);
                      onSucceed(index);
                      AdLog.d(TAG, "onNativeLoad");
                  }

                  @Override
                  public void onNativeFail(int error, String s) {
                      onAdLoadFailed(index, error, s);
                  }

                  @Override
                  public void onNoAd(int error, String s) {
                      onAdLoadFailed(index, error, s);
                  }

                  @Override
                  public void onVideoDownloadSuccess() {
                  }

                  @Override
                  public void onLpClosed() {
//                    广告落地页关闭

                  }

                  @Override
                  public void onVideoDownloadFailed() {
                  }
              });
        });
    }
}
