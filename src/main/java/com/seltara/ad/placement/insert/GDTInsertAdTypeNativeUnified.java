/*
 * Loads one native ad through the SDK's NativeUnifiedAD and prepares a hidden, centered layout for
 * it in the root view, then renders it only when onShow arrives. The load callback stores the ad
 * in unifiedADData and the inflated layout in mContainer, and showUnifiedAd later reads both, so
 * onShow must follow a successful load. showUnifiedAd then makes the layout visible, binds either
 * a video view or an image, wires the close button and event listeners, and notifies the insert-ad
 * listener. requestStart and requestEnd give the latency reported on success or failure. destroy
 * releases the ad data on a rejected ad, on cancel and on lifecycle destroy.
 */
package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.seltara.ad.ADdownloadEventDispatcher;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.utils.OnLifecycleChange;
import com.selnofen.sdk.base.adkit.DraweeContentView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTInsertAdTypeNativeUnified extends BaseInsertAd implements AdRequestHandler.OnAdListener, OnLifecycleChange {
    private static final String TAG = "GDT_insert_Unified";
    // 请求时间
    private long requestStart = 0;
    // 获取时间
    private long requestEnd = 0;

    // 当前 ad
    private NativeUnifiedADData unifiedADData;

    /**
     * Index of the latest request, kept so onShow can check it with isValid before rendering.
     */
    private int mIndex;
    /**
     * Layout inflated by the latest successful load; it stays null until onADLoaded accepts an ad.
     */
    private View mContainer = null;

    public GDTInsertAdTypeNativeUnified(Activity act, AdParams params, RelativeLayout root, OnInsertAdListener listener) {
        super(act, params, root, listener);
        // Tags the shared params with provider code 2 so every report made through getAdParams
        // carries it.
        getAdParams().setProvider(2);
    }

    /**
     * Built on the looper of the thread that creates this object.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    @Override
    public void requestAd(final int index) {
        // Saved before loading so the later onShow renders against the same index.
        this.mIndex = index;
        // Latency is requestEnd minus requestStart, for example a start of 1500 and an end of 1820
        // reports 320 ms.
        requestStart = System.currentTimeMillis();
        myHandler.setAdListener(this);
        initGDTPreInsertUnifiedAd(index);
        AdLog.i(TAG, "requestAd index = " + index);
    }

    private void initGDTPreInsertUnifiedAd(final int index) {
        // Inflated without a parent and kept GONE, so it can be attached to the root at load time
        // without being seen until showUnifiedAd.
        final View mPreInsertAdGdt = LayoutInflater.from(mContext).inflate(R.layout.insert_gdt_express_ad_preinsert, null);
        mPreInsertAdGdt.setVisibility(View.GONE);
        NativeUnifiedAD nativeAD = new NativeUnifiedAD(AdEnvironment.getInstance().getContext(), getAdParams().getPlacementId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                requestEnd = System.currentTimeMillis();
                // A null or empty list counts as a failed request and still reports the elapsed
                // time.
                if (list == null || list.isEmpty()) {
                    AdLog.e(TAG, getAdParams(), "onADLoaded", "list == null");
                    AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                    onFailed(index);
                    return;
                }
                // Only the first entry is used, matching the single ad asked for by loadData(1).
                unifiedADData = list.get(0);
                // 3 = 三图广告，不支持
                if (unifiedADData.getAdPatternType() == 3) {
                    AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                    onFailed(index);
                    // Releases the rejected ad after the failure is reported and onFailed has run.
                    destroy();
                    AdLog.e(TAG, getAdParams(), "onADLoaded", "ad type is NATIVE_3IMAGE!!!!");
                    return;
                }

                // Download confirmation goes to the dispatcher's hook; if no hook is set, the
                // callback is never invoked.
                unifiedADData.setDownloadConfirmListener(new DownloadConfirmListener() {
                    @Override
                    public void onDownloadConfirm(Activity activity, int i, String s, DownloadConfirmCallBack downloadConfirmCallBack) {
                        if (ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad() != null) {
                            ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad().invoke(activity, s, downloadConfirmCallBack);
                        }
                    }
                });
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // 2 = 视频广告
                if (unifiedADData.getAdPatternType() == 2) {
                    // The two branches differ only in the flag passed to addChildView, which is
                    // true just for the video pattern.
                    mRootView.addChildView(mPreInsertAdGdt, layoutParams, true);
                } else {
                    mRootView.addChildView(mPreInsertAdGdt, layoutParams, false);
                }
                AdManager.get().reportAdEventRequestSuccess(getAdParams(), requestEnd - requestStart);
                // Set only after the layout is attached, so onShow binds the same view that sits
                // in the root.
                mContainer = mPreInsertAdGdt;
                // Hands the index and this handler to the base class once the layout is in place.
                onSucceed(index, myHandler);
            }

            @Override
            public void onNoAD(AdError adError) {
                AdLog.e(TAG, getAdParams(), "onNoAD", adError);
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                // onCancel drops the handler and destroys the ad data before the failure is passed
                // on.
                onCancel();
                onFailed(index);
            }
        });
        // The request event is reported before loadData, so each load pairs with a later success
        // or failure report.
        AdManager.get().reportAdEventRequest(getAdParams());
        nativeAD.loadData(1);
    }

    /**
     * 展示广告内容，并设置关闭按钮和广告事件监听
     */
    private void showUnifiedAd(final int index, View preInsertAdGdt) {
        // A stale index returns early, leaving the attached layout hidden.
        if (!isValid(index)) {
            return;
        }
        preInsertAdGdt.setVisibility(View.VISIBLE);
        final NativeAdContainer container = preInsertAdGdt.findViewById(R.id.express_ad_container);
        MediaView videoView = preInsertAdGdt.findViewById(R.id.express_video_ad_content_view);
        DraweeContentView imageView = preInsertAdGdt.findViewById(R.id.express_ad_content_view);
        // Views that the SDK treats as the ad's click area; only the media view or the image is
        // added.
        List<View> vs = new ArrayList<>();
        if (unifiedADData.getAdPatternType() == 2) {
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            vs.add(videoView);
            AdLog.d(TAG, "showUnifiedAd type video");
        } else {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.loadImage(unifiedADData.getImgUrl());
            vs.add(imageView);
        }

        ImageButton btn = (ImageButton) preInsertAdGdt.findViewById(R.id.express_ad_close_btn);
        btn.setVisibility(View.VISIBLE);
        // The close button removes every view from the root through closeInsertAd.
        btn.setOnClickListener(v -> closeInsertAd());

        // Binds the ad to the container with vs as its click targets; this must happen before the
        // event listener and media view are set.
        unifiedADData.bindAdToView(AdEnvironment.getInstance().getContext(), container, null, vs);

        // An exposure reports an impression, and a click closes the ad before reporting the click.
        unifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                AdLog.d(TAG, "onADExposed: ");
                AdManager.get().reportAdEventImpression(getAdParams());
            }

            @Override
            public void onADClicked() {
                AdLog.d(TAG, "onADClicked: ");
                closeInsertAd();
                AdManager.get().reportAdEventClick(getAdParams());
            }

            @Override
            public void onADError(AdError error) {
                AdLog.e(TAG, getAdParams(), "onADError", error);
            }

            @Override
            public void onADStatusChanged() {
                AdLog.d(TAG, "onADStatusChanged: ");
            }
        });

        // The media view is bound only for the video pattern, with muted autoplay.
        if (unifiedADData.getAdPatternType() == 2) {
            unifiedADData.bindMediaView(videoView, new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setAutoPlayPolicy(1)
                    .build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    AdLog.d(TAG, "onVideoInit: ");
                }

                @Override
                public void onVideoLoading() {
                    AdLog.d(TAG, "onVideoLoading: ");
                }

                @Override
                public void onVideoReady() {
                    AdLog.d(TAG, "onVideoReady");
                }

                @Override
                public void onVideoLoaded(int i) {
                    AdLog.d(TAG, "onVideoLoaded: ");
                }

                @Override
                public void onVideoStart() {
                    AdLog.d(TAG, "onVideoStart: duration=" + unifiedADData.getVideoDuration());
                }

                @Override
                public void onVideoPause() {
                    AdLog.d(TAG, "onVideoPause: ");
                }

                @Override
                public void onVideoResume() {
                    AdLog.d(TAG, "onVideoResume: ");
                }

                @Override
                public void onVideoCompleted() {
                    AdLog.d(TAG, "onVideoCompleted: ");
                }

                @Override
                public void onVideoError(AdError adError) {
                    // A video error closes the whole insert ad rather than leaving an empty
                    // player.
                    closeInsertAd();
                    AdLog.e(TAG, getAdParams(), "onVideoErro", adError);
                }

                @Override
                public void onVideoStop() {
                    AdLog.d(TAG, "onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    AdLog.d(TAG, "onVideoClicked");
                }
            });
        }

        // The listener is told only after all views and listeners are bound.
        if (mOnInsertAdListener != null) {
            mOnInsertAdListener.onGetInsertAd(this);
            mOnInsertAdListener.onShow();
        }
    }

    @Override
    public void closeInsertAd() {
        // Clears the whole root, which also removes the preinsert layout, before the base close
        // runs.
        mRootView.removeAllViews();
        super.closeInsertAd();
    }

    private void destroy() {
        // The null check and reset let destroy run repeatedly, from onCancel, onDestroy or a
        // rejected ad, without releasing the ad twice.
        if (unifiedADData != null) {
            unifiedADData.destroy();
            unifiedADData = null;
        }
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        // Drops the handler reference and then releases any loaded ad.
        myHandler = null;
        destroy();
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        // Uses the index and layout saved by the latest request.
        showUnifiedAd(mIndex, mContainer);
    }

    @Override
    public void onResume() {
        // Returning to the foreground resumes the loaded ad data.
        if (unifiedADData != null) {
            unifiedADData.resume();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Activity destroy releases the ad data through the same path as cancel.
        destroy();
    }

    @Override
    public void onOrientationConfigChange(boolean isPortrait) {

    }
}
