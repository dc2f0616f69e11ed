/*
 * Wraps GDT feed ads and wires a unified native ad to on-screen views. It chooses the clickable
 * views, binds them to the container, installs exposure and click listeners that report to
 * AdManager, and, for video ads, binds the media view with a playback listener. The callback
 * variant also forwards every SDK event to a caller-supplied listener before its own logging and
 * reporting. unifiedADData must be set before either bind method is called; nativeADDataRef is a
 * public slot that this class does not touch.
 */
package com.seltara.ad.bean.feedsbean;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.common.AdManager;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtAdData extends FeedsAdData {
    public NativeExpressADView nativeADDataRef;
    public NativeUnifiedADData unifiedADData;

    /**
     * draweeView is dereferenced unconditionally and must be non-null. mMediaView may be null, in
     * which case only a visible draweeView is clickable and no video binding happens.
     */
    public void setUnifiedADListener(NativeAdContainer nativeAdContainer, SimpleDraweeView draweeView, MediaView mMediaView){
        // Only views visible at bind time become clickable; for example, a hidden drawee and a
        // visible media view give a one-element list.
        final List<View> list = new ArrayList<>();
        if (draweeView.getVisibility() == View.VISIBLE) {
            list.add(draweeView); //小图
        }
        if (mMediaView != null && mMediaView.getVisibility() == View.VISIBLE) {
            list.add(mMediaView); //视频与大图，点击时可跳转落地页
        }
        // Binds with the container's own context, whereas the callback variant uses the
        // AdEnvironment context.
        unifiedADData.bindAdToView(nativeAdContainer.getContext(), nativeAdContainer, null, list);
        // Each exposure callback reports event 2 and each click callback reports event 3 with this
        // object's ids. There is no hasShown or hasClicked guard here, so repeated SDK callbacks
        // report again.
        unifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.d("GDTFeedsAd_Unified","onADExposed: ");
                AdManager.get().reportAdEventExplicit(2, mAdId, mUnitId);
            }

            @Override
            public void onADClicked() {
                Log.d("GDTFeedsAd_Unified","onADClicked: ");
                AdManager.get().reportAdEventExplicit(3, mAdId, mUnitId);
            }

            @Override
            public void onADError(AdError adError) {
                Log.d("GDTFeedsAd_Unified", "onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                Log.d("GDTFeedsAd_Unified","onADStatusChanged: ");
            }
        });

        // 视频类型广告绑定 MediaView
        if (mMediaView != null && unifiedADData.getAdPatternType() == 2) {
            // Binding happens only when both conditions hold; otherwise the media view, if
            // present, is just a clickable view. Every media callback below only logs, except
            // onVideoError.
            unifiedADData.bindMediaView(mMediaView, new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    Log.d("GDTFeedsAd_Unified","onVideoInit: ");
                }

                @Override
                public void onVideoLoading() {
                    Log.d("GDTFeedsAd_Unified","onVideoLoading: ");
                }

                @Override
                public void onVideoReady() {
                    Log.d("GDTFeedsAd_Unified","onVideoReady: ");
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    Log.d("GDTFeedsAd_Unified","onVideoLoaded: ");
                }

                @Override
                public void onVideoStart() {
                    Log.d("GDTFeedsAd_Unified","onVideoStart: ");
                }

                @Override
                public void onVideoPause() {
                    Log.d("GDTFeedsAd_Unified","onVideoPause: ");
                }

                @Override
                public void onVideoResume() {
                    Log.d("GDTFeedsAd_Unified","onVideoResume: ");
                }

                @Override
                public void onVideoCompleted() {
                    Log.d("GDTFeedsAd_Unified","onVideoCompleted: ");
                }

                @Override
                public void onVideoError(AdError adError) {
                    Log.d("GDTFeedsAd_Unified","onVideoError: code = " + adError.getErrorCode() + adError.getErrorMsg());
                    if (!TextUtils.isEmpty(unifiedADData.getImgUrl())) { //视频出现错误时显示大图
                        draweeView.setImageURI(unifiedADData.getImgUrl());
                    }
                }

                @Override
                public void onVideoStop() {
                    Log.d("GDTFeedsAd_Unified","onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    Log.d("GDTFeedsAd_Unified","onVideoClicked");
                }
            });
        }
    }

    /**
     * Does the same binding as setUnifiedADListener, with three differences: the Context comes
     * from AdEnvironment instead of the container, the video options also call
     * setEnableDetailPage(false), and every callback first forwards to gdtAdDataListener. The
     * listener is dereferenced inside each callback, so a null one fails only when the SDK fires
     * an event.
     */
    public void setUnifiedADListenerWithCallback(NativeAdContainer nativeAdContainer, SimpleDraweeView draweeView, MediaView mMediaView, GdtAdDataCallbackListener gdtAdDataListener){
        final List<View> list = new ArrayList<>();
        if (draweeView.getVisibility() == View.VISIBLE) {
            list.add(draweeView); //小图
        }
        if (mMediaView != null && mMediaView.getVisibility() == View.VISIBLE) {
            list.add(mMediaView); //视频与大图，点击时可跳转落地页
        }
        unifiedADData.bindAdToView(AdEnvironment.getInstance().getContext(), nativeAdContainer, null, list);
        unifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // Forwarding comes before the report, so if the listener throws, the AdManager
                // report for this event is skipped.
                gdtAdDataListener.onADExposed();
                Log.d("GDTFeedsAd_Unified","onADExposed: ");
                AdManager.get().reportAdEventExplicit(2, mAdId, mUnitId);
            }

            @Override
            public void onADClicked() {
                gdtAdDataListener.onADClicked();
                Log.d("GDTFeedsAd_Unified","onADClicked: ");
                AdManager.get().reportAdEventExplicit(3, mAdId, mUnitId);
            }

            @Override
            public void onADError(AdError adError) {
                // adError is passed on as received, and the log line reads its code and message
                // afterwards.
                gdtAdDataListener.onADError(adError);
                Log.d("GDTFeedsAd_Unified", "onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                gdtAdDataListener.onADStatusChanged();
                Log.d("GDTFeedsAd_Unified","onADStatusChanged: ");
            }
        });

        // 视频类型广告绑定 MediaView
        if (mMediaView != null && unifiedADData.getAdPatternType() == 2) {
            unifiedADData.bindMediaView(mMediaView, new VideoOption.Builder().setAutoPlayMuted(true).setEnableDetailPage(false).setAutoPlayPolicy(1).build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    gdtAdDataListener.onVideoInit();
                    Log.d("GDTFeedsAd_Unified","onVideoInit: ");
                }

                @Override
                public void onVideoLoading() {
                    gdtAdDataListener.onVideoLoading();
                    Log.d("GDTFeedsAd_Unified","onVideoLoading: ");
                }

                @Override
                public void onVideoReady() {
                    gdtAdDataListener.onVideoReady();
                    Log.d("GDTFeedsAd_Unified","onVideoReady: ");
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    // The duration goes only to the listener; the log line here omits it.
                    gdtAdDataListener.onVideoLoaded(videoDuration);
                    Log.d("GDTFeedsAd_Unified","onVideoLoaded: ");
                }

                @Override
                public void onVideoStart() {
                    gdtAdDataListener.onVideoStart();
                    Log.d("GDTFeedsAd_Unified","onVideoStart: ");
                }

                @Override
                public void onVideoPause() {
                    gdtAdDataListener.onVideoPause();
                    Log.d("GDTFeedsAd_Unified","onVideoPause: ");
                }

                @Override
                public void onVideoResume() {
                    gdtAdDataListener.onVideoResume();
                    Log.d("GDTFeedsAd_Unified","onVideoResume: ");
                }

                @Override
                public void onVideoCompleted() {
                    gdtAdDataListener.onVideoCompleted();
                    Log.d("GDTFeedsAd_Unified","onVideoCompleted: ");
                }

                @Override
                public void onVideoError(AdError adError) {
                    // The listener is told first. The image fallback then runs on the same
                    // draweeView that was passed to the bind call, which the closure keeps.
                    gdtAdDataListener.onVideoError(adError);
                    Log.d("GDTFeedsAd_Unified","onVideoError: code = " + adError.getErrorCode() + adError.getErrorMsg());
                    if (!TextUtils.isEmpty(unifiedADData.getImgUrl())) { //视频出现错误时显示大图
                        draweeView.setImageURI(unifiedADData.getImgUrl());
                    }
                }

                @Override
                public void onVideoStop() {
                    gdtAdDataListener.onVideoStop();
                    Log.d("GDTFeedsAd_Unified","onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    gdtAdDataListener.onVideoClicked();
                    Log.d("GDTFeedsAd_Unified","onVideoClicked");
                }
            });
        }
    }


    /**
     * Always returns 0 here, unlike PlatformAdData, which returns a stored value.
     */
    @Override
    public int getLandingType() {
        return 0;
    }

    /**
     * Merges the SDK's ad-event and media-event interfaces so one object can receive everything
     * that setUnifiedADListenerWithCallback forwards; it adds no methods of its own.
     */
    public interface GdtAdDataCallbackListener extends NativeADEventListener, NativeADMediaListener {

    }
}
