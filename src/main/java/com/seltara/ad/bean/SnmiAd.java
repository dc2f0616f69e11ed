package com.seltara.ad.bean;

import com.galmevel.module_ad_snmi.bean.AdReportData;
import com.galmevel.module_ad_snmi.bean.SnmiAdResponse;
import com.google.gson.Gson;

import java.util.List;

/**
 * The SNMI ad answer as the ad layer reads it (SnmiAdController): the ads with the fields of
 * module_ad_snmi's SnmiAdResponse.AdsBean, and the coordinates that its report URLs are filled with.
 */
public class SnmiAd {
    private int code;
    private String msg;
    private List<AdsBean> ads;

    /** Click point and ad area, set from the shown view before a report (not part of the JSON). */
    public final transient SnmiReportData reportData = new SnmiReportData();

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<AdsBean> getAds() {
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    /** The first ad, or null when there is none. */
    public AdsBean first() {
        return ads == null || ads.isEmpty() ? null : ads.get(0);
    }

    /** Null for an empty or unreadable answer. */
    public static SnmiAd parse(String json) {
        try {
            return new Gson().fromJson(json, SnmiAd.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class AdsBean extends SnmiAdResponse.AdsBean {
    }

    public static class SnmiReportData extends AdReportData {
    }
}
