// Stand-in for Tencent's qqpim discovery ads (com.tencent.qqpim.discovery), an ad service no registry serves:
// an ad's display data.
package com.tencent.qqpim.discovery;

import java.util.List;

public class AdDisplayModel {
    public String text1;
    public String text2;
    public String text3;
    public String imageUrl1;
    public String imageUrl2;
    public List<String> imgList;
    public String uniqueKey;
    public AdJumpInfo mAdJumpInfo;
    public String jumpUrl;
    public int positionId;
    public String videoUrl;
    public String appDownloadUrl;
    public String packageName;

    public String toSDKString() {
        return "AdDisplayModel{" + positionId + ", " + text1 + ", " + packageName + ", " + uniqueKey + "}";
    }
}
