package com.seltara.ad;

/**
 * What a platform (SSP, provider 4) ad request asks for (AdController.requestData): the app key,
 * the placement, the ad's kind and size, and what the app can show.
 */
public class PlatformAdParams {
    public String appKey;
    public String adPlacementId;
    public String channelId;
    public int adId;
    public int unitId;
    /** "native", "banner", "float", ... */
    public String adType;
    public int width;
    public int height;
    public boolean secure;
    public boolean autoPlay;
    public String mute;
    public boolean fullscreen;
    public boolean html5;
    public boolean gdt;
    public boolean isSupportDeeplink;

    @Override
    public String toString() {
        return "PlatformAdParams{placement=" + adPlacementId + ", type=" + adType + ", " + width + "x" + height + "}";
    }
}
