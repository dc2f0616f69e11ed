/*
 * Loads a GDT native express banner for a portrait banner slot and, when the placement type is 3,
 * also loads a Baidu feed ad that is drawn inside the same layout. requestAd starts the Baidu load
 * at once and posts the GDT load to a handler on the constructing thread's looper. A GDT result
 * that passes the checks is stored in mList and mAdMessageView and handed to onSucceed with that
 * handler. onShow then renders the express view, and when a Baidu unit is kept it nests the GDT
 * view in a second layout that showBaiDu fills with the Baidu response. The two loads can finish
 * in either order, so showBaiDu draws only once both containerView and nativeResponse are set,
 * guarded by baiDuShowing. Requests, results, impressions and clicks are reported through
 * AdManager, with elapsed time on load results.
 */
package com.seltara.ad.placement.portraitbanner;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.seltara.ad.ADdownloadEventDispatcher;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.utils.AdUtils;
import com.selnofen.sdk.base.adkit.DraweeContentView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * requestAd registers this instance as myHandler's listener; onShow builds the view from the
 * stored load result and onCancel drops it.
 */
public class GDTPortraitBannerAdTypeExpress extends BasePortraitBannerAd implements AdRequestHandler.OnAdListener {

    private static final String TAG = "GDT_PB_Express";
    private View mAdMessageView;
    /**
     * Holds the views from the last accepted GDT load; only the first element is ever used, and
     * onCancel sets the field back to null.
     */
    private List<NativeExpressADView> mList;

    /**
     * Kept only for placement type 3, and initBaiduFeed nulls it when its placement ID is empty;
     * whether it is null decides which layout branch showExpressAd takes.
     */
    private AdParams baiduFeedsUnit;
    private NativeResponse nativeResponse;
    /**
     * Set in requestAd; each GDT result callback sets requestEnd, and the difference is the
     * reported cost, e.g. a start of 1000 and an end of 1350 report 350 ms.
     */
    private long requestStart = 0L;
    private long requestEnd = 0L;
    /**
     * Stops showBaiDu from drawing and registering the same response twice into one layout; it is
     * reset before each deliberate redraw.
     */
    private Boolean baiDuShowing = false;
    /**
     * Set only in showExpressAd's Baidu branch; showBaiDu looks up its image and text views inside
     * it.
     */
    private View containerView;
    /**
     * Built on the looper of the thread that constructs this object, so the posted GDT load runs
     * there; it is also passed to onSucceed.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public GDTPortraitBannerAdTypeExpress(Context context, AdParams adParams, OnBannerAdListener adListener,
            AdParams baiduFeedsUnit) {
        super(context, adParams, adListener);
        // Marks the params with provider 2 before any request is reported for them.
        getAdParams().setProvider(2);
        // For any other placement type baiduFeedsUnit stays null, so no Baidu load runs and the
        // plain GDT layout is used.
        if (getAdParams().getPlacementType() == 3) {
            this.baiduFeedsUnit = baiduFeedsUnit;
        }
    }

    @Override
    public void requestAd(int locationIndex) {
        AdLog.i(TAG, "requestAd index = " + locationIndex);
        requestStart = System.currentTimeMillis();
        myHandler.setAdListener(this);
        // The Baidu load starts here directly while the GDT load is only posted, so either may
        // finish first.
        initBaiduFeed();
        myHandler.post(() -> initGDTExpressAd(locationIndex));
    }

    @Override
    public void releaseAd() {
        AdLog.i(TAG, "releaseAd");
        // Only the first express view is ever shown, so only it is destroyed.
        if (mList != null && !mList.isEmpty()) {
            mList.get(0).destroy();
        }
    }

    private void initBaiduFeed() {
        final long startRequestTime = System.currentTimeMillis();
        // With no unit or an empty placement ID, Baidu is skipped and the unit is nulled, which
        // sends showExpressAd down the GDT-only branch.
        if (baiduFeedsUnit != null && !TextUtils.isEmpty(baiduFeedsUnit.getPlacementId())) {
            BaiduNativeManager mBaiduNativeManager =
                    new BaiduNativeManager(AdEnvironment.getInstance().getContext()
                            , baiduFeedsUnit.getPlacementId());
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(2).build();
            // The request is reported before loading so each later success or failure report has a
            // matching request.
            AdManager.get().reportAdEventRequest(baiduFeedsUnit);
            mBaiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
                @Override
                public void onNativeLoad(List<NativeResponse> list) {
                    AdLog.d(TAG, "onNativeLoad");
                    // Elapsed time since initBaiduFeed began, reported with the result.
                    long cost = System.currentTimeMillis() - startRequestTime;
                    NativeResponse nativeResponse = AdUtils.getBaiduNativeResponse(list, 0);
                    // A null first response counts as a failure.
                    boolean isLoadFail = nativeResponse == null;
                    if (isLoadFail) {
                        AdManager.get().reportAdEventRequestFail(baiduFeedsUnit, cost);
                        AdLog.d(TAG, "onNativeLoad");
                    } else {
                        // Assigned to the outer field because the local of the same name shadows
                        // it; showBaiDu reads the field.
                        GDTPortraitBannerAdTypeExpress.this.nativeResponse = AdUtils.getBaiduNativeResponse(list, 0);
                        AdManager.get().reportAdEventRequestSuccess(baiduFeedsUnit, cost);
                        // Reset so the newly loaded response is drawn even if an earlier one was.
                        baiDuShowing = false;
                        // Draws only if showExpressAd has already set containerView; otherwise the
                        // later showExpressAd call does the drawing.
                        showBaiDu();
                        AdLog.e(TAG, getAdParams(), "onNativeLoad", "list == null or imageUrl==null");
                    }
                }

                // Shared by onNativeFail and onNoAd so both report the same failure with elapsed
                // time; nativeResponse keeps whatever value it had.
                private void onLoadFailed(int errorCode, String message) {
                    long cost = System.currentTimeMillis() - startRequestTime;
                    AdManager.get().reportAdEventRequestFail(baiduFeedsUnit, cost);
                    AdLog.e(TAG, getAdParams(), "onNativeFail", "errCode:" + errorCode + " message:" + message);
                }

                @Override
                public void onNativeFail(int errorCode, String message) {
                    onLoadFailed(errorCode, message);
                }

                @Override
                public void onNoAd(int errorCode, String message) {
                    onLoadFailed(errorCode, message);
                }

                @Override
                public void onLpClosed() {
                }

                @Override
                public void onVideoDownloadSuccess() {
                }

                @Override
                public void onVideoDownloadFailed() {
                }
            });
        } else {
            if (baiduFeedsUnit != null) {
                baiduFeedsUnit = null;
            }
        }
    }

    private void initGDTExpressAd(int locationIndex) {

        Log.i(TAG,
                "thread id：" + Thread.currentThread().getId() + " ,thread name:" + Thread.currentThread().getName());
        //广告消息布局
        final View adMessageView = View.inflate(mContext, R.layout.fg_ry_head_ad_message, null);

        //返回广告控件
        NativeExpressAD nativeExpressAD = new NativeExpressAD(AdEnvironment.getInstance().getContext(),
                new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                getAdParams().getPlacementId(),
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        AdLog.i(TAG, "onADLoaded ");
                        requestEnd = System.currentTimeMillis();
                        // Accepts the first view only when it has bound data and its pattern type
                        // is not 2; anything else is reported as a failed request.
                        if (list != null && list.get(0).getBoundData() != null
                                && list.get(0).getBoundData().getAdPatternType() != 2) {
                            AdManager.get()
                                    .reportAdEventRequestSuccess(getAdParams(), requestEnd - requestStart);
                            mAdMessageView = adMessageView;
                            mList = list;
                            // Download confirmation is passed to the dispatcher's GDT hook when
                            // one is set; with no hook set, nothing is done here.
                            list.get(0).setDownloadConfirmListener(new DownloadConfirmListener() {
                                @Override
                                public void onDownloadConfirm(Activity activity, int i, String s,
                                        DownloadConfirmCallBack downloadConfirmCallBack) {
                                    if (ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad() != null) {
                                        ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad()
                                                .invoke(activity, s, downloadConfirmCallBack);
                                    }
                                }
                            });
                            // Only the index and handler go to the base class here; the view
                            // itself is built later in onShow.
                            onSucceed(locationIndex, myHandler);
                            AdLog.d(TAG, "onADLoaded success");
                        } else {
                            AdManager.get()
                                    .reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                            // onCancel runs before onFailed so any view kept from an earlier load
                            // is destroyed and a later onShow has nothing to show.
                            onCancel();
                            onFailed(locationIndex);
                            AdLog.e(TAG, getAdParams(), "onADLoaded ", "list ==null or type not image=");
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        requestEnd = System.currentTimeMillis();
                        AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                        onCancel();
                        onFailed(locationIndex);
                        AdLog.e(TAG, getAdParams(), "onNoAD", adError);
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        requestEnd = System.currentTimeMillis();
                        AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                        onCancel();
                        onFailed(locationIndex);
                        AdLog.w(TAG, "onRenderFail!");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        AdLog.i(TAG, "onRenderSuccess!");
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        AdLog.d(TAG, "onADExposure! id=" + nativeExpressADView.getId());
                        AdManager.get().reportAdEventImpression(getAdParams());
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        AdLog.d(TAG, "onADClicked!");
                        AdManager.get().reportAdEventClick(getAdParams());
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        AdLog.i(TAG, "onADClosed!");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        AdLog.i(TAG, "onADLeftApplication!");
                    }
                });

        AdManager.get().reportAdEventRequest(getAdParams());
        // Asks for a single ad; only the first returned view is used.
        nativeExpressAD.loadAD(1);


    }

    /**
     * Needs a non-null list, layout and first view; otherwise nothing is shown and the banner
     * listener is not called.
     */
    private void showExpressAd(List<NativeExpressADView> listExpress, View adMessageView) {
        NativeExpressADView adInfo = listExpress != null ? listExpress.get(0) : null;
        if (listExpress != null && adMessageView != null && adInfo != null) {
            // Without Baidu, the GDT title and description go into the outer layout and the
            // express view goes into its container.
            if (baiduFeedsUnit == null) {
                TextView mTitle = (TextView) adMessageView.findViewById(R.id.tab_banner_title);
                TextView mContent = (TextView) adMessageView.findViewById(R.id.tab_banner_content);
                FrameLayout mImageContainer = (FrameLayout) adMessageView
                        .findViewById(R.id.tad_banner_container);
                mTitle.setText(adInfo.getBoundData().getTitle());
                mContent.setText(adInfo.getBoundData().getDesc());
                // The container is emptied first so it holds only this ad view when shown again.
                mImageContainer.removeAllViews();
                adInfo.render();
                mImageContainer.addView(adInfo);
            } else {
                // With Baidu, the base container's content is replaced by the nested GDT layout,
                // and showBaiDu later searches adMessageView, which now includes it.
                LinearLayout mBaseContainer = (LinearLayout) adMessageView
                        .findViewById(R.id.tad_banner_base_container);
                mBaseContainer.removeAllViews();
                View gdtAdMessageView = LayoutInflater.from(mContext).inflate(R.layout.fg_ry_head_ad_message_gdt,
                        mBaseContainer, false);
                mBaseContainer.addView(gdtAdMessageView);
                adInfo.render();
                FrameLayout mImageContainer = (FrameLayout) gdtAdMessageView
                        .findViewById(R.id.tad_gdt_banner_container);
                mImageContainer.removeAllViews();
                mImageContainer.addView(adInfo);
                containerView = adMessageView;
                if (nativeResponse != null) {
                    // Clearing the guard lets a response that loaded earlier be drawn into this
                    // new layout.
                    baiDuShowing = false;
                    showBaiDu();
                }
            }

            // The listener receives the outer layout in both branches.
            if (mOnBannerAdListener != null) {
                mOnBannerAdListener.onGetView(adMessageView);
                // 通知广告显示事件
                mOnBannerAdListener.onShow();
            }
        }
    }

    private void showBaiDu() {
        // Runs once per layout and loaded response. Whichever finishes last, the Baidu load or the
        // GDT show, does the drawing.
        if (containerView != null && nativeResponse != null && !baiDuShowing) {
            baiDuShowing = true;
            DraweeContentView mImageView = (DraweeContentView) containerView.findViewById(R.id.tad_gdt_banner_view);
            mImageView.loadImage(nativeResponse.getImageUrl());
            TextView mTitle = (TextView) containerView.findViewById(R.id.tab_gdt_banner_title);
            TextView mContent = (TextView) containerView
                    .findViewById(R.id.tab_gdt_banner_content);

            mTitle.setText(nativeResponse.getTitle());
            mContent.setText(nativeResponse.getDesc());
            // Clicks and exposures from the registered views are reported against baiduFeedsUnit,
            // not the GDT params.
            nativeResponse.recordImpression(containerView);
            List<View> mViewList = new ArrayList<>();
            mViewList.add(mImageView);
            // The Baidu image and the whole layout are both registered as click targets.
            mViewList.add(containerView);
            nativeResponse.registerViewForInteraction(containerView, mViewList, Collections.emptyList(),
                    new NativeResponse.AdInteractionListener() {
                        @Override
                        public void onAdClick() {
                            AdManager.get().reportAdEventClick(baiduFeedsUnit);

                        }

                        @Override
                        public void onADExposed() {
                            AdManager.get().reportAdEventImpression(baiduFeedsUnit);
                        }

                        @Override
                        public void onADExposureFailed(int i) {

                        }

                        @Override
                        public void onADStatusChanged() {

                        }

                        @Override
                        public void onAdUnionClick() {

                        }
                    });
        }
    }

    /**
     * 广告取消事件
     */
    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        // Clears both values onShow reads, so a show after cancel does nothing.
        mAdMessageView = null;
        if (mList != null && mList.get(0) != null) {
            mList.get(0).destroy();
        }
        mList = null;
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showExpressAd(mList, mAdMessageView);
    }
}
