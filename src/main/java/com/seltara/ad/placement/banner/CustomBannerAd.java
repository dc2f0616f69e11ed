/*
 * Serves a banner from a creative already held in the unit configuration, with no network SDK
 * involved. requestAd inflates the banner layout and decides the outcome on the spot: a custom
 * bean with a non-empty content URL counts as a fill, and anything else counts as a failure. Both
 * outcomes are reported with the elapsed time before onSucceed or onFailed is called. The layout
 * and bean saved in fields by that step are what onShow later uses to load the image, report the
 * impression, pass the view to the banner listener and set up the click.
 */
package com.seltara.ad.placement.banner;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.common.AdRequestTimeManager;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.AdUtils;
import com.selnofen.sdk.base.adkit.DraweeContentView;

public class CustomBannerAd extends BaseBannerAd implements AdRequestHandler.OnAdListener {
    private String TAG = "Custom_Banner";
    private Context mContext;
    private AdBeanX.ConfigsBean.AdBean.UnitsBean mUnitsBean;
    private ViewGroup mBottomAdContainer;
    private DraweeContentView mDraweeContentView;//自定义广告控制器
    private View mAdNoMessageView;
    private AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean mCustomBean;
    private long requestStart = 0;
    private long requestEnd = 0;
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public CustomBannerAd(AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean, AdParams adParams, Context context, RelativeLayout relativeLayoutAd, OnBannerAdListener onBannerAdListener){
        mUnitsBean = unitsBean;
        adParams.setProvider(0);
        // The provider must be set first, because the identity used to look up the wait time is
        // built from getProvider().
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.getPage(), adParams.getType(), adParams.getProvider())));
        setAdParams(adParams);
        mContext = context;
        mBottomAdContainer = relativeLayoutAd;
        mOnBannerAdListener = onBannerAdListener;
    }
    @Override
    public void requestAd(int unitIndex){
        initCustomAd(unitIndex);
        AdLog.i(TAG, "requestAd index=" + unitIndex);
    }

    private void initCustomAd(int unitIndex) {
        // No network call happens before the check below, so the reported duration covers only the
        // layout inflation and the bean lookup.
        requestStart = System.currentTimeMillis();
        myHandler.setAdListener(this);
        //上报请求
        AdManager.get().reportAdEventRequest(getAdParams());

        // A fresh view is inflated on every request, so a repeated request replaces the view and
        // image control that showAd later uses.
        mAdNoMessageView = View.inflate(mContext, R.layout.fg_ry_head_ad, null);
        mDraweeContentView = mAdNoMessageView.findViewById(R.id.tad_banner_view);
        mCustomBean = mUnitsBean.getCustomBean();
        if(mCustomBean != null && !TextUtils.isEmpty(mCustomBean.getContent_url())){
            requestEnd = System.currentTimeMillis();
            AdManager.get().reportAdEventRequestSuccess(getAdParams(), (requestEnd - requestStart));

            // The handler passed on already has this object registered as its listener, so its
            // onShow and onCancel calls reach this instance.
            onSucceed(unitIndex, myHandler);
        }else{
            requestEnd = System.currentTimeMillis();
            AdManager.get().reportAdEventRequestFail(getAdParams(), (requestEnd - requestStart));
            onFailed(unitIndex);
        }
    }

    @Override
    public void onCancel(){
        AdLog.d(TAG, "Cancel");
        // Only the handler reference is dropped; the inflated view and the bean stay in their
        // fields.
        myHandler = null;
    }
    @Override
    public void onShow(){
        AdLog.d(TAG, "onShow");
        showAd();
    }

    /**
     * 加载自定义广告
     */
    private void showAd() {
        // If initCustomAd has not run or found no custom bean, nothing is loaded, reported or
        // passed on, and only the log line below runs.
        if (mDraweeContentView != null && mCustomBean != null && mAdNoMessageView != null) {
            mDraweeContentView.loadImage(mCustomBean.getContent_url());

            //上报曝光
            AdManager.get().reportAdEventImpression(getAdParams());
            // The impression is reported twice: once to AdManager and once to the show URLs the
            // bean carries.
            AdUtils.reportAdShowEvent(mCustomBean.getShow_urls());

            if(mOnBannerAdListener != null){
                mOnBannerAdListener.onGetView(mAdNoMessageView);
                mOnBannerAdListener.onShow();
            }
            mDraweeContentView.setOnClickListener(v -> {
                // A click on a creative with no jump URL does nothing, with neither navigation nor
                // click reports.
                if (!TextUtils.isEmpty(mCustomBean.getJump_url())){
                    AdUtils.loadLandUrl(mCustomBean.getJump_url(), mCustomBean.getJump_type(), mContext);
                    //上报点击
                    AdManager.get().reportAdEventClick(getAdParams());
                    AdUtils.reportAdClickEvent(mCustomBean.getClick_urls());
                    AdLog.d(TAG, "onClicked");
                }
            });
        };
        AdLog.d(TAG, "showAd");
    }

}
