/*
 * Loads a splash image ad into a container view and skip view that the caller supplies through
 * extras. parseExtras requires both views. loadAd requires an Activity context and maps the SDK
 * callbacks onto reporting and the splash listener. Presentation is reported as exposure and
 * clicks go to reportClick. Ticks and dismissal are posted to the listener through the worker's
 * onAsyncResult.
 */
package ad.request.new_;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADSplashImage;
import com.tencent.ep.shanhuad.adpublic.adbuilder.SplashAdListener;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.callback.CoralSplashImageListener;
import com.tz.sdk.core.loader.BaseWorker;
import com.tz.sdk.core.utils.LogUtil;

import java.util.Objects;

public final class SplashImageAd extends AdTypeBase<SplashImageAd,CoralSplashImageListener>{
    /**
     * Set only by parseExtras. Unlike the feed flags, both views are mandatory.
     */
    public ViewGroup containerView;
    public View skipView;
    public SplashImageAd(Context context, BaseWorker worker){
        super(context,worker);
    }

    @Override
    public boolean parseExtras() {
        if(super.parseExtras()){
            // A null mExtras, or either key missing, null or of the wrong type, fails with 307. If
            // the container reads fine but the skip view fails, containerView keeps its new value
            // although false is returned.
            try {
                containerView = (ViewGroup) Objects
                        .requireNonNull(mExtras.get("splash_image_container_viewgroup"));
                skipView = (View) Objects
                        .requireNonNull(mExtras.get("splash_image_skip_view"));
                return true;
            }catch (NullPointerException | ClassCastException e){
                e.printStackTrace();
                reportError(307);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean loadAd() {
        if(!super.loadAd()){
            return false;
        }
        // The splash ad requires context to be an Activity. Any other Context reports 302 and
        // fails loading.
        if(!(context instanceof Activity)){
            reportError(302);
            return false;
        }
        extra = new ADSplashImage((Activity) context);
        ((ADSplashImage)extra).load(new SplashAdListener(){

            @Override
            public void onAdError(final ADError error) {
                reportAdError(error);
            }

            // Ignored here. Exposure is reported from onADPresent instead, so it is counted once
            // per presentation.
            @Override
            public void onADExposure() {

            }

            @Override
            public void onADPresent() {
                reportExposure(null);
            }

            @Override
            public void onADClicked() {
                reportClick(null,null);
            }

            @Override
            public void onADTick(final long millis) {
                // Each tick posts its own runnable carrying the captured millis value.
                Runnable tick = new Runnable() {
                    @Override
                    public void run() {
                        CoralADListener listener = SplashImageAd.this.listener;
                        if (listener != null) {
                            ((CoralSplashImageListener) listener).onAdTimeTick(millis);
                        }
                    }
                };
                BaseWorker worker = SplashImageAd.this.worker;
                if (worker != null) {
                    worker.onAsyncResult(tick, false);
                }
            }

            @Override
            public void onADDismissed() {
                LogUtil.debug("TZSDK_CoralSplashImage_onADDismissed", String.valueOf(currentAd), true);
                // onADDismissed reaches the listener as onAdTimesUp whatever caused the dismissal.
                Runnable timesUp = new Runnable() {
                    @Override
                    public void run() {
                        CoralADListener listener = SplashImageAd.this.listener;
                        if (listener != null) {
                            ((CoralSplashImageListener) listener).onAdTimesUp();
                        }
                    }
                };
                BaseWorker worker = SplashImageAd.this.worker;
                if (worker != null) {
                    worker.onAsyncResult(timesUp, false);
                }
            }
        },adId,containerView,skipView);
        return true;
    }

}
