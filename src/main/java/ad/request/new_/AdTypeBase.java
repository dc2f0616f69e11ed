/*
 * Shared base for each ad loader. It checks request parameters, fills default sizes and builds the
 * AdID, then turns platform callbacks into CoralAD objects and listener calls. Each handler builds
 * its result at once but delivers it as a task posted through the worker's onAsyncResult, so
 * nothing reaches the listener when worker is null. Subclasses override load, call super.load
 * first so adId exists, then start a platform request. Its callbacks go to handleLoadedList,
 * handleShowInfo, handleNativeClick, handleError and dispatchGdtEvent.
 */
package ad.request.new_;

import android.content.Context;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.AdRequestData;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.core.ad.ADEvent;
import com.tz.sdk.core.ad.ADExtras;
import com.tz.sdk.core.loader.BaseWorker;
import com.tz.sdk.core.report.ReporterEngine;
import com.tz.sdk.core.utils.LogUtil;
import com.tz.sdk.core.utils.PackageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import ad.request.AdFailure;
import shanhuAD.b;

/**
 * T is the subclass itself, so withExtras can return the concrete loader for chaining into load.
 */
public class AdTypeBase<T extends AdTypeBase, L extends CoralADListener> extends ADExtras {
    public AdID adId;
    public AdRequestData requestData;
    public BaseWorker worker;
    public L listener;
    public int width;
    public int height;
    public int count;
    public int taskType;
    public RewardTask rewardTask;
    /**
     * Set by handleClick and read by GdtEventTask. Download and install events are therefore
     * reported against the last clicked ad, or null before any click.
     */
    public CoralAD currentAd;
    /**
     * True by default, so ads whose package is already installed are dropped unless the
     * exclude_installed_package extra is false.
     */
    public boolean excludeInstalled = true;
    public Context context;
    /**
     * Attached to every ad that passes the filter. InterstitialAdType sets it to its ADScreen
     * before loading.
     */
    public b extra;
    /**
     * Each of these flags turns true once and is never reset in this class. A loader therefore
     * reports each download stage, and submits its reward, at most once.
     */
    public boolean installed;
    public boolean downloading;
    public boolean downloaded;
    public boolean rewarded;

    public AdTypeBase(Context ctx, BaseWorker worker) {
        this.context = ctx;
        this.worker = worker;
    }

    /**
     * Checks run in order and stop at the first failure: missing requestData gives 303, a negative
     * size 304, a negative count gives 305, then the exclude_installed_package extra is checked.
     * Zero sizes pass and are filled in by load.
     */
    public boolean checkParams() {
        if (requestData == null) {
            reportError(303);
            return false;
        } else if (width < 0 || height < 0) {
            reportError(304);
            return false;
        } else if (count < 0) {
            reportError(305);
            return false;
        } else {
            if (mExtras != null) {
                if (mExtras.containsKey("exclude_installed_package")) {
                    try {
                        // A Boolean value is unboxed. A null value fails requireNonNull and any
                        // other type fails the cast; both give 313.
                        excludeInstalled = (boolean) Objects.requireNonNull(mExtras.get("exclude_installed_package"));
                    } catch (NullPointerException | ClassCastException e) {
                        e.printStackTrace();
                        reportError(313);
                        return false;
                    }
                }
            }
            return true;
        }
    }

    @SuppressWarnings("all")
    public T withExtras(HashMap<String, Object> extras) {
        return (T) super.with(extras);
    }

    @Override
    public Object with(String key, Object value) {
        return (AdTypeBase) super.with(key, value);
    }

    @Override
    public Object with(HashMap map) {
        return (AdTypeBase) super.with(map);
    }

    /**
     * Returns false only when checkParams fails, and that error has already been reported. For
     * example, width 0, height 250 and count 0 become 968, 250 and 1, and adId is built from
     * requestData.positionId at that size.
     */
    public boolean load() {
        if (!checkParams()) {
            return false;
        }
        if (width == 0) {
            width = 968;
        }
        if (height == 0) {
            height = 300;
        }
        if (count == 0) {
            count = 1;
        }
        adId = new AdID(requestData.positionId, null, width, height);
        return true;
    }

    public boolean shouldSkip(CoralAD ad) {
        // For example, with excludeInstalled true and the ad's package present on the device, the
        // ad is dropped.
        return excludeInstalled && PackageUtil.isPackageInstalled(context, ad.getPackageName());
    }

    public void reportError(final int code) {
        final AdFailure failure = new AdFailure(code);
        LogUtil.error("TZSDK_CoralTypeBase_whenAdError", failure.toString(), false);
        final Runnable errorTask = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(failure);
                }
            }
        };
        // Without a worker the error is only logged.
        if (worker != null) {
            worker.onAsyncResult(errorTask, false);
        }
    }

    public final void fillAd(CoralAD ad) {
        // The reward task's type takes precedence over taskType. For example, a loader from
        // AdPullWorker with no task and taskType -1 writes "-1".
        ad.setAdType(String.valueOf(rewardTask != null ? rewardTask.getTaskType() : taskType));
        // adId stays null until load has run, so ads filled earlier carry no position ID.
        if (adId != null) {
            ad.setPositionId(String.valueOf(adId.posID));
        }
    }

    public void handleLoadedList(final List<AdMetaInfo> adMetaInfoList) {
        final List<CoralAD> loaded = new ArrayList<>();
        for (AdMetaInfo adMetaInfo : adMetaInfoList) {
            CoralAD ad = new CoralAD(adMetaInfo);
            // Filtered ads are dropped silently. If every ad is skipped, the listener receives an
            // empty list.
            if (!shouldSkip(ad)) {
                ad.setExtra(extra);
                fillAd(ad);
                loaded.add(ad);
            }
        }
        LogUtil.debug("TZSDK_CoralTypeBase_whenAdLoaded", loaded.toString(), true);
        final Runnable loadedTask = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(loaded);
                }
            }
        };
        if (worker != null) {
            worker.onAsyncResult(loadedTask, false);
        }
    }

    public void handleLoaded(CoralAD ad) {
        final List<CoralAD> loaded = new ArrayList<>();
        // Delivery works as in handleLoadedList but for a single ad; a skipped ad yields an empty
        // list.
        if (!shouldSkip(ad)) {
            ad.setExtra(extra);
            fillAd(ad);
            loaded.add(ad);
        }
        LogUtil.debug("TZSDK_CoralTypeBase_whenAdLoaded", loaded.toString(), true);
        final Runnable loadedTask = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(loaded);
                }
            }
        };
        if (worker != null) {
            worker.onAsyncResult(loadedTask, false);
        }
    }

    public void handleShowInfo(AdMetaInfo info) {
        handleShow(new CoralAD(info));
    }

    public void handleShow(CoralAD ad) {
        // A null ad is replaced by an empty CoralAD, so fillAd, the log and the report still get
        // an object.
        final CoralAD shown = ad != null ? ad : new CoralAD();
        fillAd(shown);
        LogUtil.debug("TZSDK_CoralTypeBase_whenAdShow", shown.toString(), true);
        final Runnable showTask = new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    // A true return from the listener can trigger the reward submit in
                    // notifyResult.
                    boolean result = listener.onAdShow(shown);
                    notifyResult(result, shown);
                }
            }
        };
        if (worker != null) {
            worker.onAsyncResult(showTask, false);
        }
        // Reported right away on the calling thread, without waiting for the posted task or
        // needing a worker.
        ReporterEngine.get().onAdEvent(ADEvent.Show, shown);
    }

    public void notifyResult(boolean event, CoralAD ad) {
        // rewarded is set on the first true result even when rewardTask is null. A task bound
        // afterwards is therefore never submitted from this instance.
        if (event && !rewarded) {
            rewarded = true;
            if (rewardTask != null) {
                rewardTask.submit(context, ad, listener);
            }
        }
    }

    public void dispatchGdtEvent(final int gdtEvent) {
        GdtEventTask task = new GdtEventTask(this, gdtEvent);
        if (worker != null) {
            worker.onAsyncResult(task, false);
        }
    }

    public void handleClick(CoralAD ad) {
        // currentAd is replaced before posting. Both the posted task and later GdtEventTask runs
        // read the field at the time they run.
        currentAd = ad != null ? ad : new CoralAD();
        fillAd(currentAd);
        if (listener != null) {
            // Called synchronously, before the posted click task runs.
            listener.bindToH5Listener(currentAd);
        }
        LogUtil.debug("TZSDK_CoralTypeBase_whenAdClicked", currentAd.toString(), true);
        Runnable clickTask = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    boolean result = listener.onAdClicked(currentAd);
                    notifyResult(result, currentAd);
                }
            }
        };
        if (worker != null) {
            worker.onAsyncResult(clickTask, false);
        }
        ReporterEngine.get().onAdEvent(ADEvent.Click, currentAd);
    }

    public void handleNativeClick(NativeUnifiedADData data, AdMetaInfo info) {
        // Prefers the meta info, then the native data, and otherwise builds an ad from null meta
        // info.
        handleClick(info != null ? new CoralAD(info) : (data != null ? new CoralAD(data) : new CoralAD((AdMetaInfo) null)));
    }

    public void handleError(ADError adError) {
        // adError is read directly, so it must not be null.
        final AdFailure failure = new AdFailure(adError.code, adError.msg);
        LogUtil.error("TZSDK_CoralTypeBase_whenAdError", failure.toString(), false);
        Runnable errorTask = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(failure);
                }
            }
        };
        if (worker != null) {
            worker.onAsyncResult(errorTask, false);
        }
    }
}
