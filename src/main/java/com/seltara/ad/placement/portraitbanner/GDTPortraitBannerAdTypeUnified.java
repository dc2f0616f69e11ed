/*
 * Loads one GDT unified native ad for a portrait banner slot and builds its banner from an
 * inflated layout. requestAd posts the load to a handler on the constructing thread's looper.
 * onADLoaded keeps the first item only when its pattern type is 1 or 4, then stores the layout and
 * calls onSucceed, and every other outcome is reported as a failed request. onShow fills the
 * title, description and image, binds the image and click container for click and exposure events,
 * and passes the layout to the banner listener. onCancel clears the layout and destroys the stored
 * ad data, so onShow depends on a successful load that has not been cancelled.
 */
package com.seltara.ad.placement.portraitbanner;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltara.ad.ADdownloadEventDispatcher;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.selnofen.sdk.base.adkit.DraweeContentView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTPortraitBannerAdTypeUnified extends BasePortraitBannerAd implements AdRequestHandler.OnAdListener {

    private static final String TAG = "GDT_PB_Unified";

    private View mAdMessageView;
    private NativeUnifiedADData unifiedADData;
    private long requestStart = 0L;
    private long requestEnd = 0L;
    /**
     * Built on the looper of the thread that constructs this object, so the posted load runs
     * there; it is also passed to onSucceed.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public GDTPortraitBannerAdTypeUnified(Context context, AdParams adParams, OnBannerAdListener adListener) {
        super(context, adParams, adListener);
        // Marks the params with provider 2 before any request is reported for them.
        getAdParams().setProvider(2);
    }

    @Override
    public void requestAd(int locationIndex) {
        AdLog.i(TAG, "requestAd index = " + locationIndex);
        // Start time for the load cost, e.g. a start of 1000 and a callback at 1400 report 400 ms.
        requestStart = System.currentTimeMillis();
        myHandler.setAdListener(this);
        myHandler.post(() -> initGDTUnifiedAd(locationIndex));
    }

    private void initGDTUnifiedAd(int locationIndex) {
        //广告消息布局
        final View adMessageView = View.inflate(mContext, R.layout.fg_ry_head_ad_message_gdt_unified, null);
        // 1. 实例化loader
        NativeUnifiedAD mAdManager = new NativeUnifiedAD(AdEnvironment.getInstance().getContext(),
                getAdParams().getPlacementId()
                , new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                requestEnd = System.currentTimeMillis();
                // An empty or null list is reported as a failed request.
                if (list == null || list.isEmpty()) {
                    AdLog.e(TAG,getAdParams(), "onADLoaded", "list == null");
                    AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                    onFailed(locationIndex);
                    onCancel();
                } else {

                    // Stored before the type check, so each rejecting branch's onCancel destroys
                    // this data.
                    unifiedADData = list.get(0);

                    // Only pattern types 1 and 4 are accepted; types 2 and 3 and any other value
                    // return early after reporting a failure.
                    if (unifiedADData.getAdPatternType() == 4
                            || unifiedADData.getAdPatternType() == 1) {
                        unifiedADData.setDownloadConfirmListener(new DownloadConfirmListener() {
                            @Override
                            public void onDownloadConfirm(Activity activity, int i, String s,
                                    DownloadConfirmCallBack downloadConfirmCallBack) {
                                if (ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad() != null) {
                                    ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad()
                                            .invoke(activity, s, downloadConfirmCallBack);
                                }
                            }
                        });
                        AdManager.get().reportAdEventRequestSuccess(getAdParams(), requestEnd - requestStart);
                    } else if (unifiedADData.getAdPatternType() == 2) {
                        AdLog.e(TAG,getAdParams(), "onADLoaded", "ad type is NATIVE_VIDEO!!!!");
                        AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                        onFailed(locationIndex);
                        onCancel();
                        return;
                    } else if (unifiedADData.getAdPatternType() == 3) {
                        AdLog.e(TAG,getAdParams(), "onADLoaded", "ad type is NATIVE_3IMAGE!!!!");
                        AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                        onFailed(locationIndex);
                        onCancel();
                        return;
                    } else {
                        AdLog.e(TAG,getAdParams(), "onADLoaded", "ad type is UN_KNOWN !!!!");
                        AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                        onFailed(locationIndex);
                        onCancel();
                        return;
                    }
                    // Reached only by accepted types, since the other branches return first.
                    mAdMessageView = adMessageView;
                    onSucceed(locationIndex, myHandler);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                // onCancel also destroys ad data kept from an earlier successful load.
                onCancel();
                onFailed(locationIndex);
                AdLog.e(TAG,getAdParams(), "onNoAD", adError);
            }
        });
        AdManager.get().reportAdEventRequest(getAdParams());
        // Asks for a single ad; only the first item is used.
        mAdManager.loadData(1);
    }


    /**
     * Needs mAdMessageView and unifiedADData from an accepted load; onCancel sets both to null.
     */
    private void showUnifiedAd() {
        TextView mTitle = (TextView) mAdMessageView.findViewById(R.id.portrait_banner_unified_title);
        mTitle.setText(unifiedADData.getTitle());
        TextView mContent = (TextView) mAdMessageView.findViewById(R.id.portrait_banner_unified_content);
        mContent.setText(unifiedADData.getDesc());

        DraweeContentView mImageView = (DraweeContentView) mAdMessageView.findViewById(R.id.portrait_banner_unified_image);
        mImageView.loadImage(unifiedADData.getImgUrl());

        final LinearLayout mBannerClick = (LinearLayout) mAdMessageView.findViewById(R.id.portrait_banner_unified_click_container);

        NativeAdContainer mImageContainer = (NativeAdContainer) mAdMessageView
                .findViewById(R.id.portrait_banner_unified_container);

        // The image and the click container are the views bound for click handling inside the
        // NativeAdContainer.
        List<View> mViewList = new ArrayList<>();
        mViewList.add(mImageView);
        mViewList.add(mBannerClick);

        // 将可点击控件绑定到NativeUnifiedADData对象上
        unifiedADData.bindAdToView(AdEnvironment.getInstance().getContext(), mImageContainer, null, mViewList);
        // 注册广告点击及曝光回调事件
        unifiedADData.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                AdLog.d(TAG, "onADExposed: ");
                // Exposure and click counts are reported through AdManager with this placement's
                // params.
                AdManager.get().reportAdEventImpression(getAdParams());

            }

            @Override
            public void onADClicked() {
                AdLog.d(TAG, "onADClicked: ");
                AdManager.get().reportAdEventClick(getAdParams());
            }

            @Override
            public void onADError(AdError adError) {
                AdLog.e(TAG,getAdParams(), "NativeAdEventListener.onADError", adError);
            }

            @Override
            public void onADStatusChanged() {
                AdLog.d(TAG, "onADStatusChanged: ");
            }

        });

        // The listener receives the whole inflated layout.
        if (mOnBannerAdListener != null) {
            mOnBannerAdListener.onGetView(mAdMessageView);
            // 通知广告显示事件
            mOnBannerAdListener.onShow();
        }
    }

    private void destroy() {
        // The null check and reset let cancel run repeatedly without destroying the same data
        // twice.
        if (unifiedADData != null) {
            unifiedADData.destroy();
            unifiedADData = null;
        }
    }

    /**
     * 广告取消刷新事件
     */
    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        // Clearing the layout with the data keeps onShow from using a cancelled ad.
        mAdMessageView = null;
        destroy();
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showUnifiedAd();
    }
}
