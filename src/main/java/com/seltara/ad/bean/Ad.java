package com.seltara.ad.bean;

import android.text.TextUtils;

import com.selnofen.sdk.base.adkit.AdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the platform (SSP) answer that the ad controllers show: the first bid of the
 * answer's first seat (AdBean), flattened to what a placement shows, reports and opens.
 */
public class Ad {
    private String title;
    private String content;
    private String html;
    private int duration;
    private String landingUrl;
    private String deepLink;
    private String downloadUrl;
    private boolean gdt;
    private List<String> materialUrls = new ArrayList<>();
    private List<String> imprUrls = new ArrayList<>();
    private List<String> clickUrls = new ArrayList<>();

    /** Null when the answer does not parse or holds no bid. */
    public static Ad parse(String json) {
        AdBean bean = AdBean.parse(json);
        if (bean == null || bean.getSeatBids() == null || bean.getSeatBids().isEmpty()
                || bean.getSeatBids().get(0).getBids() == null || bean.getSeatBids().get(0).getBids().isEmpty()) {
            return null;
        }
        AdBean.SeatbidBean.BidBean bid = bean.getSeatBids().get(0).getBids().get(0);
        AdBean.SeatbidBean.BidBean.ExtBean ext = bid.getExt();
        if (ext == null) {
            return null;
        }
        Ad ad = new Ad();
        ad.title = ext.getTitle();
        ad.content = ext.getDescription();
        ad.duration = ext.getDuration();
        ad.landingUrl = ext.getLandingUrl();
        ad.deepLink = ext.getDeepLink();
        ad.downloadUrl = ext.getDownloadUrl();
        ad.gdt = "gdt".equals(ext.getTemplateId());
        if (!TextUtils.isEmpty(ext.getImageUrl())) {
            ad.materialUrls.add(ext.getImageUrl());
        }
        if (ext.getVideoUrls() != null) {
            ad.materialUrls.addAll(ext.getVideoUrls());
        }
        addAll(ad.imprUrls, bid.getImpTrackers(), ext.getImpUrls(), ext.getShowUrl());
        addAll(ad.clickUrls, bid.getClickTrackers(), ext.getClickUrls(), ext.getClickUrl());
        return ad;
    }

    private static void addAll(List<String> to, List<String> a, List<String> b, String c) {
        if (a != null) to.addAll(a);
        if (b != null) to.addAll(b);
        if (!TextUtils.isEmpty(c)) to.add(c);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isGdt() {
        return gdt;
    }

    public List<String> getMaterialUrls() {
        return materialUrls;
    }

    public List<String> getImprUrls() {
        return imprUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }
}
