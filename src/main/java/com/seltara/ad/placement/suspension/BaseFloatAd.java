/*
 * Shared base for floating-icon ads that keeps the context, the listener that receives the
 * finished view, and a once-only reporting flag. Subclasses load an image into a Fresco view in
 * one of two ways. setImgUrl loads it plainly. setImageUrl ties request-success, impression and
 * Snmi show reporting to the moment the image is actually displayed.
 */
package com.seltara.ad.placement.suspension;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.Log;
import android.view.View;

import com.galmevel.common.base.architecture.AdImpressEvent;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.seltara.ad.bean.SnmiAd;
import com.seltara.ad.common.AdEvent;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.utils.AdUtils;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFloatAd extends AdEvent {
    public final static String TAG = "BaseFloatAd";
    protected final Context mContext;
    protected final OnFloatAdListener mListener;

    /**
     * The flag belongs to the instance, so once one image has been reported, later loads through
     * the same object report neither success nor failure.
     */
    protected boolean isReported = false;

    public BaseFloatAd(Context context, AdParams adParams, OnFloatAdListener listener) {
        mContext = context;
        mListener = listener;

        setAdParams(adParams);
    }

    /**
     * The controller is built even when the view is null; in that case nothing loads.
     */
    protected void setImgUrl(String url, SimpleDraweeView mFloatAdBtn) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build();
        if (mFloatAdBtn != null) {
            mFloatAdBtn.setController(controller);
        }
    }

    /**
     * snmi的浮标上报代码
     */
    protected void setImageUrl(String url, final SimpleDraweeView mFloatAdBtn, final AdParams adParams, final SnmiAd snmiAd) {
        // Timing starts when the controller is built, so the reported latency covers the image
        // download and decode rather than the ad request.
        final long startTime = System.currentTimeMillis();

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @javax.annotation.Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);

                        // The flag keeps repeated final-image callbacks from reporting success,
                        // impression and the show event more than once.
                        if (!isReported) {
                            isReported = true;

                            Log.i(TAG, "snmi float report success");

                            //成功上报
                            AdManager.get().reportAdEventRequestSuccess(getAdParams(), System.currentTimeMillis() - startTime);

                            // 曝光上报（三方）
                            Log.i(TAG, "snmi float report impression");
                            AdManager.get().reportAdEventImpression(getAdParams());

                            // 曝光上报
                            snmiAd.reportData.buildReportCoordinate(mFloatAdBtn);
                            AdUtils.reportAdShowEvent(snmiAd);
                            EventBus.getDefault().post(new AdImpressEvent());
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // A failure does not set the flag, so each failure before the first
                        // success is reported, and a later success is still reported.
                        if (!isReported) {
                            Log.i(TAG, "snmi float report failed");

                            //上报失败
                            AdManager.get().reportAdEventRequestFail(getAdParams(), System.currentTimeMillis() - startTime);
                        }
                    }
                })
                .setAutoPlayAnimations(true)
                .build();
        if (mFloatAdBtn != null) {
            mFloatAdBtn.setController(controller);
        }
    }


    /**
     * The view passed in is the whole inflated float layout, not only the image.
     */
    public interface OnFloatAdListener {
        void onGetView(View view);
    }
}
