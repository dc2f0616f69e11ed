/*
 * Serves a feed ad straight from the configuration's custom bean rather than from a network SDK.
 * The request succeeds only when the bean exists and has a non-empty content URL. In that case the
 * bean goes into the shared FeedsAdDataBean, success is reported, and onSucceed is posted to run
 * 100 ms later.
 */
package com.seltara.ad.placement.feeds;

import android.os.Handler;
import android.text.TextUtils;

import com.seltara.ad.bean.FeedsAdDataBean;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.protocol.AdBeanX;

public class CustomFeedsAd extends BaseFeedsAd {


    private static final String TAG = "Custom_Feeds";
    private AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean;
    private long requestStart = 0;
    private long requestEnd = 0;

    public CustomFeedsAd(AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean, int configsListIndex, FeedsAdDataBean feedsAdDataBean) {
        super(unitsBean, configsListIndex, 0, feedsAdDataBean);
        this.unitsBean = unitsBean;
    }

    @Override
    public void requestAd(int index) {
        initCustomAd(index);
    }

    private void initCustomAd(int index) {
        requestStart = System.currentTimeMillis();
        AdManager.get().reportAdEventRequest(getAdParams());
        AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean customBean = unitsBean.getCustomBean();
        // A missing bean or an empty content URL fails at once, so the reported duration is close
        // to zero.
        if (customBean == null || TextUtils.isEmpty(customBean.getContent_url())) {
            requestEnd = System.currentTimeMillis();
            AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd - requestStart);
            onFailed(index);
            AdLog.e(TAG, getAdParams(), "initCustomAd", "customBean==null or image==null");
            return;
        }
        requestEnd = System.currentTimeMillis();
        AdManager.get().reportAdEventRequestSuccess(getAdParams(),requestEnd - requestStart);
        mFeedsAdDataBean.setCustomBean(customBean);
        // The no-argument Handler uses the calling thread's Looper, so requestAd must run on a
        // thread that has one. The success event is reported before onSucceed fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSucceed(index);
            }
        },100);
        AdLog.d(TAG, "on ad received");
    }

}
