/*
 * Loads one native ad through the ad SDK's NativeUnifiedAD for a placement, then shows it in a
 * layout inflated into the caller's FrameLayout. requestAd records the start time, registers this
 * object with its AdRequestHandler and builds the loader. The load callback reports request
 * success or failure with the elapsed milliseconds, then calls onSucceed or onFailed. The loaded
 * data and container are kept in fields so that onShow, called later, can bind the image or video
 * and set up impression and click reporting. destroy is shared by releaseAd, onCancel and the
 * rejected-pattern path; it frees the ad data and clears the field.
 */
package com.seltara.ad.placement.feeds;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seltara.ad.ADdownloadEventDispatcher;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.R;
import com.seltara.ad.common.AdEventNew;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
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
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeUnified extends AdEventNew implements AdRequestHandler.OnAdListener {
    /**
     * Index from the last requestAd call. onShow takes no argument, so it reuses this value.
     */
    private int mIndex;

    private static final String TAG = "GDT_insert_Unified";
    private NativeUnifiedADData unifiedADData;
    private FrameLayout mRootView;
    /**
     * Wall-clock milliseconds around one load. Their difference is sent with each request-success
     * or request-fail report; for example, start 1000 and end 1350 report 350.
     */
    private long requestStart = 0, requestEnd = 0;
    /**
     * Set only when a load succeeds. onShow passes it to showUnifiedAd, so showing before a
     * successful load hands that method null.
     */
    private View mContainer = null;

    /**
     * Created on the looper of the constructing thread; onCancel sets it to null.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public GDTNativeUnified(AdParams adParams, FrameLayout rootView) {

        this.mRootView = rootView;
        setAdParams(adParams);
        // Marks the params with provider 2, the same value under which NativeAdRequest's switch
        // builds its GDT event classes.
        getAdParams().setProvider(2);
    }

    @Override
    public void requestAd(final int i) {
        this.mIndex = i;
        requestStart = System.currentTimeMillis();

        // Registers this object as the handler's listener before the load starts, so the handler
        // passed to onSucceed calls back here.
        myHandler.setAdListener(this);

        initGDTPreInsertUnifiedAd(i);
        AdLog.i(TAG, "requestAd index = " + i);
    }

    private void initGDTPreInsertUnifiedAd(final int i) {
        // Because a parent is given, inflate attaches the layout to mRootView and returns
        // mRootView itself. Hiding this view therefore hides the whole root frame until
        // showUnifiedAd makes it visible.
        View mPreInsertAdGdt = LayoutInflater.from(AdEnvironment.getInstance().getContext()).inflate(R.layout.layout_gdt_native_unified, mRootView);
        mPreInsertAdGdt.setVisibility(View.GONE);
        NativeUnifiedAD adManager = new NativeUnifiedAD(AdEnvironment.getInstance().getContext(), getAdParams().getPlacementId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                requestEnd = System.currentTimeMillis();
                // Only the first ad is used; loadData asks for one.
                if (list != null && !list.isEmpty()) {
                    unifiedADData = list.get(0);
                    // A three-image pattern is counted as a failed request and its data is
                    // destroyed, because showUnifiedAd only lays out a single image or a video.
                    if (unifiedADData.getAdPatternType() == AdPatternType.NATIVE_3IMAGE) {
                        AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd-requestStart);
                        onFailed(i);
                        destroy();
                        AdLog.e(TAG, getAdParams(), "onADLoaded", "ad type is NATIVE_3IMAGE!!!!");
                        return;
                    }

                    // Forwards the SDK's download-confirm prompt, with the activity, the string
                    // argument and the callback, to the handler held by ADdownloadEventDispatcher.
                    // When no handler is set, this method drops the prompt without touching the
                    // callback.
                    unifiedADData.setDownloadConfirmListener(new DownloadConfirmListener() {
                        @Override
                        public void onDownloadConfirm(Activity activity, int i, String s, final DownloadConfirmCallBack downloadConfirmCallBack) {
                            if (ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad() != null) {
                                ADdownloadEventDispatcher.INSTANCE.getOnGDTDownLoad().invoke(activity, s, downloadConfirmCallBack);
                            }
                        }
                    });


                    FrameLayout.LayoutParams adsLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    AdManager.get().reportAdEventRequestSuccess(getAdParams(),requestEnd-requestStart);
                    // Keeps the inflated view for onShow. It is assigned before onSucceed, so a
                    // show reached from that call already sees it.
                    mContainer = mPreInsertAdGdt;
                   onSucceed(i, myHandler);

                } else {
                    AdLog.e(TAG, getAdParams(), "onADLoaded", "list == null");
                    AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd-requestStart);
                    onFailed(i);

                }
            }


            @Override
            public void onNoAD(AdError adError) {
                AdLog.e(TAG, getAdParams(), "onNoAD",adError);
                // The failure report uses the same elapsed-time measure as the success path.
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd-requestStart);
                onCancel();
                onFailed(i);
            }
        });
        // The request event is reported before loadData starts the load.
        AdManager.get().reportAdEventRequest(getAdParams());
        adManager.loadData(1);
    }

    /**
     * Makes the container visible, chooses the media view or the image view by pattern, binds the
     * container with the chosen view as its clickable view, and attaches reporting listeners.
     * Requires onADLoaded to have set unifiedADData.
     */
    private void showUnifiedAd(int index, View contentView) {
        // Returns without showing when the inherited isValid check rejects the index.
        if (!isValid(index))
            return;

        contentView.setVisibility(View.VISIBLE);
        NativeAdContainer mNativeAdContainer = contentView.findViewById(R.id.express_ad_container);
        MediaView mediaView = contentView.findViewById(R.id.express_video_ad_content_view);
        ImageView imageView = contentView.findViewById(R.id.express_ad_content_view);
        List<View> clickableViews = new ArrayList<View>();

        // Video ads show the MediaView and hide the ImageView. Every other pattern shows the
        // ImageView, which Glide fills from getImgUrl.
        if (unifiedADData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            mediaView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            clickableViews.add(mediaView);
            AdLog.d(TAG, "showUnifiedAd type video");
        } else {
            mediaView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            Glide.with(imageView.getContext())
                    .load(unifiedADData.getImgUrl())
                    .into(imageView);

            clickableViews.add(imageView);
        }

        // The clickable list holds only the view made visible above, so no other view inside the
        // container is passed as clickable.
        unifiedADData.bindAdToView(AdEnvironment.getInstance().getContext(), mNativeAdContainer, null, clickableViews);

        unifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                AdLog.d(TAG, "onADExposed: ");

                // Impressions and clicks are reported through AdManager with this placement's
                // params; errors and status changes are only logged.
                AdManager.get().reportAdEventImpression(getAdParams());
            }

            @Override
            public void onADClicked() {
                AdLog.d(TAG, "onADClicked: ");
                AdManager.get().reportAdEventClick(getAdParams());
            }

            @Override
            public void onADError(AdError adError) {
                AdLog.e(TAG, getAdParams(), "onADError",adError);
            }

            @Override
            public void onADStatusChanged() {
                AdLog.d(TAG, "onADStatusChanged: ");
            }
        });

        // Only video ads get a bound MediaView, which autoplays muted under the ALWAYS policy; the
        // media listener only logs.
        if (unifiedADData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            unifiedADData.bindMediaView(mediaView, new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS).build(), new NativeADMediaListener() {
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
                    AdLog.e(TAG, getAdParams(), "onVideoErro",adError);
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

    }



    /**
     * Destroys the SDK data once and clears the field, so a second call does nothing.
     */
    private void destroy() {
        if (unifiedADData != null) {
            unifiedADData.destroy();
            unifiedADData = null;
        }
    }

    @Override
    public void releaseAd() {
        destroy();
    }


    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");

        // Clears the handler and frees the ad data; after this the object holds neither.
        myHandler = null;
        destroy();
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        // Relies on mIndex from requestAd and mContainer from a successful load.
        showUnifiedAd(mIndex, mContainer

        );
    }
}
