package com.seltara.ad.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.seltara.ad.bean.Ad;
import com.seltara.ad.bean.FeedsAdDataBean;
import com.seltara.ad.bean.SnmiAd;
import com.seltara.ad.bean.feedsbean.BaiduAdData;
import com.seltara.ad.bean.feedsbean.CustomAdData;
import com.seltara.ad.bean.feedsbean.FeedsAdData;
import com.seltara.ad.bean.feedsbean.GdtAdData;
import com.seltara.ad.bean.feedsbean.KsAdData;
import com.seltara.ad.bean.feedsbean.PlatformAdData;
import com.seltara.ad.bean.feedsbean.SnmiAdData;
import com.seltara.ad.bean.feedsbean.TTAdData;
import com.seltara.ad.bean.feedsbean.TTNativeExpressAdData;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.network.UrlService;
import com.seltara.ad.snmi.SnmiAdManager;
import com.seltara.ad.view.IViewMotionRecord;
import com.seltara.ad.view.WebViewAdActivity;

import java.util.List;
import selnofen.adloader.LoaderConfig;

/**
 * What every placement does with a fetched ad: read its texts, send its show and click report
 * URLs, open its landing page (or deep link, or app download), and turn the ad a feed request
 * won into the FeedsAdData that lists draw.
 */
public class AdUtils implements LoaderConfig.CustomAdBusiness {

    private static SnmiAd.AdsBean first(SnmiAd ad) {
        return ad == null ? null : ad.first();
    }

    public static String getAdTitle(SnmiAd ad) {
        return first(ad) == null ? "" : first(ad).getTitle();
    }

    public static String getAdContent(SnmiAd ad) {
        return first(ad) == null ? "" : first(ad).getDesc();
    }

    public static String getAdSrc(SnmiAd ad) {
        return first(ad) == null ? "" : first(ad).getSrc();
    }

    public static String getAdIcon(SnmiAd ad) {
        return first(ad) == null ? "" : first(ad).getIcon();
    }

    /** Sends each URL once, its macros filled (UrlService.request). */
    public static void reportAdShowEvent(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                UrlService.request(url);
            }
        }
    }

    public static void reportAdClickEvent(List<String> urls) {
        reportAdShowEvent(urls);
    }

    /** The first ad's display reports, filled with the ad's report coordinates. */
    public static void reportAdShowEvent(SnmiAd ad) {
        SnmiAd.AdsBean bean = first(ad);
        if (bean != null && bean.getDisplayreport() != null) {
            for (com.galmevel.module_ad_snmi.bean.SnmiAdResponse.AdsBean.DisplayreportBean report : bean.getDisplayreport()) {
                if (!TextUtils.isEmpty(report.getReporturl())) {
                    UrlService.snmiRequest(report.getReporturl(), ad.reportData);
                }
            }
        }
    }

    public static void reportAdShowEvent(PlatformAdData data) {
        reportAdShowEvent(data.getPms());
    }

    public static void reportAdClickEvent(PlatformAdData data) {
        reportAdClickEvent(data.getCms());
    }

    public static void reportAdShowEvent(Ad ad) {
        if (ad != null) reportAdShowEvent(ad.getImprUrls());
    }

    public static void reportAdClickEvent(Ad ad) {
        if (ad != null) reportAdClickEvent(ad.getClickUrls());
    }

    public static boolean isGdt(Ad ad) {
        return ad != null && ad.isGdt();
    }

    /** Fills a GDT landing URL's click macros from where the view was touched and its size. */
    public static String inflateUrlWithPosition(String url, View view) {
        if (TextUtils.isEmpty(url) || view == null) {
            return url;
        }
        String[] down = {"0", "0"};
        String[] up = {"0", "0"};
        if (view instanceof IViewMotionRecord) {
            IViewMotionRecord record = (IViewMotionRecord) view;
            down = new String[]{String.valueOf((int) record.getDownX()), String.valueOf((int) record.getDownY())};
            up = new String[]{String.valueOf((int) record.getUpX()), String.valueOf((int) record.getUpY())};
        }
        return new UrlFormatUtils().formatUrl(url, down, 1, view.getWidth(), view.getHeight(), up);
    }

    public static void inflateUrlWithPosition(Ad ad, View view) {
        if (ad != null) ad.setLandingUrl(inflateUrlWithPosition(ad.getLandingUrl(), view));
    }

    public static void loadAdClickEvent(CustomAdData data, Context context) {
        loadLandUrl(data.getJump_url(), data.getJump_type(), context);
    }

    public static void loadAdClickEvent(PlatformAdData data, Context context) {
        List<String> deepLinks = data.getDeepLink();
        if (deepLinks == null || deepLinks.isEmpty() || !openDeepLink(deepLinks.get(0), context)) {
            loadLandUrl(data.getLdp(), data.getLandingType(), context);
        }
    }

    public static void loadAdClickEvent(Ad ad, Context context) {
        if (ad == null || openDeepLink(ad.getDeepLink(), context)) {
            return;
        }
        if (!TextUtils.isEmpty(ad.getDownloadUrl())) {
            DownloadAdUtils.getInstance().downloadApp(ad.getDownloadUrl(), ad.getTitle());
        } else {
            loadLandUrl(ad.getLandingUrl(), 0, context);
        }
    }

    /** Reports the click of the SNMI ad shown in view, then opens it. */
    public static void loadAdClickEvent(SnmiAd ad, Context context, View view) {
        SnmiAd.AdsBean bean = first(ad);
        if (bean == null) {
            return;
        }
        ad.reportData.buildReportCoordinate(view);
        if (bean.getClickreport() != null) {
            for (String url : bean.getClickreport()) {
                UrlService.snmiRequest(url, ad.reportData);
            }
        }
        openSnmiAd(ad, bean, context, true);
    }

    /** As loadAdClickEvent, with the touch points given; the click is reported only once. */
    public static void loadAdClickEventNew(View view, SnmiAd ad, Context context, String[] down, String[] up, boolean hasClicked) {
        reportSnmiClick(view, ad, down, up, hasClicked);
        SnmiAd.AdsBean bean = first(ad);
        if (bean != null) openSnmiAd(ad, bean, context, true);
    }

    /** The click report alone, for an ad whose app was already opened. */
    public static void loadAdClickEventNewWithOutDownload(View view, SnmiAd ad, Context context, String[] down, String[] up, boolean hasClicked) {
        reportSnmiClick(view, ad, down, up, hasClicked);
    }

    private static void reportSnmiClick(View view, SnmiAd ad, String[] down, String[] up, boolean hasClicked) {
        SnmiAd.AdsBean bean = first(ad);
        if (bean == null || hasClicked || bean.getClickreport() == null) {
            return;
        }
        for (String url : bean.getClickreport()) {
            UrlService.request(new UrlFormatUtils().formatUrl(url, down, bean.is_gdt(), view.getWidth(), view.getHeight(), up));
        }
    }

    private static void openSnmiAd(SnmiAd ad, SnmiAd.AdsBean bean, Context context, boolean download) {
        if (openDeepLink(bean.getDplink(), context)) {
            return;
        }
        String link = bean.getLink();
        // admode 2: the link is an app to download
        if (download && bean.getAdmode() == 2 && !TextUtils.isEmpty(link)) {
            if (DownloadAdUtils.getInstance().downloadApp(link, bean.getTitle())) {
                SnmiAdManager.getInstance().snmiAdDownloadStart(link, ad);
            }
        } else {
            loadLandUrl(link, 0, context);
        }
    }

    private static boolean openDeepLink(String deepLink, Context context) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a landing URL: a web address in the ad web view, any other link (an app scheme) by
     * the app that handles it. The jump type is the config's; an empty URL opens nothing.
     */
    public static void loadLandUrl(String url, int jumpType, Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        if (URLUtil.isNetworkUrl(url)) {
            Intent intent = new Intent(context, WebViewAdActivity.class);
            intent.putExtra("WebViewActivity", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            openDeepLink(url, context);
        }
    }

    public static NativeResponse getBaiduNativeResponse(List<NativeResponse> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    /**
     * The feed ad of the provider that won the request, built from what its platform put in the
     * bean; null when that platform left nothing there.
     */
    public static FeedsAdData executeChannelAdData(FeedsAdDataBean bean, int provider, int unitId) {
        FeedsAdData data = null;
        if (bean == null) {
            return null;
        }
        switch (provider) {
            case AdManager.Provider.CUSTOM:
                if (bean.getCustomBean() != null) data = new CustomAdData(bean.getCustomBean());
                break;
            case AdManager.Provider.BAIDU:
                NativeResponse response = getBaiduNativeResponse(bean.getBaiduAdNativeList(), 0);
                if (response != null) {
                    BaiduAdData baidu = new BaiduAdData();
                    baidu.nativeResponse = response;
                    baidu.setTitle(response.getTitle());
                    baidu.setContent(response.getDesc());
                    baidu.setImage(TextUtils.isEmpty(response.getImageUrl()) ? response.getIconUrl() : response.getImageUrl());
                    data = baidu;
                }
                break;
            case AdManager.Provider.GDT:
                if (bean.getGdtUnifiedAd() != null) {
                    GdtAdData gdt = new GdtAdData();
                    gdt.unifiedADData = bean.getGdtUnifiedAd();
                    gdt.setTitle(gdt.unifiedADData.getTitle());
                    gdt.setContent(gdt.unifiedADData.getDesc());
                    gdt.setImage(gdt.unifiedADData.getImgUrl());
                    data = gdt;
                } else if (!Utils.isCollectionEmpty(bean.getGDTNativeList())) {
                    GdtAdData gdt = new GdtAdData();
                    gdt.nativeADDataRef = bean.getGDTNativeList().get(0);
                    data = gdt;
                }
                break;
            case AdManager.Provider.SSP:
                Ad ad = bean.getInformationStreamAdBean();
                if (ad != null) {
                    PlatformAdData platform = new PlatformAdData();
                    platform.setTitle(ad.getTitle());
                    platform.setContent(ad.getContent());
                    platform.setImage(Utils.isCollectionEmpty(ad.getMaterialUrls()) ? null : ad.getMaterialUrls().get(0));
                    platform.setLdp(ad.getLandingUrl());
                    platform.setPms(ad.getImprUrls());
                    platform.setCms(ad.getClickUrls());
                    platform.setAdType(ad.isGdt() ? "gdt" : "platform");
                    if (!TextUtils.isEmpty(ad.getDeepLink())) {
                        platform.setDeepLink(java.util.Collections.singletonList(ad.getDeepLink()));
                    }
                    data = platform;
                }
                break;
            case AdManager.Provider.TT:
                if (bean.getTTFeedAd() != null) {
                    data = new TTAdData(bean.getTTFeedAd());
                } else if (bean.getmTTNativeExpressAd() != null) {
                    data = new TTNativeExpressAdData(bean.getmTTNativeExpressAd());
                }
                break;
            case AdManager.Provider.SNMI:
                if (bean.getSnmiAd() != null) data = new SnmiAdData(bean.getSnmiAd());
                break;
            case AdManager.Provider.Kuaishou:
                if (bean.getKsNativeAd() != null) data = new KsAdData(bean.getKsNativeAd());
                break;
            default:
                break;
        }
        if (data != null) {
            data.mUnitId = unitId;
        }
        return data;
    }

    /** The ad loader's custom (own) ads report and open through these (LoaderConfig.customAdBusiness). */
    @Override
    public void reportShow(List<String> urls) {
        reportAdShowEvent(urls);
    }

    @Override
    public void reportClick(String linkUrl, int jumpType, Context context) {
        loadLandUrl(linkUrl, jumpType, context);
    }

    @Override
    public void reportClickUrls(List<String> urls) {
        reportAdClickEvent(urls);
    }
}
