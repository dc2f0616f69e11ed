/*
 * Feed ad served with its own landing URL, deep links, and lists of show and click monitor URLs;
 * it handles its own clicks and shows through AdUtils and AdManager. Unlike the other subclasses,
 * it returns a stored landing type and reports its ad type as the native type.
 */
package com.seltara.ad.bean.feedsbean;

import android.view.View;

import com.seltara.ad.AdEnvironment;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.utils.AdUtils;

import java.util.List;

public class PlatformAdData extends FeedsAdData {

    private String ldp; //落地页链接
    private List<String> pms; //展示监控锚点
    private List<String> cms; //点击监控锚点
    private String adType; //广告类型
    private List<String> deepLink;
    private int landingType; //落地页类型
    /**
     * transient keeps this cached template out of Java serialization and out of serializers that
     * honour the modifier; it is filled lazily on the first "gdt" click.
     */
    private transient String ldpTemplate;

    public String getLdp() {
        return ldp;
    }

    public List<String> getPms() {
        return pms;
    }

    public List<String> getCms() {
        return cms;
    }

    /**
     * Clearing the template makes the next gdt click start from the new URL. After setLdp(A),
     * clicks rewrite from A; after setLdp(B), they rewrite from B, never from an already rewritten
     * ldp.
     */
    public void setLdp(String ldp) {
        this.ldp = ldp;
        this.ldpTemplate = null;
    }

    public void setPms(List<String> pms) {
        this.pms = pms;
    }

    public void setCms(List<String> cms) {
        this.cms = cms;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }

    public void setDeepLink(List<String> deepLink) {
        this.deepLink = deepLink;
    }

    public List<String> getDeepLink() {
        return deepLink;
    }

    public int getLandingType(){
        return landingType;
    }

    @Override
    public void clickAd(View view) {
        // For "gdt" ads the landing URL is rewritten from the clicked view before loadAdClickEvent
        // receives this object, so this step must stay first. Each click rewrites the original
        // URL template, which is kept across clicks.
        if ("gdt".equals(adType)) {
            if (ldpTemplate == null) {
                ldpTemplate = ldp;
            }
            ldp = AdUtils.inflateUrlWithPosition(ldpTemplate, view);
        }
        AdUtils.loadAdClickEvent(this, AdEnvironment.getInstance().getContext());
        // The landing action runs on every click; the event 3 report and the monitor pings go out
        // only on the first.
        if (!hasClicked()) {
            AdManager.get().reportAdEventExplicit(3, mAdId, mUnitId);
            AdUtils.reportAdClickEvent(this);
            setReportClickEvent();
        }
    }

    @Override
    public void reportAdShown(View view) {
        if (!hasShown()) {
            AdManager.get().reportAdEventExplicit(2, mAdId, mUnitId);
            AdUtils.reportAdShowEvent(this);
            setReportShowEvent();
        }
    }

    public void setLandingType(int landingType){
        this.landingType = landingType;
    }

    @Override
    public String getAdNativeType() {
        return adType;
    }
}
