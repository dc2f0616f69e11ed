/*
 * Loads one GDT native express ad as an interstitial and shows it inside a placeholder layout
 * centred in the root view. requestAd stores the index and start time, and then
 * initGDTPreInsertExpressAd adds a hidden placeholder to the root and asks the SDK for a single
 * ad. The SDK listener reports failure or success to AdManager and passes the index to the base
 * class through onFailed or onSucceed. A successful load only stores the ad view and the
 * placeholder; they become visible when onShow calls showExpressAd. The close button appears after
 * the SDK reports an exposure, and onCancel and destroy release the held express view.
 */
package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltara.ad.ADdownloadEventDispatcher;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.selnofen.sdk.base.adkit.DraweeContentView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTInsertAdTypeNativeExpress extends BaseInsertAd implements AdRequestHandler.OnAdListener {
    private static final String TAG = "GDT_insert_Express";


    /**
     * Millisecond timestamps; requestEnd is taken in the SDK callbacks, so the reported latency
     * spans the network load, e.g. 1000 and 1450 give 450 ms.
     */
    private long requestStart = 0;
    private long requestEnd = 0;
    /**
     * Set only in onADLoaded; showExpressAd and showCloseBtn look up child views inside it, so
     * both rely on a load having completed.
     */
    private View mContainer = null;//gdt整个广告内容

    /**
     * Express view currently held; a newer load destroys it before replacing it, and destroy()
     * clears it.
     */
    private NativeExpressADView mGDTExpressAD = null;

    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());
    /**
     * Index saved by requestAd for onShow, which has no index parameter of its own.
     */
    private int mIndex;

    public GDTInsertAdTypeNativeExpress(Activity context, AdParams params, RelativeLayout rootViewListener, OnInsertAdListener mOnInsertAdListener) {
        super(context, params, rootViewListener, mOnInsertAdListener);
        // Tags the shared parameters with provider code 2 for every event this instance reports.
        getAdParams().setProvider(2);
    }

    @Override
    public void requestAd(int index) {

        AdLog.i(TAG, "requestAd index = " + index);
        mIndex = index;
        // Start time is taken before the SDK object exists, so setup time counts toward the
        // reported latency.
        requestStart = System.currentTimeMillis();
        myHandler.setAdListener(this);
        initGDTPreInsertExpressAd(index);
    }


    private void initGDTPreInsertExpressAd(final int index) {
        // Placeholder for this request, held as a final local so the SDK callbacks can remove it
        // from the root on failure.
        final View mPreInsertAdGdt = LayoutInflater.from(mContext).inflate(R.layout.insert_ad_preinsert, null);
        mPreInsertAdGdt.setVisibility(View.GONE);

        // FULL_WIDTH with AUTO_HEIGHT lets the SDK size the ad to the container width and its own
        // content height.
        NativeExpressAD mGDTExpressADBuy = new NativeExpressAD(AdEnvironment.getInstance().getContext(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                getAdParams().getPlacementId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {

                AdLog.e(TAG, "onNoAD code=" + adError.getErrorCode() + "msg=" + adError.getErrorMsg() + "\n p_id=" + getAdParams().getPlacementId());
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                // Releases the handler and any previously held ad view, removes this request's
                // placeholder and reports the index as failed.
                GDTInsertAdTypeNativeExpress.this.onCancel();
                mRootView.removeView(mPreInsertAdGdt);
                onFailed(index);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                AdLog.d(TAG, "onADLoaded");
                requestEnd = System.currentTimeMillis();
                // Only the first ad is used, since loadAD asks for exactly one.
                NativeExpressADView adView = adList.get(0);
                // pattern type 2 is a video ad
                if (adView == null || adView.getBoundData() == null || adView.getBoundData().getAdPatternType() == 2) {
                    // Rejected ads take the same cleanup as onNoAD, so a video ad counts as a
                    // failed request.
                    AdLog.e(TAG, getAdParams(), "onADLoaded", "adView ==null or type is Video");
                    AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                    GDTInsertAdTypeNativeExpress.this.onCancel();
                    mRootView.removeView(mPreInsertAdGdt);
                    onFailed(index);
                    return;
                }

                // Download confirmation is forwarded to the dispatcher's GDT callback when one is
                // registered; with none registered the confirm callback is not called here.
                adView.setDownloadConfirmListener(new DownloadConfirmListener() {
                    @Override
                    public void onDownloadConfirm(Activity activity, int i, String s, DownloadConfirmCallBack downloadConfirmCallBack) {
                        if (ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad() != null) {
                            ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad().invoke(activity, s, downloadConfirmCallBack);
                        }

                    }
                });
                //上报广告请求成功事件
                AdManager.get().reportAdEventRequestSuccess(getAdParams(), requestEnd - requestStart);

                // Success goes to the base class before the ad view is stored; the view is only
                // displayed later through onShow.
                onSucceed(index, myHandler);


                // Only one express view is held at a time, so an ad from an earlier request is
                // destroyed before the new one replaces it.
                if (mGDTExpressAD != null) {
                    mGDTExpressAD.destroy();
                }

                mGDTExpressAD = adView;
                mContainer = mPreInsertAdGdt;
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                AdLog.d(TAG, "onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                AdLog.d(TAG, "onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                // Impressions are counted on the SDK's exposure callback rather than in onShow,
                // and the close button is only revealed at that point.
                AdLog.d(TAG, "onADExposure");
                AdManager.get().reportAdEventImpression(getAdParams());
                showCloseBtn();
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                AdLog.d(TAG, "onADClicked");
                // A click closes the interstitial but, unlike the close button, does not destroy
                // the express view.
                closeInsertAd();
                AdManager.get().reportAdEventClick(getAdParams());
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                AdLog.d(TAG, "onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                AdLog.d(TAG, "onADLeftApplication");
            }
        });
        // The request event is reported before the placeholder is attached and the load starts.
        AdManager.get().reportAdEventRequest(getAdParams());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Adding with RelativeLayout.LayoutParams is what makes the cast of getLayoutParams() in
        // showExpressAd valid.
        mRootView.addView(mPreInsertAdGdt, layoutParams);

        mGDTExpressADBuy.loadAD(1);
    }

    private void showExpressAd(int index, View mContainer) {
        // An index the base class no longer accepts leaves the placeholder hidden and the listener
        // unnotified.
        if (!isValid(index)) {
            return;
        }

        mContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        // Re-applies the centring rule on the params attached in initGDTPreInsertExpressAd.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);


        DraweeContentView mInsertAdImageView = (DraweeContentView) mContainer.findViewById(R.id.insert_ad_content_view);
        //图片隐藏
        mInsertAdImageView.setVisibility(View.GONE);
        FrameLayout feedAdContainer = (FrameLayout) mContainer.findViewById(R.id.ad_container);
        feedAdContainer.setVisibility(View.VISIBLE);
        // Cleared first so the express view is never added to the container twice on a repeated
        // show.
        feedAdContainer.removeAllViews();

        // The view is rendered before it is placed in the visible container.
        mGDTExpressAD.render();
        feedAdContainer.addView(mGDTExpressAD);

        if (null != mOnInsertAdListener) {
            mOnInsertAdListener.onGetInsertAd(GDTInsertAdTypeNativeExpress.this);
            mOnInsertAdListener.onShow();
        }

    }

    private void showCloseBtn() {
        // Placement type 2 also shows the GDT logo; other types show only the close button.
        if (getAdParams().getPlacementType() == 2) {
            ImageView mInsertLogo = (ImageView) mContainer.findViewById(R.id.insert_ad_logo);
            mInsertLogo.setVisibility(View.VISIBLE);
            mInsertLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gdt_logo));
        }

        ImageButton closeBtn = (ImageButton) mContainer.findViewById(R.id.insert_ad_close_btn);
        closeBtn.setVisibility(View.VISIBLE);
        // Closing from the button also destroys the express view, the same release that onCancel
        // performs.
        closeBtn.setOnClickListener(v -> {
            AdLog.d(TAG, "close btn clicked");
            closeInsertAd();
            destroy();
        });
    }


    @Override
    public void closeInsertAd() {
        // Removes every child of the root, including this request's placeholder, before the base
        // close logic.
        mRootView.removeAllViews();
        super.closeInsertAd();

    }


    private void destroy() {
        // The null check lets destroy run repeatedly, e.g. from onCancel and again from the close
        // button.
        if (mGDTExpressAD != null) {
            mGDTExpressAD.destroy();
            mGDTExpressAD = null;
        }
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        // Drops the handler reference and releases any held express view.
        myHandler = null;
        destroy();
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        // Uses the index and container stored earlier, since this callback receives neither.
        showExpressAd(mIndex, mContainer);
    }

}
