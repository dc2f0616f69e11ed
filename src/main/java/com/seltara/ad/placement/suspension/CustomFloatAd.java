/*
 * Shows a self-served floating ad described by a CustomAdParams unit. No remote request is made,
 * so success depends only on whether the unit's custom bean has a content URL. On success it
 * reports request success, posts an impression event and loads the image with Glide or Fresco
 * depending on render type. It then hands the view to the listener and wires clicks to an in-app
 * web page.
 */
package com.seltara.ad.placement.suspension;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.galmevel.common.base.architecture.AdClickEvent;
import com.galmevel.common.base.architecture.AdImpressEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.placement.exitad.CustomAdParams;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.AdUtils;
import com.seltara.ad.view.WebViewAdActivity;

import org.greenrobot.eventbus.EventBus;

public class CustomFloatAd extends BaseFloatAd {

    private long startRequestTime;

    public CustomFloatAd(Context context, AdParams adParams, OnFloatAdListener listener) {
        super(context, adParams, listener);
        // Provider 0 is set after the base constructor, because getAdParams is only filled there.
        getAdParams().setProvider(0);
    }

    @Override
    public void requestAd(int i) {
        startRequestTime = System.currentTimeMillis();

        // The cast requires the params to be a CustomAdParams, which FloatAdView builds for type 2
        // units.
        initCustomFloatAd(i, ((CustomAdParams)getAdParams()).getUnitsBean(), getAdParams().getAdId());
    }

    private void initCustomFloatAd(int i, final AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean, int id) {
        final View adFloatView = View.inflate(mContext, R.layout.float_main, null);
        final SimpleDraweeView mFloatAdBtn = (SimpleDraweeView) adFloatView.findViewById(R.id.img);
        final AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean customBean = unitsBean.getCustomBean();

        //上报请求
        AdManager.get().reportAdEventRequest(getAdParams());
        // Captured right after the request report. With no remote call, the latency covers only
        // the local work since requestAd.
        final long endTime = System.currentTimeMillis();


        // A null bean or an empty content URL is the only failure case. The units bean itself must
        // be non-null.
        if (customBean != null && !TextUtils.isEmpty(customBean.getContent_url())) {
            onSucceed(i);

            //成功上报
            AdManager.get().reportAdEventRequestSuccess(getAdParams(), endTime - startRequestTime);

            //成功回调
            EventBus.getDefault().post(new AdImpressEvent());
            // DouMeng units skip Glide's memory cache and sign the load with the current time.
            // Each load, including one started by FloatAdView.refresh, therefore fetches the image
            // again.
            if ("DouMeng".equals(unitsBean.getRender_type())) {
                // 跳过内存缓存并以当前时间作签名，每次重新加载图片
                Glide.with(mContext).load(customBean.getContent_url()).skipMemoryCache(true).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(mFloatAdBtn);
            } else {
                setImgUrl(customBean.getContent_url(), mFloatAdBtn);
            }

            if (mListener != null) {
                mListener.onGetView(adFloatView);
            }

            // Checked after onSucceed. Third-party show URLs and the impression are reported only
            // if isValid(i) still holds at that point.
            if (isValid(i)) {
                AdUtils.reportAdShowEvent(customBean.getShow_urls());
                //上报曝光
                AdManager.get().reportAdEventImpression(getAdParams());
            }

            mFloatAdBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the web page and reporting the click both need a jump URL. The click
                    // event is posted on the bus in either case.
                    if (!TextUtils.isEmpty(customBean.getJump_url())) {
                        Intent adIntent = new Intent(mContext, WebViewAdActivity.class);
                        adIntent.putExtra("WebViewActivity", customBean.getJump_url());
                        mContext.startActivity(adIntent);
                        //上报点击
                        AdManager.get().reportAdEventClick(getAdParams());
                        AdUtils.reportAdShowEvent(customBean.getClick_urls());
                    }
                    EventBus.getDefault().post(new AdClickEvent());
                }
            });
        } else {
            //上报失败
            AdManager.get().reportAdEventRequestFail(getAdParams(), endTime - startRequestTime);
            onFailed(i);
        }
    }



}
