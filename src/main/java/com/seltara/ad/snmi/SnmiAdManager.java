package com.seltara.ad.snmi;

import com.galmevel.module_ad_snmi.bean.SnmiAdResponse;
import com.seltara.ad.bean.SnmiAd;
import com.seltara.ad.network.UrlService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the SNMI ad behind each app download that an ad click started, and sends that ad's
 * tracking URLs for the download's later steps (ApkDownloadReceiver).
 */
public class SnmiAdManager {
    public static final String TRACKING_DOWNLOAD_START = "downloadstart";
    public static final String TRACKING_DOWNLOAD_COMPLETE = "downloadcomplete";
    public static final String TRACKING_INSTALL_START = "installstart";

    private static final SnmiAdManager INSTANCE = new SnmiAdManager();
    private final Map<String, SnmiAd> downloads = new HashMap<>();

    public static SnmiAdManager getInstance() {
        return INSTANCE;
    }

    public void snmiAdDownloadStart(String url, SnmiAd ad) {
        downloads.put(url, ad);
        report(url, TRACKING_DOWNLOAD_START);
    }

    public void snmiAdDownloadComplete(String url) {
        report(url, TRACKING_DOWNLOAD_COMPLETE);
    }

    public void snmiAdInstallStart(String url) {
        report(url, TRACKING_INSTALL_START);
        downloads.remove(url);
    }

    /** Sends the tracking URLs of the first event of this type; a download no ad started sends none. */
    private void report(String url, String eventType) {
        SnmiAd ad = downloads.get(url);
        if (ad == null || ad.first() == null || ad.first().getTrackingevents() == null) {
            return;
        }
        for (SnmiAdResponse.AdsBean.TrackingeventBean event : ad.first().getTrackingevents()) {
            if (eventType.equals(event.getEventtype())) {
                List<String> urls = event.getTracking();
                if (urls != null) {
                    for (String u : urls) {
                        UrlService.snmiRequest(u, ad.reportData);
                    }
                }
                return;
            }
        }
    }
}
