/*
 * Shows a self-served portrait banner whose image, jump target and tracking URLs come from the
 * unit's custom configuration, with no ad network involved. requestAd checks that configuration
 * synchronously. If a content URL is present, it reports success, keeps the inflated layout, its
 * image view and the configuration, and calls onSucceed; otherwise it reports failure and calls
 * onFailed. onShow loads the image, reports the impression both to AdManager and to the show URLs,
 * hands the layout to the banner listener and installs a click handler. onCancel clears the three
 * kept fields, so a later onShow does nothing.
 */
package com.seltara.ad.placement.portraitbanner;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.AdUtils;
import com.selnofen.sdk.base.adkit.DraweeContentView;

public class CustomPortraitBannerAd extends BasePortraitBannerAd implements AdRequestHandler.OnAdListener {

    private String TAG = "CustomPortraitBannerAd";
    private View mAdNoMessageView;
    private DraweeContentView mDraweeContentView;
    private AdBeanX.ConfigsBean.AdBean.UnitsBean mUnitsBean;
    private AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean mCustomBean;
    private long requestStart = 0;
    private long requestEnd = 0;

    public CustomPortraitBannerAd(AdBeanX.ConfigsBean.AdBean.UnitsBean mUnitsBean,
                                  Context context, AdParams adParams, OnBannerAdListener listener){
        // Unlike the network-backed variants, this constructor sets no provider on the params.
        super(context,adParams,listener);
        this.mUnitsBean = mUnitsBean;
    }

    public void requestAd(final int index) {

        AdLog.i("custom","请求了:"+index);
        requestStart = System.currentTimeMillis();
        myHandler.setAdListener(this);
        initCustomAd(index);
    }

    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    /**
     * Runs on the caller's thread and makes no network request, so the reported latency covers
     * only layout inflation and the configuration check.
     */
    private void initCustomAd(final int index){

        AdManager.get().reportAdEventRequest(getAdParams());
        final View adNoMessageView = View.inflate(mContext, R.layout.fg_ry_head_ad, null);
        DraweeContentView draweeContentView = adNoMessageView.findViewById(R.id.tad_banner_view);

        AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean customBean = mUnitsBean.getCustomBean();
        // A null configuration and a null or zero-length content URL both count as failure,
        // because TextUtils.isEmpty is true for null and for a zero-length string.
        if (customBean == null || TextUtils.isEmpty(customBean.getContent_url())) {
            AdLog.e("custom",getAdParams(),"initCustomAd",
                    "customBean == null or customBean.getContent_url()==null");
            requestEnd = System.currentTimeMillis();
            AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd-requestStart);
            // Nothing is stored on failure, so the fields keep any values from an earlier
            // successful request until onCancel clears them.
            onFailed(index);
        }else{
            requestEnd = System.currentTimeMillis();
            AdManager.get().reportAdEventRequestSuccess(getAdParams(),requestEnd-requestStart);
            mCustomBean = customBean;
            mDraweeContentView = draweeContentView;
            mAdNoMessageView = adNoMessageView;
            onSucceed(index, myHandler);
            AdLog.d("custom","成功了");
        }

    }

    private void showAd(){

        if (mDraweeContentView!=null && mCustomBean!=null && mAdNoMessageView!=null){
            mDraweeContentView.loadImage(mCustomBean.getContent_url());
            AdManager.get().reportAdEventImpression(getAdParams());
            AdUtils.reportAdShowEvent(mCustomBean.getShow_urls());
            if (mOnBannerAdListener != null) {
                mOnBannerAdListener.onGetView(mAdNoMessageView);
                mOnBannerAdListener.onShow();
            }
            mDraweeContentView.setOnClickListener(view -> {
                // The bean is checked again at click time because onCancel can clear it after the
                // view is shown; a click at that point, or one with an empty jump URL, does
                // nothing.
                if (mCustomBean != null && !TextUtils.isEmpty(mCustomBean.
                        getJump_url())) {
                    AdUtils.loadLandUrl(mCustomBean.getJump_url(), mCustomBean.getJump_type(), mContext);
                    // A click is reported both to AdManager and, through AdUtils, to the
                    // configured click URLs, in the same way the impression is reported above.
                    AdManager.get().reportAdEventClick(getAdParams());
                    AdUtils.reportAdClickEvent(mCustomBean.getClick_urls());
                    AdLog.d(TAG, "OnClicked");
                }
            });
        }
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        mAdNoMessageView = null;
        mCustomBean = null;
        mDraweeContentView = null;
    }

    @Override
    public void onShow() {

        AdLog.d(TAG, "onShow");
        showAd();
    }

}
