// Stand-in for Tencent's qqpim discovery ads (com.tencent.qqpim.discovery), an ad service no registry serves:
// where an ad leads.
package com.tencent.qqpim.discovery;

public class AdJumpInfo {
    public String h5Url;
    public String downloadUrl;
}
