/*
 * Resolves one feeds ad slot by building one request event per configured unit and handing the
 * list to a MultiAdRequest. Every event gets the same FeedsAdDataBean, which the provider classes
 * fill when they load. When the multi-request reports a preferred response, the bean is turned
 * into a FeedsAdData for the chosen provider and unit, tagged with the slot id and passed to the
 * caller's listener. Nothing happens until request is called, and each call replaces both the bean
 * and the multi-request.
 */
package com.seltara.ad.placement.feeds;

import android.util.Log;

import com.seltara.ad.bean.FeedsAdDataBean;
import com.seltara.ad.bean.feedsbean.FeedsAdData;
import com.seltara.ad.common.AdEvent;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.MultiAdRequest;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.AdUtils;
import com.seltara.ad.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRequest {
    private String TAG = "ADLoader-NativeAdRequest";
    private boolean showGdtVideo;
    private int mAdId;
    private OnAdRequestListener mOnAdRequestListener;
    private MultiAdRequest mAdRequest;
    private FeedsAdDataBean mFeedsAdDataBean;

    /**
     * showGdtVideo is passed only to the express GDT event.
     */
    public NativeAdRequest(int adId, boolean showGdtVideo,OnAdRequestListener onAdRequestListener) {
        this.mAdId = adId;
        this.mOnAdRequestListener = onAdRequestListener;
        this.showGdtVideo = showGdtVideo;
    }

    public void request() {
        mFeedsAdDataBean = new FeedsAdDataBean();
        // A fresh bean and multi-request are made per call, so this request never reads results
        // from an earlier one. The multi-request is constructed with 5 * 1000L, that is 5000.
        mAdRequest = new MultiAdRequest(5 * 1000L);
        // On this path the caller gets onFailed in two cases: when there is no preferred response,
        // or when the bean yields no data for the preferred provider and unit.
        mAdRequest.setOnFailedListener(() -> {
            if (mAdRequest.isPerfectResponse()) {
                mAdRequest.setRequestFinished();
                //返回数据
                FeedsAdData adData = AdUtils.executeChannelAdData(mFeedsAdDataBean, mAdRequest.getPrefectProvider(), mAdRequest.getPrefectUnitId());
                if (adData != null) {
                    adData.mAdId = mAdId;
                    if (null != mOnAdRequestListener) {
                        mOnAdRequestListener.onSucceed(adData);
                    }
                } else {
                    if (null != mOnAdRequestListener) {
                        mOnAdRequestListener.onFailed();
                    }
                }
            } else {
                if (null != mOnAdRequestListener) {
                    mOnAdRequestListener.onFailed();
                }
            }
        });

        // This path calls back only when there is a preferred response that yields data; otherwise
        // it returns without notifying the listener.
        mAdRequest.setOnSucceedListener(() -> {
            if (mAdRequest.isPerfectResponse()) {
                mAdRequest.setRequestFinished();
                //返回数据
                FeedsAdData adData = AdUtils.executeChannelAdData(mFeedsAdDataBean, mAdRequest.getPrefectProvider(), mAdRequest.getPrefectUnitId());
                if (adData != null) {
                    adData.mAdId = mAdId;
                    if (null != mOnAdRequestListener) {
                        mOnAdRequestListener.onSucceed(adData);
                    }
                }
            }
        });

        // With no units configured it returns before any event is requested, so neither listener
        // method is ever called.
        List<AdBeanX.ConfigsBean.AdBean.UnitsBean> units = AdManager.get().getAdUnits(mAdId);
        if (Utils.isCollectionEmpty(units)) {
            return;
        }

        // The listeners are attached earlier in this method, before requestFirstAd starts the
        // events.
        mAdRequest.setAdEvents(fillFeedsAdEvents(units));

        mAdRequest.requestFirstAd();
    }

    /**
     * Maps each unit to an event in config order, skipping null units. Units that match no branch
     * add nothing, so the returned list can be empty.
     */
    private ArrayList<AdEvent> fillFeedsAdEvents(List<AdBeanX.ConfigsBean.AdBean.UnitsBean> units) {
        ArrayList<AdEvent> adEvents = new ArrayList<>();
        for (AdBeanX.ConfigsBean.AdBean.UnitsBean unit : units) {
            if (unit == null)
                continue;
            // Custom units (type 2) become CustomFeedsAd only when their content type is 1. Any
            // other custom unit is skipped and never reaches the provider switch.
            if (unit.getType() == 2) { //自定义广告
                if (unit.getCustomBean().getContent_type() == 1) {
                    CustomFeedsAd customFeedAd = new CustomFeedsAd(unit, mAdId,mFeedsAdDataBean);
                    adEvents.add(customFeedAd);
                }
                continue;
            }
            Log.i(TAG, "provider_id:" + unit.getProvider_id());
            // The switch keys on AdManager's provider value for the unit's provider_id; values
            // other than 1, 2, 4, 6 and 12 add no event.
            switch (AdManager.get().getProvider(unit.getProvider_id())) {
                case 1:
                    adEvents.add(new BaiduFeedsAdTypeNative(unit, mAdId,mFeedsAdDataBean));
                    break;
                case 2:
                    // The render type picks the class. Express units also get showGdtVideo and
                    // NativeAD units are skipped. NativeUnifiedAD and any other render type,
                    // including null, fall to the unified class.
                    if ("NativeExpressAD".equals(unit.getRender_type())) {
                        GDTFeedsAdTypeExpress gdtFeedsAdTypeExpress = new GDTFeedsAdTypeExpress(unit, mAdId,mFeedsAdDataBean,showGdtVideo);
                        adEvents.add(gdtFeedsAdTypeExpress);
                    } else if ("NativeUnifiedAD".equals(unit.getRender_type())) {
                        GDTFeedsAdTypeUnified gdtFeedsAdTypeUnified = new GDTFeedsAdTypeUnified(unit, mAdId,mFeedsAdDataBean);
                        adEvents.add(gdtFeedsAdTypeUnified);
                    } else if ("NativeAD".equals(unit.getRender_type())) {
                        // NativeAD render type is skipped
                    }else {
                        GDTFeedsAdTypeUnified gdtFeedsAdTypeUnified = new GDTFeedsAdTypeUnified(unit, mAdId,mFeedsAdDataBean);
                        adEvents.add(gdtFeedsAdTypeUnified);
                    }
            
                	break;
                case 12:
                    adEvents.add(new SnmiFeedsAd(unit, mAdId,mFeedsAdDataBean));
                    break;
                case 6:
                    // Only the FeedAd render type produces an event for this provider; other
                    // render types are dropped.
                    if ("FeedAd".equals(unit.getRender_type())) {
                        TTFeedsAdTypeFeeds ttFeedsAdTypeFeed = new TTFeedsAdTypeFeeds(unit, mAdId,mFeedsAdDataBean);
                        adEvents.add(ttFeedsAdTypeFeed);
                    }
                    break;
                case 4:  
                    adEvents.add(new PlatformFeedsAd(unit, mAdId,mFeedsAdDataBean));
                    break;
                default:
                    break;
            }
        }

        return adEvents;
    }


    public interface OnAdRequestListener {
        void onSucceed(FeedsAdData adData);

        void onFailed();
    }

}
