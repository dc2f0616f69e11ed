/*
 * Shows an ad either as HTML in a WebView or as an image that Fresco loads into a
 * SimpleDraweeView; both fill this layout, with the image view stacked above the web view. Image
 * loads are guarded by a five-second timeout. A load that completes while still waiting marks the
 * view as showing, lays out the marker and calls onClose on the listener. A failure or the timeout
 * calls onFinish with ERROR_NO_MATERIAL. HTML counts as shown as soon as it is handed to the
 * WebView.
 */
package com.selnofen.sdk.base.adkit;

import com.seltara.ad.bean.SnmiAd;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.utils.AdUtils;
import com.seltara.ad.view.AdFinishEvent;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class DraweeContentView extends AdContentView {
    private static final String TAG = "DraweeContentView";
    private static final long TIMEOUT_MS = 5 * 1000;

    private WebView webView;
    private SimpleDraweeView imageView;
    /**
     * Set when an image load starts and cleared only by the timeout, so a success or failure that
     * arrives after the timeout has fired reports nothing.
     */
    private boolean loading;

    /**
     * Posted by showAdInfo and removed by each of the three load callbacks and on detach; if it
     * runs, the image did not arrive within five seconds.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "Time out");
            loading = false;

            if (listener != null) {
                    Log.i("PlayerView",
                            "DraweeContentView loadImage timeout! AdFinishEvent.ERROR_NO_MATERIAL");
                    listener.onFinish(AdFinishEvent.ERROR_NO_MATERIAL);
            }

        }
    };


    public DraweeContentView(Context context) {
        super(context);
        initViews(context);
    }

    public DraweeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DraweeContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {

        webView = new WebView(context);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(webView, lp1);
        webView.setVisibility(VISIBLE);

        imageView = new SimpleDraweeView(context);

        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
        imageView.setHierarchy(hierarchy);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(imageView, lp);
    }

    @Override
    public void showAdInfo(String url) {
        Log.i(TAG, "[loadImage] url=>" + url);

        postDelayed(timeoutRunnable, TIMEOUT_MS);

        loading = true;

        final BaseControllerListener controllerListener = new BaseControllerListener() {

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                onLoadingComplete(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
                Log.i(TAG, "[onIntermediateImageFailed]");

                // Any failed step, an intermediate one included, ends the wait and is reported as
                // missing material.
                removeCallbacks(timeoutRunnable);

                if (listener != null) {
                    if (loading) {
                        listener.onFinish(AdFinishEvent.ERROR_NO_MATERIAL);
                    }
                }
            }

            public void onLoadingComplete(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);

                removeCallbacks(timeoutRunnable);

                // showing is set even when the load finishes after the timeout; only the onClose
                // report is skipped then.
                showing = true;

                Log.i(TAG, "[onLoadingComplete] w=>" + imageInfo.getWidth() + ", h=>" + imageInfo.getHeight());

                layoutMarker();

                if (listener != null) {
                    if (loading) {
                        // The listener learns that the image is displayed through onClose, the
                        // same call showAdLink makes for HTML.
                        listener.onClose();
                    }
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                Log.i(TAG, "[onLoadingFailed]");

                removeCallbacks(timeoutRunnable);

                if (listener != null) {
                    if (loading) {
                        listener.onFinish(AdFinishEvent.ERROR_NO_MATERIAL);
                    }
                }
            }
        };

        // setOldController lets Fresco reuse the view's current controller for the new URL;
        // animated images start playing on their own.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(imageView.getController())
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(true)
                .build();
        imageView.setController(controller);
    }

    /** The image of url, as showAdInfo shows it. */
    public void loadImage(String url) {
        showAdInfo(url);
    }

    /** An SNMI ad's image; its impression is reported with where this view lies. */
    public void loadImage(String url, AdParams adParams, SnmiAd snmiAd, String tag) {
        // The impression is reported right after the load is started, before the image is known to
        // have arrived or failed.
        showAdInfo(url);
        Log.i(TAG, tag + " impression");
        AdManager.get().reportAdEventImpression(adParams);
        snmiAd.reportData.buildReportCoordinate(this);
        AdUtils.reportAdShowEvent(snmiAd);
    }

    @Override
    public void showAdLink(String html) {
        // The markup is loaded directly with an empty base URL. No load callback or timeout is
        // used, so the listener gets onClose without waiting for the page to finish loading.
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        showing = true;
        layoutMarker();
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Clicks are attached to the image view, which covers the whole layout above the web view,
        // not to this container.
        imageView.setOnClickListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, " onDetached ");

        // Removing the timeout here stops a detached view from reporting ERROR_NO_MATERIAL later.
        removeCallbacks(timeoutRunnable);
    }
}
