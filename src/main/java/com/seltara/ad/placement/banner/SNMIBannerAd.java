/*
 * Requests one banner ad from SnmiAdController, keeps the returned ad and a freshly inflated
 * landscape layout, and renders it when onShow fires. requestAd registers this object on myHandler
 * and starts the request. On success the callback stores mSnmiAd, mBannerView, mSimpleDraweeView
 * and closeBtn and calls onSucceed with the handler; on error it calls onFailed. showSnmiAd hands
 * the view to the listener and loads the image through Fresco. When the final image arrives,
 * ImageControllerListener sizes the layout from the image's aspect ratio and reports the
 * impression after the next layout pass.
 */
package com.seltara.ad.placement.banner;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.seltara.ad.R;
import com.seltara.ad.bean.SnmiAd;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.common.AdRequestTimeManager;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.snmi.SnmiAdController;
import com.seltara.ad.utils.AdUtils;
import com.seltara.ad.utils.Utils;

/**
 * 横幅广告管理
 */
public class SNMIBannerAd extends BaseBannerAd implements AdRequestHandler.OnAdListener {
    private static final String TAG = "SNMI_Banner";

    private Context mContext;

    private long showStartTime = 0;

    private View mBannerView;
    private ImageView closeBtn;
    private SimpleDraweeView mSimpleDraweeView;
    private SnmiAd mSnmiAd;

    /**
     * The handler is bound to the Looper of the thread that constructs this object, so its
     * messages run on that thread.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());//在子线程new Handler需要自己设置looper

    public SNMIBannerAd(AdParams adParams, Context context, RelativeLayout rl, OnBannerAdListener adListener) {
        // The provider must be set before the wait-time lookup, because the ad identity passed to
        // AdRequestTimeManager is built from page, type and provider.
        adParams.setProvider(12);
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.getPage(), adParams.getType(), adParams.getProvider())));
        setAdParams(adParams);
        mContext = context;
        mOnBannerAdListener = adListener;
    }

    @Override
    public void requestAd(int index) {
        // Registered before the request starts so that the handler later passed to onSucceed
        // reports back to this instance.
        myHandler.setAdListener(this);
        initSnmiBannerAd(index, getAdParams().getPlacementId(), getAdParams().getProviderId(), getAdParams().getUnitId(), getAdParams().getAdId());
        AdLog.i(TAG, "requestAd index=" + index);
    }

    private void initSnmiBannerAd(int index, String placementId, int providerId, int unitId, int adId) {
        // Each request inflates a fresh view, which only replaces the fields once that request
        // succeeds.
        final View bannerView = View.inflate(mContext, R.layout.snmi_landscape_banner, null);
        final SimpleDraweeView draweeContentView = bannerView.findViewById(R.id.snmi_ad_view_land);
        final ImageView closeView = bannerView.findViewById(R.id.snmi_tab_banner_close);
        // Captured once per request so that both callbacks report the elapsed time from the same
        // start.
        long requestStartTime = System.currentTimeMillis();
        Log.i("SNMI_Banner", "report request , adId:" + getAdId() + ",unitId:" + getUnitId());
        // The request event is reported before the network call, so it counts every attempt
        // whether it later succeeds or fails.
        AdManager.get().reportAdEventExplicit(1, adId, unitId);
        SnmiAdController.getInstance().requestAdData(
                placementId,
                SNMIBannerAd.this.getTag(),
                false,
                providerId,
                new SnmiAdController.SnmiAdResponseListener() {
                    @Override
                    public void onReceiveAd(SnmiAd snmiAd) {
                        AdManager.get().reportAdEventRequestSuccess(getAdParams(), (System.currentTimeMillis() - requestStartTime));
                        mSnmiAd = snmiAd;
                        mBannerView = bannerView;
                        mSimpleDraweeView = draweeContentView;
                        closeBtn = closeView;
                        onSucceed(index, myHandler);
                        AdLog.d(TAG, "onReceived");
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Log.e("SNMI_Banner", "report failed , adId:" + getAdId() + ",unitId:" + getUnitId());
                        AdManager.get().reportAdEventRequestFail(getAdParams(), (System.currentTimeMillis() - requestStartTime));
                        onFailed(index);
                        AdLog.e(TAG, getAdParams(), "onError", errorMsg);
                    }
                });
    }

    /**
     * 展示广告数据
     */
    private void showSnmiAd() {
        // All three stay null until a request has succeeded, so an earlier onShow renders nothing
        // and notifies no listener.
        if (mSnmiAd == null || mBannerView == null || mSimpleDraweeView == null) {
            return;
        }
        if (mOnBannerAdListener != null) {
            // The view is handed over before the image loads; its final size is set later in
            // resetViews.
            mOnBannerAdListener.onGetView(mBannerView, closeBtn);
        }
        AdLog.i(TAG, "onReceived valid");
        String imgUrl = AdUtils.getAdSrc(mSnmiAd);
        String imgIcon = AdUtils.getAdIcon(mSnmiAd);
        // Falls back to the icon URL when the ad has no main image source.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = imgIcon;
        }
        // Passing the old controller lets Fresco reuse it; ImageControllerListener does the sizing
        // and impression work once the image is final.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(mSimpleDraweeView.getController())
                .setControllerListener(new ImageControllerListener())
                .setUri(imgUrl)
                .build();
        mSimpleDraweeView.setController(draweeController);
        if (mOnBannerAdListener != null) {
            mOnBannerAdListener.onShow();
        }
        // A tap on the image runs the ad's click handling, reports the click, and then tells the
        // listener onClose.
        mSimpleDraweeView.setOnClickListener(v -> {
            AdUtils.loadAdClickEvent(mSnmiAd, mContext, mSimpleDraweeView);
            AdManager.get().reportAdEventClick(getAdParams());
            if (mOnBannerAdListener != null) {
                mOnBannerAdListener.onClose();
            }
        });
    }

    /**
     * 根据图片宽高比，适配布局
     *
     * @param imageWidth  原图片的真实宽度
     * @param imageHeight 原图片的真实高度
     */
    private void resetViews(int imageWidth, int imageHeight) {
        // Returns only when both dimensions are below 1; for example, a 0x0 image leaves the
        // layout's default size untouched.
        if (imageWidth < 1 && imageHeight < 1) {
            return;
        }
        // Example: a 1080 px screen and a 150 px banner height (50 dp at density 3) give a display
        // ratio of 7.2. A 720x100 image (ratio 7.2) falls inside the open band from 6.7 to 7.7 and
        // fills the width. A 640x100 image (ratio 6.4) goes to one of the other two modes, chosen
        // by whether the first ad has a title or a description.
        int screenWidth = Utils.getWinWidth(mContext);
        int viewHeight = Utils.dip2px(mContext, 50);
        //图片真实宽高比
        double snmiWidthHeightRatio = imageWidth / (imageHeight * 1.0f);
        //需要显示的宽高比（屏幕宽度：banner默认高度）
        double showWidthHeightRadio = screenWidth / (viewHeight * 1.0f);
        //显示平铺模式
        if (snmiWidthHeightRatio > (showWidthHeightRadio - 0.5) &&
                snmiWidthHeightRatio < (showWidthHeightRadio + 0.5)) {
            setFullWidthMode(screenWidth, viewHeight);
        } else if (TextUtils.isEmpty(mSnmiAd.getAds().get(0).getTitle())
                && TextUtils.isEmpty(mSnmiAd.getAds().get(0).getDesc())) {
            // With neither title nor description, the image is scaled to banner height at its own
            // ratio, and the intro container is shown only as a click target.
            setAutoWidthMode(imageWidth, imageHeight, viewHeight, screenWidth);
        } else {
            resizeImageAndShow(imageWidth, imageHeight, viewHeight, screenWidth);
        }
    }

    /**
     * Integer arithmetic truncates: a 640x100 image at height 150 gives 640*150/100 = 960 px wide,
     * and unlike resizeImageAndShow this width is not capped.
     */
    private void setAutoWidthMode(int imageWidth, int imageHeight, int viewHeight, int screenWidth) {
        int loadingWidth = imageWidth * viewHeight / imageHeight;
        ViewGroup.LayoutParams layoutParams = mSimpleDraweeView.getLayoutParams();
        layoutParams.height = viewHeight;
        layoutParams.width = loadingWidth;
        LinearLayout intro_container = (LinearLayout) mBannerView.findViewById(R.id.snmi_ad_intro_container_land);
        intro_container.setVisibility(View.VISIBLE);
        //点击
        intro_container.setOnClickListener(v -> {
            AdUtils.loadAdClickEvent(mSnmiAd, mContext, mBannerView);
            AdManager.get().reportAdEventClick(getAdParams());
            AdLog.d(TAG, "onClicked");
        });
    }

    /**
     * 虽然宽高比不同，但是距离一定宽度，依然需要显示文案和icon的广告
     */
    private void resizeImageAndShow(int imageWidth, int imageHeight, int viewHeight, int screenWidth) {
        //计算出来的声明宽度
        int loadingWidth = imageWidth * viewHeight / imageHeight;
        //根据图片最大为40%截位
        int maxWidtn = Math.round(screenWidth * 0.4f);
        // The 10 px slack keeps widths that are just over the cap. With a 1080 px screen the cap
        // is 432, so a 300x100 image scaled to height 150 (450 px) is cut to 432, while a width of
        // 440 stays 440.
        if (loadingWidth > maxWidtn + 10) {
            loadingWidth = maxWidtn;
        }
        //图片声明长宽
        ViewGroup.LayoutParams layoutParams = mSimpleDraweeView.getLayoutParams();
        layoutParams.height = viewHeight;
        layoutParams.width = loadingWidth;
        LinearLayout intro_container = (LinearLayout) mBannerView.findViewById(R.id.snmi_ad_intro_container_land);
        intro_container.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) mBannerView.findViewById(R.id.snmi_tab_banner_title_land);
        TextView tv_content = (TextView) mBannerView.findViewById(R.id.snmi_tab_banner_content_land);
        // The title and description views are made visible only when their text exists; otherwise
        // they keep the layout's default visibility.
        if (!TextUtils.isEmpty(mSnmiAd.getAds().get(0).getTitle())) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(mSnmiAd.getAds().get(0).getTitle());
        }
        if (!TextUtils.isEmpty(mSnmiAd.getAds().get(0).getDesc())) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(mSnmiAd.getAds().get(0).getDesc());
        }
        //点击
        intro_container.setOnClickListener(v -> {
            // Clicks on the text area run the same click handling and reporting as the image, but
            // do not call onClose.
            AdUtils.loadAdClickEvent(mSnmiAd, mContext, mBannerView);
            AdManager.get().reportAdEventClick(getAdParams());
            AdLog.d(TAG, "onClicked");
        });
    }

    /**
     * Stretches the image to screen width and banner height; the intro container keeps its layout
     * visibility and gets no click listener here.
     */
    private void setFullWidthMode(int screenWidth, int viewHeight) {
        ViewGroup.LayoutParams layoutParams = mSimpleDraweeView.getLayoutParams();
        layoutParams.height = viewHeight;
        layoutParams.width = screenWidth;
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        // Drops the handler reference; no request or view is torn down.
        myHandler = null;
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showStartTime = System.currentTimeMillis();
        showSnmiAd();
    }

    /**
     * Receives Fresco's image events for the banner image; only the final-image and failure events
     * do anything.
     */
    private class ImageControllerListener implements ControllerListener<ImageInfo> {

        @Override
        public void onSubmit(String id, Object callerContext) {
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // The showed flag is set before any other work, so while it stays set a further final
            // image from Fresco skips both the sizing and the impression report.
            if (isShowed()) {
                return;
            }
            setShowed(true);
            resetViews(imageInfo.getWidth(), imageInfo.getHeight());
            Log.i("SNMI_Banner", "report impression , adId:" + getAdId() + ",unitId:" + getUnitId());
            // Waits for the next layout pass so the banner is measured at its new size before its
            // coordinates are recorded; the listener then removes itself so the impression is
            // reported once.
            mSimpleDraweeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    AdManager.get().reportAdEventImpression(getAdParams());
                    mSnmiAd.reportData.buildReportCoordinate(mBannerView);
                    AdUtils.reportAdShowEvent(mSnmiAd);
                    mSimpleDraweeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {

        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // A failed image load is only logged; the request has already counted as successful
            // and no failure callback runs.
            Log.e("SNMI_Banner", "report failed , adId:" + getAdId() + ",unitId:" + getUnitId());
        }

        @Override
        public void onRelease(String id) {

        }
    }
}
