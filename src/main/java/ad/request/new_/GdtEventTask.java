/*
 * Runs one download-lifecycle event for a loader when posted through the worker's onAsyncResult.
 * It calls the matching listener method once per loader, logs it and reports it to ReporterEngine.
 * The listener's return value then goes to notifyResult for a possible reward.
 */
package ad.request.new_;

import com.tz.sdk.core.ad.ADEvent;
import com.tz.sdk.core.report.ReporterEngine;
import com.tz.sdk.core.utils.LogUtil;

public class GdtEventTask implements Runnable {
    /**
     * GDT event code: 4 download start, 8 download success,
     * 1 install success, 666 app activated
     */
    public final int eventCode;
    public final AdTypeBase owner;

    public GdtEventTask(AdTypeBase adTypeBase, int gdtEvent) {
        this.owner = adTypeBase;
        this.eventCode = gdtEvent;
    }

    @Override
    public void run() {
        // With no listener nothing runs and no flag is set, so the same event can still fire later
        // once a listener is attached.
        if (owner.listener == null) {
            return;
        }
        // Codes outside the four cases leave result false, which notifyResult ignores.
        boolean result = false;
        switch (eventCode) {
            case 4: {
                // The flag is set before the callback, so a repeated event for this loader is
                // ignored.
                if (!owner.downloading) {
                    owner.downloading = true;
                    result = owner.listener.onAppDownloading(owner.currentAd, owner.currentAd != null ? owner.currentAd.getDownloadUrl() : null);
                    LogUtil.debug("TZSDK_CoralTypeBase_whenGDTEvent", "start downloading: " + owner.currentAd, true);
                    if (owner.currentAd != null) {
                        ReporterEngine.get().onAdEvent(ADEvent.Download_Start, owner.currentAd);
                    }
                }
                break;
            }
            case 8: {
                if (!owner.downloaded) {
                    owner.downloaded = true;
                    result = owner.listener.onAppDownloaded(owner.currentAd, owner.currentAd != null ? owner.currentAd.getDownloadUrl() : null, null);
                    LogUtil.debug("TZSDK_CoralTypeBase_whenGDTEvent", "download success: " + owner.currentAd, true);
                    if (owner.currentAd != null) {
                        ReporterEngine.get().onAdEvent(ADEvent.Download_Success, owner.currentAd);
                    }
                }
                break;
            }
            case 1: {
                if (!owner.installed) {
                    owner.installed = true;
                    result = owner.listener.onAppInstalled(owner.currentAd, owner.currentAd != null ? owner.currentAd.getDownloadUrl() : null, null);
                    LogUtil.debug("TZSDK_CoralTypeBase_whenGDTEvent", "install success: " + owner.currentAd, true);
                    if (owner.currentAd != null) {
                        ReporterEngine.get().onAdEvent(ADEvent.Install_Success, owner.currentAd);
                    }
                    // Install posts a separate activation task, so an install callback is followed
                    // by an activation callback on a later run.
                    owner.dispatchGdtEvent(666);
                }
                break;
            }
            // Activation has no flag of its own; it repeats only if 666 is dispatched again.
            case 666: {
                result = owner.listener.onAppActivated(owner.currentAd, owner.currentAd != null ? owner.currentAd.getDownloadUrl() : null, null);
                LogUtil.debug("TZSDK_CoralTypeBase_whenGDTEvent", "app activated: " + owner.currentAd, true);
                if (owner.currentAd != null) {
                    ReporterEngine.get().onAdEvent(ADEvent.Activated, owner.currentAd);
                }
                break;
            }
        }
        owner.notifyResult(result, owner.currentAd);
    }
}
