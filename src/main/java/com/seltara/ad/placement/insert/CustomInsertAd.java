/*
 * Shows a self-served interstitial whose image and links come from the unit's custom bean, without
 * any network ad request. requestAd makes this object the listener of its AdRequestHandler and
 * then runs initCustomAd. initCustomAd inflates the layout, reports the request and its success or
 * failure to AdManager, and passes a success to the base class through onSucceed. When isValid
 * still accepts the index, it wires the image, close button and click handling, notifies the
 * listener and reports impressions. The view is attached to the root separately, through onShow
 * and showAd, which need the layout parameters built at the end of initCustomAd.
 */
package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.AdUtils;
import com.selnofen.sdk.base.adkit.DraweeContentView;

public class CustomInsertAd extends BaseInsertAd implements AdRequestHandler.OnAdListener {
    private String TAG = "Custom_Insert";

    /**
     * Interstitial view, re-inflated on every initCustomAd call and kept hidden until a valid ad
     * is bound to it.
     */
    private View mPreInsertAdBaiduFeed;
    private RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Millisecond timestamps around the request; their difference is the latency reported, e.g.
     * 1000 and 1003 give 3 ms, and here it covers only local work since the bean is read directly.
     */
    private long requestStart = 0;
    private long requestEnd = 0;
    /**
     * Handler bound to the looper of the constructing thread; requestAd sets this object as its
     * listener and onCancel drops the reference.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());
    private AdBeanX.ConfigsBean.AdBean.UnitsBean mUnitsBean;

    public CustomInsertAd(AdBeanX.ConfigsBean.AdBean.UnitsBean mUnitsBean, Activity context, AdParams params, RelativeLayout rootViewListener, OnInsertAdListener mOnInsertAdListener) {
        super(context, params, rootViewListener, mOnInsertAdListener);
        this.mUnitsBean = mUnitsBean;
    }



    @Override
    public void requestAd(int index) {
        // The listener is registered before initCustomAd, which hands this same handler to
        // onSucceed on the success path.
        myHandler.setAdListener(this);
        initCustomAd(index);
        AdLog.i(TAG, "requestAd index=" + index);
    }

    private void initCustomAd(final int index) {

        requestStart = System.currentTimeMillis();
        // A fresh view is inflated hidden, so nothing appears if the bean turns out unusable.
        mPreInsertAdBaiduFeed = LayoutInflater.from(mContext).inflate(R.layout.custom_insert, null);
        mPreInsertAdBaiduFeed.setVisibility(View.GONE);

        AdManager.get().reportAdEventRequest(getAdParams());
        AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean customBean = mUnitsBean.getCustomBean();
        // Success needs both a bean and a content URL; TextUtils.isEmpty treats null and "" alike
        // as missing.
        if (customBean != null && !TextUtils.isEmpty(customBean.getContent_url())) {
            requestEnd = System.currentTimeMillis();
            AdManager.get().reportAdEventRequestSuccess(getAdParams(), requestEnd - requestStart);

            // The base class is told about the success before isValid is checked; when
            // isValid(index) is false the request is still reported as a success but nothing is
            // bound or shown.
            onSucceed(index, myHandler);
            if (isValid(index)) {
                // Marks in the shared InsertAdStatus singleton that an interstitial is present.
                InsertAdStatus.getInstance().mIsPresent = true;

                DraweeContentView contentView = (DraweeContentView) mPreInsertAdBaiduFeed.findViewById(R.id.ad_content_view);
                contentView.loadImage(customBean.getContent_url());
                mPreInsertAdBaiduFeed.setVisibility(View.VISIBLE);


                ImageButton closeBtn = (ImageButton) mPreInsertAdBaiduFeed.findViewById(R.id.ad_close_btn);
                closeBtn.setVisibility(View.VISIBLE);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeInsertAd();
                    }
                });

                // A tap on the image always closes the ad; click reporting and landing navigation
                // only happen when a jump URL is set.
                contentView.setOnClickListener(v -> {
                    closeInsertAd();
                    if (!TextUtils.isEmpty(customBean.getJump_url())) {
                        AdManager.get().reportAdEventClick(getAdParams());
                        AdUtils.reportAdClickEvent(customBean.getClick_urls());
                        AdUtils.loadLandUrl(customBean.getJump_url(), customBean.getJump_type(),mActivity);
                    }
                });

                if (null != mOnInsertAdListener) {
                    mOnInsertAdListener.onGetInsertAd(CustomInsertAd.this);
                    mOnInsertAdListener.onShow();
                }
                AdManager.get().reportAdEventImpression(getAdParams());
                AdUtils.reportAdShowEvent(customBean.getShow_urls());
            }
            AdLog.d(TAG, "ad requested");
        } else {

            // Failure path: reports the latency as a failure, drops the handler through onCancel
            // and hands the index to onFailed.
            requestEnd = System.currentTimeMillis();
            AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
            onCancel();
            onFailed(index);
            AdLog.e(TAG, getAdParams(), "initCustomAd", "customBean==null or url == null");

        }

        // Built after either branch, so it also exists after a failure; showAd adds nothing while
        // this is still null.
        mLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    }

    @Override
    public void closeInsertAd() {
        // The root is cleared first, removing the interstitial and any other child, before the
        // base class runs its own close logic.
        mRootView.removeAllViews();
        super.closeInsertAd();
        AdLog.d(TAG, "closeInsertAd");
    }

    private void showAd() {
        // The root comes from the constructor, while the view and layout parameters come from
        // initCustomAd, so a call before that method has run attaches nothing.
        if (mRootView != null
                && mPreInsertAdBaiduFeed != null && mLayoutParams != null) {
            mRootView.addChildView(mPreInsertAdBaiduFeed, mLayoutParams, false);
        }

        AdLog.d(TAG, "showAd");
    }


    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        myHandler = null;
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showAd();
    }


}
