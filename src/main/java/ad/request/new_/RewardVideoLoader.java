/*
 * Loads a rewarded video and can play it at once. parseExtras requires an Activity context and
 * reads video_auto_play. load builds a RewardVideo; when it reports loaded, the AdDisplayModel
 * held inside it is read by type to build a fresh currentAd. Play, click, close and completion
 * callbacks all use that currentAd. Close and completion are queued on the worker, so the
 * CoralVideoListener answers there and its result goes to finishVideo.
 */
package ad.request.new_;

import android.app.Activity;
import android.content.Context;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.RewardVideo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralVideoListener;
import com.tz.sdk.core.loader.BaseWorker;
import com.tz.sdk.core.utils.ClassUtil;
import com.tz.sdk.core.utils.LogUtil;

import java.util.Objects;

public final class RewardVideoLoader extends AdTypeBase<RewardVideoLoader, CoralVideoListener> {
    /**
     * Defaults to true; only a video_auto_play entry in mExtras can turn autoplay off.
     */
    public boolean autoPlay = true;

    public RewardVideoLoader(Context context, BaseWorker worker) {
        super(context, worker);
    }

    @Override
    public boolean parseExtras() {
        if (!super.parseExtras()) {
            return false;
        }

        if (!(context instanceof Activity)) {
            reportError(302);
            return false;
        }

        if (mExtras != null &&
                mExtras.containsKey("video_auto_play")) {
            try {
                // A null or non-Boolean value reports 309 and stops parsing. A valid false leaves
                // the video loaded but not played.
                autoPlay = (boolean) Objects.requireNonNull(mExtras.get("video_auto_play"));
            } catch (NullPointerException | ClassCastException e) {
                e.printStackTrace();
                reportError(309);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean load() {
        if (!super.load()) {
            return false;
        }
        RewardVideo rewardVideo = new RewardVideo();
        extra = rewardVideo;
        rewardVideo.load(new RewardVideo.RVListener() {
            @Override
            public void loaded() {
                // ClassUtil looks up the AdDisplayModel held inside rewardVideo by its class
                // rather than by a field name.
                AdDisplayModel adDisplayModel =
                        ClassUtil.getFieldObjectByClass(rewardVideo, AdDisplayModel.class);
                // Each loaded callback replaces currentAd with a new CoralAD, whereas the
                // full-screen loader reuses an existing one.
                currentAd = new CoralAD(adDisplayModel);
                requestData(currentAd);
                // Autoplay needs all three conditions: no interception, autoPlay set to true, and
                // a non-null context to cast to Activity.
                if (!interceptLoaded(currentAd) && autoPlay && context != null) {
                    currentAd.playVideo((Activity) context);
                    LogUtil.debug("TZSDK_CoralRewardVideo_playVideo", currentAd.toString(), true);
                }
            }

            @Override
            public void onAdError(ADError e) {
                reportAdError(e);
            }

            @Override
            public void onVideoPlay() {
                width(currentAd);
            }

            @Override
            public void onClose() {
                LogUtil.debug("TZSDK_CoralRewardVideo_onClose", String.valueOf(currentAd), true);
                Runnable closeTask = new Runnable() {
                    @Override
                    public void run() {
                        if (listener!=null) {
                            // A null currentAd yields a null URL; without a listener, finishVideo
                            // is skipped.
                            boolean intercept = ((CoralVideoListener) listener).onVideoClosed(currentAd, currentAd != null ? currentAd.getVideoUrl() : null);
                            finishVideo(intercept, currentAd);
                        }
                    }
                };
                BaseWorker worker = RewardVideoLoader.this.worker;
                if (worker != null) {
                    worker.onAsyncResult(closeTask, false);
                }
            }

            @Override
            public void onClick() {
                handleClick(currentAd);
            }

            @Override
            public void onVideoComplete() {
                LogUtil.debug("TZSDK_CoralRewardVideo_onVideoComplete", String.valueOf(currentAd), true);
                Runnable completeTask = new Runnable() {
                    @Override
                    public void run() {
                        // Completion asks onVideoFinished rather than onVideoClosed, and its
                        // return value likewise decides what finishVideo does.
                        if (listener!=null) {
                            boolean intercept = ((CoralVideoListener) listener).onVideoFinished(currentAd, currentAd != null ? currentAd.getVideoUrl() : null);
                            finishVideo(intercept, currentAd);
                        }
                    }
                };
                BaseWorker worker = RewardVideoLoader.this.worker;
                if (worker != null) {
                    worker.onAsyncResult(completeTask, false);
                }
            }
        }, context, adId);
        return true;
    }
}
