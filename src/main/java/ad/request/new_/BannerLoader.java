/*
 * Loads a banner ad into an Activity. parseExtras checks the context and reads an optional
 * container ViewGroup and refresh interval from mExtras. load then builds an ADBanner with that
 * interval and keeps it in extra. When the banner view arrives, a task queued on the worker moves
 * the view into the container and tells the listener. On close the banner is destroyed and the
 * listener is told the same way. load casts context to Activity, and only the check in parseExtras
 * guarantees that cast.
 */
package ad.request.new_;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADBanner;
import com.tencent.ep.shanhuad.adpublic.adbuilder.BannerAdListener;
import com.tz.sdk.coral.callback.CoralBannerListener;
import com.tz.sdk.core.loader.BaseWorker;
import com.tz.sdk.core.utils.LogUtil;

import java.util.Objects;

public final class BannerLoader extends AdTypeBase<BannerLoader, CoralBannerListener> {

    /**
     * Passed to the ADBanner constructor; the default 30 stays in force when mExtras has no
     * banner_refresh_time entry.
     */
    public int refreshSeconds = 30;
    /**
     * Optional target for the loaded banner view; when it is null the view is only handed to the
     * listener and attached nowhere.
     */
    public ViewGroup container;

    public BannerLoader(Context context, BaseWorker worker) {
        super(context, worker);
    }

    @Override
    public boolean parseExtras() {
        if (!super.parseExtras()) {
            return false;
        }

        // Banner creation casts context to Activity, so any other context is rejected here with
        // code 302 before a load can start.
        if (!(context instanceof Activity)) {
            reportError(302);
            return false;
        }

        // A present key with a null value fails requireNonNull, and a value that is not a
        // ViewGroup fails the cast; either way 310 is reported and parsing stops.
        if (mExtras != null && mExtras.containsKey("banner_container_viewgroup")) {
            try {
                container = (ViewGroup) Objects.requireNonNull(mExtras.get("banner_container_viewgroup"));
            } catch (NullPointerException | ClassCastException e) {
                e.printStackTrace();
                reportError(310);
                return false;
            }
        }

        if (mExtras != null && mExtras.containsKey("banner_refresh_time")) {
            try {
                // The unboxing cast needs an Integer, so a Long or String value throws
                // ClassCastException and reports 311. Example: 45 passes the range test, while 20
                // and 150 report 312.
                refreshSeconds = (Integer) Objects.requireNonNull(mExtras.get("banner_refresh_time"));
                // 0 disables refreshing; otherwise the interval must be 30..120 seconds
                if ((refreshSeconds < 30 || refreshSeconds > 120) && refreshSeconds != 0) {
                    reportError(312);
                    return false;
                }
            } catch (NullPointerException | ClassCastException e) {
                e.printStackTrace();
                reportError(311);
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
        // The interval and the Activity cast both rely on parseExtras; extra keeps the banner so
        // that onClose can destroy it.
        ADBanner banner = new ADBanner((Activity) context, refreshSeconds);
        extra = banner;
        banner.load(adId, new BannerAdListener() {
            @Override
            public void onADLoaded(View view) {
                LogUtil.debug("TZSDK_CoralBanner_onADLoaded", view.toString(), true);
                Runnable loadedTask = new Runnable() {
                    @Override
                    public void run() {
                        if (container != null) {
                            // An Android view can have only one parent, and addView throws
                            // IllegalStateException otherwise, so the view is detached from any
                            // earlier parent first.
                            ViewGroup parent = (ViewGroup) view.getParent();
                            if (parent != null) {
                                parent.removeView(view);
                            }

                            // Clearing existing children leaves only the newest banner view in the
                            // container.
                            if (container.getChildAt(0) != null) {
                                container.removeAllViews();
                            }
                            container.addView(view);
                        }
                        if (listener!=null) {
                            ((CoralBannerListener)listener).onAdLoaded(view);
                        }
                    }
                };
                // The container update and the listener call both run only through the worker;
                // with a null worker neither happens.
                BaseWorker worker = BannerLoader.this.worker;
                if (worker != null) {
                    worker.onAsyncResult(loadedTask, false);
                }
            }

            @Override
            public void onClose() {
                // The banner is destroyed before the close task is queued, so it is released even
                // when the worker is null.
                if (extra instanceof ADBanner) {
                    ((ADBanner) extra).destroy();
                }
                LogUtil.debug("TZSDK_CoralBanner_onClose", String.valueOf(currentAd), true);
                Runnable closeTask = new Runnable() {
                    @Override
                    public void run() {
                        if (listener!=null) {
                            ((CoralBannerListener)listener).onAdClosed();
                        }
                    }
                };
                BaseWorker worker = BannerLoader.this.worker;
                if (worker != null) {
                    worker.onAsyncResult(closeTask, false);
                }
            }

            @Override
            public void onAdError(ADError e) {
                reportAdError(e);
            }

            @Override
            public void onADShow() {
                width(null);
            }

            @Override
            public void onADClicked() {
                // Banner clicks carry no native data or meta info, so both arguments are null.
                notifyClick(null, null);
            }
        });
        return true;
    }
}
