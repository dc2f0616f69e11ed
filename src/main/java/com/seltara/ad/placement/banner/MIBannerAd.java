/*
 * Loads a banner from the Xiaomi ad SDK in two asynchronous stages. requestAd registers this
 * object on the handler. initMiBannerAd then reports code 1, asks CustomNewsFeedAd for one ad, and
 * builds a view for the first result using the layout description from requestBannerPicAd. Success
 * is reported and onSucceed called only once that view is created. A failed info request, an empty
 * result or a build error each report failure with the time since the request began and call
 * onFailed. The built view is kept in mView and passed to the banner listener in onShow, while SDK
 * ad events are turned into exposure and click reports.
 */
package com.seltara.ad.placement.banner;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.common.AdRequestTimeManager;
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

public class MIBannerAd extends BaseBannerAd implements AdRequestHandler.OnAdListener{
    private final static String TAG = "MI_Banner";

    private Context mContext;
    private View mView;
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public MIBannerAd(AdParams adParams, Context context, RelativeLayout relativeLayout, OnBannerAdListener onBannerAdListener) {
        adParams.setProvider(13);
        // The provider is set before this lookup because the identity passed to getWaitTime is
        // built from getProvider().
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.getPage(), adParams.getType(), adParams.getProvider())));
        setAdParams(adParams);
        mContext = context;
        mOnBannerAdListener = onBannerAdListener;
    }
    @Override
    public void requestAd(int unitIndex){
        // This registration comes before the request, because onViewCreated passes myHandler to
        // onSucceed.
        myHandler.setAdListener(this);
        initMiBannerAd(unitIndex, getAdParams().getPlacementId(), getAdParams().getUnitId(), getAdParams().getAdId());
        AdLog.i(TAG, "requestAd index=" + unitIndex);
    }


    private void initMiBannerAd(final int unitIndex, String posId, final int unitId, final int adId) {

        // A new SDK object is made for each request; it is final so the info callback can later
        // build the view from the same instance.
        final CustomNewsFeedAd mCustomNewsFeedAd = new CustomNewsFeedAd(mContext);

        AdManager.get().reportAdEventExplicit(1, adId, unitId);
        // A local final start time is captured by all three callbacks, so each request measures
        // its own duration even when requests overlap.
        final long requestStart = System.currentTimeMillis();
        mCustomNewsFeedAd.requestAd(posId, 1, new NativeAdListener() {
            @Override
            public void onNativeInfoFail(AdError adError) {
                long requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(), (requestEnd - requestStart));
                onFailed(unitIndex);
                AdLog.e(TAG, getAdParams(), "onNativeInfoFail", adError.name());
            }
            @Override
            public void onNativeInfoSuccess(List<NativeAdInfoIndex> list) {
                // A null or empty list counts as a failure without reaching the build stage, and
                // unlike the other failure paths it logs nothing.
                if (list == null || list.isEmpty()) {
                    long requestEnd = System.currentTimeMillis();
                    AdManager.get().reportAdEventRequestFail(getAdParams(), (requestEnd - requestStart));
                    onFailed(unitIndex);
                    return;
                }
                // Only the first entry is used, matching the count of 1 passed to requestAd.
                NativeAdInfoIndex infoIndex = list.get(0);
                // requestBannerPicAd returns null if the builder throws, and that value is passed
                // on to buildViewAsync unchanged.
                mCustomNewsFeedAd.buildViewAsync(infoIndex, requestBannerPicAd(), new AdListener() {
                    @Override
                    public void onViewCreated(View view) {
                        AdLog.i(TAG,"onViewCreated");
                        long requestEnd = System.currentTimeMillis();
                        AdManager.get().reportAdEventRequestSuccess(getAdParams(), (requestEnd - requestStart));
                        // The view is stored before onSucceed is called, so it is already in place
                        // if onShow follows.
                        mView = view;
                        onSucceed(unitIndex, myHandler);
                        AdLog.i(TAG,"onViewCreated valid");
                    }

                    @Override
                    public void onAdLoaded() {
                        AdLog.d(TAG,"onAdLoaded!");
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        long requestEnd = System.currentTimeMillis();
                        AdManager.get().reportAdEventRequestFail(getAdParams(), (requestEnd - requestStart));
                        onFailed(unitIndex);
                        AdLog.e(TAG, getAdParams(), "onAdError", adError.name());
                    }

                    @Override
                    public void onAdEvent(AdEvent adEvent) {
                        // Event type 1 reports code 3 and type 0 reports code 2, the same codes
                        // the express banner sends on click and exposure; type 2 is only logged,
                        // and any other type is ignored.
                        if (adEvent.mType == 1) {
                            AdManager.get().reportAdEventExplicit(3, adId, unitId);
                            AdLog.d(TAG, "ad has been clicked!");
                        } else if (adEvent.mType == 2) {
                            AdLog.d(TAG, "x button has been clicked!");
                        } else if (adEvent.mType == 0) {
                            AdManager.get().reportAdEventExplicit(2, adId, unitId);
                            AdLog.d(TAG, "ad has been showed!");
                        }
                    }
                });
            }
        });
    }
    /**
     * Describes the layout for the SDK: the layout resource plus the ids of the title, summary,
     * the single big image, popularize and install views, with the install-app flag on. Any
     * exception while building is printed and turned into a null result.
     */
    private JSONObject requestBannerPicAd(){
        try {
            CustomNewsFeedJson.Builder builder = new CustomNewsFeedJson.Builder(0);
            ArrayList<Integer> itemList = new ArrayList<>();
            itemList.add(R.id.big_image);
            return builder
                    .setTitleId(R.id.title)
                    .setLayoutId(R.layout.custom_mi_banner_ad_view)
                    .setIsInstallApp(true)
                    .setSumaryId(R.id.summary)
                    .setBigImageIds(itemList)
                    .setPopularizeId(R.id.popularize)
                    .setInstallId(R.id.install)
                    .build().toJsonObject();
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override
    public void onCancel(){
        AdLog.d(TAG, "Cancel");
        // Only the handler is dropped; mView and the SDK object are left as they are.
        myHandler = null;
    }
    @Override
    public void onShow(){
        AdLog.d(TAG, "onShow");
        if(mOnBannerAdListener != null){
            // mView holds whatever the latest onViewCreated stored, and it is null if no view has
            // been built.
            mOnBannerAdListener.onGetView(mView);
            mOnBannerAdListener.onShow();
        }
    }
}
