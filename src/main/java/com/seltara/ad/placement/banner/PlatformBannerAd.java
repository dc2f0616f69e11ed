/*
 * Requests and shows one banner through a BaseAdController. requestAd inflates the banner layout,
 * adds a click handler, sets up a 320x50 banner request and starts it. When the controller's
 * onClose callback finds an Ad, the ad, logo view, ids and inflated view are stored and success is
 * reported to the base class with myHandler; a missing ad or any finish event reports failure and
 * tears down. A later onShow sizes the content, shows the logo for some ads, reports the
 * impression and hands the view to the banner listener. onCancel clears the view and releases the
 * controller, after which showAd does nothing.
 */
package com.seltara.ad.placement.banner;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltara.ad.PlatformAdParams;
import com.seltara.ad.R;
import com.seltara.ad.bean.Ad;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.common.AdRequestTimeManager;
import com.selnofen.sdk.base.adkit.BaseAdController;
import com.selnofen.sdk.base.adkit.BaseAdControllerListener;
import com.seltara.ad.utils.AdUtils;
import com.seltara.ad.utils.Utils;
import com.selnofen.sdk.base.adkit.AdContentView;
import com.seltara.ad.view.AdFinishEvent;
import com.selnofen.sdk.base.adkit.DraweeContentView;

public class PlatformBannerAd extends BaseBannerAd implements AdRequestHandler.OnAdListener {

    private static final String TAG = "PlatformBannerAd";

    private Context mContext;
    private BaseAdController mAdController;

    private ImageView mAdLogo;
    private Ad mAd;

    // 统计相关变量
    private int mUnitId;
    private int mAdId;

    private ViewGroup mBottomAdContainer;


    /**
     * Bound to the Looper of the thread that builds this object; requestAd registers this class as
     * its listener and the same handler is passed to onSucceed.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());
    private View mBannerView;

    public PlatformBannerAd(AdParams params, Context context, RelativeLayout bottomAdContainer,
                            OnBannerAdListener listener) {
        // The provider is set to 4 before the wait-time lookup, because the lookup key is built
        // from page, type and provider together.
        params.setProvider(4);

        //设置request超时时间
        params.setWaitTime(AdRequestTimeManager.getInstance().
                getWaitTime(AdManager.get().getAdIdentity(params.getPage(), params.getType(), params.getProvider())));

        setAdParams(params);
        mContext = context;
        mBottomAdContainer = bottomAdContainer;
        mOnBannerAdListener = listener;
    }

    @Override
    public void requestAd(int index) {
        Log.i(TAG, "requestAd index=" + index);
        myHandler.setAdListener(this);
        initPlatformBannerAd(index, getAdParams().getPlacementId(), getAdParams().getProviderId()
                , getAdParams().getUnitId(), getAdParams().getAdId());
    }


    /**
     * Every call replaces mAdController, so the click handler and callbacks, which read the field
     * rather than a local, always act on the newest controller.
     */
    private void initPlatformBannerAd(final int index,  String adPlacementId,int providerId, final int unitId, final int adId) {
        mAdController = new BaseAdController(mContext);

        final View bannerView = View.inflate(mContext, R.layout.fg_ry_banner_ad, null);

        final DraweeContentView bannerContent = (DraweeContentView) bannerView.findViewById(R.id.tad_banner_view);
        final ImageView adLogo = (ImageView) bannerView.findViewById(R.id.ad_logo);

        bannerContent.setOnClickListener(v -> {
            // destroy sets the controller to null, so clicks after cancel are ignored; the click
            // is reported as event 3 with the ids captured for this request.
            if (mAdController == null) {
                return;
            }
            Ad ad = mAdController.getAd();
            if (AdUtils.isGdt(ad)) {
                AdUtils.inflateUrlWithPosition(ad, v);
            }
            AdUtils.reportAdClickEvent(ad);
            AdUtils.loadAdClickEvent(ad, mContext);
            AdManager.get().reportAdEventExplicit(3, adId, unitId);
        });

        mAdController.setContentView(bannerContent);

        // The app key is looked up per provider id, and the placement id comes from the ad params.
        PlatformAdParams adRps = new PlatformAdParams();
        adRps.appKey = AdManager.get().getAdKey(providerId);
        adRps.adPlacementId = adPlacementId;

        adRps.adType = "banner";
        adRps.html5 = true;
        adRps.gdt = true;
        adRps.isSupportDeeplink = true;
        adRps.width = 320;
        adRps.height = 50;

        mAdController.setAdParams(adRps);

        mAdController.setControllerListener(new BaseAdControllerListener<Ad>() {
            // This callback receives the material: it reads the ad, and a null ad is routed
            // through onFinish so it fails and tears down the same way as a finish event. The
            // fields are assigned only after the ad is known to exist.
            @Override
            public void onClose() {
                Log.i(TAG, "[onReceiveMaterial]");
                //判断mAd
                Log.i(TAG, "[onReceiveMaterial] valid");
                mAd = mAdController.getAd();
                if (mAd == null) {
                    onFinish(AdFinishEvent.ERROR_NO_MATERIAL);
                    return;
                }
                mAdLogo = adLogo;
                mUnitId = unitId;
                mAdId = adId;
                mBannerView = bannerView;

                PlatformBannerAd.this.onSucceed(index, myHandler);
            }

            @Override
            public void onFinish(AdFinishEvent event) {
                // Any finish event reports failure for this index and then cancels, which releases
                // the controller.
                Log.e(TAG, "Platform banner ad onFinish()! then show next ad!");
                PlatformBannerAd.this.onFailed(index);
                PlatformBannerAd.this.onCancel();
            }
        });


        // Event 1 is reported before the request starts; events 2 (show) and 3 (click) use the
        // same ad and unit ids.
        AdManager.get().reportAdEventExplicit(1, adId, unitId);
        mAdController.requestData();
    }

    private void showAd() {
        // These fields are set only after a successful material callback, and onCancel clears the
        // controller, so showing before success or after cancel does nothing.
        if (mAd == null || mAdLogo == null || mAdController == null) {
            return;
        }
        AdContentView adView = mAdController.getContentView();
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is the shorter window side divided by 6.4, the 320:50 ratio; for example, a
        // 1080x1920 window gives 1080 / 6.4 = 168.75, truncated to 168 px.
        params.height = (int) ((Utils.getWinWidth(mContext) > Utils.getWinHeight(mContext) ? Utils.getWinHeight(mContext) : Utils.getWinWidth(mContext)) / 6.4f);
        adView.setLayoutParams(params);

        if (AdUtils.isGdt(mAd)) {
            mAdLogo.setVisibility(View.VISIBLE);
            mAdLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gdt_logo));
        }

        AdManager.get().reportAdEventExplicit(2, mAdId, mUnitId);
        AdUtils.reportAdShowEvent(mAd);

        // The view is handed over before onShow, so the listener can place it before it becomes
        // visible.
        if(mOnBannerAdListener != null && mBannerView != null) {
            mOnBannerAdListener.onGetView(mBannerView);
            mOnBannerAdListener.onShow();
        }
    }

    private void destroy() {
        if (mAdController != null) {
            mAdController.release();
            mAdController = null;
        }
    }


    @Override
    public void onCancel() {
        Log.d(TAG, "Cancel");
        myHandler = null;
        mBannerView = null;
        destroy();
    }

    @Override
    public void onShow() {
        // 广告显示
        Log.d(TAG, "onShow");
        showAd();
    }
}
