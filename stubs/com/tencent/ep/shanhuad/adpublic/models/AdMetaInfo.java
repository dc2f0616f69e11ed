// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: one ad's content: the
// plain ad of a slot, with its placeholder image and click URL.
package com.tencent.ep.shanhuad.adpublic.models;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

public class AdMetaInfo {
    public String title;
    public String desc;
    public String cta;
    public String image;
    public String icon;
    public List<String> imageList;
    public String uniqueKey;

    public AdMetaInfo(PlainAd ad) {
        title = ad.title;
        desc = ad.clickUrl;
        cta = "";
        image = icon = PlainAd.IMAGE_URL;
        imageList = Collections.singletonList(PlainAd.IMAGE_URL);
        uniqueKey = ad.slot + ":" + System.nanoTime();
    }

    /** A plain ad downloads no app. */
    public String getDownLoadUrl() { return null; }

    public String getPackageName() { return null; }
}
