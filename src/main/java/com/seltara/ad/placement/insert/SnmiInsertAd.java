/*
 * Requests an interstitial from provider 12 through SnmiAdController and shows it in an inflated
 * layout inside the root view. initSnmiPreInsertAd adds the hidden layout to the root view, asks
 * the controller for ad data and reports request success or failure with the elapsed time. On
 * success it stores the ad and layout for onShow, which makes the layout visible, loads the image,
 * wires the click and close buttons and tells the OnInsertAdListener. On error the layout is
 * removed, the shared failure count grows and the slot is reported as failed.
 */
package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.seltara.ad.R;
import com.seltara.ad.bean.SnmiAd;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.snmi.SnmiAdController;
import com.seltara.ad.utils.AdUtils;
import com.selnofen.sdk.base.adkit.DraweeContentView;

public class SnmiInsertAd extends BaseInsertAd implements AdRequestHandler.OnAdListener {
    private static final String TAG = "Snmi_Insert";
    private SnmiAd mSnmiAd = null;
    /**
     * Set to the inflated layout only after an ad arrives; onShow does nothing while it is null.
     */
    View mContainer = null;
    private int mIndex;
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public SnmiInsertAd(Activity activity, AdParams params, RelativeLayout rootView,
                        OnInsertAdListener onInsertAdListener) {
        super(activity, params, rootView, onInsertAdListener);
        // Tags the params with provider 12 before any report uses them.
        getAdParams().setProvider(12);
    }

    @Override
    public void requestAd(final int index) {
        AdLog.i(TAG, "requestAd index = " + index);
        myHandler.setAdListener(this);
        this.mIndex = index;
        initSnmiPreInsertAd(index);
    }

    private void initSnmiPreInsertAd(final int index) {

        final View mPreInsertAdSnmi = LayoutInflater.from(mContext).inflate(
                R.layout.insert_ad_preinsert, null);
        // Stays hidden until showSnmiAd makes it visible, though it is added to the root view at
        // the end of this method.
        mPreInsertAdSnmi.setVisibility(View.GONE);

        // Start time for the latency sent with the success or failure report.
        final long time = System.currentTimeMillis();
        Log.i(TAG, "snmi insert report start");

        AdManager.get().reportAdEventRequest(getAdParams());

        SnmiAdController.getInstance().requestAdData(getAdParams().getPlacementId(), getAdParams().getTag(), false, getAdParams().getProviderId(), new SnmiAdController.SnmiAdResponseListener() {

            @Override
            public void onReceiveAd(SnmiAd ad) {
                // The ad and its layout are kept for onShow, which passes them to showSnmiAd.
                mSnmiAd = ad;
                onSucceed(index, myHandler);
                mContainer = mPreInsertAdSnmi;
                AdLog.d(TAG, "onReceiveAd");
                AdManager.get().reportAdEventRequestSuccess(getAdParams(), System.currentTimeMillis() - time);
            }

            @Override
            public void onError(String msg) {
                AdLog.e(TAG, getAdParams(), "onError", msg);

                Log.i(TAG, "snmi insert report failed." + "msg:" + msg);

                AdManager.get().reportAdEventRequestFail(getAdParams(), System.currentTimeMillis() - time);
                // Counts this failure in the shared InsertAdStatus.
                InsertAdStatus.getInstance().mFailedCount++;
                onCancel();
                // Removes only this request's layout, leaving other children of the root view.
                mRootView.removeView(mPreInsertAdSnmi);
                onFailed(index);
            }
        });

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootView.addView(mPreInsertAdSnmi, params2);
    }

    private void showSnmiAd(final int index, final SnmiAd ad, final View container) {
        // Marked present before the isValid check, so it is set even when the index is no longer
        // valid.
        InsertAdStatus.getInstance().mIsPresent = true;
        if (isValid(index)) {
            container.setVisibility(View.VISIBLE);

            final DraweeContentView contentView = (DraweeContentView) container.findViewById(
                    R.id.insert_ad_content_view);
            contentView.loadImage(AdUtils.getAdSrc(ad), getAdParams(), ad, "insert");
            // A click first closes the ad, which clears the root view, then opens the click target
            // and reports the click.
            contentView.setOnClickListener(v -> {
                closeInsertAd();
                AdUtils.loadAdClickEvent(ad, mContext, contentView);

                AdManager.get().reportAdEventClick(getAdParams());

                AdLog.d(TAG, "onClick");
            });

            // 关闭按钮
            ImageButton closeBtn = (ImageButton) container.findViewById(
                    R.id.insert_ad_close_btn);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeInsertAd();
                    AdLog.d(TAG, "close btn onClick");
                }
            });

            // The listener learns of this ad before onShow, so it can close it later.
            if (null != mOnInsertAdListener) {
                mOnInsertAdListener.onGetInsertAd(SnmiInsertAd.this);
                mOnInsertAdListener.onShow();
            }

        }
    }

    @Override
    public void closeInsertAd() {
        // Removes every child of the root view, not only this ad's layout.
        mRootView.removeAllViews();
        super.closeInsertAd();
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        // Drops the ad and the handler; mContainer stays set.
        mSnmiAd = null;
        myHandler = null;
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        // Shows only after onReceiveAd has stored the layout.
        if (mContainer != null && mContainer != null) {
            showSnmiAd(mIndex, mSnmiAd, mContainer);

        }
    }
}
