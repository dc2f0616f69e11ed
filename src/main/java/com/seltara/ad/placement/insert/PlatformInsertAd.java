/*
 * Loads and shows an interstitial from provider 4 through PreinsertAdController. requestAd records
 * the slot index, registers this object with its AdRequestHandler and starts the controller
 * request. The controller's close callback reports success through onSucceed, while a finish event
 * other than CLOSE_AD tears the ad down and reports failure. When onShow arrives, showAd places
 * the controller's content view in the middle of the root view, wires click reporting and reports
 * the impression. The controller is fetched with getInstance(mContext) in several methods and
 * released on close and on cancel.
 */
package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import com.seltara.ad.PlatformAdParams;
import com.seltara.ad.bean.Ad;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.selnofen.sdk.base.adkit.PreinsertAdController;
import com.seltara.ad.network.UrlService;
import com.seltara.ad.utils.AdUtils;
import com.seltara.ad.utils.Utils;
import com.selnofen.sdk.base.adkit.AdContentView;
import com.selnofen.sdk.base.adkit.AdControllerListener;
import com.seltara.ad.view.AdFinishEvent;

public class PlatformInsertAd extends BaseInsertAd implements AdRequestHandler.OnAdListener {
    private final static String TAG = "PlatformInsertAd";
    /**
     * Cached by initPlatformPreInsertAd so the click handler in showAd can read the ad that was
     * loaded.
     */
    private PreinsertAdController mPreinsertAdController = null;
    private AdContentView mAdContentView = null;
    /**
     * Slot index from the latest requestAd; showAd checks it with isValid before adding any view.
     */
    private int mIndex;
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public PlatformInsertAd(Activity activity, AdParams params, RelativeLayout rootView,
                            OnInsertAdListener onInsertAdListener) {
        super(activity, params, rootView, onInsertAdListener);
        // Tags these params with provider id 4 before any request or report uses them.
        params.setProvider(4);
    }

    @Override
    public void requestAd(final int index) {
        Log.i(TAG, "requestAd index = " + index);
        this.mIndex = index;
        myHandler.setAdListener(this);
        initPlatformPreInsertAd(index);
    }

    private void initPlatformPreInsertAd(final int index) {
        final PlatformAdParams platformAdParams = getPlatformPreinsertAdParams();
        PreinsertAdController preinsertAdController = PreinsertAdController.getInstance(mContext);
        // The content view is taken before the request starts, and showAd later adds this same
        // view to the root view.
        mAdContentView = preinsertAdController.getContentView();
        mPreinsertAdController = preinsertAdController;
        preinsertAdController.setAdParams(platformAdParams);
        preinsertAdController.setControllerListener(new AdControllerListener() {
            @Override
            public void onReceiveData(Object data) {
                Log.i(TAG, "[addNewPreinsertAd] onReceiveData");
            }

            // The controller's close callback is the success signal here: it hands the index and
            // handler to onSucceed.
            @Override
            public void onClose() {
                Log.i(TAG, "[addNewPreinsertAd] onReceiveMaterial");
                onSucceed(index, myHandler);

            }

            @Override
            public void onProgress(int tick) {
                Log.i(TAG, "[addNewPreinsertAd] onTick:" + tick);
            }

            @Override
            public void onFinish(AdFinishEvent adFinishEvent) {
                Log.i(TAG, "[addNewPreinsertAd] onFinish:" + adFinishEvent);
                closeInsertAd();
                // CLOSE_AD only tears the ad down; any other finish event also cancels and reports
                // the slot as failed, so index 2 ends in onFailed(2).
                if (adFinishEvent != AdFinishEvent.CLOSE_AD) {
                    onCancel();
                    onFailed(index);
                }
            }
        });
        // Reported before requestData, so every started request is counted whether or not it later
        // succeeds.
        AdManager.get().reportAdEventRequest(getAdParams());
        preinsertAdController.requestData();
    }

    /**
     * Builds fresh params per request: the key, placement, unit and ad ids come from this slot's
     * AdParams, and the remaining flags are fixed.
     */
    private PlatformAdParams getPlatformPreinsertAdParams() {
        PlatformAdParams platformAdParams = new PlatformAdParams();
        //应用的APPKEY
        platformAdParams.appKey = AdManager.get().getAdKey(getAdParams().getProviderId());
        //广告位ID
        platformAdParams.adPlacementId = getAdParams().getPlacementId();
        platformAdParams.unitId = getAdParams().getUnitId();
        platformAdParams.adId = getAdParams().getAdId();
        //广告类型：float表示插屏
        platformAdParams.adType = "float";
        //是否拉取腾讯的广告
        platformAdParams.gdt = true;
        //是否支持h5落地页广告
        platformAdParams.html5 = true;
        //是否支持deeplink
        platformAdParams.isSupportDeeplink = true;
        return platformAdParams;
    }

    @Override
    public void closeInsertAd() {
        PreinsertAdController preinsertAdController = PreinsertAdController.getInstance(mContext);
        // Releases the controller, then clears every child of the root view, not only this ad's
        // content view.
        preinsertAdController.release();
        mRootView.removeAllViews();
        super.closeInsertAd();
    }

    private void showAd() {
        if (isValid(mIndex)) {
                // Fixed 294 x 255 dp box centred in the root view; dip2px converts it to pixels
                // for the current density.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    Utils.dip2px(mContext, 294), Utils.dip2px(mContext, 255));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mRootView.addView(mAdContentView, layoutParams);
            mAdContentView.setOnClickListener(v -> {
                Ad clickAd = mPreinsertAdController.getAd();
                // A null ad skips all reporting and URL opening, but the view is still closed
                // below.
                if (clickAd != null) {
                    // report click event dsp
                    if (clickAd.getClickUrls() != null && clickAd.getClickUrls()
                            .size() > 0) {

                        AdManager.get().reportAdEventClick(getAdParams());
                        AdUtils.reportAdClickEvent(clickAd);

                        for (int i = 0; i < clickAd.getClickUrls().size(); i++) {
                            UrlService.request(clickAd.getClickUrls().get(i));
                        }
                    }
                    // report click event gdt
                    if (AdUtils.isGdt(clickAd)) {
                        AdUtils.inflateUrlWithPosition(clickAd, v);
                    }
                    // open ad url
                    AdUtils.loadAdClickEvent(clickAd, mContext);
                }
                closeInsertAd();
            });
            // The listener learns of this ad before onShow, so it can later close it through
            // closeInsertAd.
            if (null != mOnInsertAdListener) {
                mOnInsertAdListener.onGetInsertAd(this);
                mOnInsertAdListener.onShow();
            }
            // report show event dsp、gdt
            AdManager.get().reportAdEventImpression(getAdParams());
            final PreinsertAdController preinsertAdController = PreinsertAdController
                    .getInstance(mContext);
            // Reads the loaded ad from the controller to decide on the logo and to report the
            // show.
            Ad adData = preinsertAdController.getAd();
            if (AdUtils.isGdt(adData)) {
                preinsertAdController.addGdtLogo();
            }
            AdUtils.reportAdShowEvent(adData);
        }
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "Cancel");
        myHandler = null;
        PreinsertAdController preinsertAdController = PreinsertAdController.getInstance(mContext);
        // In onFinish this runs right after closeInsertAd has already released the controller; any
        // exception from this release is logged and swallowed.
        try {
            preinsertAdController.release();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    @Override
    public void onShow() {
        Log.d(TAG, "onShow");
        showAd();
    }

}
