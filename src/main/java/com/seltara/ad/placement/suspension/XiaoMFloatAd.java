package com.seltara.ad.placement.suspension;

import android.content.Context;
import android.view.View;

import com.galmevel.common.base.architecture.AdClickEvent;
import com.galmevel.common.base.architecture.AdImpressEvent;
import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.debug.utils.AdLog;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.adView.CustomNewsFeedAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.internal.CustomNewsFeedJson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Xiaomi floating ad (provider 18): a native ad of the unit's slot, built by the SDK into the float
 * layout and handed to the container once its view is made.
 */
public class XiaoMFloatAd extends BaseFloatAd {
    private static final String TAG = "XiaoMFloatAd";

    public XiaoMFloatAd(Context context, AdParams adParams, OnFloatAdListener listener) {
        super(context, adParams, listener);
        getAdParams().setProvider(18);
    }

    @Override
    public void requestAd(final int i) {
        final CustomNewsFeedAd feedAd = new CustomNewsFeedAd(mContext);
        final long startTime = System.currentTimeMillis();

        //上报请求
        AdManager.get().reportAdEventRequest(getAdParams());
        feedAd.requestAd(getAdParams().getPlacementId(), 1, new NativeAdListener() {
            @Override
            public void onNativeInfoFail(AdError adError) {
                fail(i, startTime, adError);
            }

            @Override
            public void onNativeInfoSuccess(List<NativeAdInfoIndex> list) {
                if (list == null || list.isEmpty()) {
                    fail(i, startTime, AdError.ERROR_NO_AD);
                    return;
                }
                feedAd.buildViewAsync(list.get(0), floatLayout(), new AdListener() {
                    @Override
                    public void onViewCreated(View view) {
                        if (!isValid(i)) {
                            return;
                        }
                        AdManager.get().reportAdEventRequestSuccess(getAdParams(), System.currentTimeMillis() - startTime);
                        onSucceed(i);
                        if (mListener != null) {
                            mListener.onGetView(view);
                        }
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        fail(i, startTime, adError);
                    }

                    @Override
                    public void onAdLoaded() {
                        AdLog.d(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdEvent(AdEvent adEvent) {
                        if (adEvent.mType == AdEvent.TYPE_VIEW) {
                            AdManager.get().reportAdEventImpression(getAdParams());
                            EventBus.getDefault().post(new AdImpressEvent());
                        } else if (adEvent.mType == AdEvent.TYPE_CLICK) {
                            AdManager.get().reportAdEventClick(getAdParams());
                            EventBus.getDefault().post(new AdClickEvent());
                        }
                    }
                });
            }
        });
    }

    private void fail(int i, long startTime, AdError adError) {
        AdManager.get().reportAdEventRequestFail(getAdParams(), System.currentTimeMillis() - startTime);
        AdLog.e(TAG, getAdParams(), "onAdError", adError.name());
        onFailed(i);
    }

    /** The float layout, its image as the ad's picture. */
    private static org.json.JSONObject floatLayout() {
        try {
            ArrayList<Integer> images = new ArrayList<>();
            images.add(R.id.img);
            return new CustomNewsFeedJson.Builder(0).setLayoutId(R.layout.float_main).setBigImageIds(images).build().toJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
