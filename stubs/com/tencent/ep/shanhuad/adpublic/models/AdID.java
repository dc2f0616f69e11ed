// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: an ad slot: its position
// id and the size asked.
package com.tencent.ep.shanhuad.adpublic.models;

public class AdID {
    public final int posID;
    public final String extra;
    public final int width;
    public final int height;

    public AdID(int posID, String extra, int width, int height) {
        this.posID = posID;
        this.extra = extra;
        this.width = width;
        this.height = height;
    }
}
