// Stand-in for Umeng share's SHARE_MEDIA: the third-party platforms the app shares to and signs in
// with, one constant each.
package com.umeng.socialize.bean;

public final class SHARE_MEDIA {
    public static final SHARE_MEDIA WEIXIN = new SHARE_MEDIA("WEIXIN");
    public static final SHARE_MEDIA WEIXIN_CIRCLE = new SHARE_MEDIA("WEIXIN_CIRCLE");
    public static final SHARE_MEDIA QQ = new SHARE_MEDIA("QQ");
    public static final SHARE_MEDIA QZONE = new SHARE_MEDIA("QZONE");
    public static final SHARE_MEDIA SINA = new SHARE_MEDIA("SINA");
    private final String name;

    private SHARE_MEDIA(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
