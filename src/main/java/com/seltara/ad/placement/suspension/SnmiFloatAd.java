/*
 * Requests a floating ad from SnmiAdController and shows it in the float layout. The request is
 * reported up front. When a received ad is still valid for its index, onSucceed runs and the image
 * loads through the base setImageUrl, which reports success and impression once the image is
 * shown. The view then goes to the listener and clicks are wired. An error reports failure, with
 * latency measured from the start of the request, and calls onFailed.
 */
package com.seltara.ad.placement.suspension;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.galmevel.common.base.architecture.AdClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.seltara.ad.R;
import com.seltara.ad.bean.SnmiAd;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.snmi.SnmiAdController;
import com.seltara.ad.utils.AdUtils;

import org.greenrobot.eventbus.EventBus;

public class SnmiFloatAd extends BaseFloatAd {
    private static final String TAG = "SnmiFloatAd";

    public SnmiFloatAd(Context context, AdParams adParams, OnFloatAdListener listener) {
        super(context, adParams, listener);
        // Provider 12 matches the FloatAdView case that creates this class.
        getAdParams().setProvider(12);
    }

    @Override
    public void requestAd(int i) {
        initSnmiFloatAd(i);
    }

    /**
     * snmi的浮标
     */
    private void initSnmiFloatAd(final int i) {
        final  View adSnmiFloatView = View.inflate(mContext, R.layout.float_main, null);
        final SimpleDraweeView snmiAdView = (SimpleDraweeView) adSnmiFloatView.findViewById(R.id.img);
        // Used only for the failure latency. Success latency is measured again inside setImageUrl,
        // starting from the image load.
        final long startTime = System.currentTimeMillis();

        Log.i(TAG,"snmi float report start");

        //上报请求
        AdManager.get().reportAdEventRequest(getAdParams());

        SnmiAdController.getInstance().requestAdData(getAdParams().getPlacementId(), getTag(), false, getAdParams().getProviderId(),
                new SnmiAdController.SnmiAdResponseListener() {
                    @Override
                    public void onReceiveAd(final SnmiAd snmiAd) {
                        Log.i(TAG, "initSnmiFloatAd onReceiveAd!");

                        // An ad that arrives while isValid is false is dropped without any report
                        // or view.
                        if (isValid(i)) {
                            onSucceed(i);
                            setImageUrl(AdUtils.getAdSrc(snmiAd), snmiAdView, getAdParams(), snmiAd);

                            if (mListener != null) {
                                mListener.onGetView(adSnmiFloatView);
                            }

                            // 点击事件
                            snmiAdView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // AdUtils handles the click for this ad and view before the
                                    // click is reported and posted on the bus.
                                    AdUtils.loadAdClickEvent(snmiAd, mContext, snmiAdView);

                                    //上报点击
                                    AdManager.get().reportAdEventClick(getAdParams());

                                    EventBus.getDefault().post(new AdClickEvent());
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String s) {
                        Log.i("jdoe SnmiFloatAd", "report request failed "
                                + ",adId:" + getAdId()
                                + ",unitId:" + getUnitId());

                        //上报失败
                        AdManager.get().reportAdEventRequestFail(getAdParams(), System.currentTimeMillis() - startTime);

                        Log.i(TAG, "initSnmiFloatAd onError! msg = " + s);
                        onFailed(i);
                    }
                });
    }
}
