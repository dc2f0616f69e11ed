/*
 * Requests one native express ad from the com.qq.e SDK at full width and automatic height, keeps
 * the first returned view and leaves rendering until onShow. onADLoaded accepts the result only
 * when the list has a first item with bound data whose pattern type is not 2. Any other result is
 * handled like onNoAD: failure is reported with the elapsed time, then onCancel runs, then
 * onFailed. On success, download-confirm forwarding is set up and onSucceed receives the handler
 * this object listens on. On onShow, showGdtAd inflates a wrapper layout, fills its title and
 * description from the ad's bound data, renders the ad into the wrapper's container and passes the
 * wrapper and its close button to the banner listener. Load, exposure and click are sent through
 * reportAdEventExplicit with codes 1, 2 and 3 and the ad and unit ids.
 */
package com.seltara.ad.placement.banner;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltara.ad.ADdownloadEventDispatcher;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.common.AdRequestTimeManager;
import com.seltara.ad.debug.utils.AdLog;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTBannerAdTypeExpress extends BaseBannerAd implements AdRequestHandler.OnAdListener {
    private static final String TAG = "GD_Banner_Express";

    private long requestStart = 0;
    private long requestEnd = 0;

    private NativeExpressADView expressADView = null;
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public GDTBannerAdTypeExpress(AdParams adParams, OnBannerAdListener onBannerAdListener) {
        adParams.setProvider(2);
        // The provider is set before this lookup because the identity passed to getWaitTime is
        // built from getProvider().
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.getPage(), adParams.getType(), adParams.getProvider())));
        setAdParams(adParams);
        mOnBannerAdListener = onBannerAdListener;
    }

    @Override
    public void requestAd(int unitIndex) {
        // The start time is a field, so a second request started before the first one's callbacks
        // arrive moves the base of the first one's duration.
        requestStart = System.currentTimeMillis();
        myHandler.setAdListener(this);
        // Every argument comes from the AdParams set in the constructor; adId and unitId are
        // passed as finals so the SDK callbacks can capture them.
        initGDTBannerAd(unitIndex, getAdParams().getPlacementId(), getAdParams().getProviderId(), getAdParams().getUnitId(), getAdParams().getAdId());
        AdLog.i(TAG, "requestAd index=" + unitIndex);
    }


    public void initGDTBannerAd(final int unitIndex, final String posId, final int providerId, final int unitId, final int adId) {
        // A new NativeExpressAD is built on each request; only the view it delivers is kept, in
        // expressADView.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(AdEnvironment.getInstance().getContext(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                AdLog.d(TAG, "onADLoaded");
                // The end time is taken before the check, so the accepted and rejected branches
                // report the same duration.
                requestEnd = System.currentTimeMillis();
                // 广告类型 2 为视频广告，不展示
                if(adList != null && !adList.isEmpty() && adList.get(0) != null && adList.get(0).getBoundData() != null && adList.get(0).getBoundData().getAdPatternType() != 2){
                    AdManager.get().reportAdEventRequestSuccess(getAdParams(), (requestEnd - requestStart));
                    // Only the first view is kept, which matches the single ad requested by
                    // loadAD(1) below.
                    expressADView = adList.get(0);
                    expressADView.setDownloadConfirmListener(new DownloadConfirmListener() {
                        @Override
                        public void onDownloadConfirm(Activity currentActivity, int i, String downloadUrl, DownloadConfirmCallBack downloadConfirmCallBack) {
                            if(ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad()!=null){
                                ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad().invoke(currentActivity,downloadUrl,downloadConfirmCallBack);
                            }
                        }
                    });
                    onSucceed(unitIndex, myHandler);
                } else {
                    AdManager.get().reportAdEventRequestFail(getAdParams(), (requestEnd - requestStart));
                    // A rejected result releases any view kept earlier and drops the handler
                    // before onFailed, the same sequence as onNoAD.
                    onCancel();
                    onFailed(unitIndex);
                    AdLog.e(TAG, getAdParams(), "onADLoaded", "list is empty or is video ad");
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(), (requestEnd - requestStart));
                onCancel();
                onFailed(unitIndex);
                AdLog.e(TAG, getAdParams(), "onNoAD", adError);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                AdLog.d(TAG, "onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                AdLog.i(TAG, "onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // Exposure and click are reported as codes 2 and 3 using the captured ids, not
                // through getAdParams() as in the unified banner.
                AdManager.get().reportAdEventExplicit(2, adId, unitId);
                AdLog.d(TAG, "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                AdManager.get().reportAdEventExplicit(3, adId, unitId);
                AdLog.d(TAG, "onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                AdLog.i(TAG, "onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                AdLog.i(TAG, "onADLeftApplication");
            }
        });
        // Code 1 is sent immediately before loading, once for each call of this method.
        AdManager.get().reportAdEventExplicit(1, adId, unitId);
        nativeExpressAD.loadAD(1);
    }

    private void showGdtAd(){
        if(mOnBannerAdListener != null) {
            // The wrapper is built only when a listener is set; without one, the ad is neither
            // rendered nor attached, and only the log line runs.
            View view = View.inflate(AdEnvironment.getInstance().getContext(), R.layout.banner_ad_gdt_express, null);
            FrameLayout mContainer = view.findViewById(R.id.banner_gdt_express_container);
            ImageView ivCloseBtn = view.findViewById(R.id.banner_gdt_express_close_btn);
            TextView tvdesp = view.findViewById(R.id.banner_gdt_express_title);
            TextView tvContent = view.findViewById(R.id.banner_gdt_express_content);
            String title = expressADView.getBoundData().getTitle();
            String content = expressADView.getBoundData().getDesc();
            tvdesp.setText(title);
            tvContent.setText(content);

            // render is called only here at show time, just before the view is attached, so an ad
            // that is loaded but never shown is never rendered.
            expressADView.render();
            mContainer.addView(expressADView);
            // The close button goes to the listener together with the wrapper, so close handling
            // is left to the listener.
            mOnBannerAdListener.onGetView(view, ivCloseBtn);
        }
        if(mOnBannerAdListener != null) mOnBannerAdListener.onShow();
        AdLog.d(TAG, "showGdtAd");
    }

    private void destroy() {
        if (expressADView != null) expressADView.destroy();
        // The field is cleared unconditionally, so repeated calls from the failure paths and
        // onCancel destroy a view only once.
        expressADView = null;
    }

    @Override
    public void onCancel(){
        AdLog.d(TAG, "Cancel");
        myHandler = null;
        destroy();
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showGdtAd();
    }
}
