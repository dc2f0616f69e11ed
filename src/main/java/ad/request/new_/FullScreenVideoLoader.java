/*
 * Loads a full-screen video ad and can play it at once. parseExtras requires an Activity context
 * and reads an optional video_auto_play flag. load builds an ADFullScreenVideo and keeps it in
 * extra; on load the result is held in currentAd, which every later callback reads. Unless
 * interceptLoaded returns true, the video plays immediately when autoPlay is set. End, dismiss and
 * skip events are queued on the worker so the CoralVideoListener is called from there; the answers
 * to end and dismiss feed finishVideo.
 */
package ad.request.new_;

import android.app.Activity;
import android.content.Context;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADFullScreenVideo;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralVideoListener;
import com.tz.sdk.core.loader.BaseWorker;
import com.tz.sdk.core.utils.LogUtil;

import java.util.Objects;

public final class FullScreenVideoLoader extends AdTypeBase<FullScreenVideoLoader, CoralVideoListener> {
    /**
     * Defaults to true, so a missing video_auto_play entry still plays the video as soon as it
     * loads.
     */
    public boolean autoPlay = true;

    public FullScreenVideoLoader(Context context, BaseWorker worker) {
        super(context, worker);
    }

    @Override
    public boolean parseExtras() {
        if (!super.parseExtras()) {
            return false;
        }

        // Playback casts context to Activity, so any other context is rejected with code 302
        // during parsing.
        if (!(context instanceof Activity)) {
            reportError(302);
            return false;
        }

        if (mExtras != null &&
                mExtras.containsKey("video_auto_play")) {
            try {
                // Casting to primitive boolean unboxes a Boolean. A null value fails
                // requireNonNull and any other type fails the cast; both report 309.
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
        ADFullScreenVideo adFullScreenVideo = new ADFullScreenVideo();
        extra = adFullScreenVideo;
        adFullScreenVideo.load(new ADFullScreenVideo.FSListener() {
            @Override
            public void loaded() {
                // An existing currentAd is reused rather than replaced, so a repeated loaded
                // callback on the same loader keeps the earlier object.
                if(currentAd == null){
                    currentAd = new CoralAD();
                }
                requestData(currentAd);
                // When interceptLoaded returns true, autoplay is skipped. The context null check
                // guards the Activity cast.
                if (!interceptLoaded(currentAd)) {
                    if (autoPlay && context != null) {
                        currentAd.playVideo((Activity) context);
                        LogUtil.debug("TZSDK_CoralFullScreenVideo_playVideo", currentAd.toString(), true);
                    }
                }
            }

            @Override
            public void onAdError(ADError e) {
                reportAdError(e);
            }

            @Override
            public void onVideoPlayStart() {
                width(currentAd);
            }

            @Override
            public void onVideoPlayEnd() {
                LogUtil.debug("TZSDK_CoralFullScreenVideo_onVideoPlayEnd", String.valueOf(currentAd), true);
                Runnable endTask = new Runnable() {
                    @Override
                    public void run() {
                        // The listener's return value decides what finishVideo does; with no
                        // listener, finishVideo is not called. A null currentAd gives a null video
                        // URL instead of a crash.
                        if(listener!=null) {
                            boolean intercept = ((CoralVideoListener) listener).onVideoFinished(currentAd, currentAd != null?currentAd.getVideoUrl():null);
                            finishVideo(intercept, currentAd);
                        }
                    }
                };
                BaseWorker worker = FullScreenVideoLoader.this.worker;
                if (worker != null) {
                    worker.onAsyncResult(endTask, false);
                }
            }

            @Override
            public void onPageDismiss() {
                LogUtil.debug("TZSDK_CoralFullScreenVideo_onPageDismiss", String.valueOf(currentAd), true);
                // Dismissal follows the end-of-playback path but asks onVideoClosed, and its
                // return value likewise goes to finishVideo.
                Runnable dismissTask = new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null) {
                            boolean intercept = ((CoralVideoListener) listener).onVideoClosed(currentAd, currentAd != null?currentAd.getVideoUrl():null);
                            finishVideo(intercept, currentAd);
                        }
                    }
                };
                BaseWorker worker = FullScreenVideoLoader.this.worker;
                if (worker != null) {
                    worker.onAsyncResult(dismissTask, false);
                }
            }

            @Override
            public void onSkippedVideo() {
                LogUtil.debug("TZSDK_CoralFullScreenVideo_onSkippedVideo", String.valueOf(currentAd), true);
                Runnable skipTask = new Runnable() {
                    @Override
                    public void run() {
                        // A skip only informs the listener; unlike end and dismiss, it never calls
                        // finishVideo.
                        if(listener!=null) {
                            ((CoralVideoListener) listener).onVideoSkipped(currentAd, currentAd != null?currentAd.getVideoUrl():null);
                        }
                    }
                };
                BaseWorker worker = FullScreenVideoLoader.this.worker;
                if (worker != null) {
                    worker.onAsyncResult(skipTask, false);
                }
            }

            @Override
            public void onAdClicked() {
                // Clicks go to the base handleClick with the same currentAd set up in loaded.
                handleClick(currentAd);
            }
        }, adId);
        return true;
    }
}
